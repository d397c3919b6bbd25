/*
 * Read-only bundle of a reward ad's display material: text, video, images, price, and app and
 * download details. The constructor is private, so instances come only from Builder.build. The
 * builder collects values through chained setters, and the constructor copies each builder field
 * once. Nothing validates the values: unset strings stay null, numbers 0 and the download flag
 * false, except imageUrls, which defaults to an empty list.
 */
package com.velmera.adx.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so the imageUrls list must itself be serializable for writing to succeed.
 */
public class RewardMaterialInfo implements Serializable {
    private String requestId;
    private String adTitle;
    private String adDesc;
    private String advertiserName;
    private String videoUrl;
    private String videoCoverUrl;
    private int videoDuration;
    private List<String> imageUrls;
    private String appName;
    private String packageName;
    private long price;
    private boolean isDownloadAd;
    private String customId;

    private String iconUrl;
    private String appVersion;
    private String developer;
    private String privacyPolicyUrl;
    private String appMsgUrl;
    private String authorityUrl;


    /**
     * Field values are copied by reference; the imageUrls list is the same object the builder
     * holds, so later changes to that list show through getImageUrls.
     */
    private RewardMaterialInfo(Builder builder) {
        this.requestId = builder.requestId;
        this.adTitle = builder.adTitle;
        this.adDesc = builder.adDesc;
        this.advertiserName = builder.advertiserName;
        this.videoUrl = builder.videoUrl;
        this.videoCoverUrl = builder.videoCoverUrl;
        this.videoDuration = builder.videoDuration;
        this.imageUrls = builder.imageUrls;
        this.appName = builder.appName;
        this.packageName = builder.packageName;
        this.price = builder.price;
        this.isDownloadAd = builder.isDownloadAd;
        this.customId = builder.customId;

        this.iconUrl = builder.iconUrl;
        this.appVersion = builder.appVersion;
        this.developer = builder.developer;
        this.privacyPolicyUrl = builder.privacyPolicyUrl;
        this.appMsgUrl = builder.appMsgUrl;
        this.authorityUrl = builder.authorityUrl;
    }

    /**
     * Each call returns a new, empty builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    // getter 方法
    public String getRequestId() {
        return requestId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    /**
     * Never null when built through Builder, since the builder replaces null with an empty list.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPrice() {
        return price;
    }

    /**
     * Defaults to false when the builder's isDownloadAd was never called.
     */
    public boolean isDownloadAd() {
        return isDownloadAd;
    }

    public String getCustomId() {
        return customId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getAppMsgUrl() {
        return appMsgUrl;
    }

    public String getAuthorityUrl() {
        return authorityUrl;
    }

    /**
     * Mutable and not synchronized; one builder can produce several instances, which share its
     * imageUrls list unless that list is replaced between builds.
     */
    public static class Builder {

        private String iconUrl;
        private String appVersion;
        private String developer;
        private String privacyPolicyUrl;
        private String appMsgUrl;
        private String authorityUrl;

        private String requestId;
        private String adTitle;
        private String adDesc;
        private String advertiserName;
        private String videoUrl;
        private String videoCoverUrl;
        private int videoDuration;
        /**
         * Starts as an empty list so a built instance has a non-null list even if imageUrls is
         * never called.
         */
        private List<String> imageUrls = new ArrayList<>();
        private String appName;
        private String packageName;
        private long price;
        private boolean isDownloadAd;
        private String customId;

        // 链式方法
        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder adTitle(String adTitle) {
            this.adTitle = adTitle;
            return this;
        }

        public Builder adDesc(String adDesc) {
            this.adDesc = adDesc;
            return this;
        }

        public Builder advertiserName(String advertiserName) {
            this.advertiserName = advertiserName;
            return this;
        }

        public Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder videoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
            return this;
        }

        /**
         * No range check: zero or negative durations are stored unchanged.
         */
        public Builder videoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
            return this;
        }

        public Builder imageUrls(List<String> imageUrls) {
            // A null argument is replaced by a fresh empty list; a non-null list is kept by
            // reference, not copied.
            this.imageUrls = imageUrls != null ? imageUrls : new ArrayList<>();
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Any long is accepted, including 0 and negatives.
         */
        public Builder price(long price) {
            this.price = price;
            return this;
        }

        public Builder isDownloadAd(boolean isDownloadAd) {
            this.isDownloadAd = isDownloadAd;
            return this;
        }

        public Builder customId(String customId) {
            this.customId = customId;
            return this;
        }

        public Builder iconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder developer(String developer) {
            this.developer = developer;
            return this;
        }

        public Builder privacyPolicyUrl(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Builder appMsgUrl(String appMsgUrl) {
            this.appMsgUrl = appMsgUrl;
            return this;
        }

        /**
         * Like the other string setters, stores null as given.
         */
        public Builder authorityUrl(String authorityUrl) {
            this.authorityUrl = authorityUrl;
            return this;
        }

        // 最终构建方法
        public RewardMaterialInfo build() {
            // Reads the builder's current fields at this moment; setters called afterwards do not
            // affect the returned instance, except through the shared list.
            return new RewardMaterialInfo(this);
        }
    }
}
