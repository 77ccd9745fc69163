/*
 * Reads share options from a React Native ReadableMap into ShareMedia objects. The getters return
 * null or the given default when the map is null or lacks the key, so callers test for absence
 * instead of catching errors. parseAsset reads one top-level url and type, while parseAssets reads
 * an "assets" array of url/type maps and is all or nothing.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.parser;

import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.brarenor.nativekit.reactmodules.sharemodule.asset.ShareMedia;
import com.brarenor.nativekit.reactmodules.sharemodule.options.MediaType;
import com.brarenor.nativekit.reactmodules.sharemodule.options.ShareKeys;
import com.brarenor.nativekit.reactmodules.sharemodule.util.CollectionUtils;
import com.brarenor.nativekit.reactmodules.sharemodule.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareMapParser {
    public static ShareMedia parseAsset(ReadableMap options) {
        final String url = getString(options, ShareKeys.url);
        // No url means no asset, but a url with a missing or unknown type still yields a
        // ShareMedia whose type is null.
        if(StringUtils.isEmpty(url)) {
            return null;
        }
        MediaType type = parseMediaType(options);
        return new ShareMedia(url, type);
    }

    public static ArrayList getArray(ReadableMap map, String key) {
        return (map != null && map.hasKey(key)) ? map.getArray(key).toArrayList() : null;
    }

    public static boolean getBoolean(ReadableMap map, String key, boolean defaultValue) {
        return (map != null && map.hasKey(key)) ? map.getBoolean(key) : defaultValue;
    }

    public static String getString(ReadableMap map, String key) {
        return (map != null && map.hasKey(key)) ? map.getString(key) : null;
    }

    @SuppressWarnings("unchecked")
    public static List<ShareMedia> parseAssets(ReadableMap options) {
        final ArrayList assets = getArray(options, ShareKeys.assets);
        if(CollectionUtils.isEmpty(assets)) {
            return null;
        }
        ArrayList<ShareMedia> result = new ArrayList<>();
        // Each item must be a HashMap with a non-empty url and a known type name. The first item
        // that fails logs why and discards everything, returning null rather than the assets
        // parsed so far; e.g. [{url:"a.jpg",type:"image"},{url:"b"}] returns null.
        for(Object item: assets) {
            String errMsg;
            if(item instanceof HashMap) {
                HashMap<String, String> asset = (HashMap<String, String>)item;
                final String url = asset.get(ShareKeys.url);
                MediaType type = MediaType.byMediaName(asset.get(ShareKeys.type));
                if(StringUtils.isEmpty(url) || type == null) {
                    errMsg = "Invalid asset details";
                }
                else {
                    result.add(new ShareMedia(url, type));
                    continue;
                }
            }
            else {
                errMsg = "Invalid asset format";
            }
            Log.d("Share", errMsg);
            return null;
        }
        return result;
    }

    public static MediaType parseMediaType(ReadableMap options) {
        // A missing key gives null without a lookup, and a present but unknown name also gives
        // null from byMediaName.
        if(!options.hasKey(ShareKeys.type)) {
            return null;
        }
        final String mediaKey = getString(options, ShareKeys.type);
        return MediaType.byMediaName(mediaKey);
    }
}
