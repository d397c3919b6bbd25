package com.elravo.sdk.business.render.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.SdkRenderRequestInfo;
import com.elravo.sdk.business.render.Renderer;
import com.elravo.sdk.business.render.container.TemplateStyle;

/**
 * Draws an ad in its template's layout, sized as the request asks.
 */
public class TemplateRenderer implements Renderer {

    private final TemplateStyle style;
    private final SdkRenderRequestInfo requestInfo;
    private final DownloadApkInfo downloadApkInfo;

    public TemplateRenderer(TemplateStyle style, SdkRenderRequestInfo requestInfo, DownloadApkInfo downloadApkInfo) {
        this.style = style;
        this.requestInfo = requestInfo;
        this.downloadApkInfo = downloadApkInfo;
    }

    public DownloadApkInfo getDownloadApkInfo() {
        return downloadApkInfo;
    }

    @Override
    public View render(Context context) {
        View view = style.createView(context);
        if (requestInfo != null && requestInfo.width > 0 && requestInfo.height > 0) {
            view.setLayoutParams(new ViewGroup.LayoutParams(requestInfo.width, requestInfo.height));
        }
        return view;
    }
}
