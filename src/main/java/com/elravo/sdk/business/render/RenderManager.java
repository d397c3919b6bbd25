/*
 * Gives out the LayoutInflater for a context through one shared instance, so template code
 * inflates views from one place.
 */
package com.elravo.sdk.business.render;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Hands out the inflater templates are inflated with.
 */
public class RenderManager {

    private static final RenderManager INSTANCE = new RenderManager();

    public static RenderManager getInstance() {
        return INSTANCE;
    }

    public LayoutInflater openLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
