/*
 * Holds an ad's fields as public members, with getters that return them unchanged. The title
 * getter guards against a null content block. The two has-checks test for a non-empty url and a
 * non-empty quiz.
 */
package com.elravo.adn.huichuan.data;

import com.elravo.baseutil.StringUtils;

import org.json.JSONObject;

/**
 * One huichuan ad as its server sends it: the content block and the texts around it.
 */
public class HCAd {
    /**
     * Starts non-null, but the field is public and can be set to null, which getTitle allows for.
     */
    public AdContent ad_content = new AdContent();
    public String url;
    public String source;
    public String advertiser_name;
    public String info;
    public JSONObject quiz;

    public static class AdContent {
        public String title;
        public String countdown_text_color;
        public String countdown_bg_color;
        public String countdown_start_text;
        public String countdown_end_text;
        public String countdown_start_time;
    }

    public boolean hasAdUrl() {
        return StringUtils.isNotEmpty(url);
    }

    public String getAdUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getAdvertiserName() {
        return advertiser_name;
    }

    public String getInfo() {
        return info;
    }

    public String getTitle() {
        return ad_content != null ? ad_content.title : null;
    }

    public JSONObject getQuizData() {
        return quiz;
    }

    public boolean hasQuiz() {
        // An empty JSON object counts as no quiz: length() is its key count, so {} gives false.
        return quiz != null && quiz.length() > 0;
    }
}
