/*
 * Holds one ad click: an action type fixed at construction, an optional URL, and a channel that
 * can be set afterwards.
 */
package com.elravo.sdk.constant;

public class AdClickAction {

    /**
     * These are plain ints, and the constructors accept any int without checking it against them.
     */
    public static final int ACTION_TYPE_0 = 0;
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;
    public static final int ACTION_TYPE_4 = 4;
    public static final int ACTION_TYPE_5 = 5;
    private int value;
    private int channel;
    private String url;

    /**
     * url stays null and channel stays 0 until setChannel is called.
     */
    public AdClickAction(int value) {
        this.value = value;
    }

    public AdClickAction(int value, String url) {
        this.value = value;
        this.url = url;
    }

    public int getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "AdClickAction{" +
                "value=" + value +
                ", channel=" + channel +
                ", url='" + url + '\'' +
                '}';
    }
}
