package com.velmera.media.nativeAd;

/**
 * A native ad's material as an adapter hands it to core.
 */
public interface IVelmeraNativeMaterial {
}
