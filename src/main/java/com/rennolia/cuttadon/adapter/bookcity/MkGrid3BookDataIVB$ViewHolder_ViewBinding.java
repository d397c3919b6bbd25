/*
 * Binds and releases the three views of a grid book holder: the constructor looks up each required
 * id under the given root view and stores the found view in the holder's field. unbind then clears
 * those fields once and throws if it is called again.
 */
package com.rennolia.cuttadon.adapter.bookcity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolia.cuttadon.R;

public class MkGrid3BookDataIVB$ViewHolder_ViewBinding implements Unbinder {
  private MkGrid3BookDataIVB.ViewHolder target;

  public MkGrid3BookDataIVB$ViewHolder_ViewBinding(MkGrid3BookDataIVB.ViewHolder target, View source) {
    this.target = target;

    target.iv_bookImg = Utils.findRequiredViewAsType(source, R.id.iv_bookImg, "field 'iv_bookImg'", ImageView.class);
    target.tv_bookName = Utils.findRequiredViewAsType(source, R.id.tv_bookName, "field 'tv_bookName'", TextView.class);
    target.tv_last_read_chapterName = Utils.findRequiredViewAsType(source, R.id.tv_last_read_chapterName, "field 'tv_last_read_chapterName'", TextView.class);
  }

  @Override
  public void unbind() {
    MkGrid3BookDataIVB.ViewHolder target = this.target;
    // A second unbind finds target already null and fails here, so each binding instance can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_bookImg = null;
    target.tv_bookName = null;
    target.tv_last_read_chapterName = null;
  }
}
