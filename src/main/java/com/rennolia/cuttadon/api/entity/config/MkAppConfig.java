package com.rennolia.cuttadon.api.entity.config;

import com.rennolia.cuttadon.api.entity.comment.CommentReprotType;

import java.util.List;

/**
 * The app config the app API hands out: resource domains, the force switches and tracking.
 */
public class MkAppConfig {

    /** Image domain of novels (every form but comics). */
    private String res_domain;
    /** Image domain of comics (form 3). */
    private String comic_res_domain;
    private int track_zhugeio;
    private ForceBean force;
    /** The reasons a comment can be reported for. */
    private List<CommentReprotType> comment_report_type;

    public String getRes_domain() {
        return res_domain;
    }

    public String getComic_res_domain() {
        return comic_res_domain;
    }

    public int getTrack_zhugeio() {
        return track_zhugeio;
    }

    public ForceBean getForce() {
        return force;
    }

    public List<CommentReprotType> getComment_report_type() {
        return comment_report_type;
    }
}
