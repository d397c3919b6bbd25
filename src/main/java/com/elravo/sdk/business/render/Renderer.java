package com.elravo.sdk.business.render;

import android.content.Context;
import android.view.View;

/**
 * Draws an ad in a template.
 */
public interface Renderer {
    View render(Context context);
}
