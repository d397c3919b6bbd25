/*
 * Checked exception whose constructors pass their message and cause to Exception.
 */
package com.velmera;

public class VelmeraException2 extends Exception{

    public VelmeraException2() {
    }

    public VelmeraException2(String message) {
        super(message);
    }

    public VelmeraException2(String message, Throwable cause) {
        super(message, cause);
    }

    public VelmeraException2(Throwable cause) {
        super(cause);
    }
}
