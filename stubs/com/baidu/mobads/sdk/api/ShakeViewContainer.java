// Stand-in for the Baidu ad SDK (mobads), which can't be had here: the container of a shake creative.
package com.baidu.mobads.sdk.api;

import android.widget.RelativeLayout;

public class ShakeViewContainer {
    private final RelativeLayout container;

    ShakeViewContainer(RelativeLayout container) {
        this.container = container;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
