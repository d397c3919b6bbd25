/*
 * Checked exception offering the standard message and cause constructors, each passing straight to
 * Exception.
 */
package com.velmera;

public class VelmeraException extends Exception {

    private static final long SERIAL_ID = 178946465L;

    public VelmeraException() {
    }

    public VelmeraException(String detailMessage) {
        super(detailMessage);
    }

    public VelmeraException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public VelmeraException(Throwable throwable) {
        super(throwable);
    }
}
