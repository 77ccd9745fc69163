package app.media.picker;

/**
 * The picker's string resources, named as the code uses them.
 */
public class StringRes {
    public static final int done = com.brarerix.android.advocacy.R.string.done;
    public static final int preview_title = com.brarerix.android.advocacy.R.string.preview_title;
}
