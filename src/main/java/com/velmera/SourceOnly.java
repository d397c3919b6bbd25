package com.velmera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 源码保留注解，编译后不保留
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnly {
}
