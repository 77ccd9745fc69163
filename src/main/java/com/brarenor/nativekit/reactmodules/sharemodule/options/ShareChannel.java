/*
 * Resolves a lowercase channel name such as "twitter" to its constant through a map built when the
 * class loads; toString returns that same lowercase name, not the constant name.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.options;

import com.brarenor.nativekit.reactmodules.sharemodule.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public enum ShareChannel {
    INSTAGRAM("instagram"),
    FACEBOOK("facebook"),
    TWITTER("twitter");

    private static final Map<String, ShareChannel> map = new HashMap<>(ShareChannel.values().length, 1.0f);
    
    static {
        for (ShareChannel c : ShareChannel.values()) {
            map.put(c.name, c);
        }
    }

    private String name;

    ShareChannel(String name) {
        this.name = name;
    }

    public static ShareChannel byChannelName(String name) {
        // Input that StringUtils.isEmpty accepts gives null without a lookup; unknown names also
        // give null from the map.
        if(StringUtils.isEmpty(name)) {
            return null;
        }
        return map.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
