/*
 * Connects MkBookCityBaseAdIVBNew.ViewHolder to its ad container. The constructor stores the
 * R.id.fl_ad view as an AdFrameLayout, and unbind clears that field again.
 */
package com.rennolia.cuttadon.adapter.bookcity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;

public class MkBookCityBaseAdIVBNew$ViewHolder_ViewBinding implements Unbinder {
  private MkBookCityBaseAdIVBNew.ViewHolder target;

  public MkBookCityBaseAdIVBNew$ViewHolder_ViewBinding(MkBookCityBaseAdIVBNew.ViewHolder target,
      View source) {
    this.target = target;

    target.adFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'adFrameLayout'", AdFrameLayout.class);
  }

  @Override
  public void unbind() {
    MkBookCityBaseAdIVBNew.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw, so the holder's views are released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adFrameLayout = null;
  }
}
