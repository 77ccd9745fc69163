package com.brarerix.mediapicker.ui.picker.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brarenor.nativekit.reactmodules.sharemodule.Labeled;
import com.brarerix.mediapicker.ui.preview.video.VideoPreviewFragment;

import media.model.MediaItem;
import media.picker.crop.CropFragment;
import media.picker.util.IntentExtras;
import media.picker.util.MediaUtils;
import media.picker.util.PermissionUtils;
import media.types.MediaType;

import java.io.File;
import java.io.IOException;

/**
 * Hands the capture to the system camera, writing into a cache file shared through the app's
 * FileProvider. A photo is then cropped in CropFragment and a video previewed in
 * VideoPreviewFragment; those fragments finish this activity with the result.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CAMERA = 2;

    private File file;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CropFragment's retake only removes itself, so its removal starts the next capture.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof CropFragment && !isFinishing())
                    onRetake();
            }
        }, false);
        if (PermissionUtils.hasCameraPermissions(this))
            capture();
        else
            PermissionUtils.requestCameraPermissions(this, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.handlePermissionResult(this, permissions, grantResults) == 0) {
            capture();
        } else {
            finishWithError(new SecurityException("Camera permission denied"));
        }
    }

    /** Result code 14001 with the error attached is what MediaPickerModule reports to JavaScript. */
    private void finishWithError(Exception error) {
        setResult(14001, new Intent().putExtra("com.brarerix.mediapicler.ERROR", error));
        finish();
    }

    private boolean isVideo() {
        return !getIntent().getBooleanExtra("ALLOW_IMAGE", true);
    }

    private void capture() {
        try {
            file = isVideo() ? MediaUtils.createVideoFile(this) : MediaUtils.createImageFile(this);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        uri = FileProvider.getUriForFile(this, ((Labeled) getApplicationContext()).getLabel(), file);
        Intent intent = new Intent(isVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent.putExtra(MediaStore.EXTRA_OUTPUT, uri), REQUEST_CAPTURE);
    }

    /**
     * Called by VideoPreviewFragment's retake, and on CropFragment's removal before a result.
     */
    public void onRetake() {
        capture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Fragment fragment;
        if (isVideo()) {
            Bundle args = new Bundle();
            args.putParcelable(IntentExtras.SELECTED_MEDIA_ITEM,
                    new MediaItem(MediaType.VIDEO, uri.toString(), file.getAbsolutePath()));
            fragment = new VideoPreviewFragment();
            fragment.setArguments(args);
        } else {
            CropFragment crop = new CropFragment();
            // The crop view takes the bitmap when its view is created, so it is set first.
            crop.setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            fragment = crop;
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
