/*
 * Interface a template renderer uses to read an ad's type, media and load state, bind tagged views
 * with template parameters, and report status and click area back.
 */
package com.elravo.sdk.business.render.delegate;

import android.view.View;

import com.elravo.api.bean.TemplateParameter;
import com.elravo.common.Image;
import com.elravo.remote.IViewTag;

/**
 * render 控制 delegate
 */
public interface RenderDelegate {

    int getCreateType();

    int getAdType();

    int getAdnId();

    void bindTemplate(@IViewTag int tagValue, View tagView, TemplateParameter parameter);

    void setAdStatus(int status);

    void setClickArea(int area);

    boolean hasVideo();

    boolean isAutoPlay();

    String getTitle();

    Image getImage();

    boolean isLoaded();

    boolean isShowBadge();

}
