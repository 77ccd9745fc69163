/*
 * Keeps one process-wide MediaPicker that init replaces with a new instance built from the given
 * options, and that getOptions and getInstance read. Callers must run init before they open the
 * picker, or they read the options of the previous run.
 */
package app.media.picker;

import app.media.display.ImageDisplayer;

import media.picker.PickerOptions;

/**
 * Holds the options of the picker being shown. Until init is called, the default options apply.
 */
public class MediaPicker {

    private static MediaPicker instance = new MediaPicker(new PickerOptions());

    private final PickerOptions options;

    /**
     * Copied from saveToCameraRoll when the instance is built; it is public and mutable, so
     * changing it later does not change the options.
     */
    public boolean addToGallery;

    private MediaPicker(PickerOptions options) {
        this.options = options;
        this.addToGallery = options.saveToCameraRoll;
    }

    public static void init(PickerOptions options) {
        // A reference taken earlier from getInstance still holds the old options after this.
        instance = new MediaPicker(options);
    }

    public static MediaPicker getInstance() {
        return instance;
    }

    public static PickerOptions getOptions() {
        return instance.options;
    }

    public boolean isImageOnly() {
        return options.isPhotoOnly();
    }

    public boolean isVideoOnly() {
        return options.isVideoOnly();
    }

    public ImageDisplayer getImageDisplayer() {
        return options.getImageDisplayer();
    }
}
