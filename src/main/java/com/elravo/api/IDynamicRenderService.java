package com.elravo.api;

import android.content.Context;

import com.elravo.sdk.service.RenderBridge;

/**
 * A plugin that renders ads from dynamic templates.
 */
public interface IDynamicRenderService {
    void init(Context context, RenderBridge bridge);
}
