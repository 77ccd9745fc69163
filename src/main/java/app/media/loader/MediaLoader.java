/*
 * Keeps one shared loader that runs the media query for an album and hands the cursor to a
 * presenter; it also holds the user's current selection. attach must come before loadAlbum and the
 * loader callbacks, because it sets the LoaderManager and the weakly held activity and presenter.
 * loadAlbum restarts the query and onCreateLoader builds a MediaCursorLoader; results and resets
 * go to the presenter. The selection is stored twice, as ids in pick order and as items by id, and
 * every change updates both. toggleSelection and canSelect apply the same limits from the picker
 * options.
 */
package app.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.media.presenter.EmptyPresenter;
import app.media.presenter.Presenter;

import app.media.picker.MediaPicker;

import media.model.Album;
import media.model.MediaItem;
import media.picker.PickerOptions;
import media.picker.SelectionConfig;
import media.types.MediaType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体加载器, 同时管理已选择的媒体.
 * maxAllowedCountByMedia 图片和视频各自限制.
 * maxSelectionCount 图片和视频之和限制
 */
public class MediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set by init and cleared by releaseInstance, so getInstance returns null before init or after
     * a release.
     */
    private static MediaLoader instance;

    private LoaderManager loaderManager;

    /**
     * Held weakly so the loader does not keep the presenter alive; getCallback covers a cleared
     * reference.
     */
    private WeakReference<Presenter<Cursor>> callbackRef;

    /**
     * Held weakly for the same reason; onCreateLoader gives up once the activity is gone.
     */
    private WeakReference<Context> contextRef;

    //当前专辑
    private Album album;

    //已选择列表
    private final List<Long> selectedIds = new ArrayList<>();

    //已选择媒体表
    private final LongSparseArray<MediaItem> selectedItems = new LongSparseArray<>();

    private MediaLoader() {
    }

    /**
     * selectedSize is taken before any change, so the total limit below counts the selection as it
     * was.
     */
    private boolean toggleMulti(MediaItem item) {
        final PickerOptions options = MediaPicker.getOptions();
        final int selectedSize = MediaLoader.getInstance().getSelectedCount();
        if (isSelected(item.id)) {
            this.selectedItems.remove(item.id);
            // The Long cast makes this List.remove(Object), which removes the id by value rather
            // than by position.
            this.selectedIds.remove((Long) item.id);
            return true;
        } else {
            // The first pick is accepted without checking its type or the per-type limits.
            if (this.selectedIds.isEmpty()) {
                //如果选择列表是空的,那么设置到列表中
                this.selectedItems.put(item.id, item);
                this.selectedIds.add(item.id);
                return true;
            }
            //判断是否只可以选择一个类型的媒体
            if (options.selectionConfig.selectionType == SelectionConfig.SelectionType.IDENTICAL) {
                // In IDENTICAL mode, the type of the earliest picked item decides which type may
                // be added.
                MediaType type = selectedItems.get(selectedIds.get(0)).type;
                if (type == item.type) {
                    //判断是否到达maxSelectionCount值了
                    if (getSelectedCount() < options.selectionConfig.maxSelectionCount) {
                        selectedItems.put(item.id, item);
                        selectedIds.add(item.id);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            //可以选多种类型的媒体(视频或者图片)
            //如果媒体项的类型在最大允许计数中，那么它必须仍然小于该计数
            //和最大允许的总计数量
            int allowedCount = options.selectionConfig.maxAllowedCountByMedia.get(item.type);
            // With maxSelectionCount 9, photos allowed 9 and videos allowed 1, another video fails
            // once a video is selected, since 1 < 1 is false; photos are still accepted until 9
            // items are selected.
            int selectedCount = countByType(item.type);
            if (selectedSize < options.selectionConfig.maxSelectionCount
                    && selectedCount < allowedCount) {
                selectedItems.put(item.id, item);
                selectedIds.add(item.id);
                return true;
            }
            return false;
        }
    }

    /**
     * 替换选择状态
     */
    private boolean replaceSelection(MediaItem item) {
        // Clicking the selected item empties the selection and any other item replaces it; the
        // result is always true.
        boolean isSelected = isSelected(item.id);
        selectedItems.clear();
        selectedIds.clear();
        if (!isSelected) {
            selectedItems.put(item.id, item);
            selectedIds.add(item.id);
        }
        return true;
    }

    public static void releaseInstance() {
        if (instance != null) {
            // The selection is cleared before the instance is dropped.
            instance.clear();
            instance = null;
        }
    }

    private Presenter<Cursor> getCallback() {
        if (callbackRef == null || callbackRef.get() == null) {
            // A fresh EmptyPresenter stands in when no presenter is attached or it has been
            // collected, so callers need no null check.
            return new EmptyPresenter<>();
        }
        return callbackRef.get();
    }

    public static void init() {
        instance = new MediaLoader();
    }

    public static MediaLoader getInstance() {
        return instance;
    }

    /**
     * 返回一个表示ID为媒体的索引的整数值
     */
    public int indexOf(long id) {
        // Gives the position in pick order, or -1 when the id is not selected.
        return selectedIds.indexOf(id);
    }

    /**
     * 返回一个整数值，该整数值表示选定项类型的计数。
     */
    public int countByType(MediaType type) {
        List<Long> typedList = new ArrayList<>();
        // Relies on every id in selectedIds having an item in selectedItems, which holds because
        // each change updates both together.
        for (Long id : selectedIds) {
            MediaItem item = selectedItems.get(id);
            if (item.type == type) {
                typedList.add(id);
            }
        }
        return typedList.size();
    }

    //按参数中的专辑创建加载器
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        if (context == null) {
            // Returns null when the activity has been collected, or when the bundle has no album
            // under "args_album", the key that loadAlbum uses.
            return null;
        }
        Album album = args.getParcelable("args_album");
        if (album == null) {
            return null;
        }
        return MediaCursorLoader.create(context, album);
    }

    public void clear() {
        selectedItems.clear();
        selectedIds.clear();
    }

    public void attach(FragmentActivity activity, Presenter<Cursor> presenter) {
        this.contextRef = new WeakReference<Context>(activity);
        this.loaderManager = LoaderManager.getInstance(activity);
        this.callbackRef = new WeakReference<>(presenter);
    }

    //加载器重置
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Reset calls detach on the presenter, as the counterpart of attach in onLoadFinished.
        this.getCallback().detach();
    }

    //加载完成, 交给回调处理数据
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.getCallback().attach(data);
    }

    public void loadAlbum(Album album) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("args_album", album);
        // restartLoader with the fixed id 2 replaces any earlier load under that id with a query
        // for this album; loaderManager comes from attach, so attach must run first.
        this.loaderManager.restartLoader(2, bundle, this);
    }

    /**
     * 判断媒体是否为可选类型
     */
    public boolean canSelect(MediaItem item) {
        //判断用户是否可以选择多个项目。
        boolean canSelectMultiple = MediaPicker.getOptions().selectionConfig.maxSelectionCount > 1;

        //如果没有媒体(图片或视频)已经选择,则当前项目是可选状态
        //所有的情况下默认都可以通过
        if (!canSelectMultiple || selectedIds.isEmpty()) {
            // With single selection any item can be chosen, because toggleSelection then replaces
            // the current one; an empty selection also allows anything.
            return true;
        }

        PickerOptions options = MediaPicker.getOptions();

        //判断是否只可以选择一个类型的媒体
        if (options.selectionConfig.selectionType == SelectionConfig.SelectionType.IDENTICAL) {
            // Applies the same IDENTICAL rule as toggleMulti, without changing any state.
            MediaType type = selectedItems.get(selectedIds.get(0)).type;
            if (type == item.type) {
                //判断是否到达maxSelectionCount值了
                return getSelectedCount() < options.selectionConfig.maxSelectionCount;
            } else {
                return false;
            }
        }

        //可以选多种类型的媒体(视频或者图片)
        //如果媒体项的类型在最大允许计数中，那么它必须仍然小于该计数
        //和最大允许的总计数量
        int allowedCount = options.selectionConfig.maxAllowedCountByMedia.get(item.type);

        int selectedCount = countByType(item.type);

        // Uses the same limits as toggleMulti: with maxSelectionCount 9 and 9 items picked, every
        // item is refused.
        return getSelectedCount() < options.selectionConfig.maxSelectionCount
                && selectedCount < allowedCount;
    }

    /**
     * Returns what setAlbum stored; loadAlbum does not change it.
     */
    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * 判断给定的媒体项是否已选择
     *
     * @param mediaId 媒体id
     * @return 当媒体已经被选择后 返回true
     */
    public boolean isSelected(long mediaId) {
        // An id counts as selected only when it is present in both structures.
        return selectedItems.get(mediaId) != null && selectedIds.contains(mediaId);
    }

    /**
     * 切换媒体状态
     */
    public boolean toggleSelection(MediaItem item) {
        //检查用户是否可以选择多个项目
        boolean canMultiSelect = MediaPicker.getOptions().selectionConfig.maxSelectionCount > 1;
        //选择 或 替换
        if (canMultiSelect) {
            // maxSelectionCount 1 goes to replaceSelection, and 2 or more goes to toggleMulti.
            return toggleMulti(item);
        } else {
            return replaceSelection(item);
        }
    }

    /**
     * 获取已选择媒体列表
     */
    public ArrayList<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> result = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            // LongSparseArray keeps its keys in ascending order, so this list is sorted by id
            // rather than by pick order.
            result.add(selectedItems.get(selectedItems.keyAt(i)));
        }
        return result;
    }

    /**
     * 获得选定项的计数。
     */
    public int getSelectedCount() {
        // Counts the id-keyed items, which matches the size of selectedIds because both are
        // updated together.
        return selectedItems.size();
    }

    /**
     * 检查是否选择了任何项目
     */
    public boolean hasSelection() {
        return selectedItems.size() > 0;
    }
}
