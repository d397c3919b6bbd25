/*
 * Checked exception, constructed either with a message or with none.
 */
package com.rennolia.cuttadon.utils.otherutils;

public class ListpathNullException extends Exception {
    public ListpathNullException(String error_message) {
        super(error_message);
    }

    public ListpathNullException() {

    }
}
