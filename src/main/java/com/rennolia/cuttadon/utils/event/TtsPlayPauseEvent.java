/*
 * Event carrying a single play-or-pause flag; the no-argument constructor leaves it false.
 */
package com.rennolia.cuttadon.utils.event;

public class TtsPlayPauseEvent {

    private boolean isPlay;

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public TtsPlayPauseEvent(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public TtsPlayPauseEvent() {
    }
}
