package app.media.picker;

/**
 * The picker's layout resources, named as the code uses them.
 */
public class LayoutRes {
    public static final int spr_mp_album_drop_down_view = com.brarerix.android.advocacy.R.layout.spr_mp_album_drop_down_view;
    public static final int spr_mp_fragment_crop = com.brarerix.android.advocacy.R.layout.spr_mp_fragment_crop;
    public static final int spr_mp_fragment_preview = com.brarerix.android.advocacy.R.layout.spr_mp_fragment_preview;
    public static final int spr_mp_fragment_video_preview = com.brarerix.android.advocacy.R.layout.spr_mp_fragment_video_preview;
    public static final int spr_mp_list_item_album = com.brarerix.android.advocacy.R.layout.spr_mp_list_item_album;
    public static final int spr_mp_list_item_capture = com.brarerix.android.advocacy.R.layout.spr_mp_list_item_capture;
    public static final int spr_mp_list_item_photo = com.brarerix.android.advocacy.R.layout.spr_mp_list_item_photo;
    public static final int spr_mp_list_item_video = com.brarerix.android.advocacy.R.layout.spr_mp_list_item_video;
    public static final int spr_mp_menu_item_next = com.brarerix.android.advocacy.R.layout.spr_mp_menu_item_next;
    public static final int spr_mp_preview_activity = com.brarerix.android.advocacy.R.layout.spr_mp_preview_activity;
    public static final int spr_mp_activity_picker = com.brarerix.android.advocacy.R.layout.spr_mp_activity_picker;
}
