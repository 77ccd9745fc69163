package app.media.display;

import android.net.Uri;
import android.widget.ImageView;

import d.j.a.t;
import d.j.a.x;

/**
 * 加载照片缩略图的图片显示器
 */
public class PicassoImageDisplayer implements ImageDisplayer {
    @Override
    public void display(Uri uri, ImageView view) {
        // Every call builds its request from the target view's own context.
        t picasso = t.a(view.getContext());
        x req = picasso.a(uri);
        req.b();
        req.a();
        req.a(view);
    }
}
