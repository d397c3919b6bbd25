package com.elravo.adn.huichuan.view;

/**
 * Text helpers of the huichuan views.
 */
public class ViewHelper {
    private static final int MAX_INFO_LENGTH = 20;

    /** The ad's info on one line, cut to 20 characters with an ellipsis. */
    public static String formatInfo(String info) {
        if (info == null) {
            return "";
        }
        String line = info.replace('\n', ' ').trim();
        return line.length() > MAX_INFO_LENGTH ? line.substring(0, MAX_INFO_LENGTH) + "…" : line;
    }
}
