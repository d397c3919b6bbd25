package com.elravo.api;

/**
 * Events the host records outside a request, reported with the next load stat. This host
 * records none.
 */
public class OuterProcessRecord {
    public static String getFormattedEvents() {
        return "";
    }
}
