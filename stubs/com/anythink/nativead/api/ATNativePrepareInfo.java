// Stand-in for the TaKu/AnyThink mediation SDK's self-render view registration.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    View closeView;
    List<View> clickViewList;

    public void setCloseView(View v) {
        closeView = v;
    }

    /**
     * These setters keep nothing in this stub, unlike the SDK's, which store the views.
     */
    public void setTitleView(View v) {
    }

    public void setDescView(View v) {
    }

    public void setIconView(View v) {
    }

    public void setCtaView(View v) {
    }

    public void setMainImageView(View v) {
    }

    public void setAdLogoView(View v) {
    }

    public void setAdFromView(View v) {
    }

    public void setDomainView(View v) {
    }

    public void setWarningView(View v) {
    }

    public void setClickViewList(List<View> list) {
        clickViewList = list;
    }
}
