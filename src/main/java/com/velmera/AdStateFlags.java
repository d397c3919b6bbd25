package com.velmera;

/**
 * Mutable set of per-ad flags and counters with plain getters and setters. It does no counting
 * itself: a caller must read a count, add to it and write it back. Nothing ties a flag to its
 * counter, so setting loaded leaves loadCount unchanged.
 */
public class AdStateFlags {
    private boolean loaded; // 广告是否已加载
    private int loadCount; // 广告加载次数
    private boolean shown; // 广告是否已展示
    private int showCount; // 广告展示次数
    private boolean clicked; // 广告是否已点击
    private int clickCount; // 广告点击次数
    private int impressionCount; // 广告曝光次数
    private boolean rewarded; // 广告是否已给予奖励
    private boolean closed; // 广告是否已关闭
    private int errorCount; // 广告错误次数

    /**
     * Fields start at Java defaults of false and 0, so a new instance reads as never loaded,
     * shown, clicked or closed.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getErrorCount() {
        return errorCount;
    }
}
