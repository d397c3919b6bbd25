// Stand-in for the Pangle/Toutiao (bytedance ad network) SDK's location.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
