package com.elravo.adn.huichuan.view.rewardvideo;

/**
 * Told when a card of the reward video is clicked.
 */
public interface CardClickListener {
}
