/*
 * Treats null, zero length, and a String equal to "null" as empty.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.util;

public class StringUtils {

  public static boolean isEmpty(final CharSequence str) {
    return str == null || str.length() == 0 || str.equals("null");
  }

  public static boolean isNotEmpty(final CharSequence str) {
    return !isEmpty(str);
  }
}
