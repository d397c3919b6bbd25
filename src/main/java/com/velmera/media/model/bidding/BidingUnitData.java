/*
 * A bid as Gson writes it for the bidding request and reads it from the reply. price starts as the
 * reported revenue and may be changed later, while originPrice keeps that revenue; secondPrice is
 * worked out from the other bids.
 */
package com.velmera.media.model.bidding;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One loaded unit's bid. bidTime is unique per load and keys it in the wrappers' maps.
 */
public class BidingUnitData {
    @SerializedName("platform")
    private String platform;
    @SerializedName("ad_unit_id")
    private String adUnitId;
    @SerializedName("ad_format")
    private String format;
    @SerializedName("price")
    private double price;
    @SerializedName("origin_price")
    private double originPrice;
    @SerializedName("second_price")
    private double secondPrice;
    @SerializedName("bid_time")
    private long bidTime;
    @SerializedName("currency")
    private String currency;
    @SerializedName("material")
    private BidingMaterialParams material;
    /**
     * Transient, so Gson neither writes nor reads it; it is used only to weight prices in
     * setSecondPrice.
     */
    private transient double discount;

    public BidingUnitData(String platform, String adUnitId, String format, double revenue, long bidTime,
                          String currency, BidingMaterialParams material, double discount) {
        this.platform = platform;
        this.adUnitId = adUnitId;
        this.format = format;
        this.price = revenue;
        // Both prices start from the same revenue; setPrice later changes only price.
        this.originPrice = revenue;
        this.bidTime = bidTime;
        this.currency = currency;
        this.material = material;
        this.discount = discount;
    }

    public long getBidTime() {
        return bidTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public double getSecondPrice() {
        return secondPrice;
    }

    /**
     * Takes the highest price × discount among the other bids, rounded as the winner was picked,
     * as the second price.
     */
    public void setSecondPrice(List<BidingUnitData> bids) {
        // Skips the bid with this bidTime, which is this bid. Example: own bidTime 1, and others
        // (2, price 10.4, discount 0.9) and (3, price 12, discount 0.5). 9.36 > 0 gives round 9,
        // then 6 > 9 fails, so secondPrice ends at 9. An empty list, or a higher value kept from
        // an earlier call, leaves it unchanged.
        for (BidingUnitData bid : bids) {
            if (bid.bidTime != bidTime && bid.price * bid.discount > secondPrice) {
                secondPrice = Math.round(bid.price * bid.discount);
            }
        }
    }
}
