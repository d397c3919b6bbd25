/*
 * Looks up a template layout's resource id by name through ResourceUtil.
 */
package com.elravo.sdk.business.render;

import com.elravo.sdk.util.ResourceUtil;

/**
 * Finds template layouts by name.
 */
public final class TemplateLoader {

    private TemplateLoader() {
    }

    public static int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }
}
