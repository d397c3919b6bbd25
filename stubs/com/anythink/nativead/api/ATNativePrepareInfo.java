// Stand-in for the TaKu/AnyThink mediation SDK's self-render view registration.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    View closeView;
    View titleView;
    View descView;
    View iconView;
    View ctaView;
    View mainImageView;
    View adLogoView;
    View adFromView;
    View domainView;
    View warningView;
    List<View> clickViewList;

    public void setCloseView(View v) {
        closeView = v;
    }

    public void setTitleView(View v) {
        titleView = v;
    }

    public void setDescView(View v) {
        descView = v;
    }

    public void setIconView(View v) {
        iconView = v;
    }

    public void setCtaView(View v) {
        ctaView = v;
    }

    public void setMainImageView(View v) {
        mainImageView = v;
    }

    public void setAdLogoView(View v) {
        adLogoView = v;
    }

    public void setAdFromView(View v) {
        adFromView = v;
    }

    public void setDomainView(View v) {
        domainView = v;
    }

    public void setWarningView(View v) {
        warningView = v;
    }

    public void setClickViewList(List<View> list) {
        clickViewList = list;
    }
}
