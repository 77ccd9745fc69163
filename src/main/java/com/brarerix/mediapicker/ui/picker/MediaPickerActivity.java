/*
 * Shows the media of one album in a three-column grid. A spinner picks the album, and a camera
 * tile leads the grid when CameraChecks allows it. Once storage permission is held, loadAlbums
 * attaches this activity as the cursor presenter of the shared MediaLoader and starts AlbumLoader.
 * The albums fill the spinner, and a selection makes MediaLoader load that album and pass its
 * cursor back through attach. A tap toggles selection and a long press opens the preview. Done, a
 * camera capture or an accepted preview runs MediaOperations, whose onOperationDone finishes the
 * activity. MediaLoader is set up in onCreate and released in onDestroy.
 */
package com.brarerix.mediapicker.ui.picker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarerix.mediapicker.ui.picker.album.AlbumAdapter;
import com.brarerix.mediapicker.ui.picker.album.AlbumArrayAdapter;
import com.brarerix.mediapicker.ui.picker.album.DropDownAlbumAdapter;
import com.brarerix.mediapicker.ui.picker.view.GridSpacingDecoration;
import app.media.adapter.CursorRecyclerAdapter;
import app.media.adapter.MultiTypeAdapter;
import app.media.adapter.touch.OnItemClickListener;
import app.media.adapter.touch.RecyclerItemClickListener;
import app.media.loader.MediaLoader;
import com.brarerix.android.advocacy.R;
import app.media.presenter.Presenter;
import app.media.presenter.album.AlbumLoader;
import app.media.task.MediaOperations;
import media.model.Album;
import media.model.MediaItem;
import media.picker.adapter.CaptureAdapter;
import media.picker.adapter.PhotoAdapter;
import media.picker.adapter.VideoAdapter;
import media.picker.util.CameraChecks;
import media.picker.util.IntentExtras;
import media.picker.util.PermissionUtils;
import media.types.MediaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The gallery grid of one album. Done, or a camera capture, finishes with RESULT_OK and the
 * processed items as a ParcelableArrayList under "data".
 */
public class MediaPickerActivity extends AppCompatActivity implements Presenter<Cursor>, OnItemClickListener,
        AlbumLoader.AlbumsListener, AdapterView.OnItemSelectedListener, MediaOperations.OperationListener {

    /**
     * REQUEST_STORAGE is used for the permission request; the other two are matched in
     * onActivityResult.
     */
    private static final int REQUEST_STORAGE = 1, REQUEST_CAMERA = 2, REQUEST_PREVIEW = 3;

    private AlbumArrayAdapter albumAdapter;
    private GridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spr_mp_activity_picker);
        // Must run before any MediaLoader.getInstance call, including the attach in loadAlbums and
        // the Done button.
        MediaLoader.init();

        // Two album binders are registered under types 1 and 2 for AlbumArrayAdapter to draw with.
        MultiTypeAdapter<Album> albumFactory = new MultiTypeAdapter<>(null);
        albumFactory.register(1, new AlbumAdapter());
        albumFactory.register(2, new DropDownAlbumAdapter());
        albumAdapter = new AlbumArrayAdapter(this, albumFactory);
        Spinner spinner = findViewById(R.id.album_spinner);
        spinner.setAdapter(albumAdapter);
        spinner.setOnItemSelectedListener(this);

        RecyclerView grid = findViewById(R.id.media_grid);
        gridAdapter = new GridAdapter();
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.addItemDecoration(new GridSpacingDecoration(3, 4, true));
        grid.setAdapter(gridAdapter);
        // Taps and long presses reach onItemClick and onItemLongClick through this listener, with
        // this activity as the target.
        grid.addOnItemTouchListener(new RecyclerItemClickListener(this, grid, this));

        // Done processes the loader's current selection; the processed list returns through
        // onOperationDone.
        findViewById(R.id.done).setOnClickListener(v ->
                MediaOperations.start(this, this, MediaLoader.getInstance().getSelectedItems()));

        // Without permission nothing loads until onRequestPermissionsResult reports a grant.
        if (PermissionUtils.hasStoragePermission(this))
            loadAlbums();
        else
            PermissionUtils.requestStoragePermissions(this, REQUEST_STORAGE);
    }

    private void loadAlbums() {
        // The activity is attached as presenter first, so the cursor for the album selected later
        // reaches attach.
        MediaLoader.getInstance().attach(this, this);
        new AlbumLoader(this, this).execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result of 0 counts as granted. Any other value finishes with 14001 and a
        // SecurityException, which MediaPickerModule reports as an error rather than as a cancel.
        if (PermissionUtils.handleStoragePermissionResult(this, permissions, grantResults) == 0) {
            loadAlbums();
        } else {
            setResult(14001, new Intent().putExtra("com.brarerix.mediapicler.ERROR",
                    new SecurityException("Storage permission denied")));
            finish();
        }
    }

    @Override
    public void onAlbumsLoaded(ArrayList<Album> albums) {
        // The spinner then reports its first album through onItemSelected.
        albumAdapter.setAlbums(albums);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Album album = albumAdapter.getItem(position);
        // The album is set before it is loaded, because isCapture and getItem read it through
        // getAlbum to decide the capture tile and the row offset.
        MediaLoader.getInstance().setAlbum(album);
        MediaLoader.getInstance().loadAlbum(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void attach(Cursor cursor) {
        // The grid takes the loader's cursor. detach passes null, which getItemCount turns into an
        // empty grid.
        gridAdapter.changeCursor(cursor);
    }

    @Override
    public void detach() {
        gridAdapter.changeCursor(null);
    }

    @Override
    public void onItemClick(View clickedView, int position) {
        // The capture tile opens the camera instead of toggling a selection.
        if (gridAdapter.isCapture(position)) {
            startActivityForResult(IntentExtras.createCameraIntent(this), REQUEST_CAMERA);
            return;
        }
        // A refused selection leaves the loader unchanged.
        MediaLoader.getInstance().toggleSelection(gridAdapter.getItem(position));
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View clickedView, int position) {
        // A long press does nothing while nothing is selected.
        if (MediaLoader.getInstance().hasSelection())
            startActivityForResult(IntentExtras.createPreviewIntent(this), REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or preview leaves the picker open with its selection unchanged.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_CAMERA) {
            // The camera returns one item under "data", which is wrapped in a one-element list for
            // MediaOperations.
            MediaItem item = data.getParcelableExtra("data");
            MediaOperations.start(this, this, Collections.singletonList(item));
        } else if (requestCode == REQUEST_PREVIEW) {
            // An accepted preview processes the whole current selection, as Done does.
            MediaOperations.start(this, this, MediaLoader.getInstance().getSelectedItems());
        }
    }

    @Override
    public void onOperationDone(ArrayList<MediaItem> items) {
        // MediaPickerModule reads this list under "data" as a ParcelableArrayList.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("data", items));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader set up by MediaLoader.init in onCreate.
        MediaLoader.releaseInstance();
    }

    /**
     * Cursor rows after the capture tile, which leads the grid when the album allows the camera.
     */
    private class GridAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

        /**
         * View type 0 is the capture tile, 1 a photo and 2 a video. getItemViewType returns these
         * same numbers.
         */
        private final MultiTypeAdapter<MediaItem> binders = new MultiTypeAdapter<>(null);

        GridAdapter() {
            // Starts without a cursor; attach supplies one later.
            super(null);
            binders.register(0, new CaptureAdapter());
            binders.register(1, new PhotoAdapter(false));
            binders.register(2, new VideoAdapter(false));
        }

        boolean isCapture(int position) {
            // Only position 0 can be the capture tile, and only when the current album allows the
            // camera.
            return position == 0 && CameraChecks.isCameraAllowed(MediaLoader.getInstance().getAlbum());
        }

        MediaItem getItem(int position) {
            // Past the capture tile, grid positions shift by one. With the camera allowed, grid
            // position 5 reads cursor row 4; without it, row 5.
            int offset = CameraChecks.isCameraAllowed(MediaLoader.getInstance().getAlbum()) ? 1 : 0;
            getCursor().moveToPosition(position - offset);
            return MediaItem.fromCursor(getCursor());
        }

        @Override
        public int getItemCount() {
            if (getCursor() == null)
                return 0;
            // The capture tile is counted on top of the cursor rows, so 10 rows with the camera
            // allowed give 11 cells.
            return super.getItemCount() + (isCapture(0) ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isCapture(position))
                return 0;
            // Every other position reads its row to choose the video binder or the photo binder.
            return getItem(position).type == MediaType.VIDEO ? 2 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return binders.onCreateViewHolder(parent, viewType);
        }

        // binding is done in bindCursor
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public void bindCursor(RecyclerView.ViewHolder holder, int position, Cursor cursor, List<Object> payloads) {
            // The capture tile is bound with a null item; every other cell is bound with the item
            // read from its row.
            binders.bindItemWithPayloads(isCapture(position) ? null : getItem(position), position, holder, payloads);
        }
    }
}
