/*
 * Plain checked exception that offers the four standard Exception constructors and adds no state
 * of its own.
 */
package com.velmera;

public class AdNetworkException extends Exception{
    private static final long serialVersionUID = 1149646L;

    public AdNetworkException() {
        super();
    }

    public AdNetworkException(String message) {
        super(message);
    }

    public AdNetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdNetworkException(Throwable cause) {
        super(cause);
    }
}
