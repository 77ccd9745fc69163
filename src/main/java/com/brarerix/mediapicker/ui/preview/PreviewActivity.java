/*
 * Shows a full-screen preview of the media items passed in the launching intent. A ViewPager shows
 * one fragment per item, while a horizontal RecyclerView strip of thumbnails follows the current
 * page. Tapping a thumbnail moves the pager, and each page change updates the position title and
 * sends the strip adapter a payload with the new and previous positions; both paths share
 * lastPosition. Done finishes with RESULT_OK, while back and the up arrow finish with code 13008.
 */
package com.brarerix.mediapicker.ui.preview;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarerix.mediapicker.ui.picker.view.GridSpacingDecoration;
import com.brarerix.android.advocacy.R;
import app.media.picker.MediaPicker;
import app.media.adapter.ListItemAdapter;
import app.media.adapter.MultiTypeAdapter;
import app.media.adapter.touch.OnItemClickListener;
import app.media.adapter.touch.RecyclerItemClickListener;
import media.picker.PickerOptions;
import media.model.MediaItem;
import media.picker.util.IntentExtras;
import media.picker.util.MediaUtils;

import java.util.List;

public class PreviewActivity extends AppCompatActivity implements OnItemClickListener {

    private TextView titleView;
    protected RecyclerView recyclerView;
    private ViewPager viewPager;
    /**
     * Index of the highlighted thumbnail; -1 means none yet, and that value is sent as the
     * previous position on the first update.
     */
    private int lastPosition = -1;
    private ListItemAdapter<MediaItem> previewAdapter;
    /**
     * Read once when the activity is constructed; the toolbar, title and done button all take
     * their colours from its styleConfig.
     */
    private PickerOptions options = MediaPicker.getOptions();
    private List<MediaItem> items;

    /**
     * Marks the starting item in the strip after 100 ms on the main thread; only the new position
     * is notified here. Example: opened at position 2, the payload carries new 2 and previous -1,
     * and lastPosition ends as 2.
     */
    private void scheduleScroll(final int position) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt(IntentExtras.NEW_SELECTED_ITEM, position);
                bundle.putInt(IntentExtras.PREVIOUS_SELECTED_ITEM, lastPosition);
                previewAdapter.notifyItemChanged(position, bundle);
                lastPosition = position;
            }
        }, 100);
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void setupRecycler() {
        Intent intent = getIntent();
        if (intent == null) return;
        items = intent.getParcelableArrayListExtra(IntentExtras.SELECTED_MEDIA_ITEMS);
        if (items == null || items.size() <= 0) return;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Three spans with spacing 4 and includeEdge: positions 0, 1 and 2 get left/right offsets
        // of 4/1, 3/2 and 2/4 and a top of 4, and every item gets a bottom of 4.
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(3, 4, true);
        // Taps on strip items are reported back to onItemClick on this activity.
        RecyclerItemClickListener recyclerItemClickListener = new RecyclerItemClickListener(this, recyclerView, this);
        MultiTypeAdapter<MediaItem> holderFactory = new MultiTypeAdapter<>(new PreviewHolderFactory());
        previewAdapter = new ListItemAdapter<>(items, holderFactory);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(previewAdapter);
        recyclerView.addOnItemTouchListener(recyclerItemClickListener);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(options.styleConfig.backgroundColorNavbar);
        setSupportActionBar(toolbar);
        // setStatusBarColor needs Lollipop and the light status bar flag needs Marshmallow, hence
        // the nested checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            getWindow().setStatusBarColor(options.styleConfig.backgroundColorNavbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is turned off because the page count is shown in titleView.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.spr_mp_ic_arrow_back_white_24dp);
            MediaUtils.tintDrawable(options.styleConfig.navBarTextColor, drawable);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

    private void setupViewPager() {
        Intent intent = getIntent();
        if (intent == null) return;
        // The starting page defaults to 0 when the intent carries no position.
        int position = intent.getIntExtra(IntentExtras.CURRENT_POSITION, 0);
        scheduleScroll(position);
        PreviewPagerAdapter previewPagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), items);
        viewPager.setAdapter(previewPagerAdapter);
        // The page listener is added only after this call, so the first page never reaches
        // onPageSelected; scheduleScroll does that first highlight instead.
        viewPager.setCurrentItem(position);
        titleView.setText(getResources().getString(R.string.preview_title, position + 1, items.size()));
        titleView.setTextColor(options.styleConfig.navBarTextColor);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                           int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                recyclerView.scrollToPosition(position);
                titleView.setText(getResources().getString(R.string.preview_title, position + 1, items.size()));
                // Both the old and the new thumbnail get the same payload, so the old one can
                // clear its highlight and the new one can show it. Example: selecting index 2 of 5
                // shows 3 and 5 in the title, notifies item 1 if lastPosition was 1, then notifies
                // item 2 and stores 2.
                Bundle bundle = new Bundle();
                bundle.putInt(IntentExtras.NEW_SELECTED_ITEM, position);
                bundle.putInt(IntentExtras.PREVIOUS_SELECTED_ITEM, lastPosition);
                previewAdapter.notifyItemChanged(lastPosition, bundle);
                previewAdapter.notifyItemChanged(position, bundle);
                lastPosition = position;
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Changing the page fires onPageSelected, which updates the title and the strip highlight.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onBackPressed() {
        // separate result code so the caller can tell leaving by back from confirming with done
        setResult(13008);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spr_mp_preview_activity);
        viewPager = findViewById(R.id.view_pager);
        recyclerView = findViewById(R.id.recyclerView);
        titleView = findViewById(R.id.toolbar_title);
        // setupRecycler must run before setupViewPager, because setupViewPager reads items and,
        // through scheduleScroll, previewAdapter.
        setupToolbar();
        setupRecycler();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.spr_mp_menu_preview_activity, menu);
        MenuItem item = menu.findItem(R.id.done);
        View view = LayoutInflater.from(this).inflate(R.layout.spr_mp_menu_item_next, null);
        TextView createButton = view.findViewById(R.id.action_next);
        createButton.setTextColor(options.styleConfig.navBarTextColor);
        createButton.setText(R.string.done);
        // The action view takes the clicks itself, so done is handled here and not in
        // onOptionsItemSelected.
        view.setOnClickListener(v -> finishWithResult());
        item.setActionView(view);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so it finishes with the same result code as the
        // back key.
        if (android.R.id.home == id) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
