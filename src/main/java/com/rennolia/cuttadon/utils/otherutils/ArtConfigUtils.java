package com.rennolia.cuttadon.utils.otherutils;

import android.text.TextUtils;

import com.rennolia.cuttadon.api.entity.comment.CommentReprotType;
import com.rennolia.cuttadon.api.entity.config.MkAppConfig;
import com.rennolia.cuttadon.sdk.utils.ArtForceUtil;

import java.util.List;

/**
 * The app config from the app API, kept in OldSp as JSON.
 */
public class ArtConfigUtils {

    private static final String KEY_APP_CONFIG = "art_app_config_info";

    public static void saveArtAppConfigInfo(MkAppConfig config) {
        OldSpUtils.getInstance().putString(KEY_APP_CONFIG, GsonConvert.toJson(config));
    }

    /**
     * The saved config, or null before one was saved.
     */
    public static MkAppConfig getArtAppConfigInfo() {
        String json = OldSpUtils.getInstance().getString(KEY_APP_CONFIG, null);
        return TextUtils.isEmpty(json) ? null : GsonConvert.fromJson(json, MkAppConfig.class);
    }

    /**
     * The report reasons of the saved config, or null before one was saved.
     */
    public static List<CommentReprotType> getSavedCommentReprotTypeData() {
        MkAppConfig config = getArtAppConfigInfo();
        return config == null ? null : config.getComment_report_type();
    }

    public static boolean isTrackZhugeIo() {
        MkAppConfig config = getArtAppConfigInfo();
        return config != null && config.getTrack_zhugeio() == 1;
    }

    /**
     * Whether a platform's video ads play with sound: the platforms listed in the force switch
     * "video_sound_enable".
     */
    public static boolean getVideoSoundEnable(String platform) {
        List<String> platforms = ArtForceUtil.getForceStringListValue("video_sound_enable");
        return platforms != null && platforms.contains(platform);
    }
}
