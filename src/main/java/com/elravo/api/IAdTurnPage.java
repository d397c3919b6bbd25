package com.elravo.api;

/**
 * Tells whether the host's page supports turning pages over an ad.
 */
public interface IAdTurnPage {
    String getSupportTurnPage(int adnId, int styleId, boolean slideTouch);
}
