/*
 * Transcodes a picked image into a new file with the Spectrum library, driven by EncodeOptions,
 * and records that file as the item's thumbnailUri. compress creates the output file and runs one
 * transcode. buildTranscodeOptions turns the options into encode, resize, rotate, crop and JPEG
 * settings, and takes the resize part from buildResizeRequirement. That method may read the
 * image's dimensions to switch to an exact size. The MediaItem is changed in place and returned.
 */
package app.media.compress;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.spectrum.Configuration;
import com.facebook.spectrum.DefaultPlugins;
import com.facebook.spectrum.EncodedImageSink;
import com.facebook.spectrum.EncodedImageSource;
import com.facebook.spectrum.SpectrumResult;
import com.facebook.spectrum.Spectrum;
import com.facebook.spectrum.SpectrumException;
import com.facebook.spectrum.image.ImageSize;
import com.facebook.spectrum.logging.SpectrumLogcatLogger;
import com.facebook.spectrum.options.TranscodeOptions;
import com.facebook.spectrum.requirements.EncodeRequirement;
import com.facebook.spectrum.requirements.ResizeRequirement;

import image.options.EncodeOptions;

import media.model.MediaItem;
import media.picker.util.FileUtils;
import media.picker.util.MediaUtils;
import media.types.MimeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SpectrumCompressor {

    public static MediaItem compress(Context context,
                                     MediaItem image,
                                     EncodeOptions encodeOptions)
            throws SpectrumException, FileNotFoundException {

        // Setting thumbnailUri to the original first means every early return leaves the original
        // as the thumbnail, and so does a SpectrumException thrown by transcode.
        image.thumbnailUri = image.uri;

        if (MimeType.GIF.equals(image.format)) {
            //GIF images do not need compression
            return image;
        }

        //create output
        File output = null;
        try {
            output = MediaUtils.createImageFile(context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // No transcode is attempted without an output file.
        if (output == null) {
            return image;
        }

        //compression
        long timeStart = System.currentTimeMillis();

        // A new Spectrum instance is made on each call, with a logcat logger at INFO and the
        // default plugins; it reads the encoded source from the resolved file path and writes the
        // result into output.
        SpectrumResult result =
                Spectrum.make(
                        new SpectrumLogcatLogger(Log.INFO),
                        DefaultPlugins.get())
                        .transcode(
                                EncodedImageSource.from(FileUtils.resolveFile(context, Uri.parse(image.uri)).getAbsolutePath()),
                                EncodedImageSink.from(output),
                                buildTranscodeOptions(context, image, encodeOptions),
                                "caller_context_transcode");

        long timeEnd = System.currentTimeMillis();

        // The duration and the input and output specifications are logged under one tag.
        Log.d("MediaPicker:Spectrum", "time taken to compress image: ---- " + (timeEnd - timeStart) + "ms");
        Log.d("MediaPicker:Spectrum", "Input image: ---> " + result.getInputImageSpecification());
        Log.d("MediaPicker:Spectrum", "Output image: ---> " + result.getOutputImageSpecification());

        // The thumbnail switches to the output file only after transcode has returned.
        image.thumbnailUri = Uri.fromFile(output).toString();

        return image;
    }

    /**
     * create TranscodeOptions
     */
    private static TranscodeOptions buildTranscodeOptions(Context context,
                                                          MediaItem image,
                                                          EncodeOptions encodeOptions) {

        // The encode requirement always uses lossy mode, with the format and quality taken from
        // the options.
        TranscodeOptions.Builder builder =
                TranscodeOptions.Builder(new EncodeRequirement(encodeOptions.format, encodeOptions.quality, EncodeRequirement.Mode.LOSSY));

        EncodeOptions.TransformOptions transformOptions = encodeOptions.transform;

        //resize options
        builder.resize(buildResizeRequirement(context, image, encodeOptions));

        //transform options
        builder.rotate(
                transformOptions.degreesClockwise,
                transformOptions.flipHorizontally,
                transformOptions.flipVertically,
                transformOptions.forceUpOrientation);

        //crop options
        if (transformOptions.cropType != null) {
            // Whenever cropType is set, cropValues must hold at least four entries, read as
            // left, top, right and bottom. "ABSOLUTE" passes them as ints, and any other
            // cropType passes the same numbers as floats.
            int[] cropValues = transformOptions.cropValues;
            int left = cropValues[0],
                    top = cropValues[1],
                    right = cropValues[2],
                    bottom = cropValues[3];
            if (transformOptions.cropType.equals("ABSOLUTE")) {
                builder.cropAbsoluteToOrigin(left, top, right, bottom, transformOptions.cropEnforced);
            } else {
                builder.cropRelativeToOrigin((float) left, (float) top, (float) right, (float) bottom, transformOptions.cropEnforced);
            }
        }

        //config options
        Configuration.Builder configurationBuilder = Configuration.Builder();

        //jpeg options
        configurationBuilder.setUseProgressive(encodeOptions.useProgressive);

        configurationBuilder.setUseTrellis(encodeOptions.useTrellis);

        configurationBuilder.setUseOptimizeScan(encodeOptions.useOptimizeScan);

        configurationBuilder.setUseCompatibleDcScanOpt(encodeOptions.useCompatibleDCScanOption);

        configurationBuilder.setUsePsnrQuantTable(encodeOptions.usePSNRQuantTable);

        // When a chroma sampling mode is given, propagation from the source is switched on and the
        // mode is set as the override; with null, both stay at the builder's defaults.
        if (encodeOptions.chromaSamplingMode != null) {
            configurationBuilder.setPropagateChromaSamplingModeFromSource(true);
            configurationBuilder.setChromaSamplingModeOverride(encodeOptions.chromaSamplingMode);
        }

        builder.configuration(configurationBuilder.build());

        return builder.build();
    }

    private static ResizeRequirement buildResizeRequirement(Context context,
                                                            MediaItem image,
                                                            EncodeOptions encodeOptions) {

        EncodeOptions.TransformOptions transformOptions = encodeOptions.transform;

        // The resize starts from targetWidth and targetHeight in the configured mode.
        ResizeRequirement resizeRequirement =
                new ResizeRequirement(
                        transformOptions.resizeMode,
                        new ImageSize(transformOptions.targetWidth,
                                transformOptions.targetHeight));

        // Only EXACT_OR_LARGER is adjusted; every other mode uses the target size as given.
        if (transformOptions.resizeMode != ResizeRequirement.Mode.EXACT_OR_LARGER) {
            return resizeRequirement;
        }

        try {
            // The dimensions are read fresh for this check; if the file is not found, the
            // unadjusted requirement is used.
            MediaUtils.readImageDimensions(context, image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return resizeRequirement;
        }

        //scale image
        float imageRatio = image.width / (float) image.height;
        float targetRatio = transformOptions.targetWidth / (float) transformOptions.targetHeight;
        // A source that is wider in ratio than the target keeps EXACT_OR_LARGER, for example
        // 4000x3000 (1.33) against 1000x1000 (1.0).
        if (imageRatio > targetRatio) {
            return resizeRequirement;
        }

        // Otherwise the width is fixed to the target and the height follows the source ratio:
        // 3000x4000 (0.75) against 1000x1000 becomes EXACT 1000x(int)(1000 / 0.75) = 1000x1333.
        int newWidth = transformOptions.targetWidth;
        int newHeight = (int) (newWidth / imageRatio);
        resizeRequirement =
                new ResizeRequirement(
                        ResizeRequirement.Mode.EXACT,
                        new ImageSize(newWidth, newHeight));

        return resizeRequirement;
    }
}
