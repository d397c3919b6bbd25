package com.rennolia.cuttadon.sdk.ui;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

/**
 * The base screen's binding: it binds no view of its own; the screens' bindings extend it.
 */
public class MyRewardBaseAdActivity_ViewBinding implements Unbinder {
  private MyRewardBaseAdActivity target;

  public MyRewardBaseAdActivity_ViewBinding(MyRewardBaseAdActivity target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
