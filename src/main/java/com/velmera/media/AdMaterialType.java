/*
 * Kinds of ad creative: single image, several images, or video.
 */
package com.velmera.media;

public enum AdMaterialType {
    IMAGE, MULTIPLE_IMAGE, VIDEO
}
