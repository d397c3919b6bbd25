/*
 * A checked exception that carries a message and, optionally, the cause beneath it.
 */
package com.velmera;

public class VersionedException extends Exception {
    public VersionedException(String message) {
        super(message);
    }

    public VersionedException(String message, Throwable cause) {
        super(message, cause);
    }
}
