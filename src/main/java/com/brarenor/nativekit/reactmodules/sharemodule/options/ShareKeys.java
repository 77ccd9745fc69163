/*
 * Holds the key strings read from the options map passed from JavaScript, so the parser and share
 * handlers look up the same fields. The fields are public, static and not final.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.options;

public class ShareKeys {
    public static String social = "social";
    public static String message = "message";
    public static String assets = "assets";
    public static String url = "url";
    public static String type = "type";
    public static String usePublicDir = "usePublicDir";
    public static String showAlert = "showAlert";
    public static String alertMessage = "alertMessage";
    public static String appChooserTitle = "appChooserTitle";
}
