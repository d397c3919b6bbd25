package com.rennolia.cuttadon.interfaces;

/**
 * A dialog's confirm button (or its main content) was tapped.
 */
public interface OnDialogClickListener {

    void onCertainButtonClick();
}
