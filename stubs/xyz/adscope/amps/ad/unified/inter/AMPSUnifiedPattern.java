// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.unified.inter;

public enum AMPSUnifiedPattern {
    AD_PATTERN_TEXT_IMAGE,
    AD_PATTERN_3_IMAGES,
    AD_PATTERN_VIDEO
}
