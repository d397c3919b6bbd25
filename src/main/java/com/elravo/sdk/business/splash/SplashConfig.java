package com.elravo.sdk.business.splash;

/**
 * Settings for one splash view, readable only through getters and built only through Builder. The
 * constructor copies the builder's values once.
 */
public class SplashConfig {

    /**
     * Matched against the SplashViewBase TYPE_ constants. The default of 0 is TYPE_NORMAL.
     */
    private int type;

    private boolean clickable;

    private String slotKey;

    /**
     * Countdown length in seconds. SplashViewBase multiplies it by 1000 for its timer.
     */
    private int duration;

    private SplashConfig(Builder builder) {
        type = builder.type;
        clickable = builder.clickable;
        slotKey = builder.slotKey;
        duration = builder.duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public boolean isClickable() {
        return clickable;
    }

    public String getSlotKey() {
        return slotKey;
    }

    /**
     * Creates builder to build {@link SplashConfig}.
     */
    public static final class Builder {

        private int type;

        private boolean clickable;

        private String slotKey;

        /**
         * 5 seconds unless setDuration is called. Zero or negative values are not rejected here.
         */
        private int duration = 5;

        public Builder() {
        }

        /**
         * Sets the {@code clickable} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param clickable the {@code clickable} to set
         * @return a reference to this Builder
         */
        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        /**
         * Sets the {@code type} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param type the {@code type} to set
         * @return a reference to this Builder
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Sets the {@code slotKey} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param slotKey the {@code slotKey} to set
         * @return a reference to this Builder
         */
        public Builder setSlotKey(String slotKey) {
            this.slotKey = slotKey;
            return this;
        }

        /**
         * Returns a {@code SplashConfig} built from the parameters previously set.
         *
         * @return a {@code SplashConfig} built with parameters of this {@code SplashConfig.Builder}
         */
        public SplashConfig build() {
            // Each call makes a new config, so later setter calls do not change configs already
            // built.
            return new SplashConfig(this);
        }

        /**
         * Sets the {@code duration} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param duration 开屏时长 秒
         * @return a reference to this Builder
         */
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }


    }
}
