package com.elravo.sdk.business.subscribe;

/**
 * Tracks the app downloads a user subscribed to from an ad.
 */
public interface SubscribeManager {
}
