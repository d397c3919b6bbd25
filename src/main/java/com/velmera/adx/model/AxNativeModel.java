/*
 * Holds one ad parsed from a JSON object, keeping request context (request id, format, ad unit)
 * alongside title, description, price, tracking URLs, interaction settings, a click area and
 * nested deep, video, download, image and reward beans. The JSON-taking constructor stores the
 * context and then fills the parsed fields through parseBean. The no-argument constructor leaves
 * all fields at Java defaults. Fields are public and mutable, and the parser never sets
 * lastClickTime or cacheId.
 */
package com.velmera.adx.model;

import com.velmera.AdType;
import com.velmera.adx.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so every non-null nested bean must also be serializable for an instance to be
 * written.
 */
public class AxNativeModel implements Serializable {
    public AdType adFormatEnum;
    public String adUnitId;
    public String requestId;

    public String adType;
    public String adTitle;
    public String adDesc;
    public long price;
    public int landingPageType;
    public String landingPageUrl;

    public List<String> clickUrls;
    public List<String> impUrls;
    public int[] interactionPriority;

    public DeepBean deepInfo;
    public VideoBean videoInfo;
    public DownloadBean downloadInfo;
    public List<ImgBean> imgInfos;
    public String icon;
    public int interaction_type;
    public String advertiser_name;
    public String wechatAppId;
    public String wechatAppPath;
    public long lastClickTime;
    public double shakeThreshold;
    public double twistThreshold;
    public int rewardSpeed;
    public boolean rewardSpeedSkip;
    public int rewardSurpriseTime;
    public boolean autoJump;
    public boolean isOutsideForWeb;
    public boolean buttonFocus;
    public boolean systemNotify;
    public String button_text;
    public RewardBean rewardInfo;

    public String template_id;
    /**
     * Click-area edges are stored as floats but parsed from integers.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;
    public String backgroundColor;
    public int cacheSize;
    public long cacheTime;
    public long cacheId;
    public String app_name;

    public AxNativeModel(){

    }
    /**
     * jsonObject must be non-null, as parseBean calls methods on it directly.
     */
    public AxNativeModel(String requestId, AdType adFormatEnum, String adUnitId,  JSONObject jsonObject){
        this.requestId = requestId;
        this.adFormatEnum = adFormatEnum;
        this.adUnitId = adUnitId;
        parseBean(jsonObject);
    }
    /**
     * False when the video bean is absent or its videoUrl is empty per StringUtil.isEmpty.
     */
    public boolean isVideo(){
        if(videoInfo == null)
            return false;
        return !StringUtil.isEmpty(videoInfo.videoUrl);
    }

    private void parseBean(JSONObject jsonObject){
        // Missing string keys become the given default, missing numbers 0 and missing booleans
        // false; optDouble without a default yields NaN, so the two thresholds are NaN when
        // absent.
        adType = jsonObject.optString("ad_type", "");//广告类型
        adTitle = jsonObject.optString("title", "");
        adDesc = jsonObject.optString("desc", "");
        price = jsonObject.optLong("price");
        landingPageType = jsonObject.optInt("target_type");
        backgroundColor = jsonObject.optString("backgroundColor", "");
        interaction_type = jsonObject.optInt("interaction_type");
        template_id = jsonObject.optString("template_id");
        JSONArray jsonArray = jsonObject.optJSONArray("full_click_list");
        // The click area is taken only when the array has exactly four entries, read in order as
        // left, top, right, bottom; otherwise all four stay 0. For example, [10,20,300,400] gives
        // left 10 and bottom 400.
        if(jsonArray != null && jsonArray.length() == 4){
            left = jsonArray.optInt(0);
            top = jsonArray.optInt(1);
            right = jsonArray.optInt(2);
            bottom = jsonArray.optInt(3);
        }
        cacheSize = jsonObject.optInt("cache_size");
        cacheTime = jsonObject.optLong("cache_time");
        advertiser_name = jsonObject.optString("advertiser_name");
        shakeThreshold = jsonObject.optDouble("shake_threshold");
        twistThreshold = jsonObject.optDouble("twist_threshold");
        rewardSpeed = jsonObject.optInt("reward_speed");
        rewardSpeedSkip = jsonObject.optBoolean("reward_speed_skip");
        rewardSurpriseTime = jsonObject.optInt("reward_surprise_time");
        autoJump = jsonObject.optBoolean("auto_jump");
        isOutsideForWeb = jsonObject.optBoolean("is_outside_for_web");
        buttonFocus = jsonObject.optBoolean("button_focus");
        systemNotify = jsonObject.optBoolean("system_notify");

        JSONArray interactionArr = jsonObject.optJSONArray("interaction_priority");
        // interactionPriority stays null when the key is missing; non-numeric entries become 0.
        if (interactionArr != null) {
            interactionPriority = new int[interactionArr.length()];
            for(int i = 0; i < interactionArr.length(); i++){
                interactionPriority[i] = interactionArr.optInt(i);
            }
        }

        landingPageUrl = jsonObject.optString("target_url", "");//落地页地址
        icon = jsonObject.optString("icon", "");//广告图标地址
        wechatAppId = jsonObject.optString("wechatapp_id", "");//微信小程序唯一标示
        wechatAppPath = jsonObject.optString("wechatapp_path", "");//小程序路径
        // Neither tracker list is ever null: an absent array gives an empty list.
        clickUrls = jsonArrayConvertList(jsonObject.optJSONArray("click_trackers"));//点击监测链接
        impUrls = jsonArrayConvertList(jsonObject.optJSONArray("imp_trackers"));//展示监测链接
        JSONArray imgArr = jsonObject.optJSONArray("imgs");//广告资源
        // Each nested bean is constructed even when its key is missing, receiving the null from
        // optJSONObject.
        deepInfo = new DeepBean(jsonObject.optJSONObject("deep"));
        imgInfos = new ArrayList<>();
        if(null != imgArr && imgArr.length() > 0){
            for(int i = 0; i < imgArr.length(); i++){
                // Entries that are not objects reach ImgBean as null.
                ImgBean bean = new ImgBean(imgArr.optJSONObject(i));
                imgInfos.add(bean);
            }
        }
        videoInfo = new VideoBean(jsonObject.optJSONObject("video")); //视频信息
        downloadInfo = new DownloadBean(jsonObject.optJSONObject("download"));//下载信息
        rewardInfo = new RewardBean(jsonObject.optJSONObject("reward")); //激励视频奖励的信息
    }

    /**
     * Copies each element as a string in order; a null or empty array returns a new empty list,
     * never null.
     */
    public static List<String> jsonArrayConvertList(JSONArray jsonArr){
        List<String> list = new ArrayList<>();
        if(null != jsonArr && jsonArr.length() > 0){
            for(int i = 0; i < jsonArr.length(); i++){
                list.add(jsonArr.optString(i));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // Prints only a subset of fields, under the label ADBean.
        return "ADBean{" +
                "adType='" + adType + '\'' +
                ", adTitle='" + adTitle + '\'' +
                ", adDesc='" + adDesc + '\'' +
                ", interactionPriority=" + Arrays.toString(interactionPriority) +
                ", landingPageUrl='" + landingPageUrl + '\'' +
                ", clickUrls=" + clickUrls +
                ", impUrls=" + impUrls +
                ", deepInfo=" + deepInfo +
                ", imgInfos=" + imgInfos +
                ", videoInfo=" + videoInfo +
                ", downloadInfo=" + downloadInfo +
                ", icon='" + icon + '\'' +
                '}';
    }
}
