package com.rennolia.cuttadon.view.showcaseview;

/**
 * Told when a showcase (guide overlay) is shown and when it is dismissed.
 */
public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
