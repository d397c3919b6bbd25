/*
 * Flag that makes the reporter add its "moreOpen" section; off by default.
 */
package com.velmera.adx.core.risk;

class MoreOpenOption {
    public boolean enabled = false;
}
