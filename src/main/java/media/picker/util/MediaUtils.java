package media.picker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import app.media.picker.MediaPicker;

import app.media.compress.CompressEngine;
import app.media.compress.ImageCompressor;
import app.media.compress.SpectrumCompressor;

import image.options.EncodeOptions;
import image.options.ImageOptions;

import media.model.MediaItem;
import media.picker.PickerOptions;
import media.picker.config.PhotoConfig;
import media.picker.crop.IoUtils;

import app.video.compress.VideoCompressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Common utility methods
 */

public class MediaUtils {
  /**
   * Compresses the given {@link MediaItem} with the chosen engine, falling back to the
   * default compressor when the engine fails.
   *
   * @param context   context to use when searching for the image uri
   * @param item The image to store in a {@link MediaItem}
   * @param engine engine to use
   * @param options the encoding options
   * @return {@code item}
   */
  public static MediaItem processMedia(Context context, MediaItem item, CompressEngine engine,
                                      ImageOptions options) {
    // If the chosen engine throws, the default compressor is tried once more on the same item. An
    // exception from that second attempt reaches the caller. options must be an EncodeOptions, or
    // the cast fails in the fallback as well and propagates.
    try {
      switch (engine) {
        case SPECTRUM:
          SpectrumCompressor.compress(context, item, (EncodeOptions) options);
          break;
        default:
          ImageCompressor.compress(context, item, (EncodeOptions) options);
      }
    } catch (Exception e) {
      e.printStackTrace();
      ImageCompressor.compress(context, item, (EncodeOptions) options);
    }
    return item;
  }

  public static MediaItem processWithConfig(Context context, MediaItem item) {
    PhotoConfig config = MediaPicker.getOptions().photoConfig;
    // The engine and options come from the photo config of the picker options.
    return processMedia(context, item, config.encodingType, config.encodingConfig);
  }

  /**
   * The name is a yyyyMMdd_HHmmss timestamp plus random digits added by createTempFile, so two
   * calls in the same second still get distinct files.
   */
  public static File createImageFile(Context context) throws IOException {
    final String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
        new Date());
    final String imageFileName = "JPEG_" + timestamp + "_";
    return File.createTempFile(imageFileName, ".jpg", context.getCacheDir());
  }

  /**
   * Unlike createImageFile, an IOException is swallowed and null is returned.
   */
  public static File createVideoFile(Context context) {
    final String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
        new Date());
    final String videoFileName = "MPEG" + timestamp + "_";
    File videoFile = null;
    try {
      videoFile = File.createTempFile(videoFileName, ".mp4", context.getCacheDir());
    } catch (IOException e) {
      e.printStackTrace();
    }
    return videoFile;
  }

  /**
   * Will tint the received {@link Drawable} instance.
   *
   * @param color    the color to apply to the drawable
   * @param drawable the drawable to ve tinted
   */
  public static void tintDrawable(final int color, final Drawable drawable) {
    if (drawable != null) {
      // mutate() gives this drawable its own state, so the filter does not tint other drawables
      // loaded from the same resource.
      drawable.mutate();
      drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
  }

  /**
   * Reads image dimensions and set it to a {@link MediaItem} instance.
   *
   * @param context Context used to get the instance of {@link android.content.ContentResolver} to
   *                query
   *                the image uri
   * @param item    The {@link MediaItem} to store the image
   * @throws FileNotFoundException If the provided file does not exists
   */
  public static void readImageDimensions(final Context context, MediaItem item)
      throws FileNotFoundException {
    // inJustDecodeBounds reads only the header, so no pixel memory is allocated. If the stream
    // cannot be decoded, width and height are stored as -1.
    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
    bmOptions.inJustDecodeBounds = true;
    InputStream input = null;
    try {
      final ContentResolver contentResolver = context.getContentResolver();
      input = contentResolver.openInputStream(Uri.parse(item.uri));
      BitmapFactory.decodeStream(input, null, bmOptions);
    } finally {
      IoUtils.closeQuietly(input);
    }
    item.height = bmOptions.outHeight;
    item.width = bmOptions.outWidth;
  }

  /**
   * Scans the <i>gallery</i>, in order to add a new entry with the given <b>absoluteFilePath</b>
   *
   * @param context Context used to to get an instance of {@link MediaScannerConnection} to invoke
   *                {@link
   *                MediaScannerConnection#scanFile(Context, String[], String[],
   *                MediaScannerConnection
   *                .OnScanCompletedListener)}.
   *                The context reference is going to be hold till the file has been scanned
   * @param absoluteFilePath the absolute file path of the file to add into the <i>gallery</i>
   */
  public static void scanMediaFile(final Context context, final String absoluteFilePath) {
    if (context == null) {
      return;
    }
    MediaScannerConnection.scanFile(context, new String[]{absoluteFilePath}, null,
        new MediaScannerConnection.OnScanCompletedListener() {

          @Override
          public void onScanCompleted(String path, Uri uri) {
            Log.i("TAG", "Finished scanning " + path);
          }
        });
  }


  /**
   * Re-encodes the video to fit maxBytes from the video config. The original uri is never changed,
   * and the path of the file to use is stored in thumbnailUri. Any exception, including an
   * unreadable bitrate, returns the item as it stood at that point.
   */
  public static MediaItem compressVideo(Context context, MediaItem item) {

    try {
      PickerOptions options = MediaPicker.getOptions();

      final File videoFile = FileUtils.resolveFile(context, Uri.parse(item.uri));
      final String oFilePath = videoFile.getAbsolutePath();

      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      retriever.setDataSource(oFilePath);

      long oFileSize = videoFile.length();
      // Metadata is read before the encodingEnabled check, so an unreadable file ends in the catch
      // even when encoding is off.
      int oBitRate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
      retriever.release();

      if (!options.videoConfig.encodingEnabled) { //means do not compress
        return item;
      }

      // Example: a 50 MB file with maxBytes of 20 MB gives a ratio of 2.5. A 4,000,000 bps source
      // then gets a target of 1,600,000.
      float compressionRatio = new BigDecimal(oFileSize)
          .divide(new BigDecimal(options.videoConfig.encodingConfig.maxBytes), MathContext.DECIMAL64).floatValue();


      // The file is already within the limit, so the original is used as is.
      if (compressionRatio <= 1) {
        item.thumbnailUri = item.uri;
        return item;
      }

      int bitRate = (int) (oBitRate / compressionRatio);
      String newFilePath = VideoCompressor.with(context).compressVideo(oFilePath, context.getCacheDir()
          .getAbsolutePath(), 0, 0, bitRate);

      File file = new File(newFilePath);
      long nFileSize = file.length();

      Log.d(MediaUtils.class.getSimpleName(), String.format("Old: size: %f MB, bitrate: %d", oFileSize / (1024f * 1024f), oBitRate));
      Log.d(MediaUtils.class.getSimpleName(), String.format("New: size: %f MB, bitrate: %d", nFileSize / (1024f * 1024f), bitRate));
      Log.d(MediaUtils.class.getSimpleName(), String.format("Ratio: size: %f, bitrate: %s", oFileSize / (float) nFileSize, oBitRate / (float) bitRate));

      item.thumbnailUri = newFilePath;

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return item;
  }
}
