package me.jessyan.art.mvp;

import androidx.annotation.NonNull;

/**
 * A view of the MVP framework: presenters answer it with Messages.
 */
public interface IView {

    void handleMessage(@NonNull Message message);
}
