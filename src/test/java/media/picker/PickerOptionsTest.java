/*
 * Checks how PickerOptions.fromReadableMap turns a map of JavaScript-style options into picker
 * settings. Absent keys fall back to defaults that allow every media type, source and camera type.
 * Empty nested maps keep each sub-config's own defaults, and per-type limits copy
 * maxSelectionCount. Transform settings are read from their own rotate and crop maps. JavaOnlyMap
 * builds the maps in plain Java, so these tests need no React host.
 */
package media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;

import app.media.compress.CompressEngine;
import image.options.EncodeOptions;
import media.types.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // picker logic only: no React host, no SoLoader
public class PickerOptionsTest {

    @Test
    public void missingKeysAllowEverything() {
        PickerOptions options = PickerOptions.fromReadableMap(new JavaOnlyMap());
        // Two entries in each list is the allow-everything case here, so none of the photo-only,
        // video-only or camera-only checks may be true.
        assertEquals(2, options.mediaTypes.size());
        assertEquals(2, options.mediaSources.size());
        assertEquals(2, options.cameraTypes.size());
        assertFalse(options.isPhotoOnly() || options.isVideoOnly() || options.isCameraOnly());
        assertTrue(options.saveToCameraRoll);
        // Without a selectionConfig key, only a single item can be picked.
        assertEquals(1, options.selectionConfig.maxSelectionCount);
        assertTrue(options.photoConfig.encodingEnabled);
        assertFalse(options.photoConfig.previewEnabled);
        // The default maximum duration is the literal 120000.
        assertEquals(120000, options.videoConfig.maxDuration);

        // empty sub-maps keep their own defaults; per-type limits follow maxSelectionCount
        PickerOptions empty = PickerOptions.fromReadableMap(JavaOnlyMap.of(
                "selectionConfig", JavaOnlyMap.of("maxSelectionCount", 4),
                "photoConfig", new JavaOnlyMap(), "videoConfig", new JavaOnlyMap()));
        // With maxSelectionCount as the only key given, the selection type defaults to MIXED.
        assertEquals(SelectionConfig.SelectionType.MIXED, empty.selectionConfig.selectionType);
        assertEquals(Integer.valueOf(4), empty.selectionConfig.maxAllowedCountByMedia.get(MediaType.PHOTO));
        assertEquals(Integer.valueOf(4), empty.selectionConfig.maxAllowedCountByMedia.get(MediaType.VIDEO));
        assertEquals(CompressEngine.DEFAULT, empty.photoConfig.encodingType);
        EncodeOptions encoding = empty.photoConfig.encodingConfig;
        // With no encodingConfig key, the photo defaults give quality 99 and a target width of
        // 1080, so an empty photoConfig still encodes.
        assertEquals(99, encoding.quality);
        assertEquals(1080, encoding.transform.targetWidth);
        // The video encoding default for maxBytes is 0.
        assertEquals(0, empty.videoConfig.encodingConfig.maxBytes);
    }

    @Test
    public void rotateFlagsAndCropEnforcementAreReadFromTheirOwnMaps() {
        // Rotate and crop each sit in their own map inside transform. flipVertically is never
        // given and must read as false.
        PickerOptions options = PickerOptions.fromReadableMap(JavaOnlyMap.of("photoConfig", JavaOnlyMap.of(
                "encodingConfig", JavaOnlyMap.of("transform", JavaOnlyMap.of(
                        "rotate", JavaOnlyMap.of("degreesInClockwise", 90, "flipHorizontally", true, "forceUpOrientation", true),
                        "crop", JavaOnlyMap.of("type", "ABSOLUTE", "enforcement", "STRICT"))))));
        EncodeOptions.TransformOptions transform = options.photoConfig.encodingConfig.transform;
        // The key degreesInClockwise is read into the field degreesClockwise, so renaming either
        // side must keep this mapping.
        assertEquals(90, transform.degreesClockwise);
        assertTrue(transform.flipHorizontally);
        assertFalse(transform.flipVertically);
        assertTrue(transform.forceUpOrientation);
        // The string STRICT under enforcement turns into the boolean cropEnforced true.
        assertTrue(transform.cropEnforced);
    }
}
