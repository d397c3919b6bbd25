package com.elravo.sdk.business.struct;

import org.json.JSONObject;

/**
 * What an ad's content is about, as a content model read it.
 */
public class ContentInfo {
    public String industry;
    public Integer ind1;
    public JSONObject model;
}
