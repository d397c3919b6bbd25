package com.elravo.adn.huichuan.view.rewardvideo.view;

/**
 * A log upload of the reward video's quiz (which answer was picked).
 */
public class LogUploadTask {
}
