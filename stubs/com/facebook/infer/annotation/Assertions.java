// Plain stand-in for Facebook Infer's annotation library (a dependency of React Native, whose Android runtime is not served by Maven).
package com.facebook.infer.annotation;

public class Assertions {
  public static <T> T assertNotNull(T object) {
    if (object == null) {
      throw new AssertionError();
    }
    return object;
  }
}
