/*
 * Shares text, links, photos and videos to the Facebook app with ACTION_SEND or
 * ACTION_SEND_MULTIPLE intents set to its package and shown in a chooser. shareSingle and
 * shareMultiple check the options, parse assets through ShareMapParser, download remote media
 * through DownloadHelper, and hand the result to shareMedia, which turns files into shareable Uris
 * and builds the intent. When the app is missing, shareSingle opens the web sharer instead, while
 * shareMultiple cancels. Results go back through the onSuccess and onCancel callbacks.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.twitter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.brarenor.nativekit.R;
import com.brarenor.nativekit.reactmodules.sharemodule.ShareHandler;
import com.brarenor.nativekit.reactmodules.sharemodule.asset.ShareMedia;
import com.brarenor.nativekit.reactmodules.sharemodule.options.MediaType;
import com.brarenor.nativekit.reactmodules.sharemodule.options.ShareKeys;
import com.brarenor.nativekit.reactmodules.sharemodule.parser.ShareMapParser;
import com.brarenor.nativekit.reactmodules.sharemodule.util.ClipboardHelper;
import com.brarenor.nativekit.reactmodules.sharemodule.util.CollectionUtils;
import com.brarenor.nativekit.reactmodules.sharemodule.util.DownloadHelper;
import com.brarenor.nativekit.reactmodules.sharemodule.util.FileShareUtils;
import com.brarenor.nativekit.reactmodules.sharemodule.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handle Sharing of content to Facebook
 */
public class FacebookShareHandler implements ShareHandler {
    /**
     * Facebook app package, used for the install check and to restrict the share intent so the
     * chooser offers only that app's activities.
     */
    private static String packageName = "com.facebook.katana";
    private final ReactApplicationContext reactContext;


    public FacebookShareHandler(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Turns each url into a File from its path part, then into a shareable Uri with
     * FileShareUtils.getFileUri. The first exception ends the loop and is only printed, so the
     * returned list holds the Uris built before it: three items with the second failing give a
     * list of one.
     */
    private ArrayList<Uri> toFileUris(List<ShareMedia> mediaList) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (ShareMedia media : mediaList) {
                File f = new File(Uri.parse(media.getUrl()).getPath());
                uris.add(FileShareUtils.getFileUri(reactContext, f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uris;
    }

    /**
     * Picks the intent from the list: null or empty sends the message as text/plain, one LINK
     * sends its url as text, one file sends a single stream, and two or more send all streams with
     * ACTION_SEND_MULTIPLE. The message goes into the intent only in the text-only case; otherwise
     * it reaches Facebook only through the clipboard copy.
     */
    private void shareMedia(List<ShareMedia> mediaList, String message, String appChooserTitle, Callback onSuccess, Callback onCancel) {
        Intent shareIntent;
        String mimeType;
        // copy the text to clipboard if set
        if (StringUtils.isNotEmpty(message)) {
            ClipboardHelper.copyToClipboard(reactContext, reactContext.getResources().getString(R.string.facebook_clipboard_label), message);
        }

        if (CollectionUtils.isEmpty(mediaList)) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            mimeType = "text/plain";
        } else {
            if (mediaList.size() == 1) {

                ShareMedia media = mediaList.get(0);
                if (media.getMediaType() == MediaType.LINK) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, media.getUrl());
                } else {
                    ArrayList<Uri> uris = toFileUris(mediaList);
                    // A file that no shareable Uri could be made for fails the share.
                    if (uris.isEmpty()) {
                        onCancel.invoke("Unable to share " + media.getUrl());
                        return;
                    }
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                }

            } else {
                ArrayList<Uri> uris = toFileUris(mediaList);
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            // The first item's type sets the MIME type for the whole intent, so a photo followed
            // by a video is sent with the photo type.
            mimeType = mediaList.get(0).getMediaType().getMimeType();
        }

        shareIntent.setType(mimeType);
        shareIntent.setPackage(packageName);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The chooser title falls back to the share_via string. onSuccess fires once the
            // chooser starts, before the user picks an app or posts anything.
            this.reactContext.getCurrentActivity().startActivity(Intent.createChooser(shareIntent, appChooserTitle != null ? appChooserTitle : reactContext.getString(R.string.share_via)));
            onSuccess.invoke();
        } catch (Exception e) {
            // ActivityNotFoundException means no activity in the Facebook package accepted the
            // intent. With no current activity, as after the app closed, the share fails the same way.
            onCancel.invoke(reactContext.getString(R.string.error_message_facebook_app_not_present));
        }
    }

    /**
     * Prefers the assets list; only when that is empty does it fall back to the single asset, kept
     * if valid, and otherwise returns an empty list. Items from the assets list are returned as
     * parsed, without an isValid check here.
     */
    private List<ShareMedia> parseMedia(ReadableMap options) {
        // handle mediaList or single media
        List<ShareMedia> mediaList = ShareMapParser.parseAssets(options);
        if (CollectionUtils.isEmpty(mediaList)) {
            ShareMedia media = ShareMapParser.parseAsset(options);
            if (media != null && media.isValid()) {
                mediaList = Collections.singletonList(media);
            } else {
                mediaList = Collections.emptyList();
            }
        }
        return mediaList;
    }

    /**
     * Opens the Facebook sharer page in whatever handles the ACTION_VIEW url; used when the app is
     * missing. The message is not passed.
     */
    private void openSharerWeb(ReadableMap options, Callback onSuccess, Callback onError) {
        // handle open sharer and return
        StringBuilder sharerUrl = new StringBuilder();
        sharerUrl.append("https://www.facebook.com/sharer/sharer.php?");
        ShareMedia media = ShareMapParser.parseAsset(options);
        if(media != null && media.isValid()) {
            String url = media.getUrl();
            if(StringUtils.isNotEmpty(url) && !URLUtil.isFileUrl(url) && !URLUtil.isDataUrl(url)) {
                sharerUrl.append("u=").append(Uri.encode(url));
            }
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl.toString()));
        try {
            this.reactContext.getCurrentActivity().startActivity(intent);
            onSuccess.invoke();
        } catch (Exception e) {
            onError.invoke(reactContext.getString(R.string.error_message_facebook_app_not_present));
        }
    }

    @Override
    public void shareSingle(final ReadableMap options, final Callback onSuccess, final Callback onCancel) {
        final boolean isPackageInstalled = FileShareUtils.isPackageInstalled(packageName, reactContext);
        // handle FB app is not installed
        if (!isPackageInstalled) {
            openSharerWeb(options, onSuccess, onCancel);
            return;
        }


        // This passes with no valid media as long as a message is set. Media that is not valid is
        // then left out, so media may still be null below and only the message is shared.
        if (!isValidMessage(options)) {
            onCancel.invoke("invalid message or url parameters");
            return;
        }
        final ShareMedia parsed = ShareMapParser.parseAsset(options);
        final ShareMedia media = parsed != null && parsed.isValid() ? parsed : null;
        final String message = ShareMapParser.getString(options, ShareKeys.message);
        final String appChooserTitle = ShareMapParser.getString(options, ShareKeys.appChooserTitle);
        // share directly when there is nothing to download
        if (media == null || URLUtil.isFileUrl(media.getUrl()) || media.getMediaType() == MediaType.LINK) {
            // A null media becomes a null list, which shareMedia treats as a text-only share.
            shareMedia(media == null ? null : Collections.singletonList(media), message, appChooserTitle, onSuccess, onCancel);
            return;
        }

        DownloadHelper downloadHelper = new DownloadHelper(reactContext);
        // An empty download result is only logged, and shareMedia then falls back to sending the
        // message as plain text.
        downloadHelper.download(Collections.singletonList(media), (mediaList, errorList) -> {
            if (CollectionUtils.isEmpty(mediaList)) {
                Log.d("FacebookShare", "Unable to download " + media.getMediaType().getName());
            }
            shareMedia(mediaList, message, appChooserTitle, onSuccess, onCancel);
        });

    }

    /**
     * True when parseMedia finds any asset or the message is non-empty; media types are not
     * checked here.
     */
    public boolean hasContent(ReadableMap options) {
        List<ShareMedia> mediaList = parseMedia(options);
        String message = ShareMapParser.getString(options, ShareKeys.message);
        return CollectionUtils.isNotEmpty(mediaList) || StringUtils.isNotEmpty(message);
    }

    @Override
    public void shareMultiple(ReadableMap options, Callback onSuccess, Callback onCancel) {
        // Unlike shareSingle, a missing app is a plain cancel with no web fallback.
        final boolean isPackageInstalled = FileShareUtils.isPackageInstalled(packageName, reactContext);
        if (!isPackageInstalled) {
            onCancel.invoke(reactContext.getString(R.string.error_message_facebook_app_not_present));
            return;
        }

        if (!hasContent(options)) {
            onCancel.invoke("invalid message or urls parameters");
            return;
        }

        List<ShareMedia> mediaList = parseMedia(options);
        String message = ShareMapParser.getString(options, ShareKeys.message);
        final String appChooserTitle = ShareMapParser.getString(options, ShareKeys.appChooserTitle);
        DownloadHelper downloadHelper = new DownloadHelper(reactContext, true);
        // Any failed download cancels the whole share, with counts in the message: two of three
        // fetched gives success: 2, failed: 1. Only a fully downloaded list reaches shareMedia.
        downloadHelper.download(mediaList, (mList, errorList) -> {
            if (CollectionUtils.isNotEmpty(errorList)) {
                String errorMsg = "Unable to download all assets :: success: " + mList.size() + ", failed: " + errorList.size();
                Log.d("FacebookShare", errorMsg);
                onCancel.invoke(errorMsg);
                return;
            }
            shareMedia(mList, message, appChooserTitle, onSuccess, onCancel);
        });
    }

    /**
     * Returns true for a valid single asset of type PHOTO, VIDEO or LINK. Otherwise it logs why
     * and passes only if a message is set.
     */
    public boolean isValidMessage(ReadableMap options) {
        String errorMsg = null;
        ShareMedia media = ShareMapParser.parseAsset(options);
        String message = ShareMapParser.getString(options, ShareKeys.message);


        if (media == null || !media.isValid()) {
            errorMsg = "url parameter is invalid";
        } else if (media.getMediaType() != MediaType.PHOTO && media.getMediaType() != MediaType.VIDEO && media.getMediaType() != MediaType.LINK) {
            errorMsg = "Unsupported Media Type: " + media.getMediaType().getName();
        } else {
            return true;
        }
        Log.d("FacebookShare", errorMsg);
        return StringUtils.isNotEmpty(message);
    }

}
