package app.media.picker;

/**
 * The picker's drawable resources, named as the code uses them.
 */
public class DrawableRes {
    public static final int spr_mp_ic_arrow_back_white_24dp = com.brarerix.android.advocacy.R.drawable.spr_mp_ic_arrow_back_white_24dp;
    public static final int spr_mp_pause_video_icon = com.brarerix.android.advocacy.R.drawable.spr_mp_pause_video_icon;
    public static final int spr_mp_picker_play_arrow_icon = com.brarerix.android.advocacy.R.drawable.spr_mp_picker_play_arrow_icon;
}
