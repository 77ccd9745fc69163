package app.media.picker;

/**
 * The picker's dimen resources, named as the code uses them.
 */
public class ResDimen {
    public static final int preview_item_size = com.brarerix.android.advocacy.R.dimen.preview_item_size;
    public static final int selection_padding = com.brarerix.android.advocacy.R.dimen.selection_padding;
}
