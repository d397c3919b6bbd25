package com.elravo.logger.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The events of one request, as a tree of records addressed by path (task id, adn id, placement).
 * Each event is kept with its time since the record began; the last 200 tasks are kept.
 */
public class AdProcessRecord {
    private static final int MAX_ROOTS = 200;
    private static final Map<String, AdProcessRecord> ROOTS = new LinkedHashMap<String, AdProcessRecord>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, AdProcessRecord> eldest) {
            return size() > MAX_ROOTS;
        }
    };

    private final long startTime = System.currentTimeMillis();
    private final List<String> events = new ArrayList<>();
    private final Map<String, AdProcessRecord> children = new LinkedHashMap<>();

    /** The record at the path, made on first use. */
    public static AdProcessRecord getProcess(String... path) {
        if (path == null || path.length == 0) {
            return new AdProcessRecord();
        }
        AdProcessRecord root;
        synchronized (ROOTS) {
            root = ROOTS.get(path[0]);
            if (root == null) {
                root = new AdProcessRecord();
                ROOTS.put(path[0], root);
            }
        }
        if (path.length == 1) {
            return root;
        }
        String[] rest = new String[path.length - 1];
        System.arraycopy(path, 1, rest, 0, rest.length);
        return root.getChildByPath(rest);
    }

    public synchronized AdProcessRecord getChildByPath(String... path) {
        AdProcessRecord node = this;
        if (path == null) {
            return node;
        }
        for (String key : path) {
            synchronized (node) {
                AdProcessRecord child = node.children.get(key);
                if (child == null) {
                    child = new AdProcessRecord();
                    node.children.put(key, child);
                }
                node = child;
            }
        }
        return node;
    }

    public synchronized void recordEvent(int eventKey) {
        events.add(eventKey + ":" + (System.currentTimeMillis() - startTime));
    }

    /** "event:ms" of each event in order, comma separated. */
    public synchronized String formatEvents() {
        StringBuilder sb = new StringBuilder();
        for (String event : events) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(event);
        }
        return sb.toString();
    }
}
