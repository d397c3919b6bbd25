/*
 * Reports three conditions: a connected debugger, the app's debuggable flag, and the ADB setting
 * being on. If a query throws, its check prints the error to stderr and returns false.
 */
package com.velmera;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.provider.Settings;

public class DebugChecker {

    public static boolean isDebuggerAttached() {
        try{
            return Debug.isDebuggerConnected();
        }catch(Exception e){
            System.err.println(e.getMessage());
        }
     	return false;
    }

    public static boolean isAppDebuggable(Context context) {
        try{
            return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }catch(Exception e){
            System.err.println(e.getMessage());
        }
        return false;
    }

    public static boolean isAdbEnabled(Context context) {
        try{
            // Reads the ADB setting with a default of 0, so a setting that is missing counts as
            // off.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
        }catch(Exception e){
            System.err.println(e.getMessage());
        }
        return false;
    }

}
