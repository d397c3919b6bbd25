package com.elravo.api;

import java.util.HashMap;

/**
 * The host's own stat channel, given in {@link GlobalConfig}.
 */
public interface ICustomStatProvider {
    void stat(String event, HashMap<String, String> params);
}
