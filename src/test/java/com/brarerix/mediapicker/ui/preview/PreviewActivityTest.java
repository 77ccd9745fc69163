/*
 * Checks the preview screen built from an intent that carries two selected items and a start
 * position. Its toolbar title counts pages from one and follows the pager. Back and the next
 * button each set their own result code. Two activities are built from the same intent because
 * each exit sets a result on the activity it runs on.
 */
package com.brarerix.mediapicker.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarerix.android.advocacy.R;
import media.model.MediaItem;
import media.picker.util.IntentExtras;
import media.types.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // picker screen only: no React host
public class PreviewActivityTest {

    @Test
    public void showsTheSelectionAndAnswersDoneOrBack() {
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(new MediaItem(MediaType.PHOTO, "file:///sdcard/a.jpg", "/sdcard/a.jpg"));
        items.add(new MediaItem(MediaType.VIDEO, "file:///sdcard/b.mp4", "/sdcard/b.mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putParcelableArrayListExtra(IntentExtras.SELECTED_MEDIA_ITEMS, items)
                .putExtra(IntentExtras.CURRENT_POSITION, 1);

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Runs the tasks queued on the main looper during setup, so the screen is settled before
        // its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = preview.findViewById(R.id.toolbar_title);
        // CURRENT_POSITION 1 is the second of the two items, shown one-based as 2 of 2.
        assertEquals("2 of 2", title.getText().toString());
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(0);
        // No looper idle comes between the page change and this check, so the title must update
        // synchronously when the pager moves.
        assertEquals("1 of 2", title.getText().toString());
        preview.onBackPressed();
        // The literal 13008 must match the code the activity sets for back.
        assertEquals(13008, shadowOf(preview).getResultCode());

        PreviewActivity confirmed = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        confirmed.findViewById(R.id.action_next).performClick();
        // The next button reports RESULT_OK on a separate activity, so this result is not mixed
        // with the one set by back.
        assertEquals(Activity.RESULT_OK, shadowOf(confirmed).getResultCode());
    }
}
