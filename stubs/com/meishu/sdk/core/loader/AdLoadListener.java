// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.loader;

import com.meishu.sdk.core.utils.AdError;

/** The load callbacks every single-ad loader shares. */
public interface AdLoadListener<T> {
    void onAdFail(T ad, AdError error, int code);

    void onLoadSuccess(T ad);

    void onLoadFail(AdError error);

    void onRenderSuccess(T ad);
}
