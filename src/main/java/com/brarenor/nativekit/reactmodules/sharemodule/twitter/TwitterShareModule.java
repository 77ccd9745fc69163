/*
 * Shares text, links and media to Twitter, either through the installed app or, when it is
 * missing, through a web tweet-intent URL opened with ACTION_VIEW. On the app route, shareSingle
 * and shareMultiple validate the options, download remote media through DownloadHelper, and pass
 * the result to sendIntent. sendIntent copies any message to the clipboard, then builds a SEND or
 * SEND_MULTIPLE intent limited to the Twitter package and shows a chooser. Results reach
 * JavaScript only through the success and failure callbacks.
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

public class TwitterShareModule implements ShareHandler {
    private final static String TAG = "TwitterShare";
    /**
     * Used both to test whether the app is installed and to limit the share intent to that app.
     */
    private final static String TWITTER_PACKAGE = "com.twitter.android";

    private final ReactApplicationContext context;

    public TwitterShareModule(ReactApplicationContext context) {
        this.context = context;
    }

    /**
     * Turns each media URL into a path, then into a Uri from FileShareUtils.getFileUri that
     * another app can read. An exception on any item ends the loop and returns the Uris built so
     * far, possibly none, so callers check the list size.
     */
    private ArrayList<Uri> toUris(List<ShareMedia> mediaList) {
        ArrayList<Uri> files = new ArrayList<>();

        try {
            for (ShareMedia media: mediaList) {
                Uri file_uri = Uri.parse(media.getUrl());
                File fileWithinMyDir = new File(file_uri.getPath());
                Uri renamedFileUri = FileShareUtils.getFileUri(context, fileWithinMyDir);
                files.add(renamedFileUri);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return files;
    }

    /**
     * Picks the intent from the attachments: none gives plain text, one link gives its URL as
     * text, one file gives a single stream, and several give SEND_MULTIPLE. The message also goes
     * to the clipboard.
     */
    private void sendIntent(List<ShareMedia> attachmentUris, final String message, final String chooserTitle, final Callback successCallback, final Callback failureCallback) {
        if (StringUtils.isNotEmpty(message)) {
            ClipboardHelper.copyToClipboard(context, context.getResources().getString(R.string.twitter_clipboard_label), message);
        }

        Intent shareIntent;

        if (CollectionUtils.isNotEmpty(attachmentUris)) {
            if(attachmentUris.size() == 1){
                ShareMedia media = attachmentUris.get(0);
                // For a single link, EXTRA_TEXT holds only the URL, so the message reaches Twitter
                // only through the clipboard.
                if(media.getMediaType() == MediaType.LINK){
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, media.getUrl());
                } else {
                    ArrayList<Uri> uris = toUris(attachmentUris);
                    // A file that no shareable Uri could be made for fails the share.
                    if (uris.isEmpty()) {
                        failureCallback.invoke("Unable to share " + media.getUrl());
                        return;
                    }
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                }
            } else {
                // Several items go out as SEND_MULTIPLE with whatever Uris toUris produced.
                ArrayList<Uri> uris = toUris(attachmentUris);
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            }
            shareIntent.setType(attachmentUris.get(0).getMediaType().getMimeType());
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.setType("text/plain");
        }
        shareIntent.setPackage(TWITTER_PACKAGE);
        // The context is an application context, so the new-task flag lets the intent start
        // outside the current activity's task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // With no chooserTitle the share_via string is used. Success is reported once the
            // chooser starts, not when a tweet is posted.
            this.context.getCurrentActivity().startActivity(
                    Intent.createChooser(shareIntent, chooserTitle == null ? this.context.getString(R.string.share_via) : chooserTitle)
            );
            successCallback.invoke();
        } catch (Exception ex) {
            // Also reached with no current activity, as after the app closed.
            failureCallback.invoke(this.context.getString(R.string.error_message_twitter_app_not_present));
        }
    }

    /**
     * Prefers the assets array. When that gives nothing, because it is missing or any item is bad,
     * the single url/type pair is tried. If neither is usable, the result is an empty list rather
     * than null.
     */
    private List<ShareMedia> parseAssets(ReadableMap options) {
        List<ShareMedia> attachments = ShareMapParser.parseAssets(options);
        if (CollectionUtils.isNotEmpty(attachments)) {
            return attachments;
        } else {
            ShareMedia media = ShareMapParser.parseAsset(options);
            if(media == null || !media.isValid()) {
                return Collections.emptyList();
            }
            return Collections.singletonList(media);
        }
    }

    private void openTweetIntent(ReadableMap options, Callback successCallback, Callback failureCallback) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://twitter.com/intent/tweet?");
        ShareMedia media = ShareMapParser.parseAsset(options);
        String message = ShareMapParser.getString(options, ShareKeys.message);
        boolean prefillSet = false;
        if(media != null && media.isValid()) {
            // File and data urls are not used as prefill
            String url = media.getUrl();
            if (StringUtils.isNotEmpty(url) && !URLUtil.isFileUrl(url) && !URLUtil.isDataUrl(url)){
                builder.append("url=").append(Uri.encode(media.getUrl()));
                prefillSet = true;
            }
        }
        if(StringUtils.isNotEmpty(message)) {
            // The '&' is added only when a url came first; with neither url nor message the URL
            // ends at "?".
            builder.append(prefillSet ? '&' : "").append("text=").append(Uri.encode(message));
        }
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        try {
            // A null current activity throws here and lands in the catch, reporting the
            // app-not-present message.
            this.context.getCurrentActivity().startActivity(shareIntent);
            successCallback.invoke();
        } catch (Exception ex) {
            failureCallback.invoke(this.context.getString(R.string.error_message_twitter_app_not_present));
        }
    }

    @Override
    public void shareSingle(ReadableMap options, final Callback successCallback, final Callback failureCallback) {
        // Without the app, validation is skipped and the web intent handles whatever url and
        // message exist.
        boolean twitterAppInstalled = FileShareUtils.isPackageInstalled(TWITTER_PACKAGE, context);
        if(!twitterAppInstalled){
            openTweetIntent(options, successCallback, failureCallback);
            return;
        }
        if (!isValidMedia(options)) {
            failureCallback.invoke("invalid message or url parameters");
            return;
        }
        // Media that isValidMedia rejected can still reach here when a message exists, so it is
        // checked again.
        ShareMedia parsed = ShareMapParser.parseAsset(options);
        // Media that is not valid is left out, as if there were none.
        ShareMedia media = parsed != null && parsed.isValid() ? parsed : null;
        final String message = ShareMapParser.getString(options, ShareKeys.message);
        final String chooserTitle = ShareMapParser.getString(options, ShareKeys.appChooserTitle);
        // Local files, links and text-only shares need no download. A null list makes sendIntent
        // send plain text.
        if(media == null || URLUtil.isFileUrl(media.getUrl()) || media.getMediaType() == MediaType.LINK){
            sendIntent(media == null ? null : Collections.singletonList(media), message, chooserTitle, successCallback, failureCallback);
            return;
        }
        DownloadHelper downloadHelper = new DownloadHelper(context);
        // If the download gives no Uris, sendIntent falls back to a text-only share instead of
        // failing.
        downloadHelper.download(Collections.singletonList(media), (uris, errors) -> {
            if (CollectionUtils.isEmpty(uris)) {
                Log.d(TAG, "Unable to download " + media.getMediaType().getName());
            }
            sendIntent(uris, message, chooserTitle, successCallback, failureCallback);
        });
    }

    /**
     * True when parseAssets finds any media, from the array or the single url, or when the message
     * is non-empty.
     */
    public boolean hasContent(ReadableMap options) {
        List<ShareMedia> medias = parseAssets(options);
        String message = ShareMapParser.getString(options, ShareKeys.message);
        return CollectionUtils.isNotEmpty(medias) || StringUtils.isNotEmpty(message);
    }

    @Override
    public void shareMultiple(final ReadableMap options, final Callback successCallback, final Callback failureCallback) {
        boolean twitterAppInstalled = FileShareUtils.isPackageInstalled(TWITTER_PACKAGE, context);
        if(!twitterAppInstalled){
            openTweetIntent(options, successCallback, failureCallback);
            return;
        }
        if (!this.hasContent(options)) {
            failureCallback.invoke("invalid message or urls parameters");
            return;
        }
        final List<ShareMedia> medias = parseAssets(options);
        final String message = ShareMapParser.getString(options, ShareKeys.message);
        final String chooserTitle = ShareMapParser.getString(options, ShareKeys.appChooserTitle);

        DownloadHelper downloadHelper = new DownloadHelper(context,true);
        // Unlike shareSingle, every asset, local or remote, goes through the download.
        downloadHelper.download(medias, (uris, errors) -> {
            // If any asset fails, nothing is shared and the failure callback gets the counts.
            if (CollectionUtils.isNotEmpty(errors)) {
                String errorMsg = "Unable to download all assets :: success: " + uris.size() + ", failed: " + errors.size();
                Log.d(TAG, errorMsg);
                failureCallback.invoke(errorMsg);
                return;
            }
            sendIntent(uris, message, chooserTitle, successCallback, failureCallback);
        });
    }

    /**
     * A valid photo, video or link returns true whatever the message is. Otherwise the reason is
     * logged and the result is whether a message exists, so a missing url with message "hi" still
     * passes.
     */
    public boolean isValidMedia(ReadableMap options) {
        ShareMedia media = ShareMapParser.parseAsset(options);
        boolean hasDescription = StringUtils.isNotEmpty(ShareMapParser.getString(options, ShareKeys.message));
        String errorMsg = null;
        if(media == null || !media.isValid()) {
            errorMsg = "url parameter is invalid";
        } else if(media.getMediaType() == MediaType.PHOTO || media.getMediaType() == MediaType.VIDEO || media.getMediaType() == MediaType.LINK) {
            return true;
        } else {
            errorMsg = "Unsupported Media Type: " + media.getMediaType().getName();
        }
        Log.d(TAG, errorMsg);
        return hasDescription;
    }
}
