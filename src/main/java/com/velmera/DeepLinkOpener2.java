package com.velmera;

import android.content.Context;

import com.velmera.adx.model.AxNativeModel;

/**
 * Deep Link 打开器接口
 */
public interface DeepLinkOpener2 {

    /**
     * 打开 Deep Link
     *
     * @param context 上下文
     * @param ad Ad 数据模型
     * @param callback 回调
     */
    void open(Context context,AxNativeModel ad, Callback callback);
}
