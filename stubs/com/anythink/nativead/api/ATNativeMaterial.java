// Stand-in for the TaKu/AnyThink mediation SDK's native ad material: texts and images built from the placement.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.StandIn;

import java.util.ArrayList;
import java.util.List;

public class ATNativeMaterial {
    private final String placementId;

    ATNativeMaterial(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "TaKu ad " + placementId;
    }

    public String getDescriptionText() {
        return "Native ad of placement " + placementId;
    }

    public String getIconImageUrl() {
        return StandIn.url(placementId, "icon.png");
    }

    public String getMainImageUrl() {
        return StandIn.url(placementId, "main.jpg");
    }

    public List<String> getImageUrlList() {
        List<String> list = new ArrayList<>();
        list.add(getMainImageUrl());
        return list;
    }

    public String getCallToActionText() {
        return "查看详情";
    }

    /** Only video ads have a media view. */
    public View getAdMediaView() {
        return null;
    }

    public View getAdLogoView() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public String getAdFrom() {
        return "TaKu";
    }

    public String getDomain() {
        return "";
    }

    public String getWarning() {
        return "";
    }

    /** Only download ads carry app info. */
    public ATAdAppInfo getAdAppInfo() {
        return null;
    }
}
