/*
 * Checked exception that passes a message, a cause or both to Exception through the four standard
 * constructors.
 */
package com.velmera;

public class AdException extends Exception {
    private static final long serialVersionUID = 11548468;


    public AdException() {
        super();
    }

    public AdException(String msg) {
        super(msg);
    }

    public AdException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AdException(Throwable cause) {
        super(cause);
    }
}
