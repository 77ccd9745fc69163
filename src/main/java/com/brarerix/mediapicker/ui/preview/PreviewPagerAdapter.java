/*
 * Supplies one preview fragment per item in the given list. getItem builds a new
 * VideoPreviewFragment for VIDEO items and an ImagePreviewFragment for any other type, passing the
 * item as its argument under SELECTED_MEDIA_ITEM.
 */
package com.brarerix.mediapicker.ui.preview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brarerix.mediapicker.ui.preview.image.ImagePreviewFragment;
import com.brarerix.mediapicker.ui.preview.video.VideoPreviewFragment;
import media.model.MediaItem;
import media.types.MediaType;
import media.picker.util.IntentExtras;

import java.util.List;

public class PreviewPagerAdapter extends FragmentPagerAdapter {

    private List<MediaItem> items;

    public PreviewPagerAdapter(FragmentManager fm, List<MediaItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        MediaItem item = items.get(position);
        // Calling equals on the constant means a null type picks the image fragment instead of
        // throwing.
        Fragment fragment = MediaType.VIDEO.equals(item.type) ? new VideoPreviewFragment() : new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(IntentExtras.SELECTED_MEDIA_ITEM, item);
        fragment.setArguments(bundle);
        return fragment;
    }
}
