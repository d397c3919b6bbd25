/*
 * Forwards click, collapse and expand events from the winning banner loader to the request's
 * listener once notifyBannerLoad installs it. Each callback is dropped when the wrapper is
 * destroyed or the request has no listener, and ad info is read from the wrapper's current loader
 * at call time.
 */
package com.velmera.core.wrapper;

import android.os.Bundle;

import com.velmera.AdRequest2;

/**
 * banner 加载成功后，将点击、收起、展开事件转发给请求方回调
 */
class AdCallbackForwarder extends AdBannerWrapper.EmptyBannerListener {
    final AdBannerWrapper outer;
    final AdRequest2 request;

    public AdCallbackForwarder(AdBannerWrapper outer, AdRequest2 request) {
      this.outer = outer;
      this.request = request;
    }

    @Override
    public void onAdViewClicked(Bundle bundle) {
      if(outer.destroyed) return;
      if(request.listener != null) {
        request.listener.onBannerClicked(outer.currentLoader.getAdInfo());
      }
    }

    @Override
    public void onAdViewCollapsed(Bundle bundle) {
      if(outer.destroyed) return;
      if(request.listener != null) {
        request.listener.onAdViewAdCollapsed(outer.currentLoader.getAdInfo());
      }
    }

    @Override
    public void onAdViewExpanded(Bundle bundle) {
      if(outer.destroyed) return;
      if(request.listener != null) {
        request.listener.onAdViewAdExpanded(outer.currentLoader.getAdInfo());
      }
    }
  }
