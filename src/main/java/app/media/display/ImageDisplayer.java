package app.media.display;

import android.net.Uri;
import android.widget.ImageView;

/**
 * 媒体图片显示
 */
public interface ImageDisplayer {
    /**
     * 设置图片URI
     * @param uri 要设置的路径
     * @param view 加载到的目标视图
     */
    void display(Uri uri, ImageView view);
}
