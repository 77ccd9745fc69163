/*
 * Chooses the thumbnail binder for each preview item: VIDEO items get a VideoAdapter and every
 * other type gets a PhotoAdapter. resolveClass returns the matching class, so the two switches
 * must stay in step.
 */
package com.brarerix.mediapicker.ui.preview;

import app.media.adapter.binder.ItemBinderResolver;
import app.media.adapter.binder.ItemViewBinder;
import media.picker.adapter.PhotoAdapter;
import media.picker.adapter.VideoAdapter;
import media.model.MediaItem;

public class PreviewHolderFactory extends ItemBinderResolver<MediaItem> {
  @Override
  public ItemViewBinder<MediaItem> resolveBinder(MediaItem item) {
    switch (item.type) {
      case VIDEO:
        return new VideoAdapter(true);
      default:
        return new PhotoAdapter(true);
    }
  }
  @Override
  public Class resolveClass(MediaItem item) {
    switch (item.type) {
      case VIDEO:
        return VideoAdapter.class;
      default:
        return PhotoAdapter.class;
    }
  }
}
