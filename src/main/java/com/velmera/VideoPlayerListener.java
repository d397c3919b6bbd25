package com.velmera;

/**
 * Callbacks from a video player for start, progress against duration, pause, resume, skip, close,
 * completion and coded errors.
 */
public interface VideoPlayerListener {

    public void onStart();

    public void onProgress(int progress, int duration);

    public void onPause();

    public void onResume();

    public void onSkip();

    public void onClose();

    public void onComplete();

    public void onError(int code, String error);

}
