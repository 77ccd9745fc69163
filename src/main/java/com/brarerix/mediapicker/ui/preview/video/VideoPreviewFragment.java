/*
 * Plays one video taken from the fragment arguments, with a play/pause icon, a seek bar and
 * elapsed and total time labels; camera captures also get a top bar with Done and Retake.
 * onActivityCreated sets the URI and shows a spinner until the prepared listener fills in the
 * durations. Taps on the video or the bottom icon toggle playback, which starts or cancels a
 * handler loop that refreshes the seek bar; dragging the bar pauses and seeks. Done copies the
 * capture to a new video file and returns it as RESULT_OK; Retake deletes the capture and removes
 * the fragment.
 */
package com.brarerix.mediapicker.ui.preview.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brarerix.mediapicker.ui.picker.camera.CameraActivity;

import com.brarerix.android.advocacy.R;
import app.media.picker.MediaPicker;
import media.model.MediaItem;
import media.types.MediaSource;
import media.types.MediaType;
import media.picker.util.FileUtils;
import media.picker.util.IntentExtras;
import media.picker.util.MediaUtils;
import media.picker.util.TimeFormatter;

import java.io.File;
import java.io.IOException;

public class VideoPreviewFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private VideoView videoView;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private ImageView playIcon,bottomPlayIcon;
    private TextView doneButton, retakeButton;
    private RelativeLayout topBar;
    private TextView currentDurationView, totalDurationView;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the fragment, so
     * progressRunnable runs on that thread and can update views.
     */
    private Handler handler = new Handler();
    // Refreshes the seek bar and elapsed time every 100 ms while the handler is alive.
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Positions and durations are in milliseconds, e.g. 2500 ms into a 10000 ms clip puts
            // the thumb a quarter of the way along.
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            currentDurationView.setText(TimeFormatter.formatDuration(videoView.getCurrentPosition()));
            // Once onDestroy has cleared handler, the loop stops reposting itself.
            if(handler!=null)
                handler.postDelayed(this, 100);
        }
    };
    private MediaItem mediaItem;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every use of handler in the class checks for null, so from here scheduling and
        // cancelling both do nothing.
        handler = null;
        progressRunnable = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spr_mp_fragment_video_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = (RelativeLayout) view.findViewById(R.id.topBar);
        doneButton = (TextView) view.findViewById(R.id.done);
        retakeButton = (TextView) view.findViewById(R.id.retake);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        seekBar = (SeekBar) view.findViewById(R.id.video_seek_bar);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        playIcon = (ImageView) view.findViewById(R.id.play_video_icon);
        currentDurationView = (TextView) view.findViewById(R.id.tv_currentDuration);
        totalDurationView = (TextView) view.findViewById(R.id.tv_totalDuration);
        bottomPlayIcon = (ImageView) view.findViewById(R.id.bottom_video_play_icon);
        seekBar.setOnSeekBarChangeListener(this);
        // SRC_IN keeps each drawable's shape but replaces its colour: a blue track and a white
        // thumb.
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.brarerix_blue_color), PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        // The listeners need the views looked up above, so they are attached only after those
        // lookups.
        setupListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the VideoView's media player when the view hierarchy is torn down.
        videoView.stopPlayback();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mediaItem = getArguments().getParcelable(IntentExtras.SELECTED_MEDIA_ITEM);
        // Only camera-sourced items show the Done/Retake bar; other items keep the layout's
        // default visibility.
        if (mediaItem != null && mediaItem.source == MediaSource.CAMERA) {
            topBar.setVisibility(View.VISIBLE);
        }
        // The listener is attached before setVideoURI so that the end of preparation is not
        // missed.
        videoView.setOnPreparedListener(preparedListener);
        if (mediaItem != null) {
            // The spinner stays visible until onPrepared hides it.
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(mediaItem.uri));
        }
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            progressBar.setVisibility(View.GONE);
            // Rewinding to 0 shows the first frame, and the labels and thumb then start from zero.
            videoView.seekTo(0);
            playIcon.setVisibility(View.VISIBLE);
            totalDurationView.setText(TimeFormatter.formatDuration(videoView.getDuration()));
            currentDurationView.setText(TimeFormatter.formatDuration(videoView.getCurrentPosition()));
            seekBar.setProgress(videoView.getCurrentPosition());
            // Max matches the clip length, e.g. a 65000 ms clip gives max 65000 and the same value
            // formatted in the total label.
            seekBar.setMax(videoView.getDuration());
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retake requires the host activity to be CameraActivity; it is notified first, then
            // the captured file at filePath is deleted and this fragment removed.
            if (v.getId() == R.id.retake) {
                ((CameraActivity) getActivity()).onRetake();
                new File(mediaItem.filePath).delete();
                removeFragment();
            }
            if (v.getId() == R.id.done) {
                saveAndFinish();
            }
        }
    };


    /**
     * Left empty: during a drag the time label is updated only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing and cancelling the loop keeps it from moving the thumb away while the user
        // drags.
        if (videoView.isPlaying())
            videoView.pause();
        if(handler!=null)
            handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cancels any pending update so the loop cannot override the position the user released
        // at.
        if(handler!=null)
            handler.removeCallbacks(progressRunnable);
        // After a drag, playback stays paused and the play icons invite a tap to resume.
        playIcon.setVisibility(View.VISIBLE);
        bottomPlayIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.spr_mp_picker_play_arrow_icon,getActivity().getTheme()));
        // Progress shares the millisecond unit of max, e.g. releasing at 30000 on a 60000 bar
        // seeks to the middle.
        videoView.seekTo(seekBar.getProgress());
        currentDurationView.setText(TimeFormatter.formatDuration(videoView.getCurrentPosition()));
    }

    /**
     * onSingleTapConfirmed fires only once the double-tap timeout passes without a second tap, so
     * a double tap does not toggle twice.
     */
    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            togglePlayback();
            return true;
        }
    }

    /**
     * VideoView.isPlaying picks the branch: pausing cancels the loop and shows both play icons;
     * starting schedules the loop, hides the centre icon and turns the bottom icon into pause.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if(handler!=null)
                handler.removeCallbacks(progressRunnable);
            playIcon.setVisibility(View.VISIBLE);
            bottomPlayIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.spr_mp_picker_play_arrow_icon,getActivity().getTheme()));
        } else {
            videoView.start();
            scheduleProgressUpdate();
            playIcon.setVisibility(View.GONE);
            bottomPlayIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.spr_mp_pause_video_icon,getActivity().getTheme()));
        }
    }

    /**
     * mediaItem is replaced with a VIDEO item holding a file URI and absolute path before the copy
     * is attempted.
     */
    private void saveAndFinish() {
        File tempVideo = new File(mediaItem.filePath);
        File newFile = MediaUtils.createVideoFile(getContext());
        String absolutePath = newFile.getAbsolutePath();
        String newUri = Uri.fromFile(newFile).toString();
        mediaItem = new MediaItem(MediaType.VIDEO, newUri, absolutePath);

        try {
            // On IOException, handleError ends the activity with an error result and the new
            // item's size is never set.
            FileUtils.copyFile(tempVideo, newFile);
        } catch (IOException e) {
            handleError(e);
            return;
        }
        // Read after the copy, so the size reflects the bytes written.
        mediaItem.size = newFile.length();

        // The picker's addToGallery flag decides whether the file is media-scanned so gallery apps
        // can list it.
        if (MediaPicker.getInstance().addToGallery)
            MediaUtils.scanMediaFile(getContext(), absolutePath);

        // The result must be set before finish for the caller to receive the item under "data".
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("data", mediaItem));
        removeFragment();
        getActivity().finish();
    }

    private void handleError(Throwable throwable) {
        removeFragment();
        // The Throwable travels as an extra, which works because Throwable is Serializable.
        getActivity().setResult(14001, new Intent().putExtra("com.brarerix.mediapicler.ERROR", throwable));
        getActivity().finish();
    }

    private void setupListeners() {
        GestureDetector gestureDetector = new GestureDetector(getContext(), new SingleTapListener());
        // Returning true consumes every event, so the detector sees the whole down-to-up sequence
        // it needs to recognise a tap.
        videoView.setOnTouchListener(((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        }));
        // On completion, rewinding to 0 and restoring the play icons means the next tap plays
        // again from the start.
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            playIcon.setVisibility(View.VISIBLE);
            bottomPlayIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.spr_mp_picker_play_arrow_icon,getActivity().getTheme()));
        });
        bottomPlayIcon.setOnClickListener((v)->{
            togglePlayback();
        });
        doneButton.setOnClickListener(clickListener);
        retakeButton.setOnClickListener(clickListener);

    }

    private void removeFragment() {
        // Requires the host to be a FragmentActivity; the commit runs asynchronously on the main
        // thread.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    private void scheduleProgressUpdate() {
        // The first refresh comes 100 ms after playback starts, and the runnable then reposts
        // itself.
        if(handler!=null)
            handler.postDelayed(progressRunnable, 100);
    }

}
