/*
 * Ad request that holds an AdLoadListener besides the unit id, format and source handed to
 * AdRequest; execute only releases that listener.
 */
package com.velmera;

import com.velmera.media.VelmeraAdFormat;

public class AdLoadRequest extends AdRequest {

  public AdLoadListener listener;

  public AdLoadRequest(
      String adUnitId,
      AdLoadListener listener,
      VelmeraAdFormat adFormat, String adSource) {
    super(adUnitId, adFormat, adSource);
    this.listener = listener;
  }

  @Override
  public void execute() {
    listener = null;
  }
}
