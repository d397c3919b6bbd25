package com.elravo.replace;

/**
 * Handed to the host when a splash ad offers a reward; the host says whether it was granted.
 */
public interface ISplashRewardListener {
    void onRewardResult(boolean granted);
}
