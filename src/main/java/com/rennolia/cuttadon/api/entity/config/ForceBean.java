package com.rennolia.cuttadon.api.entity.config;

import java.util.List;

/**
 * The "force" part of the app config: switches read by name through ArtForceUtil.
 */
public class ForceBean {

    /** Compared with the app's versionCode by ArtForceUtil.isJumpA; absent: not configured. */
    private Integer pay_tips_switch;
    /** The ad platforms whose video ads play with sound. */
    private List<String> video_sound_enable;
}
