/*
 * Flag that makes the reporter add its "debug" section; off by default.
 */
package com.velmera.adx.core.risk;

class DebugOption {
   public boolean enabled = false;
}
