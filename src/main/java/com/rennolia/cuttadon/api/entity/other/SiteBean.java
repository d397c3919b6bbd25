package com.rennolia.cuttadon.api.entity.other;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A book source site: its id, name and the pattern of the text its chapters carry besides the
 * story (taken out when a chapter is read).
 */
@Entity(tableName = "art_site")
public class SiteBean {

    @PrimaryKey
    private int siteId;
    private String siteName;
    private String filterRegex;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getFilterRegex() {
        return filterRegex;
    }

    public void setFilterRegex(String filterRegex) {
        this.filterRegex = filterRegex;
    }
}
