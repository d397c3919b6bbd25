package com.elravo.sdk.download.manager;

/**
 * A download an adn started for an app ad.
 */
public class AdnDlTask {
    public String name;
    public String placementId;
}
