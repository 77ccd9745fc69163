/*
 * Loads a URI into an ImageView with Picasso, resized to the view's bounds and center-cropped.
 */
package app.media.display;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 加载照片缩略图的图片显示器
 */
public class PicassoImageDisplayer implements ImageDisplayer {
    @Override
    public void display(Uri uri, ImageView view) {
        Picasso.with(view.getContext()).load(uri).fit().centerCrop().into(view);
    }
}
