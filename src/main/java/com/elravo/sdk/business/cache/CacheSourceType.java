/*
 * Source-retained annotation type grouping six string constants, "1" to "6"; ReuseCacheService
 * tags shown-ad stats with VALUE_1.
 */
package com.elravo.sdk.business.cache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CacheSourceType {

    String VALUE_1 = "1";
    String VALUE_2 = "2";
    String VALUE_3 = "3";
    String VALUE_4 = "4";
    String VALUE_5 = "5";
    String VALUE_6 = "6";
}
