/*
 * Holds one ad unit's bid outcome. The constructor copies platform, unit id and discount from the
 * config bean, and builds a MaterialLocator only when a material path and a non-blank material
 * field are both present. Callers record the winning value with applyRevenue and fill extras with
 * readBundle. toAdInfo and toUnitData then copy the collected fields into the reporting and
 * bidding-unit shapes, so call them after revenue, currency and timestamp are set.
 */
package com.velmera;

import android.os.Bundle;

import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraMaterialInfo;
import com.velmera.media.model.bidding.BidingMaterialParams;
import com.velmera.media.model.bidding.BidingUnitData;
import com.velmera.media.model.config.ConfigUnitBean;
import com.velmera.utils.VelmeraUtils;
import com.velmera.utils.BundleUtils;

import java.util.Map;

public class BidResult<T> {

    /**
     * configUnitBean must be non-null because it is dereferenced at once; material stays null
     * unless both material checks pass.
     */
    public BidResult(String adUnitKey, VelmeraAdFormat adFormat, String adUnitName, ConfigUnitBean configUnitBean, T data, Map<String, Object> dataMap, Bundle bundle) {
        this.adUnitKey = adUnitKey;
        this.adFormat = adFormat;
        this.adUnitName = adUnitName;
        this.platform = configUnitBean.getPlatform();
        this.adUnitId = configUnitBean.getAdUnitId();
        this.discount = configUnitBean.getDiscount();
        this.data = data;
        this.dataMap = dataMap;
        this.bundle = bundle;
        if (configUnitBean.getMaterialPath() != null && VelmeraUtils.isValidString(configUnitBean.getMaterialField()))
            this.material = new MaterialLocator(configUnitBean.getMaterialPath(), configUnitBean.getMaterialField());
    }

    public boolean isBidding = false;
    public boolean isLoaded = false;
    public VelmeraAdFormat adFormat;
    public String adUnitKey;
    public String adUnitName;
    public String platform;
    public String currency;
    public String adUnitId;
    public double discount; // 折扣
    /**
     * price and revenue are private and change only through setPrice, setRevenue or applyRevenue,
     * which keeps the two values in step.
     */
    private double price;
    private double revenue;
    public MaterialLocator material;
    public long timestamp;
    public VelmeraMaterialInfo materialInfo;
    public T data;
    public Bundle bundle;
    public Map<String, Object> extras;
    public Map<String, Object> dataMap;
    public BidingMaterialParams bidParams;

    public double getPrice() {
        return price;
    }

    public VelmeraAdInfo toAdInfo() {
        AdInfoData infoData = new AdInfoData(
                adFormat,
                adUnitId,
                adUnitName,
                revenue,
                price,
                adUnitKey,
                platform,
                currency,
                timestamp,
                materialInfo);
        infoData.setExtras(extras);
        return infoData;
    }

    public BidingUnitData toUnitData() {
        // adFormat must be non-null here, since its label is read directly.
        return new BidingUnitData(platform, adUnitId, adFormat.getLabel(), revenue, timestamp, currency, bidParams, discount);
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Converts the bundle to a map and drops the revenue, material and currency keys, because
     * those values travel in their own fields. If the conversion or removal throws, the message
     * goes to stderr and the method returns normally.
     */
    public void readBundle(Bundle bundle) {
        try {
            this.extras = BundleUtils.toMap(bundle);
            if (!this.extras.isEmpty()) {
                this.extras.remove("revenue");
                this.extras.remove("material");
                this.extras.remove("currency");
            }
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    /**
     * Revenue and price both get the same value, so toAdInfo reports them as equal unless setPrice
     * is called afterwards.
     */
    public void applyRevenue(double revenue) {
        setRevenue(revenue);
        setPrice(revenue);
    }

}
