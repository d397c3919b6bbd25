package com.elravo.adn.huichuan.data;

import com.elravo.baseutil.StringUtils;

import org.json.JSONObject;

/**
 * One huichuan ad as its server sends it: the content block and the texts around it.
 */
public class HCAd {
    public String ad_id;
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

    public static HCAd fromJson(JSONObject json) {
        HCAd ad = new HCAd();
        if (json == null) {
            return ad;
        }
        ad.ad_id = json.optString("ad_id");
        ad.url = json.optString("url", null);
        ad.source = json.optString("source", null);
        ad.advertiser_name = json.optString("advertiser_name", null);
        ad.info = json.optString("info", null);
        ad.quiz = json.optJSONObject("quiz");
        JSONObject content = json.optJSONObject("ad_content");
        if (content != null) {
            ad.ad_content.title = content.optString("title", null);
            ad.ad_content.countdown_text_color = content.optString("countdown_text_color", null);
            ad.ad_content.countdown_bg_color = content.optString("countdown_bg_color", null);
            ad.ad_content.countdown_start_text = content.optString("countdown_start_text", null);
            ad.ad_content.countdown_end_text = content.optString("countdown_end_text", null);
            ad.ad_content.countdown_start_time = content.optString("countdown_start_time", null);
        }
        return ad;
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
        return quiz != null && quiz.length() > 0;
    }
}
