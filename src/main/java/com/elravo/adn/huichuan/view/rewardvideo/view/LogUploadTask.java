package com.elravo.adn.huichuan.view.rewardvideo.view;

/**
 * A log upload of the reward video's quiz (which answer was picked).
 */
public class LogUploadTask {
    public final String slotKey;
    public final String event;

    public LogUploadTask(String slotKey, String event) {
        this.slotKey = slotKey;
        this.event = event;
    }
}
