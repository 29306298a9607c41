/*
 * Shows a bottom sheet that plays an audio URI with ExoPlayer and lets the user act on it.
 * Arguments read in onCreateDialog pick the mode: a recording flag shows the add-record button,
 * while the download and trimmer flags decide whether the add-music button and the preview notice
 * appear. A player is built for the URI, clipped to a 15 second preview for long files that are
 * not downloaded, and tied to the view's controls. Clicks open AudioEditorDialog, hand the
 * recording back to the host through ProgressListener2, or close; pausing stops playback and
 * dismissing releases the player.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.slideshowmaker.videoeditor.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.lang.reflect.Field;

/**
 * Implements ProgressListener2 only with empty callbacks; results for a recording go out through
 * the host's listener instead.
 */
public final class AudioPreviewDialog extends BaseBottomSheetDialog implements View.OnClickListener, ProgressListener2 {

    private TextView titleView, previewView;
    private String title, uri, time;
    /**
     * Filled from the arguments in onCreateDialog and read again by onClick to decide whether
     * add-music does anything.
     */
    private Boolean isDownload;
    private PlayerView playerView;
    /**
     * Package-private; replaced when onCreateDialog builds its final player and released in
     * onDismiss.
     */
    SimpleExoPlayer player;
    /**
     * Recording length in milliseconds, turned into whole seconds when the recording is handed
     * back.
     */
    private long recordAudioTime;
    /**
     * Defaults to false, so without arguments the recording branch is skipped.
     */
    private Boolean trimmerEnabled, recordAudioAdd = false;
    private Button addMusicButton, addRecordButton;

    public AudioPreviewDialog() {
    }

    /**
     * Host callback for a finished recording; stays null unless the host implements
     * ProgressListener2.
     */
    private ProgressListener2 listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is taken from the inherited hostContext, not from the context argument;
            // if the host lacks the interface only a toast is shown and listener stays null, and a
            // later add-record click depends on it.
            if (hostContext != null) {
                if (hostContext instanceof ProgressListener2) {
                    this.listener = (ProgressListener2) hostContext;
                } else {
                    Toast.makeText(context, " must implement AudioPickerListener", Toast.LENGTH_LONG).show();
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StringFormatMatches")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(), R.layout.obaudiopicker_layout_play_download_music, null);
        // Touching outside the sheet does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);

        addMusicButton = contentView.findViewById(R.id.btnAddMusic);
        addRecordButton = contentView.findViewById(R.id.btnAddRecord);
        addMusicButton.setOnClickListener(this);
        addRecordButton.setOnClickListener(this);

         titleView = contentView.findViewById(R.id.textTitle);
        previewView = contentView.findViewById(R.id.txtPreviewMsg);
        playerView = new PlayerView(hostContext);
        playerView = contentView.findViewById(R.id.player_view);
        // The notice states the 15 second limit that the clipping below applies to files not yet
        // downloaded.
        previewView.setText(String.format(getString(R.string.obaudiopicker_server_audio_preview_message), 15));

        // Missing keys fall back to Bundle defaults: null strings, 0 for the recording time and
        // false for the flags.
        if (getArguments() != null) {
            title = getArguments().getString("FILE_TITLE");
            uri = getArguments().getString("FILE_URI");
            isDownload = getArguments().getBoolean("FILE_IS_DOWNLOAD");
            time = getArguments().getString("FILE_TIME");
            recordAudioTime = getArguments().getLong("RECORD_AUDIO_TIME");
            trimmerEnabled = getArguments().getBoolean("TRIMMER_ENABLE");
            recordAudioAdd = getArguments().getBoolean("RECORD_AUDIO_ADD", false);

            new StringBuilder("setupDialog()").append(uri);
            new StringBuilder("[onCreateDialog] ").append(time);
            new StringBuilder("[onCreateDialog] ").append(recordAudioTime);

            this.titleView.setText(title);
        }

        Uri uri1;
        // For a recording only the add-record button is shown and a player is prepared for the
        // file; that player is released further down when the general player replaces it.
        if (recordAudioAdd) {
            addRecordButton.setVisibility(View.VISIBLE);
            addMusicButton.setVisibility(View.GONE);

            uri1 = Uri.parse(uri);

            if (hostContext != null) {
                DefaultTrackSelector trackSelector = new DefaultTrackSelector();
                DefaultLoadControl loadControl = new DefaultLoadControl();

                // Built from the default renderers, track selector and load control; enabling the
                // view's controller lets the user pause and seek.
                player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(hostContext), trackSelector, loadControl);

                playerView.setUseController(true);
                playerView.requestFocus();
                playerView.setPlayer(player);

                DataSource.Factory dataSourceFactory =
                        new DefaultDataSourceFactory(hostContext, "Audiopicker");
                ExtractorMediaSource.Factory mediaSourceFactory =
                        new ExtractorMediaSource.Factory(dataSourceFactory);
                MediaSource mediaSource = mediaSourceFactory.createMediaSource(uri1);
                if (!isDownload) {
                }
                player.prepare(mediaSource);

                player.addListener(new Player.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {
                        long totalDuration = player.getDuration();
                        new StringBuilder("[onLoadingChanged] ").append(totalDuration);
                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // Errors close the sheet only when the device is offline; other playback
                        // errors leave it open.
                        if (!NetworkUtils.isOnline()) {
                            Toast.makeText(hostContext, R.string.obaudiopicker_err_no_internet, Toast.LENGTH_SHORT).show();
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {
                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }
                });
            }
        } else addRecordButton.setVisibility(View.GONE);


        // Downloaded with trimmer shows add-music; downloaded without trimmer hides it; not
        // downloaded shows only the preview notice, which matches onClick ignoring add-music for
        // files that are not downloaded.
        if (isDownload) {
            if (!trimmerEnabled) {
                addMusicButton.setVisibility(View.GONE);
                previewView.setVisibility(View.GONE);
            } else {
                addMusicButton.setVisibility(View.VISIBLE);
                previewView.setVisibility(View.GONE);
            }
        } else {
            addMusicButton.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);
        }

        final ImageView backBtn = contentView.findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        // Parsed again because uri1 is only assigned inside the recording branch above.
        uri1 = Uri.parse(uri);

        // Releases the player from the recording branch so only the one built next stays attached
        // to the view.
        if (player != null)
            player.release();

        if (hostContext != null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();

            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(hostContext), trackSelector, loadControl);

            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(player);

            DataSource.Factory dataSourceFactory =
                    new DefaultDataSourceFactory(hostContext, "Audiopicker");
            ExtractorMediaSource.Factory mediaSourceFactory =
                    new ExtractorMediaSource.Factory(dataSourceFactory);
            MediaSource mediaSource = mediaSourceFactory.createMediaSource(uri1);
            long startMs, endMs;
            // The duration text from the arguments, in milliseconds, compared with the 15000 ms
            // preview limit.
            long parseTimeToMillis = AudioUtils.parseTimeToMillis(time);
            // Not-yet-downloaded files longer than 15 seconds only preview their first 15 seconds
            if (!isDownload && parseTimeToMillis > 15000L) {
                startMs = 0;
                // ClippingMediaSource takes positions in microseconds, so 15000000 is 15 seconds;
                // a 40 second file plays 0 to 15 s, while a 10 second file plays whole.
                endMs = 15000000L;
                ClippingMediaSource clippingMediaSource = new ClippingMediaSource(mediaSource, startMs, endMs);
                player.prepare(clippingMediaSource);
            } else {
                player.prepare(mediaSource);
            }

            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    long totalDuration = player.getDuration();
                    new StringBuilder("[onLoadingChanged] ").append(totalDuration);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    if (!NetworkUtils.isOnline()) {
                        Toast.makeText(hostContext, R.string.obaudiopicker_err_no_internet, Toast.LENGTH_SHORT).show();
                        dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }
            });
        }

        // Keep the bottom sheet from being swiped away
        try {
            // Reads the dialog's private behavior field by reflection; if it is missing or
            // inaccessible the stack trace is printed and the sheet stays hideable.
            Field mBehaviorField = dialog.getClass().getDeclaredField("mBehavior");
            mBehaviorField.setAccessible(true);
            BottomSheetBehavior behavior = (BottomSheetBehavior) mBehaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Empty: trim progress is not received by this dialog.
     */
    @Override
    public void onProgress(long startDuration, long endDuration) {

    }

    @Override
    public void onFinished(String filePath, int size, String fileName) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Add-music acts only on downloaded files; the URI is turned into its file form by
        // AudioUtils.toFileUri and passed with the title and duration text under FILE_URI,
        // FILE_TITLE and FILE_TIME.
        if (viewId == R.id.btnAddMusic) {
            if (isDownload) {
                String FILE_URI = AudioUtils.toFileUri(this.uri);
                new StringBuilder("[onClick] Time:").append(this.time);
                String FILE_TITLE = this.title;
                String time = this.time;
                new StringBuilder("startAudioEditor()")
                        .append(FILE_URI)
                        .append(" TITLE>")
                        .append(FILE_TITLE)
                        .append(" time").append(time);

                AudioEditorDialog bottomSheetDialog = new AudioEditorDialog();
                try {
                    // The editor opens only while the fragment has an activity; any exception
                    // while showing it is swallowed, and this sheet is dismissed in every case.
                    if (getActivity() != null) {
                        Bundle args = new Bundle();
                        args.putString("FILE_URI", FILE_URI);
                        args.putString("FILE_TITLE", FILE_TITLE);
                        args.putString("FILE_TIME", time);
                        bottomSheetDialog.setArguments(args);
                        bottomSheetDialog.show(getActivity().getSupportFragmentManager(), bottomSheetDialog.getTag());
                    }

                } catch (Exception e) {

                }
                dismissAllowingStateLoss();
            }
        } else if (viewId == R.id.back) {
            dismissAllowingStateLoss();
        } else if (viewId == R.id.btnAddRecord) {
            // The recording length is passed on in whole seconds. 75000 ms gives 75, and
            // 120000 ms gives 120.
            int seconds = (int) (recordAudioTime / 1000);
            // Integer division truncates, so 75999 ms also gives 75; the raw URI string is
            // returned here, not the file form given to the editor.
            listener.onFinished(uri, seconds, title);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only stops playback; the player keeps its state until onDismiss releases it.
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Release on dismiss covers the back button, both add actions and the offline error path.
        if (player != null)
            player.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
