package com.velmera.impl.params;

import com.velmera.media.adapter.params.VelmeraPlatformParams;

/**
 * Base of the params core hands to adapters.
 */
public abstract class VelmeraPlatformParamsImpl implements VelmeraPlatformParams {
}
