/*
 * Source-only int tag marking a model value as local or remote.
 */
package com.elravo.sdk.business.modelconfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ModelSource {
    int LOCAL = 0;
    int REMOTE = 1;
}
