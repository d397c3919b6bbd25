package com.elravo.adn.extend;

/**
 * One detected shake: the peak acceleration and the turn angle.
 */
public class ShakeParams {
    public float acceleration;
    public float angle;
    public long time;
}
