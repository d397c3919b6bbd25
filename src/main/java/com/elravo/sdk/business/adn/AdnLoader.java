package com.elravo.sdk.business.adn;

import java.util.List;

/**
 * Loads an ADN's raw ads of type T.
 */
public class AdnLoader {

    public interface LoadCallback<T> {
        void onLoaded(List<T> ads);

        void onError(int code, String message);
    }
}
