package com.elravo.sdk.business.adn;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

/**
 * Loads the extra code some ADNs need before they can be created. The ADNs here are all built in,
 * so none has a dependency and the loader is off: AdnCreator then creates each ADN directly.
 */
public class AdnDependencyLoader {

    private static final AdnDependencyLoader INSTANCE = new AdnDependencyLoader();

    public interface DependLoadedCallback {
        void onDependLoaded(List<AdnInfo> adnInfos);
    }

    public interface DependResultCallback {
        void onResult(boolean isFailure);
    }

    public static AdnDependencyLoader getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean hasDependency(int adnId) {
        return false;
    }

    public void loadDependencies(AdRequestTask task, List<AdnInfo> adnInfos, DependLoadedCallback callback) {
        callback.onDependLoaded(adnInfos);
    }

    public void loadAdnDependency(AdRequestTask task, AdnInfo adnInfo, DependResultCallback callback) {
        callback.onResult(false);
    }
}
