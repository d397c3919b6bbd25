package com.elravo.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Events the host records outside a request, reported with the next load stat.
 */
public class OuterProcessRecord {
    private static final List<String> EVENTS = new ArrayList<>();

    public static void record(String event) {
        synchronized (EVENTS) {
            EVENTS.add(event + ":" + System.currentTimeMillis());
        }
    }

    public static String getFormattedEvents() {
        synchronized (EVENTS) {
            StringBuilder sb = new StringBuilder();
            for (String event : EVENTS) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(event);
            }
            return sb.toString();
        }
    }
}
