/*
 * A mutable holder with one getter and one setter per field and no checks; callers fill it during
 * a click and read it back when needed.
 */
package com.velmera.adx.model;

/**
 * Touch and sensor values of one ad click, substituted into tracker url macros. Coordinates that
 * were never recorded stay -999 and their macros become empty.
 */
public class ClickTouchBean {
    /**
     * 0 is a real edge coordinate, so -999 rather than 0 marks a value that was never set.
     */
    private int cb_down_x = -999;
    private int cb_down_y = -999;
    /**
     * A second down pair and, below, a second up pair, with the same -999 default as the first.
     */
    private int cb_adown_x = -999;
    private int cb_adown_y = -999;
    private int cb_up_x = -999;
    private int cb_up_y = -999;
    private int cb_aup_x = -999;
    private int cb_aup_y = -999;
    /**
     * The time fields default to 0 and have no sentinel, so a zero time cannot be told apart from
     * an unset one.
     */
    private long user_down_time_second;
    /**
     * The second and millisecond values are stored separately, and nothing keeps them consistent
     * with each other.
     */
    private long user_down_time_millisecond;
    private long user_up_time_second;
    private long user_up_time_millisecond;
    /**
     * The ad size is 0 until set.
     */
    private int adWidth;
    private int adHeight;
    /**
     * Stored exactly as the caller gives it.
     */
    private int interactionType;
    /**
     * Per-axis values that default to 0, like the times.
     */
    private int x_max_ccc;
    private int y_max_ccc;
    private int z_max_ccc;

    /**
     * Setters accept any value, including -999, which then reads as unset.
     */
    public int getCb_down_x() { return cb_down_x; }
    public void setCb_down_x(int v) { cb_down_x = v; }
    public int getCb_down_y() { return cb_down_y; }
    public void setCb_down_y(int v) { cb_down_y = v; }
    public int getCb_adown_x() { return cb_adown_x; }
    public void setCb_adown_x(int v) { cb_adown_x = v; }
    public int getCb_adown_y() { return cb_adown_y; }
    public void setCb_adown_y(int v) { cb_adown_y = v; }
    public int getCb_up_x() { return cb_up_x; }
    public void setCb_up_x(int v) { cb_up_x = v; }
    public int getCb_up_y() { return cb_up_y; }
    public void setCb_up_y(int v) { cb_up_y = v; }
    public int getCb_aup_x() { return cb_aup_x; }
    public void setCb_aup_x(int v) { cb_aup_x = v; }
    public int getCb_aup_y() { return cb_aup_y; }
    public void setCb_aup_y(int v) { cb_aup_y = v; }
    public long getUser_down_time_second() { return user_down_time_second; }
    public void setUser_down_time_second(long v) { user_down_time_second = v; }
    public long getUser_down_time_millisecond() { return user_down_time_millisecond; }
    public void setUser_down_time_millisecond(long v) { user_down_time_millisecond = v; }
    public long getUser_up_time_second() { return user_up_time_second; }
    public void setUser_up_time_second(long v) { user_up_time_second = v; }
    public long getUser_up_time_millisecond() { return user_up_time_millisecond; }
    public void setUser_up_time_millisecond(long v) { user_up_time_millisecond = v; }
    public int getAdWidth() { return adWidth; }
    public void setAdWidth(int v) { adWidth = v; }
    public int getAdHeight() { return adHeight; }
    public void setAdHeight(int v) { adHeight = v; }
    public int getInteractionType() { return interactionType; }
    public void setInteractionType(int v) { interactionType = v; }
    public int getX_max_ccc() { return x_max_ccc; }
    public void setX_max_ccc(int v) { x_max_ccc = v; }
    public int getY_max_ccc() { return y_max_ccc; }
    public void setY_max_ccc(int v) { y_max_ccc = v; }
    public int getZ_max_ccc() { return z_max_ccc; }
    public void setZ_max_ccc(int v) { z_max_ccc = v; }
}
