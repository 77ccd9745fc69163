/*
 * Checks how PhotoAdapter draws a grid cell against the shared selection state. A selected item
 * shows full opacity and its one-based pick number. An unpicked photo stays fully opaque, while a
 * video is dimmed to 0.4 while IDENTICAL selection holds a photo. MediaPicker.init and
 * MediaLoader.init run first and set up the global state that toggleSelection and binding then
 * use.
 */
package media.picker.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.loader.MediaLoader;
import com.brarerix.android.advocacy.R;
import app.media.picker.MediaPicker;
import media.model.MediaItem;
import media.picker.PickerOptions;
import media.types.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // picker logic only: no React host, no SoLoader
public class PhotoAdapterTest {

    private static MediaItem item(long id, MediaType type) {
        MediaItem item = new MediaItem();
        item.id = id;
        item.type = type;
        item.duration = 1000;
        item.uri = "content://media/external/file/" + id;
        return item;
    }

    /**
     * Each call uses a new adapter and a fresh holder at position 0, so a cell's look can come
     * only from the item and the shared selection.
     */
    private static RecyclerView.ViewHolder bind(MediaItem item) {
        PhotoAdapter adapter = new PhotoAdapter(false);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        adapter.bindViewHolder(item, 0, holder);
        return holder;
    }

    @Test
    public void itemsThatCannotBeSelectedAreDimmed() {
        PickerOptions options = new PickerOptions();
        options.selectionConfig.maxSelectionCount = 2;
        options.selectionConfig.selectionType = media.picker.SelectionConfig.SelectionType.IDENTICAL;
        MediaPicker.init(options);
        MediaLoader.init();
        MediaItem picked = item(1, MediaType.PHOTO);
        // Photo 1 becomes the first pick, leaving one of the two slots free.
        MediaLoader.getInstance().toggleSelection(picked);

        RecyclerView.ViewHolder selected = bind(picked);
        TextView index = selected.itemView.findViewById(R.id.index);
        assertEquals(1.0f, selected.itemView.getAlpha(), 0f);
        assertEquals(View.VISIBLE, index.getVisibility());
        assertEquals("1", index.getText().toString());

        // Photo 2 could still be picked and stays at full alpha; video 3 is dimmed because
        // IDENTICAL keeps it from joining the picked photo.
        assertEquals(1.0f, bind(item(2, MediaType.PHOTO)).itemView.getAlpha(), 0f);
        assertEquals(0.4f, bind(item(3, MediaType.VIDEO)).itemView.getAlpha(), 0f);
    }
}
