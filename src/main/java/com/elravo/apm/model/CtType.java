/*
 * Each step has a fixed int code that CtMonitor uses as its key.
 */
package com.elravo.apm.model;

/**
 * The steps whose cost time is measured.
 */
public enum CtType {
    initConfigModel(1),
    initCommonParamsModel(2),
    ssp(3),
    fetchHttpSsp(4),
    fetchHttpSspRespParse(5),
    saveHttpSspResp(6),
    adnInit(7);

    public final int type;

    CtType(int type) {
        this.type = type;
    }

    /**
     * Linear search over the values; an unknown code gives null.
     */
    public static CtType of(int type) {
        for (CtType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
