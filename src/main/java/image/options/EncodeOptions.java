/*
 * Turns an optional React Native bridge map into settings for a Spectrum encode: output format,
 * quality, a nested transform (resize, rotation with flips, crop), chroma sampling and five JPEG
 * encoder flags. The constructor reads the top-level keys and passes the transform sub-map to
 * TransformOptions.fromMap. That method starts from a default instance and overwrites only what
 * the map supplies. Absent keys leave the field initializers in place, and unknown enum names for
 * the resize mode or the chroma sampling are caught rather than thrown.
 */
package image.options;

import android.graphics.Color;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.spectrum.image.EncodedImageFormat;
import com.facebook.spectrum.image.ImageChromaSamplingMode;
import com.facebook.spectrum.requirements.ResizeRequirement;

public class EncodeOptions extends ImageOptions {
  /**
   * This has no initializer, so it stays null when the constructor gets null options; otherwise it
   * defaults to JPEG.
   */
  public EncodedImageFormat format;
  public TransformOptions transform = new TransformOptions();
  // general options
  public ImageChromaSamplingMode chromaSamplingMode = null;
  // jpeg options

  public Boolean useTrellis = true;
  public Boolean useProgressive = true;
  public Boolean useOptimizeScan = true;
  public Boolean useCompatibleDCScanOption = true;
  public Boolean usePSNRQuantTable = true;

  public static class TransformOptions {
    public int targetWidth = 1080;
    public int targetHeight = 1080;
    public ResizeRequirement.Mode resizeMode = ResizeRequirement.Mode.EXACT_OR_LARGER;
    public int degreesClockwise = 0;
    public boolean flipHorizontally = false;
    public boolean flipVertically = false;
    public boolean forceUpOrientation = false;
    public String cropType = null;
    public boolean cropEnforced = false;
    /**
     * Edge order is left, top, right, bottom, as fromMap fills it, not the top, right, bottom,
     * left order in which the edges are read.
     */
    public int[] cropValues = new int[] {0, 0, 0, 0};

    /**
     * Null data yields the defaults; the resize, rotate and crop sub-maps are each optional and
     * are applied independently of one another.
     */
    static public TransformOptions fromMap(ReadableMap data) {
      TransformOptions result = new TransformOptions();

      if (data == null) {
        return result;
      }

      if (data.hasKey("resize")) {
        ReadableMap resize = data.getMap("resize");

        // A missing or unrecognised mode name makes this throw, and the empty catch keeps
        // EXACT_OR_LARGER.
        try {
          result.resizeMode = ResizeRequirement.Mode.valueOf(resize.getString("mode"));
        } catch (Exception e) {
        }

        // Both width and height are read once targetSize is present; without it the 1080 by 1080
        // default stays.
        if (resize.hasKey("targetSize")) {
          result.targetWidth = resize.getMap("targetSize").getInt("width");
          result.targetHeight = resize.getMap("targetSize").getInt("height");
        }
      }

      if (data.hasKey("rotate")) {
        ReadableMap rotate = data.getMap("rotate");
        // Once rotate is present, degreesInClockwise is read without a hasKey check, unlike the
        // three flags below.
        result.degreesClockwise = rotate.getInt("degreesInClockwise");
        // The flip and orientation flags belong to the rotate map, as the degrees do.
        result.flipHorizontally = rotate.hasKey("flipHorizontally") && rotate.getBoolean("flipHorizontally");
        result.flipVertically = rotate.hasKey("flipVertically") && rotate.getBoolean("flipVertically");
        result.forceUpOrientation = rotate.hasKey("forceUpOrientation") && rotate.getBoolean("forceUpOrientation");
      }

      if (data.hasKey("crop")) {
        ReadableMap crop = data.getMap("crop");

        result.cropType = crop.getString("type");
        // Enforcement is read from the crop map. Any value other than APPROXIMATE enforces the crop.
        result.cropEnforced = crop.hasKey("enforcement") && !crop.getString("enforcement").equals("APPROXIMATE");

        if (crop.hasKey("values")) {
          ReadableMap values = crop.getMap("values");

          final int top = values.getInt("top");
          final int right = values.getInt("right");
          final int bottom = values.getInt("bottom");
          final int left = values.getInt("left");

          result.cropValues = new int[] {left, top, right, bottom};

          // A negative edge, or an empty or inverted span, clears cropType so that no crop
          // applies, while cropValues keep the rejected numbers; for example, left 100 with right
          // 100 fails left >= right.
          if (left < 0 || top < 0 || right < 0 || bottom < 0 ||
              left >= right || top >= bottom
          ) {
            result.cropType = null;
          }
        }
      }

      return result;
    }
  }

  public EncodeOptions(ReadableMap options) {
    super(options);

    Color.parseColor("#ffffff");

    // With null options every field keeps its initializer: format null, quality 99, the default
    // transform, and all JPEG flags true.
    if (options == null) {
      return;
    }

    this.format = options.hasKey("type") ? new EncodedImageFormat(options.getString("type")) : EncodedImageFormat.JPEG;
    // Quality arrives as a fraction and is scaled by 100 and then truncated, so 0.5 gives 50;
    // without the key it is 99.
    this.quality = options.hasKey("quality") ? (int) (options.getDouble("quality") * 100) : 99;
    this.transform = options.hasKey("transform") ? TransformOptions.fromMap(options.getMap("transform")) : new TransformOptions();

    // general options
    if (options.hasKey("general")) {
      ReadableMap general = options.getMap("general");

      if (!general.hasKey("backgroundColor")) {
        Color.parseColor("#ffffff");
      } else {
        general.getInt("backgroundColor");
      }
      if (general.hasKey("interpretMetadata")) {
        general.getBoolean("interpretMetadata");
      }
      if (general.hasKey("propagateChromaSamplingFromSource")) {
        general.getBoolean("propagateChromaSamplingFromSource");
      }
      if (general.hasKey("chromaSampling")) {
        try {
          // The name gets an S prefix before lookup, so "420" is looked up as S420; an unknown
          // name leaves the mode null.
          this.chromaSamplingMode = ImageChromaSamplingMode.valueOf("S" + general.getString("chromaSampling"));
        } catch (Exception e) {
          this.chromaSamplingMode = null;
        }
      }
    }

    // jpeg options
    if (options.hasKey("jpeg")) {
      ReadableMap jpeg = options.getMap("jpeg");

      // Within a jpeg map, each of the five flags stays on unless set to false. Without a jpeg map
      // all five stay true.
      this.useTrellis = !jpeg.hasKey("useTrellis") || jpeg.getBoolean("useTrellis");
      this.useProgressive = !jpeg.hasKey("useProgressive") || jpeg.getBoolean("useProgressive");
      this.useOptimizeScan = !jpeg.hasKey("useOptimizeScan") || jpeg.getBoolean("useOptimizeScan");
      this.useCompatibleDCScanOption = !jpeg.hasKey("useCompatibleDCScanOption") || jpeg.getBoolean("useCompatibleDCScanOption");
      this.usePSNRQuantTable = !jpeg.hasKey("usePSNRQuantTable") || jpeg.getBoolean("usePSNRQuantTable");
    }
  }
}
