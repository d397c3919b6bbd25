/*
 * Flag that makes the reporter add its "emulatorCheck" section; off by default.
 */
package com.velmera.adx.core.risk;

class EmulatorOption {
    public boolean enabled = false;
}
