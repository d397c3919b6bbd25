/*
 * Stand-in for the relocated device-id library (com.elravo.external.utdid): a random id made once
 * per install and kept in the app's preferences.
 */
package com.elravo.external.utdid.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UTDevice {
    private static final String SP_NAME = "utdid_store";
    private static final String KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            UUID uuid = UUID.randomUUID();
            ByteBuffer buf = ByteBuffer.allocate(18);
            buf.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).putShort((short) 0);
            id = Base64.encodeToString(buf.array(), Base64.NO_WRAP);
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
