package com.elravo.adn.extend;

/**
 * Reacts to the user's interactions with an ad's shake/rotation view. Subclasses override what
 * they need.
 */
public class DefaultInteractiveImpl {
    public void onShake(ShakeParams shakeParams) {
    }
}
