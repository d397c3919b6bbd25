package com.elravo.adn.extend;

/**
 * One detected shake.
 */
public class ShakeParams {
}
