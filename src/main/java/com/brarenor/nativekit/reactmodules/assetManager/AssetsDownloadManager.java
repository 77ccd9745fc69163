/*
 * Exposes to JavaScript a call that downloads the media assets described in an options map and
 * reports the outcome through one of two callbacks. downloadAndSaveMediaAssets parses the assets
 * and a storage flag, hands them to DownloadHelper, and waits for its completion lambda. Each
 * completion invokes exactly one callback: the error callback with counts if anything failed,
 * otherwise the success callback with the array built by createResponse from the downloaded
 * assets.
 */
package com.brarenor.nativekit.reactmodules.assetManager;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.brarenor.nativekit.reactmodules.sharemodule.asset.ShareMedia;
import com.brarenor.nativekit.reactmodules.sharemodule.options.ShareKeys;
import com.brarenor.nativekit.reactmodules.sharemodule.parser.ShareMapParser;
import com.brarenor.nativekit.reactmodules.sharemodule.util.CollectionUtils;
import com.brarenor.nativekit.reactmodules.sharemodule.util.DownloadHelper;
import com.brarenor.nativekit.reactmodules.sharemodule.util.FileShareUtils;

import java.io.File;
import java.util.List;

class AssetsDownloadManager extends ReactContextBaseJavaModule {

    public AssetsDownloadManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this string, so changing it breaks every JS caller.
        return "SPRAssetsManager";
    }

    /**
     * Builds one map per asset with url and type keys, in list order. Each url is taken as a local
     * file path and replaced by the path of the file URI made for it. If making that URI throws,
     * the asset's own url string is kept, so one bad path never aborts the whole response.
     */
    private WritableArray createResponse(Context context, List<ShareMedia> assets) {
        WritableArray array = Arguments.createArray();
        for (ShareMedia m : assets) {
            WritableMap map = Arguments.createMap();

            String url = m.getUrl();
            try {
                url = FileShareUtils.getFileUri(context, new File(url)).getPath();
            } catch (Exception ignored) {
                // keep the original path when no file URI can be built for it
            }

            map.putString(ShareKeys.url, url);
            map.putString(ShareKeys.type, m.getMediaType().getName());

            array.pushMap(map);
        }

        return array;
    }

    @ReactMethod
    public void downloadAndSaveMediaAssets(ReadableMap options, Callback successCallback, Callback errorCallback) {
        List<ShareMedia> assets = ShareMapParser.parseAssets(options);
        // Defaults to false when the key is absent; the value only goes to the DownloadHelper
        // constructor.
        boolean usePublicDir = ShareMapParser.getBoolean(options, ShareKeys.usePublicDir, false);
        DownloadHelper helper = new DownloadHelper(getReactApplicationContext(), usePublicDir);
        // A single failed asset makes the whole call fail, for example "success: 3, failed: 1",
        // and the three downloaded assets are then not returned to JavaScript.
        helper.download(assets, (success, failed) -> {
            if (CollectionUtils.isNotEmpty(failed))
                errorCallback.invoke("Unable to download all assets :: success: " + success.size() + ", failed: " + failed.size());
            else
                successCallback.invoke(createResponse(getReactApplicationContext(), success));
        });
    }
}
