package support.core.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public class DrawableLoader {

  public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
    return ResourcesCompat.getDrawable(resources, id, theme);
  }
}
