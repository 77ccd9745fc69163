package app.media.picker;

/**
 * The picker's id resources, named as the code uses them.
 */
public class IdRes {
    public static final int action_next = com.brarerix.android.advocacy.R.id.action_next;
    public static final int album_count = com.brarerix.android.advocacy.R.id.album_count;
    public static final int album_name = com.brarerix.android.advocacy.R.id.album_name;
    public static final int bottom_video_play_icon = com.brarerix.android.advocacy.R.id.bottom_video_play_icon;
    public static final int crop_image = com.brarerix.android.advocacy.R.id.crop_image;
    public static final int done = com.brarerix.android.advocacy.R.id.done;
    public static final int index = com.brarerix.android.advocacy.R.id.index;
    public static final int play_video_icon = com.brarerix.android.advocacy.R.id.play_video_icon;
    public static final int previewImageView = com.brarerix.android.advocacy.R.id.previewImageView;
    public static final int progressBar = com.brarerix.android.advocacy.R.id.progressBar;
    public static final int recyclerView = com.brarerix.android.advocacy.R.id.recyclerView;
    public static final int retake = com.brarerix.android.advocacy.R.id.retake;
    public static final int root_view = com.brarerix.android.advocacy.R.id.root_view;
    public static final int selected_album_icon = com.brarerix.android.advocacy.R.id.selected_album_icon;
    public static final int toolbar = com.brarerix.android.advocacy.R.id.toolbar;
    public static final int toolbar_title = com.brarerix.android.advocacy.R.id.toolbar_title;
    public static final int topBar = com.brarerix.android.advocacy.R.id.topBar;
    public static final int tv_currentDuration = com.brarerix.android.advocacy.R.id.tv_currentDuration;
    public static final int tv_duration = com.brarerix.android.advocacy.R.id.tv_duration;
    public static final int tv_totalDuration = com.brarerix.android.advocacy.R.id.tv_totalDuration;
    public static final int videoView = com.brarerix.android.advocacy.R.id.videoView;
    public static final int video_seek_bar = com.brarerix.android.advocacy.R.id.video_seek_bar;
    public static final int view_pager = com.brarerix.android.advocacy.R.id.view_pager;
    public static final int album_spinner = com.brarerix.android.advocacy.R.id.album_spinner;
    public static final int media_grid = com.brarerix.android.advocacy.R.id.media_grid;
}
