/*
 * Receives display and dismiss events from a showcase view on behalf of the reader activity it
 * holds; both callbacks have empty bodies, so neither event changes anything.
 */
package com.rennolia.cuttadon.activity.comic;

import com.rennolia.cuttadon.view.showcaseview.IShowcaseListener;
import com.rennolia.cuttadon.view.showcaseview.MaterialShowcaseView;

/**
 * 描述:引导页监听
 */

class MkComicsBaseReaderActivity$9 implements IShowcaseListener {
    final /* synthetic */ MkComicsBaseReaderActivity activity;

    MkComicsBaseReaderActivity$9(MkComicsBaseReaderActivity mkComicsBaseReaderActivity) {
        this.activity = mkComicsBaseReaderActivity;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
    }
}
