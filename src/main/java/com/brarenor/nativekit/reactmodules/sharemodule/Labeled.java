/*
 * Declares a one-method contract for objects that report a text label.
 */
package com.brarenor.nativekit.reactmodules.sharemodule;

public interface Labeled {

    String getLabel();

}
