/*
 * Callback for native ad loads: success delivers the material plus its ad info, failure delivers
 * the unit id and error.
 */
package com.velmera;

import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraError;
import com.velmera.media.nativeAd.IVelmeraNativeMaterial;

public interface AdLoadListener {

  void onAdLoad(IVelmeraNativeMaterial nativeMaterial, VelmeraAdInfo velmeraAdInfo);

  void onAdLoadFail(String AdUnitId, VelmeraError velmeraError);
}
