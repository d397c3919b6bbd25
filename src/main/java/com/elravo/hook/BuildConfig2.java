/*
 * Constant build flags for a release build of this library package.
 */
package com.elravo.hook;

public final class BuildConfig2 {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.elravo.hook";
}
