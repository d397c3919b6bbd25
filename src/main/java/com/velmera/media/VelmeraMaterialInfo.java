package com.velmera.media;

/**
 * Text and links read out of an ad's material.
 */
public class VelmeraMaterialInfo {
    public String appName;
    public String packageName;
    public String title;
    public String description;
    public String imageUrl;
    public String targetUrl;
    public String iconUrl;
}
