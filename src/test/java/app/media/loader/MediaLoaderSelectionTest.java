/*
 * Checks MediaLoader's selection rules under three picker setups: a single pick, one shared type,
 * and per-type caps. Each test configures MediaPicker through pick, then toggles items built by
 * item and reads the loader's answers.
 */
package app.media.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;

import app.media.picker.MediaPicker;
import media.model.MediaItem;
import media.picker.PickerOptions;
import media.types.MediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // picker logic only: no React host, no SoLoader
public class MediaLoaderSelectionTest {

    private MediaLoader loader;

    @Before
    public void setUp() {
        // Re-initialising before getInstance keeps a selection made in one test out of the next.
        MediaLoader.init();
        loader = MediaLoader.getInstance();
    }

    /**
     * Passes alternating key/value arguments as the "selectionConfig" map through
     * PickerOptions.fromReadableMap, the same path that bridge options take; for example,
     * pick("maxSelectionCount", 1) gives {selectionConfig: {maxSelectionCount: 1}}.
     */
    static void pick(Object... selectionConfig) {
        MediaPicker.init(PickerOptions.fromReadableMap(
                JavaOnlyMap.of("selectionConfig", JavaOnlyMap.of(selectionConfig))));
    }

    /**
     * The uri ends in the id, so items with different ids never share a uri.
     */
    static MediaItem item(long id, MediaType type) {
        MediaItem item = new MediaItem();
        item.id = id;
        item.type = type;
        item.uri = "content://media/external/file/" + id;
        return item;
    }

    @Test
    public void singleSelectionReplacesThePreviousPick() {
        pick("maxSelectionCount", 1);
        assertTrue(loader.toggleSelection(item(1, MediaType.PHOTO)));
        // With a cap of one, a second toggle still returns true because the new item replaces item
        // 1 instead of being refused.
        assertTrue(loader.toggleSelection(item(2, MediaType.VIDEO)));
        assertFalse(loader.isSelected(1));
        assertTrue(loader.isSelected(2));
        // tapping the picked item again clears the selection
        assertTrue(loader.toggleSelection(item(2, MediaType.VIDEO)));
        assertFalse(loader.hasSelection());
    }

    @Test
    public void identicalSelectionKeepsToTheFirstTypeUpToTheTotal() {
        pick("maxSelectionCount", 2, "selectionType", "IDENTICAL");
        assertTrue(loader.toggleSelection(item(1, MediaType.PHOTO)));
        // The first pick fixes the type, so a video is refused after a photo. Item 4 is then
        // refused because the total of 2 is reached, and item 3 sits at index 1 after item 1.
        assertFalse(loader.toggleSelection(item(2, MediaType.VIDEO)));
        assertTrue(loader.toggleSelection(item(3, MediaType.PHOTO)));
        assertFalse(loader.toggleSelection(item(4, MediaType.PHOTO)));
        assertEquals(2, loader.getSelectedCount());
        assertEquals(1, loader.indexOf(3));
        // deselecting always succeeds and frees a place
        assertTrue(loader.toggleSelection(item(1, MediaType.PHOTO)));
        // Removing item 1 frees a place, so item 4, refused earlier, now fits.
        assertTrue(loader.toggleSelection(item(4, MediaType.PHOTO)));
    }

    @Test
    public void mixedSelectionCapsEachTypeAndTheTotal() {
        pick("maxSelectionCount", 3,
                "maxAllowedCountByMedia", JavaOnlyMap.of("PHOTO", 1, "VIDEO", 5));
        assertTrue(loader.toggleSelection(item(1, MediaType.PHOTO)));
        // The PHOTO cap of 1 refuses the second photo even though the total of 3 still has room.
        assertFalse(loader.toggleSelection(item(2, MediaType.PHOTO)));
        assertTrue(loader.toggleSelection(item(3, MediaType.VIDEO)));
        assertTrue(loader.toggleSelection(item(4, MediaType.VIDEO)));
        // The third video is refused by the total of 3 (1 photo + 2 videos), not by the VIDEO cap
        // of 5.
        assertFalse(loader.toggleSelection(item(5, MediaType.VIDEO)));
        assertEquals(1, loader.countByType(MediaType.PHOTO));
        assertEquals(2, loader.countByType(MediaType.VIDEO));
    }
}
