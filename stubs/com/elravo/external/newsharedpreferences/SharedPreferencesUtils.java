/*
 * Stand-in for the relocated multi-process preferences library (com.elravo.external.newsharedpreferences):
 * hands on to the platform's SharedPreferences.
 */
package com.elravo.external.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
