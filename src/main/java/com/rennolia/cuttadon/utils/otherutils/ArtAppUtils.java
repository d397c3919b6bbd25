package com.rennolia.cuttadon.utils.otherutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.rennolia.cuttadon.api.entity.config.MkAppConfig;
import com.rennolia.cuttadon.api.entity.other.MkUser;
import com.rennolia.cuttadon.app.MkApplication;

import java.io.File;
import java.util.Collection;

/**
 * App-wide helpers: collections, resources, the image domains, the stored user and flags.
 */
public class ArtAppUtils {

    private static final String KEY_USER_INFO = "art_user_info";
    private static final String KEY_NIGHT_MODEL = "art_night_model";
    private static final String KEY_DB_CORRUPTION = "art_db_corruption";

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Not empty and not "0".
     */
    public static boolean isNotZeroEmpty(String value) {
        return !TextUtils.isEmpty(value) && !"0".equals(value);
    }

    /**
     * The image domain of a book's form (3 comics, else novels) from the app config; "" before
     * a config is saved.
     */
    public static String getResDominVersion(int form) {
        MkAppConfig config = ArtConfigUtils.getArtAppConfigInfo();
        if (config == null) {
            return "";
        }
        String domain = form == 3 ? config.getComic_res_domain() : config.getRes_domain();
        return domain == null ? "" : domain;
    }

    /**
     * The cache file name of a novel chapter: its path with its update time, so a changed chapter
     * is fetched anew.
     */
    public static String getCatalogPath(String path, String updatedAt) {
        return TextUtils.isEmpty(updatedAt) ? path : path + "_" + updatedAt.replaceAll("[^0-9]", "");
    }

    public static int getColorFormRes(int colorRes) {
        return ContextCompat.getColor(MkApplication.getAppContext(), colorRes);
    }

    public static boolean isAppNightModel() {
        return OldSpUtils.getInstance().getBoolean(KEY_NIGHT_MODEL, false);
    }

    /**
     * Records that a database was found corrupt.
     */
    public static void saveCorruptionValue(boolean corrupt) {
        OldSpUtils.getInstance().putBoolean(KEY_DB_CORRUPTION, corrupt);
    }

    /**
     * The signed-in user, or null.
     */
    public static MkUser getArtUserInfo() {
        String json = OldSpUtils.getInstance().getString(KEY_USER_INFO, null);
        return TextUtils.isEmpty(json) ? null : GsonConvert.fromJson(json, MkUser.class);
    }

    /**
     * Opens the system installer on a downloaded APK; from Android 7 the file goes through the
     * manifest's FileProvider.
     */
    public static void installProcess(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
