package com.elravo.sdk.business.adn;

/**
 * Loads an ADN's raw ads of type T.
 */
public class AdnLoader {

    public interface LoadCallback<T> {
    }
}
