/*
 * Opens a named preferences file private to this app; a null context throws NullPointerException.
 */
package com.elravo.baseutil;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
