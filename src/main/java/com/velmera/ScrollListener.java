package com.velmera;

import android.view.View;

/**
 * Only the old vertical origin is passed; there is no old horizontal value.
 */
public interface ScrollListener {
        /**
         * Called when the scroll position of the view changes.
         *
         * @param scrollX The current horizontal scroll origin.
         * @param scrollY The current vertical scroll origin.
         */
        void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollY);
}
