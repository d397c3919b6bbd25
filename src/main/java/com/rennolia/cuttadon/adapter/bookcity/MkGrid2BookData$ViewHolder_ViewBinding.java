/*
 * Connects MkGrid2BookData.ViewHolder to its three views: the cover image, the book name and the
 * text line under it. The constructor looks each one up by id, and unbind sets all three back to
 * null.
 */
package com.rennolia.cuttadon.adapter.bookcity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolia.cuttadon.R;

public class MkGrid2BookData$ViewHolder_ViewBinding implements Unbinder {
  private MkGrid2BookData.ViewHolder target;

  public MkGrid2BookData$ViewHolder_ViewBinding(MkGrid2BookData.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type.
    target.iv_bookImg = Utils.findRequiredViewAsType(source, R.id.iv_bookImg, "field 'iv_bookImg'", ImageView.class);
    target.tv_bookName = Utils.findRequiredViewAsType(source, R.id.tv_bookName, "field 'tv_bookName'", TextView.class);
    target.tv_last_read_chapterName = Utils.findRequiredViewAsType(source, R.id.tv_last_read_chapterName, "field 'tv_last_read_chapterName'", TextView.class);
  }

  @Override
  public void unbind() {
    MkGrid2BookData.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_bookImg = null;
    target.tv_bookName = null;
    target.tv_last_read_chapterName = null;
  }
}
