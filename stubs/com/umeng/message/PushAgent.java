package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng push SDK's PushAgent: the device's aliases (one per alias type) and its
 * tags are kept on the device; each call answers its callback at once.
 */
public class PushAgent {

    private static PushAgent instance;
    private final Map<String, String> aliases = new HashMap<>();
    private final TagManager tagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Adds an alias of a type; a type holds one alias, so an existing one of that type fails.
     */
    public void addAlias(String alias, String type, UPushAliasCallback callback) {
        boolean added;
        synchronized (aliases) {
            added = !aliases.containsKey(type);
            if (added) {
                aliases.put(type, alias);
            }
        }
        callback.onMessage(added, added ? "alias added" : "type " + type + " already has alias " + getAlias(type));
    }

    /**
     * Sets the alias of a type, replacing the one it had.
     */
    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        synchronized (aliases) {
            aliases.put(type, alias);
        }
        callback.onMessage(true, "alias set");
    }

    /**
     * Deletes the alias of a type when it is the given one.
     */
    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        boolean deleted;
        synchronized (aliases) {
            deleted = alias != null && alias.equals(aliases.get(type));
            if (deleted) {
                aliases.remove(type);
            }
        }
        callback.onMessage(deleted, deleted ? "alias deleted" : "no alias " + alias + " of type " + type);
    }

    /**
     * The alias of a type, or null.
     */
    public String getAlias(String type) {
        synchronized (aliases) {
            return aliases.get(type);
        }
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /**
     * Answers an alias call.
     */
    public interface UPushAliasCallback {
        void onMessage(boolean isSuccess, String message);
    }
}
