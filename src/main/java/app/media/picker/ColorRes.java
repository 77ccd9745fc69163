package app.media.picker;

/**
 * The picker's color resources, named as the code uses them.
 */
public class ColorRes {
    public static final int brarerix_blue_color = com.brarerix.android.advocacy.R.color.brarerix_blue_color;
}
