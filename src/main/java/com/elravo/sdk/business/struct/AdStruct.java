package com.elravo.sdk.business.struct;

/**
 * An ad's parsed description: ids, texts, industry and advertiser.
 */
public class AdStruct {
    public String adId;
    public String title;
    public String description;
    public String industryName;
    public String advertiserName;
    public Integer displayType;
}
