/*
 * Checked exception, built with or without a message string.
 */
package com.rennolia.cuttadon.utils.otherutils;

public class FilePathException extends Exception {
    public FilePathException(String error_message) {
        super(error_message);
    }

    public FilePathException() {

    }
}
