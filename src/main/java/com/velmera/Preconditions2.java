/*
 * Argument checks that throw NullPointerException for null references and IllegalArgumentException
 * for false conditions.
 */
package com.velmera;

import java.util.Objects;

public final class Preconditions2 {

  public static <T> T checkNotNull(T ref) {
    // Calling getClass() on null throws NullPointerException, so this call is the null check.
    ref.getClass();
    return ref;
  }

  public static <T> T checkNotNull(T ref, String msg) {
    return Objects.requireNonNull(ref, msg);
  }

  public static void checkArgument(boolean expr) {
    if (!expr) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkArgument(boolean expr, String msg) {
    if (!expr) {
      throw new IllegalArgumentException(msg);
    }
  }

  public static void checkAllNotNull(Object... array) {
    for (Object obj : array) {
      obj.getClass();
    }
  }
}
