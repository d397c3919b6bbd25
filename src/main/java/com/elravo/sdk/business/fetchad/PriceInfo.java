/*
 * Holds a price with a fallback. The one-argument constructor sets only the price, while the
 * three-argument one sets source, name and backup price and leaves the price at -1.
 */
package com.elravo.sdk.business.fetchad;

public class PriceInfo {

    private double price = -1;
    private double backupPrice = -1;
    private int source = -1;
    private String sourceName = "unknown";

    public PriceInfo(double price) {
        this.price = price;
    }

    public PriceInfo(int source, String sourceName, double backupPrice) {
        this.source = source;
        this.sourceName = sourceName;
        this.backupPrice = backupPrice;
    }

    public double getPrice() {
        // Uses the backup whenever the raw price is not positive. For example, PriceInfo(0)
        // returns -1, and the three-argument form with backup 3.0 returns 3.0.
        return price > 0 ? price : backupPrice;
    }

    public double getRawPrice() {
        return price;
    }

    public double getBackupPrice() {
        return backupPrice;
    }

    public int getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

}
