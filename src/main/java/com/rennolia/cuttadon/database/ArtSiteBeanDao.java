/*
 * Reads book source sites from the art_site table by primary key.
 */
package com.rennolia.cuttadon.database;

import androidx.room.Dao;
import androidx.room.Query;

import com.rennolia.cuttadon.api.entity.other.SiteBean;

/**
 * The stored book source sites.
 */
@Dao
public interface ArtSiteBeanDao {

    /**
     * Returns null when no row has that siteId.
     */
    @Query("SELECT * FROM art_site WHERE siteId = :siteId")
    SiteBean getArtSiteBeanById(int siteId);
}
