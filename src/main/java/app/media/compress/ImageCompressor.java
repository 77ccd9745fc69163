/*
 * Downscales, rotates and re-encodes a picked image into a new file, and records that file as the
 * item's thumbnailUri. compress decodes the image with a sample size from calculateSampleSize and
 * builds one Matrix from the stored orientation, the scale and the EXIF rotation. It then writes
 * the encoded bytes and calls readExifOrientation and deleteOriginal on the same item. GIFs, and
 * PNGs with no target size, keep their own uri as the thumbnail. An image that cannot be measured,
 * decoded or written is returned with no new thumbnail. The MediaItem is changed in place and
 * returned.
 */
package app.media.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import image.options.EncodeOptions;

import media.model.MediaItem;
import media.picker.util.FileUtils;
import media.picker.util.MediaUtils;
import media.types.MediaSource;
import media.types.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageCompressor {

    /**
     * 计算图片压缩采样大小
     * @param width 原始宽度
     * @param height 原始高度
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     */
    private static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Starts at 1, which means no subsampling; the ratio step runs only when a side is larger
        // than its target.
        int size = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Taking the smaller ratio keeps the decoded image at least the target size on the
            // tighter side: 4000x3000 against 1000x1000 gives ratios 4 and 3, so size is 3.
            size = Math.min(heightRatio, widthRatio);
        }

        /*
         * 保证下采样后的像素数不超过目标像素数的2倍
         */
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // In that example, 12,000,000 / 9 ≈ 1,333,333 pixels is under the 2,000,000 cap, so size
        // stays 3; a source with more pixels keeps incrementing size until the quotient fits.
        while (totalPixels / (size * size) > totalReqPixelsCap) {
            size++;
        }

        return size;
    }

    /**
     * 压缩图片
     */
    public static MediaItem compress(Context context, MediaItem image, EncodeOptions options) {

        if (MimeType.GIF.equals(image.format)) {
            //GIF图片不需要压缩，直接返回
            image.thumbnailUri = image.uri;
            return image;
        }

        EncodeOptions.TransformOptions transformOptions = options.transform;

        int targetWidth = transformOptions.targetWidth;
        int targetHeight = transformOptions.targetHeight;
        int quality = options.quality;

        // The sample size and scale need both dimensions, so unset ones are read first; a missing
        // file ends the call with no thumbnail set.
        if (image.width <= 0 || image.height <= 0) {
            try {
                MediaUtils.readImageDimensions(context, image);
            } catch (FileNotFoundException e) {
                return image;
            }
        }

        int srcWidth = image.width;
        int srcHeight = image.height;

        // A PNG with neither target side set is not re-encoded, and the original stands in as its
        // thumbnail.
        if (MimeType.PNG.equals(image.format) && targetHeight <= 0 && targetWidth <= 0) {
            image.thumbnailUri = image.uri;
            return image;
        }

        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        //禁止密度缩放
        bitmapOptions.inScaled = false;

        //计算采样大小
        // A target side of 0 stands for the source side, as in the scale below.
        bitmapOptions.inSampleSize = calculateSampleSize(srcWidth, srcHeight,
                targetWidth > 0 ? targetWidth : srcWidth, targetHeight > 0 ? targetHeight : srcHeight);

        // The URI is resolved to a file path because BitmapFactory.decodeFile and ExifInterface
        // below both read from a path.
        String path = FileUtils.resolveFile(context, Uri.parse(image.uri)).getAbsolutePath();

        //尝试加载解析图片
        Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOptions);

        // If the path cannot be decoded, the content resolver is tried instead; its IOException is
        // dropped, and the null check below then ends the call.
        if (bitmap == null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                        Uri.parse(image.uri));
            } catch (IOException e) {
            }
        }

        if (bitmap == null) {
            //解析失败
            return image;
        }

        /*
         * 计算要调整大小的指定宽度或高度的应用缩放比例
         */
        if (targetHeight == 0 || targetHeight > srcHeight) {
            // A zero or oversized target height falls back to the source height, which keeps this
            // side's ratio at 1 at most.
            targetHeight = srcHeight;
        }

        if (targetWidth == 0 || targetWidth > srcWidth) {
            // Same rule for the width.
            targetWidth = srcWidth;
        }

        //计算缩放比例
        // The scale is taken from the source size and applied to the bitmap decoded at inSampleSize.
        double targetScale = Math.min(targetWidth / (double) srcWidth, targetHeight / (double) srcHeight)
                * bitmapOptions.inSampleSize;

        //按图片方向旋转并缩放
        final Matrix matrix = new Matrix();
        // With the earlier example, targetScale is min(0.25, 0.333) × 3 = 0.75. The stored
        // orientation is applied first and the uniform scale next; any EXIF rotation below is
        // appended after both.
        matrix.postRotate(image.orientation);
        matrix.postScale((float) targetScale, (float) targetScale);

        // The encoded image is collected in memory first and then written to the file in one call.
        ByteArrayOutputStream resizedOutput = new ByteArrayOutputStream();

        //根据EXIF方向补充旋转
        try {
            ExifInterface exif = new ExifInterface(path);
            // UNDEFINED is the default, so a missing tag adds no rotation, and neither do the flip
            // and transpose values; an unreadable file only logs and keeps the matrix as built.
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Create the scaled bitmap using the specified matrix.
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        // JPEG is used for every format other than PNG and WEBP; Android's PNG encoder ignores
        // quality because PNG is lossless.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (MimeType.PNG.equals(image.format)) {
            format = Bitmap.CompressFormat.PNG;
        } else if (MimeType.WEBP.equals(image.format)) {
            format = Bitmap.CompressFormat.WEBP;
        }
        scaledBitmap.compress(format, quality, resizedOutput);

        File outputFile = null;
        try {
            // createImageFile supplies the destination; an IOException here or during the write is
            // handled below.
            outputFile = MediaUtils.createImageFile(context);
            //用byte数组写文件
            try (FileOutputStream fos = new FileOutputStream(outputFile.getAbsolutePath())) {
                fos.write(resizedOutput.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A file that could not be written is no output either.
            outputFile = null;
        }

        // Both bitmaps are recycled on this early return too. The image keeps no thumbnail, and
        // the original is kept.
        if (outputFile == null) {
            bitmap.recycle();
            scaledBitmap.recycle();
            return image;
        }

        image.thumbnailUri = Uri.fromFile(outputFile).toString();

        bitmap.recycle();
        scaledBitmap.recycle();
        // EXIF is read from the source path before deleteOriginal, which may delete the file
        // behind image.uri and point uri at the new file.
        readExifOrientation(image, path);
        deleteOriginal(image);

        return image;
    }

    /**
     * 读取EXIF标签，更新MediaItem位置和方向属性
     */
    public static void readExifOrientation(MediaItem image, String path) {

        // The current orientation is kept as the fallback for EXIF values other than the three
        // rotations, and for a file that cannot be read.
        int orientation = image.orientation;

        try {
            ExifInterface exif = new ExifInterface(path);

            float[] latLong = new float[2];
            // getLatLong leaves the array at zero when there is no GPS data, so the coordinates
            // are replaced only when at least one value is non-zero.
            exif.getLatLong(latLong);
            float latitude = latLong[0];
            float longitude = latLong[1];
            if ((latitude != 0) || (longitude != 0)) {
                image.latitude = latitude;
                image.longitude = longitude;
            }

            //解析EXIF方向值
            boolean inverted = false;
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only 90, 180 and 270 set the orientation; album becomes "VERTICAL" for 180 and for
            // every other value, NORMAL included, and "HORIZONTAL" for 90 and 270.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    inverted = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    inverted = true;
                    break;
            }

            image.orientation = orientation;
            image.album = inverted ? "VERTICAL" : "HORIZONTAL";

        } catch (IOException e) {
            e.printStackTrace();
            // On IOException the album and the location are left untouched.
            image.orientation = orientation;
        }
    }

    /**
     * Gallery items are never deleted. For other sources the file behind uri is deleted, and uri
     * switches to thumbnailUri only if that deletion succeeds; a missing or undeletable file
     * leaves uri as it is.
     */
    public static void deleteOriginal(MediaItem media) {
        if (media.source == MediaSource.GALLERY) {
            return;
        }

        File file = FileUtils.fromPath(media.uri);

        if (file != null && file.exists()) {
            if (file.delete()) {
                media.uri = media.thumbnailUri;
            }
        }
    }
}
