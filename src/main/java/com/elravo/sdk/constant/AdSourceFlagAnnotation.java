/*
 * Int source flags 0, 1 and 2, kept only in source, matching the String flags in
 * AdConstants.AdSourceFlags.
 */
package com.elravo.sdk.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdSourceFlagAnnotation {
    int SOURCE_FLAG_0 = 0;
    int SOURCE_FLAG_1 = 1;
    int SOURCE_FLAG_2 = 2;
}
