package com.elravo.api;

/**
 * Lets the host decide whether an adn of a market-priority level is created.
 */
public interface ICustomAdnLevelDelegate {
    boolean needCreate(boolean marketPriority);
}
