/*
 * Declares the start-up values the SDK reads: application id, app version and channel, user id,
 * gender, age and a custom controller, all exposed through abstract getters.
 */
package com.velmera.sdk;

import com.velmera.VelmeraConfig2;

/**
 * Start-up settings read by VelmeraSdkCore.initialize.
 */
public abstract class VelmeraInitConfig {

    /**
     * The concrete builder is VelmeraConfig2.ConfigBuilder. The application id is fixed here, and
     * each setter returns the builder so calls chain before build.
     */
    public static Builder builder(String applicationId) {
        return new VelmeraConfig2.ConfigBuilder(applicationId);
    }

    public abstract String getApplicationId();
    public abstract String getAppVersion();
    public abstract String getAppChannel();
    public abstract String getUserId();
    public abstract VelmeraGender getGender();
    public abstract int getAge();
    public abstract ICustomControl getCustomController();

    public interface Builder {
        Builder addCustomController(ICustomControl customControl);

        VelmeraInitConfig build();

        Builder setAge(int age);

        Builder setAppChannel(String appChannel);

        Builder setAppVersion(String appVersion);

        Builder setGender(VelmeraGender gender);

        Builder setUserId(String userId);
    }

    public enum VelmeraGender {
        // 男，女
        Male,
        Female,
    }
}
