package com.velmera;

import com.velmera.media.AdLog;

import java.util.List;

/**
 * Where report events wait for upload: read the oldest, add, and delete the uploaded ones by id.
 */
public interface AdLogDao {
    List<AdLog> getLogs(int count);

    void saveLog(AdLog log);

    void deleteLogs(List<Long> ids);
}
