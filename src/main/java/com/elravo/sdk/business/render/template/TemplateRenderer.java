package com.elravo.sdk.business.render.template;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.SdkRenderRequestInfo;
import com.elravo.sdk.business.render.Renderer;
import com.elravo.sdk.business.render.container.TemplateStyle;

/**
 * The renderer a template style hands out. Nothing draws through it here: a style makes its
 * views itself (TemplateStyle.createView).
 */
public class TemplateRenderer implements Renderer {

    public TemplateRenderer(TemplateStyle style, SdkRenderRequestInfo requestInfo, DownloadApkInfo downloadApkInfo) {
    }
}
