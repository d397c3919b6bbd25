/*
 * Holds one ad's reported data as an immutable set of fields, exposed through the VelmeraAdInfo
 * getters and laid out for Gson by the SerializedName keys. The two constructors fill the same
 * fields and differ only in whether material info is given; the shorter one leaves it null. Only
 * the extras map can change after construction, through setExtras.
 */
package com.velmera;

import com.google.gson.annotations.SerializedName;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraMaterialInfo;

import java.util.Map;

public class AdInfoData implements VelmeraAdInfo {
    @SerializedName("adFormat")
    private final VelmeraAdFormat format;
    @SerializedName("adUnitId")
    private final String adUnitId;
    @SerializedName("requestId")
    private final String requestId;
    @SerializedName("revenue")
    private final double revenue;
    @SerializedName("positionId")
    private final String positionId;
    @SerializedName("platform")
    private final String platform;
    @SerializedName("currency")
    private final String currency;
    @SerializedName("adCreateTime")
    private final long adCreateTime;
    @SerializedName("originPrice")
    private final double originPrice;
    /**
     * Serialized under the key "adInfo", although it holds only the material details, not the
     * whole record.
     */
    @SerializedName("adInfo")
    private final VelmeraMaterialInfo materialInfo;
    /**
     * Not final and not set by either constructor, so it is null until setExtras is called; the
     * map is kept by reference, not copied.
     */
    @SerializedName("logExtra")
    private Map<String, Object> extras;

    /**
     * Revenue and originPrice are adjacent doubles, so swapping them at a call site still
     * compiles; material info is left null here.
     */
    public AdInfoData(VelmeraAdFormat format, String adUnitId, String requestId, double revenue,
                      double originPrice, String positionId,
                      String platform, String currency,
                      long adCreateTime) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.requestId = requestId;
        this.revenue = revenue;
        this.positionId = positionId;
        this.platform = platform;
        this.currency = currency;
        this.adCreateTime = adCreateTime;
        this.originPrice = originPrice;
        this.materialInfo = null;
    }

    public AdInfoData(VelmeraAdFormat format, String adUnitId, String requestId, double revenue,
                      double originPrice, String positionId,
                      String platform, String currency,
                      long adCreateTime, VelmeraMaterialInfo materialInfo) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.requestId = requestId;
        this.revenue = revenue;
        this.positionId = positionId;
        this.platform = platform;
        this.currency = currency;
        this.adCreateTime = adCreateTime;
        this.originPrice = originPrice;
        this.materialInfo = materialInfo;
    }

    /**
     * Not part of the interface; callers holding only a VelmeraAdInfo reach revenue through
     * getPrice, not this value.
     */
    public double getOriginPrice() {
        return originPrice;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public long getAdCreateTime() {
        return adCreateTime;
    }

    @Override
    public VelmeraMaterialInfo getAdMaterialInfo() {
        return materialInfo;
    }

    @Override
    public String getAdPlatform() {
        return platform;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public VelmeraAdFormat getFormat() {
        return format;
    }

    @Override
    public String getPositionId() {
        return positionId;
    }

    /**
     * Returns revenue, so the interface's price is the revenue figure, distinct from originPrice.
     */
    @Override
    public double getPrice() {
        return revenue;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }
}
