package app.media.picker;

/**
 * The picker's menu resources, named as the code uses them.
 */
public class MenuRes {
    public static final int spr_mp_menu_preview_activity = com.brarerix.android.advocacy.R.menu.spr_mp_menu_preview_activity;
}
