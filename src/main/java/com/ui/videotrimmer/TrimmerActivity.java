/*
 * Hosts the trim screen for a video chosen elsewhere. It reads the source path, output path, GIF
 * mode and maximum length from the launching intent, configures the trimmer view, and shows the
 * source file size. It then waits for the view's trim callbacks. A finished trim returns both
 * paths to the caller through setResult, while cancelling finishes with no result set.
 */
package com.ui.videotrimmer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.slideshowmaker.videoeditor.R;
import com.ui.videotrimmer.widget.VideoTrimmerView;

import java.io.File;

import unnamed.AudioUtils;
import unnamed.FileUtils;
import unnamed.OnTrimVideoListener;
import unnamed.UriUtils;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener {
    private ProgressDialog progressDialog;
    private VideoTrimmerView trimmerView;
    private String selectedVideo = "";
    private String destinationPath = "";
    /**
     * Fallback limit in seconds, kept when the intent has no max extra or the extra is not a
     * Number.
     */
    private int maxDuration = 1800;
    private boolean fromGif = false;
    private boolean isTrimming = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        final Intent intent = getIntent();
        if (intent != null) {
            fromGif = intent.getBooleanExtra("is_from_gif", false);
            selectedVideo = intent.getStringExtra("selected_video");
            destinationPath = intent.getStringExtra("selected_trim_video");
            // Callers send the maximum in seconds as an int (29 for a GIF) or a long (the whole length).
            Object max = intent.getExtras() != null ? intent.getExtras().get("max_trim_video_duration") : null;
            if (max instanceof Number) {
                maxDuration = ((Number) max).intValue();
            }
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Trimming your video…");

        trimmerView = findViewById(R.id.trimmer_view);

        if (trimmerView != null) {
            trimmerView.isFromGif = fromGif;
            // The stored path goes through toFileUri before parsing, so the same Uri feeds both
            // the video player and the timeline thumbnails.
            final Uri selectedUri = Uri.parse(UriUtils.toFileUri(selectedVideo));
            trimmerView.videoUri = selectedUri;
            trimmerView.videoView.setVideoURI(trimmerView.videoUri);
            trimmerView.videoView.requestFocus();
            // GIF mode shows the GIF view instead of the thumbnail strip, and in that mode
            // setVideo is never called, so the timeline extracts no frames.
            if (trimmerView.isFromGif) {
                trimmerView.gifView.setVisibility(View.VISIBLE);
                trimmerView.timeLineView.setVisibility(View.GONE);
            } else {
                trimmerView.gifView.setVisibility(View.GONE);
                trimmerView.timeLineView.setVisibility(View.VISIBLE);
                trimmerView.timeLineView.setVideo(selectedUri);
            }
            // The size is in kilobytes, switching to megabytes above 1000 KB, using integer
            // division each time: 2,500,000 bytes becomes 2441 KB, then 2 MB, while 500,000 bytes
            // shows as 488 KB.
            long fileRx = new File(trimmerView.videoUri.getPath()).length() / 1024;
            if (fileRx > 1000) {
                fileRx = fileRx / 1024;
                trimmerView.fileSizeText.setText(String.format("%s %s", fileRx, trimmerView.getContext().getString(R.string.megabyte)));
            } else {
                trimmerView.fileSizeText.setText(String.format("%s %s", fileRx, trimmerView.getContext().getString(R.string.kilobyte)));
            }
            // The listener, destination and limit are handed to the view only after the video Uri
            // is set.
            trimmerView.setOnTrimVideoListener(this);
            trimmerView.setDestinationPath(destinationPath);
            trimmerView.setMaxDuration(maxDuration);
        }
    }

    /**
     * Returns the trimmed path under the same key that carried the requested destination, together
     * with the original path, so the caller can match them.
     */
    private void sendResult(String resultPath) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("selected_trim_video", resultPath);
        returnIntent.putExtra("selected_video", selectedVideo);
        setResult(Activity.RESULT_OK, returnIntent);
        VideoTrimmerView.clearVideoFile();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops when the screen is left, and the restore flag tells the view it is coming
        // back from a pause.
        trimmerView.pauseVideo();
        trimmerView.setRestoreState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoTrimmerView.clearVideoFile();
    }

    @Override
    public void onTrimStarted(String result) {
        final String message = getResources().getString(R.string.action_video_trim);
        // The dialog is normally built in onCreate; this branch covers a callback arriving without
        // one.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", message);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
        isTrimming = true;
        // The path reported by the view replaces the destination taken from the intent.
        destinationPath = result;
    }

    @Override
    public void onTrimFinished(String result) {
        isTrimming = false;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null result or a missing output file leaves the activity open with the dialog
        // dismissed and nothing returned.
        if (result != null) {
            File file = AudioUtils.toFile(result);
            if (file.exists()) {
                // When the reported path is the source itself, the untouched original is sent
                // back.
                if (result.equals(selectedVideo)) {
                    sendResult(selectedVideo);
                } else {
                    progressDialog.cancel();
                    sendResult(result);
                }

            }
        }
    }

    @Override
    public void onCancel() {
        isTrimming = false;
        // finish is called without setResult, so the caller receives the default cancelled result.
        VideoTrimmerView.clearVideoFile();
        finish();
    }

    @Override
    public void onError() {
        isTrimming = false;
        // Errors only hide the dialog and keep the screen open, so the user can try again.
        cancel();
    }

    private void cancel() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
