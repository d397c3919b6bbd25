package com.elravo.replace;

/**
 * Handed to the host when a splash ad offers a reward.
 */
public interface ISplashRewardListener {
}
