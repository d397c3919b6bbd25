/*
 * Marks methods with an int type that is kept at runtime for reflection; two values, 0 and 1, are
 * declared.
 */
package com.elravo.hook;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HookMethod {
    int type();
    int TYPE_DEFAULT = 0;
    int TYPE_ALTERNATE = 1;
}
