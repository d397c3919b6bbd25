package com.velmera.adx.core.risk;

/**
 * Off by default, so the root section is opt-in.
 */
class RootOption {
    public boolean enabled = false;
}
