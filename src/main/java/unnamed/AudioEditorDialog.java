/*
 * Runs a bottom-sheet audio trimmer that either records from the microphone or opens an existing
 * file, decodes the file on a background thread into a SoundFile, and shows it in a
 * RecordWaveformView with draggable start and end markers. The decode thread builds the
 * AudioPlayer, then posts setupWaveform to the main-thread handler. updateDisplay then keeps the
 * markers, the time labels and the scroll position in step with the shared fields startPos,
 * endPos, maxPos, scrollOffset and targetOffset. Saving runs in SaveAudioTask, which writes the
 * selected range to a new file and passes its path and rounded duration to the host's
 * ProgressListener2.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.optimumbrew.audiopicker.ui.view.MarkerView;
import com.optimumbrew.audiopicker.ui.view.RecordWaveformView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The dialog is its own listener for clicks, recorder limits, marker and waveform gestures, decode
 * progress and time edits, so all of that input lands on the same fields and updateDisplay draws
 * the result.
 */
public final class AudioEditorDialog extends BaseBottomSheetDialog implements MediaRecorder.OnInfoListener, View.OnClickListener, MarkerView.a, RecordWaveformView.a, ProgressListener2, SoundFile.ProgressListener {

    private String title;
    private float density;
    private ImageView startEndButton, backButton, cancelButton, playButton;
    ImageView playRecordButton;
    private TextView startText, endText, runningText;
    private MarkerView startMarker;
    private RecordWaveformView waveformView;
    View mainContent, recordingLayout;
    MediaRecorder recorder;
    /**
     * startVisible and endVisible mirror whether each marker's alpha is 1, so updateDisplay
     * changes alpha only when visibility flips; isTouchDragging blocks setOffsetGoal and the fling
     * and ease steps while a drag is in progress.
     */
    private boolean startVisible, isTouchDragging;
    /**
     * Rounded difference of the two waveformView.a values for endPos and startPos, set while
     * saving; SaveAudioTask treats 0 as an empty selection and refuses it.
     */
    private int trimDuration = 0;

    /**
     * True until the first press of the record button, so the first press starts recording and any
     * later press stops it.
     */
    boolean isFirstRecord = true;
    TextView errorText;
    ProgressBar progressBar;
    private boolean endVisible;
    private int width;
    /**
     * maxPos is the largest position a marker or scroll offset may reach; startPos and endPos are
     * the selection ends, in the same units as scrollOffset and the measured view width.
     */
    private int maxPos, startPos, endPos;

    private boolean isRecordMode;
    /**
     * Blocks record-button presses for 500 ms after a recording starts, so a double tap cannot
     * start and stop at once.
     */
    boolean clickEnabled = true;
    private int markerY;
    private Handler handler;
    private ProgressListener2 listener;
    private MarkerView endMarker;
    private int playEndPos;
    private int playStartPos;

    private SoundFile soundFile;

    /**
     * isLoading is what reportProgress returns to the decoder, and the load thread checks it
     * before building the player; onDismiss clears it.
     */
    private boolean isLoading, isPlaying;

    private AudioPlayer player;

    /**
     * Milliseconds from System.nanoTime(), used by reportProgress to post at most one UI update
     * per 100 ms.
     */
    private long lastProgressTime;
    private File file;

    /**
     * scrollOffset is the current left edge of the visible waveform and targetOffset is where
     * easing moves it; flingVelocity decays toward zero inside updateDisplay;
     * start/endMarkerOffset, markerY and markerPadding are density-scaled pixel sizes set in
     * loadGui.
     */
    private int scrollOffset, startScrollOffset, touchInitialEnd, touchInitialStart, markerPadding, startMarkerOffset, endMarkerOffset, targetOffset, flingVelocity;
    long recordDuration;
    private long touchTime;
    private float touchInitialOffset, touchStart;
    String recordPath = null;
    String recordFileName;
    private String fileUri, originalTitle;
    private String tempName, tempPath, fileTime;
    /**
     * Set while a marker is being moved with the keys-style step callbacks, so c() does not start
     * easing toward targetOffset meanwhile.
     */
    private boolean isMarkerActive;

    private Thread loadThread;
    private Thread saveThread;
    private ProgressDialog savingDialog;

    Chronometer recordTimer;
    protected TextView titleText;


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // listener is assigned only when the host activity implements ProgressListener2; otherwise
        // a toast is shown and saving later does nothing, because SaveAudioTask skips a null
        // listener.
        try {
            if (hostActivity != null) {
                if (hostActivity instanceof ProgressListener2)
                    listener = (ProgressListener2) hostActivity;
                else
                    Toast.makeText(context, " must implement AudioPickerListener", Toast.LENGTH_LONG).show();
            }


        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // To get the Bottom Sheet dialog.
        final BottomSheetDialog mBottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // Audio Picker Layout.
        View contentView = View.inflate(getContext(), AppResources.LayoutRes.obaudiopicker_layout_trim_music, null);
        // Taps outside the sheet do not close it, so a running recording or decode is not dropped
        // by accident.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setContentView(contentView);

        // These fields are reset here because the same fragment instance can build its dialog
        // again, and stale players, threads or sound files must not carry over.
        player = null;
        isPlaying = false;

        progressBar = null;

        loadThread = null;
        saveThread = null;

        soundFile = null;
        isMarkerActive = false;

        // Created on the thread that builds the dialog, the main thread, so the decode thread can
        // post view work back through it.
        handler = new Handler();
        mainContent = contentView.findViewById(AppResources.IdRes.layMainContent);

        waveformView = (RecordWaveformView) contentView.findViewById(AppResources.IdRes.Recordwaveform);
        waveformView.setVisibility(View.VISIBLE);

        startEndButton = (ImageView) contentView.findViewById(AppResources.IdRes.AdjustmentEndStart);
        startEndButton.setOnClickListener(this);

        backButton = (ImageView) contentView.findViewById(AppResources.IdRes.back);
        backButton.setOnClickListener(this);
        titleText = (TextView) contentView.findViewById(AppResources.IdRes.textTitle);

        errorText = (TextView) contentView.findViewById(AppResources.IdRes.errorMsg);
        progressBar = (ProgressBar) contentView.findViewById(AppResources.IdRes.progressBar);


        playButton = (ImageView) contentView.findViewById(AppResources.IdRes.play);
        playButton.setOnClickListener(this);

        startMarker = (MarkerView) contentView.findViewById(AppResources.IdRes.startmarker);

        endMarker = (MarkerView) contentView.findViewById(AppResources.IdRes.endmarker);

        startText = (TextView) contentView.findViewById(AppResources.IdRes.StartText);

        endText = (TextView) contentView.findViewById(AppResources.IdRes.EndText);

        runningText = (TextView) contentView.findViewById(AppResources.IdRes.RunningText);

        cancelButton = (ImageView) contentView.findViewById(AppResources.IdRes.btnCancel);
        playRecordButton = (ImageView) contentView.findViewById(AppResources.IdRes.btnPlay);

        recordTimer = (Chronometer) contentView.findViewById(AppResources.IdRes.chronometerTimer);
        // Gives the timer a valid base before any recording; startRecording resets it when
        // recording actually begins.
        recordTimer.setBase(SystemClock.elapsedRealtime());

        recordingLayout = contentView.findViewById(AppResources.IdRes.layoutRecording);
        Button btn = (Button) contentView.findViewById(AppResources.IdRes.btnAddmusic);
        btn.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        playRecordButton.setOnClickListener(this);

        // Built once per dialog and reused: SaveAudioTask shows it before saving and dismisses it
        // afterwards, and reportSaveProgress updates its message.
        savingDialog = new ProgressDialog(hostActivity);
        savingDialog.setIndeterminate(true);
        savingDialog.setCancelable(false);
        savingDialog.setTitle("Saving..");
        savingDialog.setMax(100);

        // title, used for the saved file name, prefers the non-empty filterName setting; the
        // header always shows the FILE_TITLE argument.
        if (getArguments() != null) {
            if (AudioPickerSettings.getInstance().filterName != null && AudioPickerSettings.getInstance().filterName.length() > 0) {
                title = AudioPickerSettings.getInstance().filterName;
            } else
                title = getArguments().getString("FILE_TITLE");
            fileUri = getArguments().getString("FILE_URI");
            fileTime = getArguments().getString("FILE_TIME");
            originalTitle = getArguments().getString("FILE_TITLE");
            titleText.setText(originalTitle);
        }

        // The literal "record" as FILE_URI selects record mode; any other value is treated as a
        // path to load.
        if (fileUri.equals("record")) {
            isRecordMode = true;
            errorText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);

            file = null;
            tempName = null;
            tempPath = null;

            // These listeners replace the ones set to this just above, so in record mode cancel
            // simply dismisses and the round button drives recording instead of onClick.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismissAllowingStateLoss();
                }
            });

            playRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first accepted press switches the icon and starts recording; later
                    // presses stop it. Each press posts a re-enable after 500 ms, so clickEnabled
                    // is never left false.
                    if (clickEnabled) {
                        if (isFirstRecord) {
                            clickEnabled = false;
                            playRecordButton.setImageResource(AppResources.DrawableRes2.obaudiopicker_ic_rec_add);
                            isFirstRecord = false;
                            startRecording();
                        } else {
                            stopRecording();
                        }
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 500);

                }
            });
        } else {
            isRecordMode = false;
            // The known file length comes from FILE_TIME and is later passed to TimeEditDialog as
            // END_DURATION.
            recordDuration = AudioUtils.parseTimeToMillis(fileTime);
            errorText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(View.GONE);
            // Decoding starts on its own thread and loadGui runs straight after, so the
            // waveform-dependent setup waits for setupWaveform, which the thread posts when
            // decoding ends.
            loadFromFile2(fileUri);

            loadGui();
        }

        // Disable swipe to hide the bottom sheet.
        Field mBehaviorField;
        // Reads the private mBehavior field declared on the dialog's runtime class to make the
        // sheet non-hideable, per the comment above; if that field is absent or inaccessible the
        // exception is printed and the sheet keeps its default behavior.
        try {
            mBehaviorField = mBottomSheetDialog.getClass().getDeclaredField("mBehavior");
            mBehaviorField.setAccessible(true);
            BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) mBehaviorField.get(mBottomSheetDialog);
            behavior.setHideable(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        return mBottomSheetDialog;
    }

    /**
     * Stops the recorder, measures the recorded time from the timer, then asks the user to save.
     * Both buttons of the prompt end in showRecordingChoice with the same path and duration.
     */
    void stopRecording() {
        // stopping recorder
        try {
            // MediaRecorder.stop() throws a RuntimeException when nothing usable was recorded, so
            // any exception is caught and the method goes on to release and prompt anyway.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If recorder was already null, the NullPointerException from stop() was caught above, and
        // release is skipped here.
        if (recorder != null)
            recorder.release();
        recorder = null;
        recordTimer.stop();
        final long time = SystemClock.elapsedRealtime();
        // Elapsed time since startRecording set the base; for example, base 10,000 and now 25,500
        // gives 15,500 ms.
        final long duration = (time - recordTimer.getBase());
        // Copied into a final local because the anonymous listeners below can only capture final
        // values, and recordPath could change before the user answers.
        final String recordPath1 = recordPath;

        new AlertDialog.Builder(hostActivity).setTitle(AppResources.StringRes2.obaudiopicker_rec_save_dialog)
                .setCancelable(false).setMessage(AppResources.StringRes2.obaudiopicker_rec_save_file)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        recordDuration = duration;
                        showRecordingChoice(recordPath1, recordDuration);
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                recordDuration = duration;
                                showRecordingChoice(recordPath1, recordDuration);
                                dialog.cancel();
                            }
                        }).show();
    }


    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Fires when the limit passed to setMaxDuration is reached; recording is then stopped
        // exactly as if the user had pressed stop.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Toast.makeText(hostActivity, AppResources.StringRes2.obaudiopicker_rec_restriction_msg, Toast.LENGTH_LONG).show();
            stopRecording();
        }
    }


    /**
     * Prepares the marker views and density-based sizes and hooks the dialog up as waveform and
     * marker listener; it does nothing once the fragment is detached.
     */
    void loadGui() {

        Activity activity = hostActivity;

        if (activity != null) {
            if (!isAdded())
                return;

            // Get the screen density.
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // With density 2.0 the offsets below become startMarkerOffset 2, endMarkerOffset 36,
            // markerY 50 and markerPadding 20 pixels.
            density = metrics.density;

            startMarkerOffset = (int) (1.0f * density);
            endMarkerOffset = (int) (18.0f * density);
            markerY = (int) (25.0f * density);
            markerPadding = (int) (10.0f * density);

            updatePlayButton();
            waveformView.setListener(this);

            maxPos = 0;

            // Sizes the waveform only when a sound file is already loaded and the view's field a
            // is still null; otherwise maxPos stays 0 until setupWaveform runs.
            if (soundFile != null && waveformView.a == null) {
                waveformView.a(density);
                maxPos = waveformView.c();
            }
            startMarker.setListener(this);
            startMarker.setAlpha(1f);
            startMarker.setFocusable(true);
            startMarker.setFocusableInTouchMode(true);


            startVisible = true;
            endMarker.setListener(this);
            endMarker.setAlpha(1f);
            endMarker.setFocusable(true);
            endMarker.setFocusableInTouchMode(true);


            endVisible = true;


            try {
                // updateDisplay runs on every layout pass of the end marker's view tree, which
                // keeps marker margins right after sizes change.
                endMarker.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                updateDisplay();
                            }
                        });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes the dialog's buttons: time editing, play or pause of the selection, saving, and going
     * back.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.AdjustmentEndStart) {
            // Playback stops first so the times sent to TimeEditDialog match a still selection;
            // its result comes back through onProgress.
            stopPlayback();
            TimeEditDialog timeEditDialog = new TimeEditDialog();

            String start = startText.getText().toString();
            String end = endText.getText().toString();


            // Start and end come from the labels on screen, parsed back to milliseconds, not from
            // startPos and endPos.
            long startTime = AudioUtils.parseTimeToMillis(start);
            long endTime = AudioUtils.parseTimeToMillis(end);

            if (getActivity() != null) {
                if (!isAdded())
                    return;

                Bundle bundle = new Bundle();
                bundle.putLong("START_TIME", startTime);
                bundle.putLong("END_TIME", endTime);
                bundle.putLong("END_DURATION", recordDuration);

                timeEditDialog.setArguments(bundle);
                timeEditDialog.listener = this;
                timeEditDialog.show(getActivity().getSupportFragmentManager(), timeEditDialog.getTag());
            }

        } else if (id == AppResources.IdRes.play) {
            // playFrom toggles, so a second press while playing stops playback instead of
            // restarting it.
            playFrom(startPos);
        } else if (id == AppResources.IdRes.btnAddmusic) {
            isLoading = true;
            if (isPlaying) {
                stopPlayback();
            }
            // isLoading is set and playback stopped before the save task starts, so the player is
            // not running while its SoundFile is written out.
            new SaveAudioTask().execute();
        } else if (id == AppResources.IdRes.back) {
            dismissAllowingStateLoss();
            stopPlayback();
        }
    }

    /**
     * Resolves the path, checks that the file exists, then decodes it on a new thread. The thread
     * posts errors and setupWaveform back to the main thread through handler.
     */
    private void loadFromFile2(String filePath) {
        if (hostActivity != null && isAdded()) {
            file = AudioUtils.toFile(filePath);

            // A missing file ends the dialog right away with a toast, before any thread is
            // started.
            if (file != null && file.exists()) {
            } else {
                Toast.makeText(hostActivity, "This file is not exists, please select another file", Toast.LENGTH_SHORT).show();
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                dismissAllowingStateLoss();
                return;
            }
            // Seeds the throttle so the first reportProgress update waits at least 100 ms.
            lastProgressTime = System.nanoTime() / 1000000;

            final AudioEditorDialog self = this;

            isLoading = true;
            errorText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            loadThread = new Thread() {
                // Captures the dialog as the decoder's progress listener, so reportProgress
                // receives decoding progress.
                final SoundFile.ProgressListener progressListener = self;

                /**
                 * If the program execution has code to perform a Thread then the run () method is invoked automatically by the JVM
                 */
                @Override
                public void run() {
                    try {
                        String absolutePath = file.getAbsolutePath();
                        File audioFile = new File(absolutePath);
                        if (!audioFile.exists()) {
                            throw new FileNotFoundException(absolutePath);
                        }
                        // Only files with a supported extension are decoded.
                        String[] nameParts = audioFile.getName().toLowerCase().split("\\.");
                        SoundFile loadedFile = null;
                        if (nameParts.length >= 2 && Arrays.asList(new String[]{"mp3", "wav", "3gpp", "3gp", "amr", "aac",
                                "m4a", "ogg", "mpeg"}).contains(nameParts[nameParts.length - 1])) {
                            loadedFile = new SoundFile();
                            loadedFile.progressListener = progressListener;
                            loadedFile.readFile(audioFile);
                        }
                        soundFile = loadedFile;

                        // A null soundFile here means the extension was missing or not in the
                        // list; "noext" splits into one part and gets the no-extension message,
                        // "clip.flac" gets the message naming "flac".
                        if (soundFile == null) {
                            String[] components = file.getName().toLowerCase().split("\\.");
                            String err;
                            if (components.length < 2) {
                                err = "Sorry, we can't edit a file if it doesn't have an extension like .mp3 or .wav";
                            } else {
                                err = "Sorry, we are not yet able to edit files of type " + components[components.length - 1];
                            }

                            final String finalErr = err;
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    Activity activity = hostActivity;

                                    if (activity != null && isAdded()) {
                                        Toast.makeText(activity, finalErr, Toast.LENGTH_LONG).show();
                                    }

                                    dismissAllowingStateLoss();
                                }
                            };
                            // Toasts and dismissal must run on the main thread, so they go through
                            // handler instead of running on this worker.
                            handler.post(runnable);
                            return;
                        }
                        // If the dialog was dismissed during decoding, isLoading is false and the
                        // thread stops before building a player.
                        if (!isLoading) {
                            return;
                        }
                        player = new AudioPlayer(soundFile);

                        // Swaps from the loading views to the editor on the UI thread before the
                        // waveform is set up.
                        switchToEditor();

                        if (isLoading) {
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    setupWaveform();
                                }
                            };
                            handler.post(runnable);
                        }
                    } catch (final Throwable e) {
                        e.printStackTrace();
                        Runnable runnable = new Runnable() {
                            public void run() {
                                Activity activity = hostActivity;

                                if (activity != null && isAdded()) {
                                    Toast.makeText(activity, getString(AppResources.StringRes2.obaudiopicker_err_read_audio), Toast.LENGTH_LONG).show();
                                }

                                dismissAllowingStateLoss();
                            }
                        };
                        handler.post(runnable);
                    }
                }
            };
            loadThread.start();
        }
    }

    private void updatePlayButton() {
        if (isPlaying) {
            playButton.setImageResource(AppResources.DrawableRes2.obaudiopicker_ic_pause);
        } else {
            playButton.setImageResource(AppResources.DrawableRes2.obaudiopicker_ic_play);
        }
    }

    @Override
    public void onProgress(long startMillis, long endMillis) {
        try {

            long seconds = TimeUnit.MILLISECONDS.toSeconds(startMillis);
            startPos = waveformView.b(seconds);
            // formatPosition returns "" until waveformView.i is true, and the label is left alone
            // in that case.
            if (!formatPosition(startPos).equals(""))
                startText.setText(AudioUtils.formatMillis(startMillis));
            updateDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            long endSeconds = TimeUnit.MILLISECONDS.toSeconds(endMillis);
            endPos = waveformView.b(endSeconds);
            if (!formatPosition(endPos).equals(""))
                endText.setText(AudioUtils.formatMillis(endMillis));
            updateDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        long now = System.nanoTime() / 1000000;
        if (now - lastProgressTime > 100) {
            int progress = (int) (progressBar.getMax() * fractionComplete);
            final String theamsg = progress <= 20 ? "Please wait.. " : progress <= 50 ? "Please wait.." : progress <= 70 ? "We are processing your file" : progress <= 99 ? "Near to complete" : "Processing done";
            final int finalProgress = progress;
            if (hostActivity != null && isAdded()) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorText.setText(finalProgress + "%" + "\n" + theamsg);
                    }
                });
            }

            // progressBar.post runs the update on the UI thread, since this is called from the
            // decode thread.
            progressBar.post(new Runnable() {
                public void run() {
                    progressBar.setProgress(finalProgress);
                }
            });
            lastProgressTime = now;
        }
        return isLoading;
    }

    @Override
    public boolean reportSaveProgress(double fractionComplete) {
        // The fraction is cast, not scaled, so it is treated as a percentage already: 42.7 shows
        // as 42, and values of 100 or more change nothing in the dialog.
        final int saveprogess = (int) fractionComplete;

        if (hostActivity != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (savingDialog != null && saveprogess < 100) {
                        savingDialog.setMessage("Saving.. " + saveprogess + "%");
                        savingDialog.setProgress(saveprogess);
                    }
                }
            });
        }

        return false;
    }

    /**
     * Picks the output extension and writes the selection. Record mode always uses .amr; otherwise
     * the format setting chooses, and a null setting or any other value gives .mp3. Runs inside
     * SaveAudioTask.doInBackground, off the main thread.
     */
    private String saveRingtone() {

        if (isRecordMode) {
            return cutAudioToFile(title, ".amr");
        } else {
            if (AudioPickerSettings.getInstance().listener != null) {
                switch (AudioPickerSettings.getInstance().listener) {
                    case M4A:
                        return cutAudioToFile(title, ".m4a");

                    case MP3:
                        return cutAudioToFile(title, ".mp3");

                    case AAC:
                        return cutAudioToFile(title, ".aac");

                    case AMR:
                        return cutAudioToFile(title, ".amr");

                    case OGG:
                        return cutAudioToFile(title, ".ogg");

                    // WAV repeats the cutAudioToFile steps inline but catches Throwable rather
                    // than Exception.
                    case WAV:

                        String outPath = makeRingtoneFilename2(title, ".wav");

                        double startTime = waveformView.a(startPos);
                        double endTime = waveformView.a(endPos);

                        final int startFrame = waveformView.a(startTime);
                        final int endFrame = waveformView.a(endTime);
                        trimDuration = (int) (endTime - startTime + 0.5);
                        File outFile = new File(outPath);

                        try {

                            soundFile.writeFile(outFile,
                                    startFrame,
                                    endFrame - startFrame
                            );
                        } catch (Throwable e) {
                            Snackbar.make(waveformView, getString(AppResources.StringRes2.obaudiopicker_err_save_audio), Snackbar.LENGTH_LONG).show();
                            if (outFile.exists()) {
                                outFile.delete();
                            }
                            e.printStackTrace();
                            return null;
                        }


                        return outPath;

                    default:
                        return cutAudioToFile(title, ".mp3");
                }
            } else
                return cutAudioToFile(title, ".mp3");
        }
    }

    /**
     * Turns the selection into frame numbers with two waveformView.a calls, records trimDuration
     * and writes frames from startFrame for endFrame - startFrame frames. On failure it shows a
     * Snackbar, deletes any partial file and returns null, and then SaveAudioTask does nothing.
     */
    private String cutAudioToFile(String title, String format) {
        String outPath = makeRingtoneFilename2(title, format);

        double startTime = waveformView.a(startPos);
        double endTime = waveformView.a(endPos);

        final int startFrame = waveformView.a(startTime);
        final int endFrame = waveformView.a(endTime);
        // Adding 0.5 before the int cast rounds to nearest: an end of 12.9 and a start of 3.2 give
        // 9.7 + 0.5 = 10.2, so trimDuration is 10.
        trimDuration = (int) (endTime - startTime + 0.5);

        File outFile = new File(outPath);

        try {

            soundFile.writeFile(outFile,
                    startFrame,
                    endFrame - startFrame
            );
        } catch (Exception e) {
            Snackbar.make(waveformView, getString(AppResources.StringRes2.obaudiopicker_err_save_audio), Snackbar.LENGTH_LONG).show();
            if (outFile.exists()) {
                outFile.delete();
            }
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            return null;
        }

        return outPath;
    }

    /**
     * Chooses the output folder and a file name. A non-empty sortOrder setting is used as the
     * folder, created if needed. Otherwise a music subfolder under external storage is used when
     * it can be made a directory, else the storage root.
     */
    private static String makeRingtoneFilename2(CharSequence title, String extension) {

        String subDir;
        String outPath = null;
        if (AudioPickerSettings.getInstance().sortOrder != null && AudioPickerSettings.getInstance().sortOrder.length() > 0) {
            File customDir = new File(AudioPickerSettings.getInstance().sortOrder);
            customDir.mkdirs();
            subDir = AudioPickerSettings.getInstance().sortOrder.concat(File.separator);
        } else {
            subDir = Environment.getExternalStorageDirectory().getPath();

            if (!subDir.endsWith("/")) {
                subDir += "/";
            }
            String musicDir = subDir + "obaudiopicker/music/";

            File parentDirFile = new File(musicDir);
            parentDirFile.mkdirs();

            if (parentDirFile.isDirectory()) {
                subDir = musicDir;
            }
        }

        // With a non-empty filterName the name is used as is, and the same path is returned
        // whether or not a file already exists there.
        if (AudioPickerSettings.getInstance().filterName != null && AudioPickerSettings.getInstance().filterName.length() > 0) {
            outPath = subDir + title + extension;

            try {
                RandomAccessFile f = new RandomAccessFile(new File(outPath), "r");
                f.close();
                return outPath;
            } catch (Throwable e) {
                e.printStackTrace();
                return outPath;
            }
        } else {
            // Other titles keep only letters and digits, so "My Song #2" becomes "MySong2".
            String file_name = "";
            for (int i = 0; i < title.length(); i++) {
                if (Character.isLetterOrDigit(title.charAt(i))) {
                    file_name += title.charAt(i);
                }
            }

            // Try numbered names until one that does not exist yet is found.
            for (int j = 0; j < 100; j++) {
                if (j > 0) {
                    outPath = subDir + file_name + j + extension;
                } else {
                    outPath = subDir + file_name + extension;
                }
                try {
                    RandomAccessFile f = new RandomAccessFile(new File(outPath), "r");
                    f.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return outPath;
                }
            }
            return null;
        }
    }

    /**
     * Toggles playback from a waveform position. The end point depends on where playback starts:
     * before the selection it stops at startPos, after it runs to maxPos, and inside it stops at
     * endPos. playStartPos and playEndPos hold player time, which updateDisplay compares with
     * getCurrentPosition().
     */
    private synchronized void playFrom(int frame) {
        if (player == null)
            return;
        if (isPlaying) {
            stopPlayback();
            return;
        }
        try {
            playStartPos = waveformView.b(frame);

            if (frame < startPos) {
                playEndPos = waveformView.b(startPos);
            } else if (frame > endPos) {
                playEndPos = waveformView.b(maxPos);
            } else {
                playEndPos = waveformView.b(endPos);
            }

            // When the player reports completion, the same stop path resets the play icon and the
            // playback indicator.
            player.completionListener = new AudioPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    stopPlayback();
                }
            };

            isPlaying = true;
            player.seekTo(playStartPos);

            player.start();
            updateDisplay();
            updatePlayButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be called repeatedly: it pauses output only while the player is playing, and always
     * clears the waveform's playback mark with -1 and resets the icon.
     */
    private synchronized void stopPlayback() {
        if (player != null && player.isPlaying()) {
            AudioPlayer activePlayer = player;
            if (activePlayer.isPlaying()) {
                activePlayer.audioOutput.pause();
            }
        }
        waveformView.setPlayback(-1);
        isPlaying = false;
        updatePlayButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is stopped on both resume and pause, so the dialog never comes back to the
        // foreground already playing.
        stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    /**
     * Tears down background work and audio. Clearing isLoading makes reportProgress return false
     * and stops the load thread before it builds a player. The player's output is released and the
     * field nulled, so playFrom returns early afterwards.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (loadThread != null) {
            if (loadThread.isAlive()) {
                interruptThread(loadThread);
                soundFile = null;
            }
        }
        isLoading = false;
        loadThread = null;

        interruptThread(saveThread);
        saveThread = null;

        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            AudioPlayer releasedPlayer = player;
            releasedPlayer.pause();
            releasedPlayer.audioOutput.release();
            player = null;
        }
        stopPlayback();
    }

    /**
     * Interrupts only live threads; a null or finished thread is ignored, and any error from
     * interrupt is printed.
     */
    private static void interruptThread(Thread t) {
        try {
            if (t != null) {
                if (t.isAlive()) {
                    t.interrupt();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the editor. During playback the cursor follows the audio and the view is re-centred
     * on it. Otherwise a fling moves the view, or the offset eases toward targetOffset. Finally
     * the selection and offset are pushed into the waveform view and both markers are
     * repositioned.
     */
    private synchronized void updateDisplay() {

        if (!isAdded())
            return;


        if (isPlaying) {
            int now = player.getCurrentPosition();
            String MilliToTime = AudioUtils.formatMillis(now);
            runningText.setText(MilliToTime);
            // Convert the playback position in milliseconds to a waveform pixel.
            double zoomFactor = waveformView.b_2[waveformView.c];
            int frames = (int) (now * 1.0 * waveformView.d * zoomFactor / (waveformView.e * 1000.0) + 0.5);
            waveformView.setPlayback(frames);
            // Aims to keep the playback cursor half a view width from the left edge, that is, in
            // the centre.
            setOffsetGoal(frames - width / 2);
            // Reaching playEndPos stops playback, which is how playing only the selected range is
            // enforced.
            if (now >= playEndPos) {
                stopPlayback();
            }
        }

        if (!isTouchDragging) {
            int offsetDelta;

            // Each call moves by one thirtieth of the velocity and lowers it by 80 toward zero:
            // 2,400 moves 80 and leaves 2,320, which moves 77 on the next call, and so on until it
            // falls within 80 of zero.
            if (flingVelocity != 0) {
                offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }

                scrollOffset += offsetDelta;


                // Hitting either end stops the fling at once; the right limit keeps the view
                // centre at or before maxPos.
                if (scrollOffset + width / 2 > maxPos) {
                    scrollOffset = maxPos - width / 2;
                    flingVelocity = 0;
                }

                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    flingVelocity = 0;
                }

                targetOffset = scrollOffset;

            } else {
                // Easing covers a tenth of the remaining distance per call, at least 1: a gap of
                // 250 moves 25, then 225 moves 22, and the last 10 positions move one at a time.
                offsetDelta = targetOffset - scrollOffset;

                if (offsetDelta > 10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta > 0)
                    offsetDelta = 1;
                else if (offsetDelta < -10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta < 0)
                    offsetDelta = -1;
                else
                    offsetDelta = 0;

                scrollOffset += offsetDelta;
            }
        }
        // The selection and offset are handed to the view's g, h and f fields before invalidate,
        // so the next draw uses them.
        waveformView.g = startPos;
        waveformView.h = endPos;
        waveformView.f = scrollOffset;
        waveformView.invalidate();

        startMarker.setContentDescription("Start marker " + formatPosition(startPos));
        endMarker.setContentDescription("End marker " + formatPosition(endPos));

        String startTime = formatPosition(startPos);
        if (!startTime.equals("")) {
            startText.setText(AudioUtils.formatSeconds(startTime));
        }

        // A start marker whose right edge has gone past the left side is hidden with alpha 0 and
        // pinned at x 0; it is shown again from a posted runnable once it comes back into view.
        int startX = startPos - scrollOffset - startMarkerOffset;
        if ((startX + startMarker.getWidth() >= 0)) {
            if (!startVisible && isAdded()) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        startVisible = true;
                        startMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {

            if (startVisible) {
                startMarker.setAlpha(0f);
                startVisible = false;
            }
            startX = 0;
        }

        String endTime = formatPosition(endPos);
        if (!endTime.equals("")) {
            endText.setText(AudioUtils.formatSeconds(endTime));
        }


        // After these three steps endX equals endPos - scrollOffset + endMarkerOffset -
        // endMarker.getWidth().
        int endX = (endPos - scrollOffset) + endMarkerOffset - endMarker.getWidth();
        endX = endX - endMarker.getWidth();
        endX = endX + endMarker.getWidth();
        if ((endX + endMarker.getWidth() >= 0)) {
            if (!endVisible && isAdded()) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        endVisible = true;
                        endMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (endVisible) {
                endMarker.setAlpha(0f);
                endVisible = false;
            }
            endX = 0;
        }

        // Each marker is placed by left and top margins inside the RelativeLayout; the negative
        // right and bottom margins are sized from the start marker.
        RelativeLayout.LayoutParams startMarkerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        startMarkerParams.setMargins(
                startX,
                markerY,
                -startMarker.getWidth(),
                -startMarker.getHeight());
        startMarker.setLayoutParams(startMarkerParams);

        RelativeLayout.LayoutParams endMarkerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        endMarkerParams.setMargins(
                endX,
                markerY,
                -startMarker.getWidth(),
                -startMarker.getHeight());

        endMarker.setLayoutParams(endMarkerParams);
    }

    /**
     * Keeps a position within 0..maxPos. It is used for marker positions and, in c(float), for
     * scrollOffset.
     */
    private int clampOffset(int frame) {

        if (frame < 0) {
            return 0;
        }
        if (frame > maxPos) {
            return maxPos;
        }
        return frame;
    }

    /**
     * Centres the view on a marker and redraws at once.
     */
    private void setOffsetGoalStart() {
        setOffsetAndRefresh(startPos - width / 2);
    }


    private void setOffsetGoalEnd2() {
        String s = String.valueOf(endPos - width / 2);
        setOffsetAndRefresh(endPos - width / 2);
    }

    private void setOffsetAndRefresh(int frame) {
        setOffsetGoal(frame);
        updateDisplay();
    }

    /**
     * Ignored while dragging, so a drag is not fought by easing. Clamping keeps the view centre
     * within maxPos and the offset at least 0: with maxPos 1,000 and width 600 a goal of 900
     * becomes 700, and with maxPos 200 it becomes -100, then 0.
     */
    private void setOffsetGoal(int offset) {
        if (isTouchDragging) {
            return;
        }
        targetOffset = offset;

        if (targetOffset + width / 2 > maxPos) {
            targetOffset = maxPos - width / 2;
        }

        if (targetOffset < 0) {
            targetOffset = 0;
        }
    }

    /**
     * Returns "" until waveformView.i is true; callers use "" to skip label updates.
     */
    private String formatPosition(int pos) {
        if (waveformView != null && waveformView.i) {
            double starttime = waveformView.a(pos);
            return formatTime(starttime);
        } else {
            return "";
        }
    }

    /**
     * Formats with two decimals, rounding the fraction: 12.346 gives 12 and 34.6 + 0.5, so
     * "12.35"; 7.997 rounds to 100, which carries into posSecs and prints "8.00".
     */
    private static String formatTime(double seconds) {
        int posSecs = (int) seconds;
        int decimalInt = (int) ((seconds - posSecs) * 100.0 + 0.5);
        if (decimalInt >= 100) {
            posSecs++;
            decimalInt -= 100;
            if (decimalInt < 10) {
                decimalInt *= 10;
            }
        }
        if (decimalInt < 10) {
            return posSecs + ".0" + decimalInt;
        }
        return posSecs + "." + decimalInt;
    }

    /**
     * Starts a marker drag: playback stops, and the touch x and both marker positions are saved,
     * because a(MarkerView, float) measures every move from these values.
     */
    @Override
    public void a(float x) {
        stopPlayback();
        isTouchDragging = true;
        touchStart = x;
        touchInitialOffset = x;
        touchInitialStart = startPos;
        touchInitialEnd = endPos;
    }

    /**
     * Ends a marker drag. A released start marker always re-centres the view; an end marker only
     * does so when it had gone past maxPos and was pulled back.
     */
    @Override
    public void a(MarkerView markerView) {
        isTouchDragging = false;
        if (markerView == startMarker) {
            setOffsetGoalStart();
        } else {
            if (endPos > maxPos) {
                endPos = maxPos;
                setOffsetGoalEnd2();

            }
        }
    }

    @Override
    public void a(MarkerView markerView, float x) {
        float delta = x - touchStart;

        if (markerView == startMarker) {

            int abc = startPos + startMarker.getWidth();
            if (abc >= endPos) {

                startPos = clampOffset(endPos - startMarker.getWidth());
            } else {

                startPos = clampOffset((int) (touchInitialStart + delta));
            }

            endPos = clampOffset((int) (touchInitialEnd + delta));
        } else {
            if (endPos + endMarker.getWidth() <= startPos) {
                endPos = clampOffset(startPos + endMarker.getWidth());
            } else {
                endPos = clampOffset((int) (touchInitialEnd + delta));
            }
            if (endPos > maxPos) {
                endPos = maxPos;
            }
        }
        // Final guard so the end never lies before the start, whichever marker moved.
        if (endPos < startPos) {
            endPos = clampOffset(startPos + endMarker.getWidth());
        }
        updateDisplay();
    }

    @Override
    public void a(MarkerView markerView, int deltaPixels) {
        isMarkerActive = true;
        if (markerView == startMarker) {
            int startPosDiff = startPos;
            startPos = clampOffset(startPos - deltaPixels);
            int newEndPos = clampOffset(endPos - (startPosDiff - startPos));
            endPos = newEndPos;
            setOffsetGoalStart();

        }

        if (markerView == endMarker) {

            if (endPos == startPos) {
                startPos = clampOffset(startPos - deltaPixels);
                endPos = startPos + endMarker.getWidth();
            } else {
                endPos = clampOffset(endPos - deltaPixels);
            }


            setOffsetGoalEnd2();
        }
        updateDisplay();
    }

    @Override
    public void b(MarkerView markerView, int deltaPixels) {

        isMarkerActive = true;

        if (markerView == startMarker) {

            int startPosDiff = startPos;
            startPos += deltaPixels;
            if (startPos > maxPos)
                startPos = maxPos;
            endPos += (startPos - startPosDiff);
            if (endPos > maxPos)
                endPos = maxPos;
            setOffsetGoalStart();

        }

        if (markerView == endMarker) {
            endPos += deltaPixels;
            if (endPos > maxPos)
                endPos = maxPos;

            setOffsetGoalEnd2();
        }

        updateDisplay();
    }

    @Override
    public void a() {
        isMarkerActive = false;
        updateDisplay();
    }

    @Override
    public void b(MarkerView markerView) {
        isMarkerActive = false;
        if (markerView == startMarker) {
            setOffsetGoal(startPos - width / 2);
        } else {
            setOffsetGoal(endPos - width / 2);
        }

        if (isAdded())
            handler.postDelayed(new Runnable() {
                public void run() {
                    updateDisplay();
                }
            }, 100);
    }

    @Override
    public void b(float x) {
        isTouchDragging = true;
        touchStart = x;
        startScrollOffset = scrollOffset;
        flingVelocity = 0;
        touchTime = System.nanoTime() / 1000000;
    }

    @Override
    public void c(float x) {

        int newScrollOffset = (int) (startScrollOffset + (touchStart - x));


        scrollOffset = clampOffset(newScrollOffset);
        updateDisplay();
    }


    @Override
    public void b() {
        isTouchDragging = false;
        targetOffset = scrollOffset;

        long elapsedMsec = System.nanoTime() / 1000000 - touchTime;
        if (elapsedMsec < 300) {

            if (isPlaying) {
                int seekMsec = waveformView.b((int) (touchStart + scrollOffset));
                if (seekMsec >= playStartPos &&
                        seekMsec < playEndPos) {
                    player.seekTo(seekMsec);
                } else {

                    stopPlayback();
                }
            } else {

                playFrom((int) (touchStart + scrollOffset));
            }
        }
    }

    @Override
    public void d(float velocity) {
        isTouchDragging = false;
        targetOffset = scrollOffset;
        flingVelocity = (int) (-velocity);
        updateDisplay();
    }

    @Override
    public void c() {
        width = waveformView.getMeasuredWidth();
        if (targetOffset != scrollOffset && !isMarkerActive) {
            updateDisplay();
        } else if (isPlaying) {
            updateDisplay();
        } else if (flingVelocity != 0) {
            updateDisplay();
        }
    }

    @Override
    public void d() {
        waveformView.a();
        startPos = waveformView.getStart();
        endPos = waveformView.getEnd();
        maxPos = waveformView.c();
        scrollOffset = waveformView.getOffset();
        targetOffset = scrollOffset;
        updateDisplay();
    }

    @Override
    public void e() {
        waveformView.b();
        startPos = waveformView.getStart();
        endPos = waveformView.getEnd();
        maxPos = waveformView.c();
        scrollOffset = waveformView.getOffset();
        targetOffset = scrollOffset;
        updateDisplay();
    }

    @Override
    public void onFinished(String filePath, int duration, String title) {

    }

    /**
     * Writes an MPEG_4 container to OB_Record_<current millis>.amr, under folderPath/Record when
     * that setting is set, or under external storage/Record otherwise. If prepare() fails, the
     * recorder is released and the timer is not started.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        // The info listener is what turns the max-duration limit into onInfo and then
        // stopRecording.
        recorder.setOnInfoListener(this);
        // MediaRecorder needs the source, then the output format, then the output file and
        // encoder, all before prepare(); calling them in another order throws
        // IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        File sampleDir = Environment.getExternalStorageDirectory();
        String recordDirName;
        if (AudioPickerSettings.getInstance().folderPath != null && AudioPickerSettings.getInstance().folderPath.length() > 0)
            recordDirName = AudioPickerSettings.getInstance().folderPath + File.separator + "Record";
        else
            recordDirName = sampleDir.getAbsolutePath() + File.separator + "Record";

        File dir = new File(recordDirName);
        if (!dir.exists())
            dir.mkdirs();
        // The current time in milliseconds keeps each recording's name distinct.
        recordFileName = "OB_Record_" + String.valueOf(System.currentTimeMillis() + ".amr");
        recordPath = dir.getAbsolutePath()
                + File.separator + recordFileName;
        recorder.setOutputFile(recordPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.setMaxDuration((10 * 60 * 2) * 1000); // 20 mins
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            // Undoes the first-press state so the next press tries to record again with the record
            // icon.
            isFirstRecord = true;
            playRecordButton.setImageResource(AppResources.DrawableRes2.obaudiopicker_ic_record);
            Toast.makeText(hostActivity, "Unable to start recording", Toast.LENGTH_LONG).show();
            return;
        }

        // The base is reset only after start succeeds, so stopRecording's duration covers just the
        // recorded time.
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
    }

    /**
     * Asks whether to edit the new recording. Yes loads it into this editor the same way file mode
     * does. No closes this dialog and opens AudioPreviewDialog with the recording's path, name and
     * duration. Exceptions while opening the preview are ignored.
     */
    private void showRecordingChoice(String path, final long duration) {
        final String path1 = path;

        final AlertDialog alertDialog = new AlertDialog.Builder(hostActivity).setTitle("Recording...")
                .setMessage("You want to edit this Recording ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Setting recordDuration here lets TimeEditDialog later get the recording
                        // length as END_DURATION.
                        recordDuration = duration;
                        recordingLayout.setVisibility(View.GONE);
                        loadFromFile2(path1);
                        loadGui();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        dismissAllowingStateLoss();
                        AudioPreviewDialog audioPreviewDialog = new AudioPreviewDialog();

                        try {
                            if (getActivity() != null) {
                                android.os.Bundle bundle = new android.os.Bundle();
                                bundle.putString("FILE_URI", path1);
                                bundle.putString("FILE_TITLE", recordFileName);
                                // "record" as FILE_TIME, together with RECORD_AUDIO_TIME, passes
                                // the duration directly instead of as a time string.
                                bundle.putString("FILE_TIME", "record");
                                bundle.putLong("RECORD_AUDIO_TIME", duration);
                                bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                                bundle.putBoolean("TRIMMER_ENABLE", false); //trimmer is disable
                                bundle.putBoolean("RECORD_AUDIO_ADD", true); //Recorded audio add

                                audioPreviewDialog.setArguments(bundle);

                                audioPreviewDialog.show(getActivity().getSupportFragmentManager(), audioPreviewDialog.getTag());
                            }
                        } catch (Exception e) {
                        }
                    }
                }).show();
    }


    /**
     * Called from the load thread, it switches the sheet from the loading views to the editor on
     * the UI thread, but only while the fragment is added.
     */
    private void switchToEditor() {
        try {
            Activity activity = hostActivity;
            if (activity != null) {
                if (isAdded())
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordingLayout.setVisibility(View.GONE);
                            mainContent.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);
                        }
                    });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute shows savingDialog on the main thread, doInBackground writes the file off it,
     * and onPostExecute closes the dialog and reports the result. A null or empty path, or a null
     * listener, leaves the editor open with nothing reported.
     */
    final class SaveAudioTask extends AsyncTask<String, Long, String> {

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            savingDialog.dismiss();
            if (path != null && path.length() > 0) {
                if (listener != null) {

                    // A trimDuration of 0 gets a toast and keeps the editor open instead of
                    // reporting an empty clip.
                    if (trimDuration == 0) {
                        Toast.makeText(hostActivity, AppResources.StringRes2.obaudiopicker_err_audio_0_sec, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The host gets originalTitle, not the filterName-based title that named the
                    // file.
                    listener.onFinished(path, trimDuration, originalTitle);
                    dismissAllowingStateLoss();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            savingDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Save file
            String thePath = saveRingtone();
            return thePath;
        }
    }


    /**
     * Runs on the main thread once decoding ends. It gives the sound file to the view, reads
     * maxPos, and resets scrolling, dragging and fling state. The first selection is
     * waveformView.b(0.0) to waveformView.b(20.0), with the end capped at maxPos.
     */
    private void setupWaveform() {

        waveformView.setSoundFile(soundFile);
        waveformView.a(density);
        maxPos = waveformView.c();
        isTouchDragging = false;
        scrollOffset = 0;
        targetOffset = 0;
        flingVelocity = 0;
        startPos = waveformView.b(0.0);
        endPos = waveformView.b(20.0);


        if (endPos > maxPos)
            endPos = maxPos;

    }
}
