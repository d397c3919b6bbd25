/*
 * Seven material strings of a loaded ad, kept in final fields and written by Gson under the
 * SerializedName keys. Only title, description and icon have getters, and toString prints all
 * seven.
 */
package com.velmera.media.model.bidding;

import com.google.gson.annotations.SerializedName;

/**
 * Texts and links read out of a loaded ad's material, sent with its bid, in the order of the
 * material locators' seven fields (CoreSettings).
 */
public class BidingMaterialParams {
    @SerializedName("app_name")
    private final String appName;
    @SerializedName("package_name")
    private final String packageName;
    @SerializedName("title")
    private final String title;
    @SerializedName("description")
    private final String description;
    /**
     * This JSON key is camelCase, unlike the snake_case keys around it.
     */
    @SerializedName("imageUrl")
    private final String imageUrl;
    @SerializedName("target_url")
    private final String targetUrl;
    @SerializedName("icon")
    private final String icon;

    /**
     * Arguments follow the field order and are all strings passed by position, so two swapped
     * arguments still compile.
     */
    public BidingMaterialParams(String appName, String packageName, String title, String description,
                                String imageUrl, String targetUrl, String icon) {
        this.appName = appName;
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the description field under a shorter name.
     */
    public String getDesc() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "BidingMaterialParams{app=" + appName + " (" + packageName + "), title=" + title + ", description="
                + description + ", image=" + imageUrl + ", target=" + targetUrl + ", icon=" + icon + "}";
    }
}
