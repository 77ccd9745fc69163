// Stand-in for the third-party crop view, which no registry serves. It shows the bitmap and crops
// to its window: the centred largest square of the bitmap.
package com.brarerix.mediapicker.library.thirdparty;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropView extends ImageView {

  public enum ScaleType {
    CENTER_INSIDE
  }

  private Bitmap bitmap;

  public CropView(Context context) {
    super(context);
  }

  public CropView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScaleType(ScaleType scaleType) {
    super.setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    super.setImageBitmap(bitmap);
  }

  public Bitmap getCroppedImage() {
    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
    return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
  }
}
