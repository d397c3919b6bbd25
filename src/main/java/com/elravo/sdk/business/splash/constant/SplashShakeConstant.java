package com.elravo.sdk.business.splash.constant;

/**
 * The splash interaction styles a slot can configure.
 */
public class SplashShakeConstant {

    /**
     * Rotation styles, by their config value: fall (tip the phone forward), turn, twist.
     */
    public enum ShakeRotation {
        SHAKE_ROTATION_FALL("fall"),
        SHAKE_ROTATION_TURN("turn"),
        SHAKE_ROTATION_TWIST("twist");

        public final String value;

        ShakeRotation(String value) {
            this.value = value;
        }
    }
}
