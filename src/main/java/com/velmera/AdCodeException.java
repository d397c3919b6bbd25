/*
 * Checked exception with the usual message and cause constructors, plus an optional string code
 * that stays null until setCode is called after construction.
 */
package com.velmera;

public class AdCodeException extends Exception {
    private static final long serialVersionUID = 1854642L;
    private String code;

    public AdCodeException() {
        super();
    }

    public AdCodeException(String message) {
        super(message);
    }

    public AdCodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdCodeException(Throwable cause) {
        super(cause);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
