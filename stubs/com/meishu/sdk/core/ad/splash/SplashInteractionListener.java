// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.splash;

import com.meishu.sdk.core.loader.InteractionListener;

public interface SplashInteractionListener extends InteractionListener {
    void onSkip();

    void onTick(long millisUntilFinished);

    void onTimeOver();
}
