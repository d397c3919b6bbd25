package com.velmera.media.model.bidding;

import com.google.gson.annotations.SerializedName;

/**
 * Sizes and texts read out of a loaded ad's material, sent with its bid.
 */
public class BidingMaterialParams {
    @SerializedName("image_width")
    private final String imageWidth;
    @SerializedName("image_height")
    private final String imageHeight;
    @SerializedName("video_width")
    private final String videoWidth;
    @SerializedName("video_height")
    private final String videoHeight;
    @SerializedName("title")
    private final String title;
    @SerializedName("desc")
    private final String desc;
    @SerializedName("cta_text")
    private final String ctaText;

    public BidingMaterialParams(String imageWidth, String imageHeight, String videoWidth, String videoHeight,
                                String title, String desc, String ctaText) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.title = title;
        this.desc = desc;
        this.ctaText = ctaText;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCtaText() {
        return ctaText;
    }

    @Override
    public String toString() {
        return "BidingMaterialParams{" + imageWidth + "x" + imageHeight + ", video " + videoWidth + "x" + videoHeight
                + ", title=" + title + ", desc=" + desc + ", cta=" + ctaText + "}";
    }
}
