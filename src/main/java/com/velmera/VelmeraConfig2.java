/*
 * Immutable SDK init configuration filled from ConfigBuilder. The builder takes the application id
 * in its constructor, collects optional values through setters that return the builder for
 * chaining, and build passes itself to the VelmeraConfig2 constructor, which copies every field
 * once. Values left unset come through as age 0 and null for the other fields.
 */
package com.velmera;

import com.velmera.sdk.AdCustomController;
import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.sdk.ICustomControl;

public class VelmeraConfig2 extends VelmeraInitConfig {
    private final String applicationId;
    private final ICustomControl customController;
    private final int age;
    private final VelmeraGender gender;
    private final String appVersion;
    private final String appChannel;
    private final String userId;

    /**
     * Fields are copied at construction, so changing the builder afterwards does not affect a
     * config already built.
     */
    public VelmeraConfig2(ConfigBuilder builder) {
        this.applicationId = builder.applicationId;
        this.customController = builder.customController;
        this.age = builder.age;
        this.appVersion = builder.appVersion;
        this.appChannel = builder.appChannel;
        this.gender = builder.gender;
        this.userId = builder.userId;
    }

    @Override
    public int getAge() {
        return age;
    }

    @Override
    public String getAppChannel() {
        return appChannel;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getApplicationId() {
        return applicationId;
    }

    @Override
    public ICustomControl getCustomController() {
        return customController;
    }

    @Override
    public VelmeraGender getGender() {
        return gender;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Each setter overwrites its earlier value, so the last call for a field wins.
     */
    public static class ConfigBuilder implements Builder{
        //应用ID
        private final String applicationId;

        //初始化控制器
        private ICustomControl customController;
        //年龄
        private int age;
        //性别
        private VelmeraGender gender;

        private AdCustomController legacyController;

        //应用版本号
        private String appVersion;
        //渠道号
        private String appChannel;
        //用户id
        private String userId;

        /**
         * The project key becomes the application id and cannot be changed later on this builder.
         */
        public ConfigBuilder(String projectKey){
            applicationId = projectKey;

        }


        @Override
        public Builder addCustomController(ICustomControl controller) {
            this.customController = controller;
            return this;
        }

        @Override
        public VelmeraInitConfig build() {
            return new VelmeraConfig2(this);
        }

        @Override
        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        @Override
        public Builder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        @Override
        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        @Override
        public Builder setGender(VelmeraGender gender) {
            this.gender = gender;
            return this;
        }

        @Override
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
