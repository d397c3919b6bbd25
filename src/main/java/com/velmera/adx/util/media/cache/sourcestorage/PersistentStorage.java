/*
 * Stores each video URL's source info as one string per URL key in a private preferences file, and
 * parses it back on get. The value is the length, a '|', then the mime type.
 */
package com.velmera.adx.util.media.cache.sourcestorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmera.ResourceCache;
import com.velmera.SourceInfo;

/**
 * Keeps the length and mime type of each cached video url in shared preferences, so they survive
 * a restart.
 */
class PersistentStorage implements ResourceCache {

    private final SharedPreferences prefs;

    PersistentStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("velmera_video_source", Context.MODE_PRIVATE);
    }

    @Override
    public SourceInfo get(String uri) {
        String value = prefs.getString(uri, null);
        if (value == null) return null;
        // For example, "1048576|video/mp4" gives length 1048576 and mime "video/mp4". A value with
        // no '|' makes substring throw, and a bad length throws NumberFormatException. Both are
        // caught, so the entry is treated as absent.
        int sep = value.indexOf('|');
        try {
            return new SourceInfo(uri, Long.parseLong(value.substring(0, sep)), value.substring(sep + 1));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void put(String uri, SourceInfo source) {
        // A null mime is stored as "", so it reads back as an empty string, not null. apply writes
        // in the background.
        prefs.edit().putString(uri, source.length + "|" + (source.mime == null ? "" : source.mime)).apply();
    }

    @Override
    public void clear() {
        // Removes the entries of every URL in this file at once.
        prefs.edit().clear().apply();
    }
}
