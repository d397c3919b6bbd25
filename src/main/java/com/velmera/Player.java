package com.velmera;

/**
 * start() both begins playback and resumes it after a pause.
 */
public interface Player {
    /**
     * Whether or not the player is playing
     *
     * @return true, if the player is playing
     */
    boolean isPlaying();

    /**
     * start or resume playing
     */
    void start();
}
