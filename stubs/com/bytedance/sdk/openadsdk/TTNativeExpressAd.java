// Stand-in for the Pangle/Toutiao (bytedance ad network) SDK's express ad: the app only destroys one it finds.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
    void destroy();
}
