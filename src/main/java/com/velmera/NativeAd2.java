package com.velmera;

import android.view.View;
import android.view.ViewGroup;

/**
 * 自渲染广告容器接口
 */
public interface NativeAd2 {

    /**
     * 获取广告 View
     */
    View getView();

    /**
     * 显示广告到指定容器
     * @param container 父容器
     * @param listener 广告事件监听
     */
    void show(ViewGroup container, NativeAdListener listener);

    /**
     * 广告事件监听
     */
    interface NativeAdListener {
        /** 广告展示 */
        void onAdShow();

        /** 广告被点击 */
        void onAdClicked();

        /** 广告被关闭 */
        void onAdClose();
    }
}
