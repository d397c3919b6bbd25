/*
 * Wraps a server template style bean and turns its template id, plus an apk flag, into a layout
 * resource name. The layout is inflated through RenderManager's inflater. createRenderer builds a
 * TemplateRenderer bound to this style.
 */
package com.elravo.sdk.business.render.container;

import android.content.Context;
import android.view.View;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.SdkRenderRequestInfo;
import com.elravo.api.bean.TemplateStyleBean;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.render.RenderManager;
import com.elravo.sdk.business.render.Renderer;
import com.elravo.sdk.business.render.TemplateLoader;
import com.elravo.sdk.business.render.delegate.TemplateId;
import com.elravo.sdk.business.render.template.TemplateRenderer;

public class TemplateStyle {

    private static final String TAG = "SdkInsideTemplateStyle";

    /**
     * Read from the bean once, in the constructor.
     */
    private int templateId;
    /**
     * This flag only changes the result for TEMPLATE_BANNER_VERTICAL.
     */
    private boolean apkStyle;
    private TemplateStyleBean templateStyleBean;

    /**
     * The bean must not be null, since its template id is read immediately.
     */
    public TemplateStyle(TemplateStyleBean templateStyleBean, boolean apkStyle) {
        this.apkStyle = apkStyle;
        this.templateId = templateStyleBean.getTemplateId();
        this.templateStyleBean = templateStyleBean;
    }

    /**
     * template id
     */
    public int getTemplateId() {
        return templateId;
    }

    /**
     * Any id not listed, including TEMPLATE_ABOVE_PICTURE_BELOW (1), falls back to the default
     * native layout. Example: id 3 with apkStyle true picks the banner apk layout, and with false
     * the plain banner layout.
     */
    protected int getLayoutResId(Context context) {
        String templateLayoutName = "noah_sdk_template_native_ad_layout";
        if (templateId == TemplateId.TEMPLATE_BANNER_VERTICAL) {
            if (apkStyle) {
                templateLayoutName = "noah_sdk_template_banner_apk_layout";
            } else {
                templateLayoutName = "noah_sdk_template_banner_ad_layout";
            }
        } else if (templateId == TemplateId.TEMPLATE_MT_BANNER) {
            templateLayoutName = "noah_sdk_template_mt_banner_ad_layout";
        } else if (templateId == TemplateId.TEMPLATE_THREE_COMBINE) {
            templateLayoutName = "noah_sdk_template_three_combine_layout";
        } else if (templateId == TemplateId.TEMPLATE_VERTICAL) {
            templateLayoutName = "noah_sdk_template_native_app_info_ad_layout";
        } else if (templateId == TemplateId.TEMPLATE_THREE_IMAGE) {
            templateLayoutName = "noah_sdk_template_banner_three_ad_layout";
        } else if (templateId == TemplateId.TEMPLATE_LIVE) {
            templateLayoutName = "noah_sdk_template_native_live_layout";
        } else if (templateId == TemplateId.TEMPLATE_ABOVE_PICTURE_BUBBLE) {
            templateLayoutName = "noah_sdk_template_native_bubble_layout";
        } else if (templateId == TemplateId.TEMPLATE_VERTICAL_TV1) {
            templateLayoutName = "noah_sdk_template_native_ad_tv1_layout";
        } else if (templateId == TemplateId.TEMPLATE_VERTICAL_TV2) {
            templateLayoutName = "noah_sdk_template_native_ad_tv2_layout";
        } else if (templateId == TemplateId.TEMPLATE_LIVE_TV) {
            templateLayoutName = "noah_sdk_template_native_live_tv_layout";
        } else if (templateId == TemplateId.TEMPLATE_BANNER_LIVE) {
            templateLayoutName = "noah_sdk_template_banner_live_layout";
        } else if (templateId == TemplateId.TEMPLATE_RECT_SHAPE) {
            templateLayoutName = "noah_sdk_template_rect_shape";
        }
        RunLog.d(TAG, "使用渲染模版 template id :" + templateLayoutName);
        // The chosen name is resolved to a resource id by name through TemplateLoader.
        return TemplateLoader.getLayoutId(templateLayoutName);
    }


    /**
     * Each call builds a new renderer that keeps a reference to this style and to the given
     * request and download info.
     */
    public Renderer createRenderer(SdkRenderRequestInfo sdkRenderRequestInfo, DownloadApkInfo downloadApkInfo) {
        return new TemplateRenderer(this, sdkRenderRequestInfo, downloadApkInfo);
    }

    /**
     * 获取后台的模版样式数据
     */
    public TemplateStyleBean getTemplateStyleBean() {
        return templateStyleBean;
    }

    /**
     * 创建view实例
     */
    public View createView(Context context) {

        // Inflated with a null parent, so the root's XML layout params are not applied until the
        // caller attaches the view to a container.
        return RenderManager.getInstance().openLayoutInflater(context).inflate(getLayoutResId(context), null);
    }
}
