/*
 * Shows one selected image filling the preview layout. onCreate fetches the shared image displayer
 * from the MediaPicker singleton. onViewCreated builds an ImageView and puts it into the root
 * FrameLayout. onActivityCreated then reads the MediaItem from the fragment arguments and passes
 * its URI to the displayer, so the displayer and the view both exist before display runs.
 */
package com.brarerix.mediapicker.ui.preview.image;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brarerix.android.advocacy.R;
import app.media.picker.MediaPicker;
import app.media.display.ImageDisplayer;
import media.model.MediaItem;
import media.picker.util.IntentExtras;

public class ImagePreviewFragment extends Fragment {

    private ImageDisplayer imageLoader;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spr_mp_fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.root_view);
        imageView = createImageView();
        // Index 0 places the image beneath any children already in root_view, so those draw over
        // it.
        frameLayout.addView(imageView,0);
    }

    private ImageView createImageView() {
        imageView = new ImageView(getContext());
        // CENTER_INSIDE shrinks a large image to fit whole and never enlarges a smaller one.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments returns null when no bundle was set, so the fragment must be created with
        // arguments holding this key.
        MediaItem item = getArguments().getParcelable(IntentExtras.SELECTED_MEDIA_ITEM);
        // The call needs imageLoader to have been set in onCreate first. With no selected item,
        // nothing is displayed.
        if (item != null)
            imageLoader.display(Uri.parse(item.uri), imageView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = MediaPicker.getInstance().getImageDisplayer();
    }
}
