package com.elravo.api;

/**
 * The host loads an adn's dependencies and says when they are ready.
 */
public interface ISdkCreateAdnNotify {
    void notifyCreateAdn(int adnId, String adnName, ILoadAdnDependResult result);

    interface ILoadAdnDependResult {
        void loadDependComplete(boolean isFailure, boolean isComplete);
    }
}
