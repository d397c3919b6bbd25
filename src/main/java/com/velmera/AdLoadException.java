/*
 * Plain checked exception that offers the four standard Exception constructors and adds no state
 * of its own.
 */
package com.velmera;

public class AdLoadException extends Exception{
    private static final long serialVersionUID = 114946L;

    public AdLoadException() {
        super();
    }

    public AdLoadException(String message) {
        super(message);
    }

    public AdLoadException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdLoadException(Throwable cause) {
        super(cause);
    }
}
