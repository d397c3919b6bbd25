package com.elravo.sdk.business.modelconfig;

/**
 * Receives one model key's value per ad slot. A null value means that slot's config was removed.
 */
public interface ModelChangeListener {

    /** 监听的具体服务端策略类型  */
    String getModelKey();


    /** 当监听的服务端私参发生变化后的回调
     * @param slotKey 发生变化的广告位
     * @param value 监听到的服务端私参
     * @param source 数据来源 @{@link ModelSource}
     */
    void onModelChanged(String slotKey,String value ,@ModelSource int source);
}
