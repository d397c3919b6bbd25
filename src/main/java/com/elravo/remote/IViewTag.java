package com.elravo.remote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The tag of a template view: which part of an ad it shows.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IViewTag {
}
