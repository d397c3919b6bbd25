/*
 * Connects MkCommonFooterIVB.ViewHolder to its footer text view. The constructor stores the
 * R.id.tv_bottom_text view as a TextView, and unbind clears it.
 */
package com.rennolia.cuttadon.adapter.bookcity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolia.cuttadon.R;

public class MkCommonFooterIVB$ViewHolder_ViewBinding implements Unbinder {
  private MkCommonFooterIVB.ViewHolder target;

  public MkCommonFooterIVB$ViewHolder_ViewBinding(MkCommonFooterIVB.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_bottom_text = Utils.findRequiredViewAsType(source, R.id.tv_bottom_text, "field 'tv_bottom_text'", TextView.class);
  }

  @Override
  public void unbind() {
    MkCommonFooterIVB.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_bottom_text = null;
  }
}
