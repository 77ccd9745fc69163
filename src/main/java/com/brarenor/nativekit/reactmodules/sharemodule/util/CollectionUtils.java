/*
 * Emptiness checks for any collection that accept null and treat it the same as a collection with
 * no elements.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.util;

import java.util.Collection;

public class CollectionUtils {

  public static boolean isEmpty(Collection collection) {
    return collection == null || collection.isEmpty();
  }

  public static boolean isNotEmpty(Collection collection) {
    return !isEmpty(collection);
  }
}
