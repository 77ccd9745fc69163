/*
 * Robolectric tests of ImageCompressor.compress, run with native graphics so that real files are
 * encoded and decoded. writeImage saves a blank bitmap to the cache and returns a gallery
 * MediaItem whose uri is the file path. target builds EncodeOptions with only the target sides
 * set. bounds reads an output's size and type from its header without decoding pixels. The cases
 * cover sample-size decoding, a zero target side, EXIF rotation, and images that pass through
 * unchanged.
 */
package app.media.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import image.options.EncodeOptions;
import media.model.MediaItem;
import media.types.MediaSource;
import media.types.MimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // picker logic only: no React host, no SoLoader
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MediaItem writeImage(String name, int width, int height, Bitmap.CompressFormat format, MimeType type) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 matters only for JPEG; the bitmap's pixels are never checked, only its
            // size and format.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        MediaItem item = new MediaItem();
        item.uri = file.getAbsolutePath();
        item.width = width;
        item.height = height;
        item.format = type;
        item.source = MediaSource.GALLERY;
        return item;
    }

    private static EncodeOptions target(int width, int height) {
        // Only the transform's target sides are set; everything else keeps what the constructor
        // gives.
        EncodeOptions options = new EncodeOptions(null);
        options.transform.targetWidth = width;
        options.transform.targetHeight = height;
        return options;
    }

    private static BitmapFactory.Options bounds(String uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(uri).getPath(), options);
        return options;
    }

    @Test
    public void largeImagesAreDecodedWithASampleSize() throws IOException {
        // 400x300 to 200x200 decodes at sample size 2 (200x150), which already fits the target.
        MediaItem sampled = ImageCompressor.compress(context, writeImage("big.jpg", 400, 300, Bitmap.CompressFormat.JPEG, MimeType.JPEG), target(200, 200));
        assertEquals(200, bounds(sampled.thumbnailUri).outWidth);
        assertEquals(150, bounds(sampled.thumbnailUri).outHeight);

        // 400x300 to 300x300 needs no sampling: the output is scaled to 300x225.
        MediaItem whole = ImageCompressor.compress(context, writeImage("mid.jpg", 400, 300, Bitmap.CompressFormat.JPEG, MimeType.JPEG), target(300, 300));
        assertEquals(300, bounds(whole.thumbnailUri).outWidth);
        assertEquals(225, bounds(whole.thumbnailUri).outHeight);
    }

    @Test
    public void aZeroTargetSideLeavesThatSideFree() throws IOException {
        // 40x20 to 20 wide, any height: 20x10.
        MediaItem item = ImageCompressor.compress(context, writeImage("wide.jpg", 40, 20, Bitmap.CompressFormat.JPEG, MimeType.JPEG), target(20, 0));
        // Target 20 by 0: the width ratio 20/40 = 0.5 is applied to both sides, giving 20x10.
        assertEquals(20, bounds(item.thumbnailUri).outWidth);
        assertEquals(10, bounds(item.thumbnailUri).outHeight);
    }

    @Test
    public void exifOrientationRotatesTheOutputAndIsRecorded() throws IOException {
        MediaItem item = writeImage("turned.jpg", 40, 20, Bitmap.CompressFormat.JPEG, MimeType.JPEG);
        ExifInterface exif = new ExifInterface(item.uri);
        // ROTATE_90 is written into the source's EXIF before compressing.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // the picker hands over uris, such as the camera crop's file:// one
        item.uri = Uri.fromFile(new File(item.uri)).toString();

        // The results are read from the item passed in, so compress sets thumbnailUri, orientation
        // and album on that same item.
        ImageCompressor.compress(context, item, target(1080, 1080));

        BitmapFactory.Options out = bounds(item.thumbnailUri);
        // The 40x20 source comes out as 20x40, turned a quarter.
        assertEquals(20, out.outWidth);
        assertEquals(40, out.outHeight);
        // The angle is stored on the item as 90, and its album field is set to HORIZONTAL.
        assertEquals(90, item.orientation);
        assertEquals("HORIZONTAL", item.album);
    }

    @Test
    public void gifAndUnresizedPngPassThrough() throws IOException {
        // The file holds PNG bytes but the item is marked GIF, and its uri comes back unchanged
        // even with a 10x10 target.
        MediaItem gif = writeImage("anim.gif", 40, 20, Bitmap.CompressFormat.PNG, MimeType.GIF);
        assertEquals(gif.uri, ImageCompressor.compress(context, gif, target(10, 10)).thumbnailUri);

        MediaItem png = writeImage("plain.png", 40, 20, Bitmap.CompressFormat.PNG, MimeType.PNG);
        // With a 0x0 target, the PNG keeps its own uri.
        assertEquals(png.uri, ImageCompressor.compress(context, png, target(0, 0)).thumbnailUri);

        // a PNG asked to shrink is re-encoded, and stays a PNG
        MediaItem resized = writeImage("resized.png", 40, 20, Bitmap.CompressFormat.PNG, MimeType.PNG);
        ImageCompressor.compress(context, resized, target(20, 20));
        // The shrunk PNG is written to a new file, and thumbnailUri points there rather than to
        // the source.
        assertNotEquals(resized.uri, resized.thumbnailUri);
        assertEquals("image/png", bounds(resized.thumbnailUri).outMimeType);
        // 40x20 into 20x20: the width limit gives 20, and 0.5 times 20 gives a height of 10.
        assertEquals(20, bounds(resized.thumbnailUri).outWidth);
    }
}
