/*
 * Shares photos and videos to the Instagram app. A single asset is downloaded when it is not a
 * local file, turned into a shareable Uri and sent with ACTION_SEND through a chooser set to
 * Instagram's package. Several assets are downloaded if the first is remote, but no intent carries
 * them: the message is copied to the clipboard and Instagram is simply launched, optionally after
 * a dialog with publishing steps. A missing app, invalid media and failed downloads end in
 * onCancel.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.twitter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;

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
import java.util.Collections;
import java.util.List;

/**
 * Handle Sharing Content on Instagram
 */
public class InstagramShareHandler implements ShareHandler {
    /**
     * Instagram app package: checked for install, set on the share intent, and used to look up the
     * launcher intent.
     */
    private static String packageName = "com.instagram.android";
    private final ReactApplicationContext reactContext;

    public InstagramShareHandler(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Copies the message to the clipboard and also adds it as EXTRA_TEXT when non-empty. The url's
     * path part is turned into a File and then into a shareable Uri before the intent is built.
     */
    private void shareFile(ShareMedia media, String message, String appChooserTitle, Callback onSuccess, Callback onCancel) {
        String caption = message;
        ClipboardHelper.copyToClipboard(reactContext, reactContext.getResources().getString(R.string.instagram_clipboard_label), caption);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri mediaUri = Uri.parse(media.getUrl());
        File photoFile = new File(mediaUri.getPath());
        try {
            mediaUri = FileShareUtils.getFileUri(reactContext, photoFile);
        } catch (IllegalArgumentException e) {
            // The file lies outside the folders that the FileProvider shares.
            onCancel.invoke("Unable to share " + media.getUrl());
            return;
        }
        shareIntent.setType(media.getMediaType().getMimeType());
        shareIntent.setPackage(packageName);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // EXTRA_STREAM holds the converted Uri, not the original url.
        shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        if (StringUtils.isNotEmpty(caption)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, caption);
        }
        try {
            this.reactContext.getCurrentActivity()
                    .startActivity(Intent.createChooser(shareIntent, appChooserTitle != null ? appChooserTitle: reactContext.getString(R.string.share_via)));
            // onSuccess means the chooser opened, not that anything was posted.
            onSuccess.invoke();
        } catch (Exception e) {
            // Also reached with no current activity, as after the app closed.
            onCancel.invoke(reactContext.getString(R.string.error_message_instagram_app_not_present));
        }
    }

    /**
     * A null message is replaced by the carousel instructions. copyThenLaunch, the only caller
     * here, always passes a non-null message. The positive button dismisses the dialog before
     * running the callback; cancel, back or a tap outside gives onCancel "Cancelled".
     */
    private void showPublishDialog(String alertMsg, Callback onPositiveClick, Callback onCancel) {
        if (alertMsg == null ) {
            alertMsg = reactContext.getResources().getString(R.string.instagram_manual_publish_carousel_instructions);
        }
        AlertDialog.Builder builder;
        // Dialog_Theme is applied only from API 21; older versions get the default dialog theme.
        // Both builders use the current activity as their context.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder = new AlertDialog.Builder(reactContext.getCurrentActivity(), R.style.Dialog_Theme);
        }else {
            builder  = new AlertDialog.Builder(reactContext.getCurrentActivity());
        }
        builder.setTitle(reactContext.getResources().getString(R.string.instagram_publishing_instructions))
                .setMessage(alertMsg)
                .setPositiveButton(R.string.publish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss, not cancel, so the cancel listener does not also report
                        // Cancelled after a publish click.
                        dialog.dismiss();
                        onPositiveClick.invoke();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setOnCancelListener(dialog -> onCancel.invoke("Cancelled"))
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Looks up Instagram's launcher intent, which is null when the app has no launchable activity.
     * The clipboard copy sits inside the try, so a failure there is also reported as the app not
     * being present. onSuccess means Instagram opened.
     */
    private void launchApp(String message, Callback onSuccess, Callback onCancel) {
        String caption = message;
        // launch Instagram app
        PackageManager manager = reactContext.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i == null) {
            onCancel.invoke(reactContext.getString(R.string.error_message_instagram_app_not_present));
            return;
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            ClipboardHelper.copyToClipboard(reactContext, reactContext.getResources().getString(R.string.instagram_clipboard_label), caption);
            reactContext.getCurrentActivity().startActivity(i);
            onSuccess.invoke();
        } catch (Exception e) {
            onCancel.invoke(reactContext.getString(R.string.error_message_instagram_app_not_present));
        }
    }

    /**
     * A null alertMessage launches at once; otherwise launching waits for the dialog's publish
     * button, and cancelling never launches. The clipboard copy itself happens in launchApp.
     */
    private void copyThenLaunch(String message, String alertMessage, Callback onSuccess, Callback onCancel) {

        if (alertMessage == null) {
            launchApp(message, onSuccess, onCancel);
        } else {
            showPublishDialog(alertMessage, (args) -> {
                // launch Instagram app
                launchApp(message, onSuccess, onCancel);
            }, onCancel);
        }
    }

    @Override
    public void shareSingle(final ReadableMap options, final Callback onSuccess, final Callback onCancel) {
        final boolean isPackageInstalled = FileShareUtils.isPackageInstalled(packageName, reactContext);
        if (!isPackageInstalled) {
            onCancel.invoke(reactContext.getString(R.string.error_message_instagram_app_not_present));
            return;
        }

        // isValidMedia parses the same single asset and accepts only a valid PHOTO or VIDEO, which
        // the media.getUrl call below relies on.
        if (!isValidMedia(options)) {
            onCancel.invoke("invalid url parameters");
            return;
        }

        final ShareMedia media = ShareMapParser.parseAsset(options);

        final String message = ShareMapParser.getString(options, ShareKeys.message);
        final String appChooserTitle = ShareMapParser.getString(options, ShareKeys.appChooserTitle);

        // Local file urls skip the download and are shared as they are.
        if (URLUtil.isFileUrl(media.getUrl())) {
            shareFile(media, message, appChooserTitle, onSuccess, onCancel);
            return;
        }

        DownloadHelper downloadHelper = new DownloadHelper(reactContext, false);
        downloadHelper.download(Collections.singletonList(media), (mediaList, errorList) -> {
            // Unlike the Facebook handler, an empty download result cancels instead of falling
            // back to text. Only the first downloaded item is shared.
            if (CollectionUtils.isEmpty(mediaList)) {
                onCancel.invoke("Unable to download " + media.getMediaType().getName());
                return;
            }
            shareFile(mediaList.get(0), message, appChooserTitle, onSuccess, onCancel);
        });
    }

    /**
     * Only checks that the assets list is non-empty; item validity and types are not checked, and
     * the single asset and message are ignored.
     */
    public boolean hasMedia(ReadableMap options) {
        List<ShareMedia> mediaList = ShareMapParser.parseAssets(options);
        if (!CollectionUtils.isEmpty(mediaList)) {
            return true;
        }
        Log.d("InstagramShare", "empty mediaList");
        return false;
    }

    @Override
    public void shareMultiple(ReadableMap options, final Callback onSuccess, final Callback onCancel) {
        final boolean isPackageInstalled = FileShareUtils.isPackageInstalled(packageName, reactContext);
        if (!isPackageInstalled) {
            onCancel.invoke(reactContext.getString(R.string.error_message_instagram_app_not_present));
            return;
        }

        if (!hasMedia(options)) {
            onCancel.invoke("assets parameter is invalid");
            return;
        }

        List<ShareMedia> mediaList = ShareMapParser.parseAssets(options);
        // showAlert defaults to true. alertMessage becomes null when showAlert is false, and also
        // whenever getString yields null; either way copyThenLaunch skips the dialog.
        boolean showAlert = ShareMapParser.getBoolean(options, ShareKeys.showAlert, true);
        String message = ShareMapParser.getString(options, ShareKeys.message);


        final String alertMessage = !showAlert ? null : ShareMapParser.getString(options, ShareKeys.alertMessage);

        if (URLUtil.isFileUrl(mediaList.get(0).getUrl())) {
            copyThenLaunch(message, alertMessage, onSuccess, onCancel);
            return;
        }

        DownloadHelper downloadHelper = new DownloadHelper(reactContext, true);
        // mList is used only for the count in the error text; Instagram is launched without the
        // downloaded files. Any failed item cancels the whole share.
        downloadHelper.download(mediaList, (mList, errorList) -> {
            if (CollectionUtils.isNotEmpty(errorList)) {
                onCancel.invoke("Unable to download all assets :: success: " + mList.size() + ", failed: " + errorList.size());
                return;
            }
            copyThenLaunch(message, alertMessage, onSuccess, onCancel);
        });
    }

    /**
     * Accepts a valid single asset of type PHOTO or VIDEO only; LINK is rejected and, unlike the
     * Facebook check, a message does not make up for it.
     */
    public boolean isValidMedia(ReadableMap options) {
        String errorMsg = null;
        ShareMedia media = ShareMapParser.parseAsset(options);
        if (media == null || !media.isValid()) {
            errorMsg = "url parameter is invalid";
        } else if (media.getMediaType() != MediaType.PHOTO && media.getMediaType() != MediaType.VIDEO) {
            errorMsg = "Unsupported Media Type: " + media.getMediaType().getName();
        } else {
            return true;
        }
        Log.d("InstagramShare", errorMsg);
        return false;
    }

}
