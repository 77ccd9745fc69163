package com.brarenor.nativekit;

/**
 * Names over R for the strings the native kit shows.
 */
public final class AppResources {
    public static final int alert = R.string.alert;
    public static final int cancel = R.string.cancel;
    public static final int downloading = R.string.downloading;
    public static final int error_message_facebook_app_not_present = R.string.error_message_facebook_app_not_present;
    public static final int error_message_instagram_app_not_present = R.string.error_message_instagram_app_not_present;
    public static final int error_message_twitter_app_not_present = R.string.error_message_twitter_app_not_present;
    public static final int facebook_clipboard_label = R.string.facebook_clipboard_label;
    public static final int ignore = R.string.ignore;
    public static final int instagram_clipboard_label = R.string.instagram_clipboard_label;
    public static final int instagram_manual_publish_carousel_instructions = R.string.instagram_manual_publish_carousel_instructions;
    public static final int instagram_publishing_instructions = R.string.instagram_publishing_instructions;
    public static final int ok = R.string.ok;
    public static final int publish = R.string.publish;
    public static final int screen_overlay_alert_message = R.string.screen_overlay_alert_message;
    public static final int share_via = R.string.share_via;
    public static final int twitter_clipboard_label = R.string.twitter_clipboard_label;
}
