/*
 * Maps the lowercase media names sent from JavaScript ("image", "video", "link") to constants,
 * each carrying the MIME type used for share intents. Lookups by that name go through a map filled
 * once when the class loads.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.options;

import java.util.HashMap;
import java.util.Map;

public enum MediaType {
    PHOTO("image", "image/*"),
    VIDEO("video", "video/*"),
    LINK("link", "text/plain");

    /**
     * Sized to the constant count with load factor 1.0, so filling it never resizes.
     */
    private static final Map<String, MediaType> map = new HashMap<>(MediaType.values().length, 1.0f);
    static {
        for (MediaType t : MediaType.values()) {
            map.put(t.name, t);
        }
    }

    private final String name;
    private final String mimeType;

    MediaType(String name, String mime) {
        this.name = name;
        mimeType = mime;
    }

    public static MediaType byMediaName(String name) {
        return map.get(name);
    }

    public static MediaType safeValueOf(String val) {
        return safeValueOf(val, null);
    }

    /**
     * valueOf matches constant names such as "PHOTO", not "image"; a null or unknown string throws
     * and def is returned.
     */
    public static MediaType safeValueOf(String val, MediaType def) {
        try {
            return valueOf(val);
        }
        catch (Exception e) {
            return def;
        }
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }
}
