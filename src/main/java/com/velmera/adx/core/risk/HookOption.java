/*
 * Flag that makes the reporter add its "hookCheck" section; off by default.
 */
package com.velmera.adx.core.risk;

class HookOption {
    public boolean enabled = false;
}
