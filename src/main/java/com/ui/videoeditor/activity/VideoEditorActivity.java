/*
 * Holds the picked image paths, the chosen frame overlay and the chosen music, and answers the
 * editor sheets' callbacks by writing VideoConfig's shared, mostly static settings and rendering
 * again. render numbers each request and queues the work on a single-thread executor, which runs
 * SlideshowExporter.exportFrames, copies the frame list out of VideoConfig and posts it back to
 * the UI thread, where only the newest request starts preview playback. export renders the frames
 * once more, then builds one ffmpeg command from the frames, the optional overlay and the optional
 * music, shows its progress in a dialog and opens the share screen with the output path. The three
 * inner click listeners act on the public removeWatermarkDialog and rewardProgressBar fields,
 * which must be set before those listeners are clicked.
 */
package com.ui.videoeditor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.videoeditor.preview_imageframe.FrameHandlerCallback;
import com.ui.videoeditor.preview_imageframe.FrameRunnable;
import com.ui.videoeditor.preview_imageframe.ImageFrameCustomView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiRequest;
import unnamed.AudioMusicFragment;
import unnamed.AudioUtils;
import unnamed.BackgroundDialogFragment;
import unnamed.BackgroundItem;
import unnamed.EditImageFragment;
import unnamed.EditorListener;
import unnamed.FFmpegExecuteHandler;
import unnamed.FFmpegRunner;
import unnamed.FFmpegTask;
import unnamed.GlideImageLoader;
import unnamed.ImageFrameHandler;
import unnamed.PurchaseFragment;
import unnamed.RatioDialogFragment;
import unnamed.SlideshowExporter;
import unnamed.ThemeFragment;
import unnamed.ThemeType;
import unnamed.TimeDialogFragment;
import unnamed.VideoConfig;

/**
 * The slideshow editor: renders the picked photos with the chosen theme and background, previews
 * the frames, and exports them with the picked music and frame overlay to an mp4.
 */
public class VideoEditorActivity extends AppCompatActivity implements EditorListener, View.OnClickListener {

    /**
     * Matched in onActivityResult to pick up the edited image list.
     */
    private static final int RQ_CODE_EDIT_IMAGES = 1224;
    /**
     * Matches ffmpeg progress text such as time=00:01:05.40: hours, minutes, and seconds with an
     * optional fraction.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    /**
     * A value of 3 makes a granted reward reset the theme sheet's spinner.
     */
    public int rewardFrom;
    public ProgressBar rewardProgressBar;
    public AlertDialog removeWatermarkDialog;

    /**
     * Replaced as a whole by the launch intent or the edit result, and copied before it goes to
     * the worker or the edit screen.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private ImageFrameCustomView previewView;
    private ImageView overlayView;
    private View layPreview;
    private ProgressBar renderProgress;
    private ThemeFragment themeFragment;
    /**
     * null means no frame overlay in the export.
     */
    private String framePath;
    private String musicPath;
    private String musicTitle;
    /**
     * Only passed back into the music sheet's arguments; encode does not read it.
     */
    private float musicDuration;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * One thread, so renders run one after another in the order queued and never write frames at
     * the same time.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bumped by each render; a finished render whose number is no longer current is dropped.
     */
    private int renderId;
    private AlertDialog exportDialog;
    /**
     * Non-null while an ffmpeg run is in progress, so Cancel and onDestroy can stop it.
     */
    private FFmpegTask exportTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        previewView = findViewById(R.id.imgFramePreview);
        overlayView = findViewById(R.id.imgOverlay);
        layPreview = findViewById(R.id.layPreview);
        renderProgress = findViewById(R.id.progressRender);
        int[] buttons = {R.id.btnExport, R.id.btnTheme, R.id.btnFrame, R.id.btnDuration, R.id.btnRatio,
                R.id.btnBackground, R.id.btnMusic, R.id.btnEditImages};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Without the extra the image list stays empty.
        ArrayList<String> list = getIntent().getStringArrayListExtra("selected_img_list");
        if (list != null) {
            imageList = list;
        }
        VideoConfig config = VideoConfig.getInstance();
        // Type -1 is the value slideFrameRate treats as a still slide.
        config.layerInfo = new ThemeType(-1, true);
        // The video size must match the current ratio before the first render.
        VideoConfig.setVideoSizeByScale(config.getRatio().x, config.getRatio().y);
        // Kept in a field so a granted reward can reset this sheet's spinner.
        themeFragment = newThemeFragment(0);
        showOption(themeFragment);
        render();
    }

    @Override
    protected void onDestroy() {
        // Drops queued renders and interrupts the running one; results already posted are filtered
        // by isFinishing.
        worker.shutdownNow();
        if (exportTask != null) {
            exportTask.cancel();
        }
        if (exportDialog != null && exportDialog.isShowing()) {
            exportDialog.dismiss();
        }
        super.onDestroy();
    }

    private ThemeFragment newThemeFragment(int opt) {
        ThemeFragment fragment = new ThemeFragment();
        Bundle args = new Bundle();
        // The Theme button opens this sheet with 0 and the Frame button with 4.
        args.putInt("video_opt", opt);
        fragment.setArguments(args);
        return fragment;
    }

    private void showOption(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through after the state is saved instead of
        // throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.layVideoOptHost, fragment).commitAllowingStateLoss();
    }

    private File framesDir() {
        File dir = new File(VideoConfig.getTempDirPath(this), "frames");
        // Every render and every export use this same directory.
        dir.mkdirs();
        return dir;
    }

    /**
     * Renders the frames off the UI thread; the newest render's frames then play in the preview.
     */
    private void render() {
        // Example: render A takes id 1, render B takes id 2 before A ends; A's result sees
        // renderId 2 and is ignored, so only B plays.
        final int id = ++renderId;
        if (previewView.frameHandler != null) {
            // Stops the old playback before the frames it shows are rendered again.
            previewView.frameHandler.stop();
        }
        // Hidden again only by the newest render's result.
        renderProgress.setVisibility(View.VISIBLE);
        renderFrames(new FramesListener() {
            @Override
            public void onFrames(ArrayList<String> frames) {
                if (id == renderId) {
                    renderProgress.setVisibility(View.GONE);
                    play(frames);
                }
            }
        });
    }

    interface FramesListener {
        void onFrames(ArrayList<String> frames);
    }

    private void renderFrames(final FramesListener listener) {
        // A snapshot, so edits to imageList on the UI thread cannot reach a render already
        // running.
        final ArrayList<String> paths = new ArrayList<>(imageList);
        // Resolved on the UI thread before the job is queued.
        final String dir = framesDir().getAbsolutePath();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SlideshowExporter.exportFrames(getApplicationContext(), dir, paths, false);
                // Copies the frame list out of the shared VideoConfig so the next render cannot
                // change the list this one hands over.
                final ArrayList<String> frames = new ArrayList<>(VideoConfig.getInstance().getVideoImages2());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An activity that is closing gets no frames.
                        if (!isFinishing()) {
                            listener.onFrames(frames);
                        }
                    }
                });
            }
        });
    }

    private void play(ArrayList<String> frames) {
        View box = (View) layPreview.getParent();
        // Largest box with the video's aspect ratio inside the parent. Example: a 1080x1200 parent
        // and a 720x1280 video give fit min(1.5, 0.9375) = 0.9375, so a 675x1200 preview.
        float fit = Math.min(box.getWidth() / (float) VideoConfig.videoWidth, box.getHeight() / (float) VideoConfig.videoHeight);
        layPreview.getLayoutParams().width = Math.round(VideoConfig.videoWidth * fit);
        layPreview.getLayoutParams().height = Math.round(VideoConfig.videoHeight * fit);
        layPreview.requestLayout();
        // The same rate encode uses, so preview slides last as long as exported ones.
        ImageFrameHandler handler = new ImageFrameHandler(getResources(), slideFrameRate());
        handler.setOnImageLoadListener(new FrameHandlerCallback(previewView, new ImageFrameCustomView.OnFrameChangeListener() {
            @Override
            public void onFrameChanged(int currentFrame) {
                previewView.currentFrame = currentFrame;
            }
        }));
        handler.primaryFrames = frames;
        handler.loadMode = 0;
        previewView.frameHandler = handler;
        // Posted so playback starts after the layout request above.
        previewView.post(new FrameRunnable(previewView, handler));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExport:
                export();
                break;
            case R.id.btnTheme:
                // A new sheet each time, and the field follows it so a reward resets the visible
                // one.
                themeFragment = newThemeFragment(0);
                showOption(themeFragment);
                break;
            case R.id.btnFrame:
                showOption(newThemeFragment(4));
                break;
            case R.id.btnMusic:
                AudioMusicFragment music = new AudioMusicFragment();
                Bundle args = new Bundle();
                args.putString("music_path", musicPath);
                args.putString("music_title", musicTitle);
                args.putFloat("music_duration", musicDuration);
                music.setArguments(args);
                showOption(music);
                break;
            case R.id.btnDuration:
                TimeDialogFragment.newInstance().show(getSupportFragmentManager(), "time");
                break;
            case R.id.btnRatio:
                RatioDialogFragment.newInstance().show(getSupportFragmentManager(), "ratio");
                break;
            case R.id.btnBackground:
                new BackgroundDialogFragment().show(getSupportFragmentManager(), "background");
                break;
            case R.id.btnEditImages:
                Intent intent = new Intent(this, BaseFragmentActivity.class);
                Bundle bundle = new Bundle();
                // A copy, so the edit screen works on its own list; the result comes back through
                // onActivityResult.
                bundle.putStringArrayList("selected_img_list", new ArrayList<>(imageList));
                bundle.putBoolean("is_edit", true);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new EditImageFragment());
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RQ_CODE_EDIT_IMAGES);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a list is ignored and the current list stays.
        if (requestCode == RQ_CODE_EDIT_IMAGES && resultCode == RESULT_OK && data != null
                && data.getStringArrayListExtra("selected_img_list") != null) {
            imageList = data.getStringArrayListExtra("selected_img_list");
            render();
        }
    }

    private void export() {
        // A horizontal bar over 0 to 100 percent, fed from ffmpeg's progress lines.
        final ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        exportDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.slideshow_export_progress, 0))
                .setView(bar)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exportTask != null) {
                            // Before the ffmpeg run starts, only the dialog closes; encode then
                            // sees it hidden and stops.
                            exportTask.cancel();
                        }
                    }
                })
                .show();
        // Frames are rendered afresh rather than reused from the preview, queued behind any render
        // still pending.
        renderFrames(new FramesListener() {
            @Override
            public void onFrames(ArrayList<String> frames) {
                encode(frames, bar);
            }
        });
    }

    /**
     * Frames a second that make each slide, as SlideshowExporter makes it (defaultTitleSize frames
     * for a themed slide, half of them rounded up for a still one), last scale seconds.
     */
    private float slideFrameRate() {
        // Example with defaultTitleSize 25 and scale 3: a still slide gives ceil(12.5) = 13
        // frames, so 13 / 3 ≈ 4.33 frames a second; a themed slide gives 25 / 3 ≈ 8.33.
        float frames = VideoConfig.getInstance().layerInfo.getType() == -1
                ? (float) Math.ceil(VideoConfig.defaultTitleSize / 2.0f) : VideoConfig.defaultTitleSize;
        return frames / VideoConfig.getInstance().scale;
    }

    /**
     * One ffmpeg run: the numbered frames at slideFrameRate (so each slide lasts scale seconds),
     * the frame overlay on top, the music cut to the video's length.
     */
    private void encode(ArrayList<String> frames, final ProgressBar bar) {
        // No frames, or a dialog already closed by Cancel, leads to the failure path.
        if (frames.isEmpty() || !exportDialog.isShowing()) {
            exportFailed();
            return;
        }
        float fps = slideFrameRate();
        // Example: 26 frames at 13 / 3 frames a second give 6 seconds, used for -t and for
        // progress.
        final float length = frames.size() / fps;
        final String outPath = VideoConfig.newVideoPath();
        // VideoConfig.mode picks which of two file-name patterns the frames are read with.
        String name = getString(VideoConfig.mode == 1 ? R.string.temp_image_save_format_jpg : R.string.temp_image_save_format);
        // -framerate before -i sets the rate the numbered images are read at, which fixes each
        // slide's length.
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList("-y", "-framerate", String.valueOf(fps),
                "-i", new File(framesDir(), name).getPath()));
        // Dividing by 2 and multiplying back rounds each side down to even, which yuv420p encoding
        // with libx264 needs; 721 becomes 720.
        String size = "scale=" + VideoConfig.videoWidth / 2 * 2 + ":" + VideoConfig.videoHeight / 2 * 2;
        String filter = "[0:v]" + size;
        if (framePath != null) {
            cmd.addAll(Arrays.asList("-i", ApiRequest.toServerUrl(framePath)));
            // With a frame the graph reads [1:v]scale=W:H[f];[0:v]scale=W:H[v];[v][f]overlay, so
            // the overlay is scaled to the video size and laid on the frames from the top-left
            // corner.
            filter = "[1:v]" + size + "[f];" + filter + "[v];[v][f]overlay";
        }
        // Music is added only when its file exists; otherwise the export has no audio input.
        if (musicPath != null && new File(musicPath).exists()) {
            cmd.addAll(Arrays.asList("-i", musicPath));
        }
        // -t cuts the output, music included, to the slideshow's length; -r sets the output frame
        // rate apart from the input rate.
        cmd.addAll(Arrays.asList("-filter_complex", filter, "-t", String.valueOf(length),
                "-r", String.valueOf(VideoConfig.outputFrameRate), "-c:v", "libx264", "-pix_fmt", "yuv420p", outPath));
        try {
            // Kept so Cancel and onDestroy can stop this run.
            exportTask = FFmpegRunner.getInstance(this).execute(cmd.toArray(new String[0]), new FFmpegExecuteHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                    Matcher m = TIME.matcher(message);
                    if (m.find()) {
                        // Example: time=00:00:03.50 gives 3.5 seconds; with a length of 7 that is
                        // 50 percent.
                        float done = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                + Float.parseFloat(m.group(3));
                        // Capped at 100 in case ffmpeg reports a time past the computed length.
                        int percent = (int) Math.min(100, done * 100 / length);
                        bar.setProgress(percent);
                        exportDialog.setTitle(getString(R.string.slideshow_export_progress, percent));
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Removes the partial output before reporting.
                    AudioUtils.deleteFile(outPath);
                    exportFailed();
                }

                @Override
                public void onSuccess() {
                    exportDialog.dismiss();
                    Intent intent = new Intent(VideoEditorActivity.this, ShareImgActivity.class);
                    intent.putExtra("img_path", outPath);
                    startActivity(intent);
                }

                @Override
                public void onFinish() {
                    // Cleared once the run ends so later cancels do not act on it.
                    exportTask = null;
                }
            });
        } catch (Throwable th) {
            // Anything thrown while starting ffmpeg ends in the same failure path.
            th.printStackTrace();
            exportFailed();
        }
    }

    private void exportFailed() {
        exportDialog.dismiss();
        Toast.makeText(this, R.string.err_export_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFrameSelected(String path) {
        framePath = path;
        // the first entry of the Frame sheet (no frame) hands null: the overlay goes away
        overlayView.setVisibility(path != null ? View.VISIBLE : View.GONE);
        if (path != null) {
            new GlideImageLoader(this).loadPath(overlayView, path, null);
        }
    }

    @Override
    public void onThemeSelected(ThemeType clip, int position) {
        // No theme falls back to the still-slide type set in onCreate.
        VideoConfig.getInstance().layerInfo = clip != null ? clip : new ThemeType(-1, true);
        render();
    }

    @Override
    public void onBlurChanged(int radius) {
        // Static and read by the next render.
        VideoConfig.blurRadius = radius;
        render();
    }

    @Override
    public void onBlurConfirmed(int radius) {
        onBlurChanged(radius);
    }

    @Override
    public void onColorSelected(int color) {
        // Colour -1 with index 1 only renders again; any other colour is stored and waits for
        // onColorApplied.
        if (color == -1 && VideoConfig.index == 1) {
            render();
        } else {
            VideoConfig.BRandColCount = color;
        }
    }

    @Override
    public void onColorApplied() {
        // Index 2 together with the stored colour takes effect on this render.
        VideoConfig.index = 2;
        render();
    }

    @Override
    public void onGradientClicked(BackgroundItem bgItem) {
    }

    @Override
    public void onGradientSelected(int position) {
        VideoConfig.gradientCount = position;
        VideoConfig.index = 3;
        render();
    }

    @Override
    public void onPatternClicked(int position, BackgroundItem bgItem) {
    }

    @Override
    public void onPatternSelected(int position) {
        VideoConfig.resourceId = position;
        // The background index takes the value of VideoConfig.bgFilterCount.
        VideoConfig.index = VideoConfig.bgFilterCount;
        render();
    }

    @Override
    public void onMusicSelected(String path, String title, float duration) {
        // No render: the music enters only the ffmpeg command at export.
        musicPath = path;
        musicTitle = title;
        musicDuration = duration;
    }

    @Override
    public void onMusicRemoved() {
        // Cleared so the next export has no audio input.
        musicPath = null;
        musicTitle = null;
        musicDuration = 0;
    }

    @Override
    public void onSlideDurationChanged() {
        // The slide length feeds slideFrameRate, which both the preview and the export use.
        render();
    }

    @Override
    public void onRatioChanged() {
        // The video size follows the new ratio before rendering, and play then resizes the preview
        // box to it.
        VideoConfig.setVideoSizeByScale(VideoConfig.getInstance().getRatio().x, VideoConfig.getInstance().getRatio().y);
        render();
    }

    @Override
    public void onSheetClosed() {
    }

    public final class RemoveWatermarkClose implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            removeWatermarkDialog.dismiss();
        }
    }

    public final class RemoveWatermarkPurchase implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            removeWatermarkDialog.dismiss();
            Intent intent = new Intent(VideoEditorActivity.this, BaseFragmentActivity.class);
            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PurchaseFragment());
            startActivity(intent);
        }
    }

    public final class RemoveWatermarkRewardedVideo implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            rewardProgressBar.setVisibility(View.VISIBLE);
            // The ad object and its listener are set up on the first click only; later clicks
            // reuse them.
            if (rewardedVideoAd == null) {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(VideoEditorActivity.this);
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        rewardProgressBar.setVisibility(View.GONE);
                        // Shown as soon as it loads, with the spinner hidden first.
                        rewardedVideoAd.show();
                    }

                    @Override
                    public void onRewarded(RewardItem item) {
                        removeWatermarkDialog.dismiss();
                        // Only a dialog opened with rewardFrom 3 resets the theme spinner.
                        if (rewardFrom == 3 && themeFragment != null) {
                            themeFragment.resetSpinner();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        rewardProgressBar.setVisibility(View.GONE);
                        Toast.makeText(VideoEditorActivity.this, R.string.err_reward_not_loaded, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Each click loads a new ad from the unit named in resources, even if one is already
            // loaded.
            rewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad), new AdRequest.Builder().build());
        }
    }
}
