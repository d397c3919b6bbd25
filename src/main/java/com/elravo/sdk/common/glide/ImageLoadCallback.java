package com.elravo.sdk.common.glide;

/**
 * The outcome of loading an ad image: success and the time it took.
 */
public class ImageLoadCallback {
    private final long startTime = System.currentTimeMillis();
    private volatile long cost = -1;
    private volatile boolean success;

    public void onFinish(boolean success) {
        this.success = success;
        this.cost = System.currentTimeMillis() - startTime;
    }

    public long getCost() {
        return cost;
    }

    public boolean isSuccess() {
        return success;
    }
}
