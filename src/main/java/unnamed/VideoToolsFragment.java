/*
 * Screen for one media tool chosen by the "video_opt" argument: video to GIF, trim, or compress.
 * onCreate reads the source path and options. onCreateView and onViewCreated show the file as a
 * GIF image or a playable video with its size and duration, and start an FFmpeg probe that fills
 * videoDurationInMillis. The apply button leads to performAction, which starts a two-pass GIF
 * export or opens a resolution list whose choice reaches startCompress. The listener classes then
 * drive the shared export dialog and progress fields, ending in goToShareScreen, while
 * isSaveProcessStart keeps a second job from starting.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.view.MyCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

public class VideoToolsFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * Values of the "video_opt" argument; they pick the toolbar title, the button text and the
     * branch taken in performAction.
     */
    public static final int CONST_OPT_GIF = 1;
    public static final int CONST_OPT_TRIM = 2;
    public static final int CONST_OPT_COMPRESS = 3;
    static String TAG = VideoToolsFragment.class.getSimpleName();
    /**
     * VIDEO_PATH is the source from the arguments. outPath holds the latest compression target,
     * which ExitDialogClickListener deletes when a running job is cancelled.
     */
    String VIDEO_PATH = null, outPath = "";
    boolean isFail = false;
    /**
     * vWidth and vHeight are filled by VideoSizeListener. tempProgress is the highest percentage
     * shown in the current export; the compression and palette listeners reset it.
     */
    int vWidth, vHeight, tempProgress = 0;
    /**
     * Wall-clock times in milliseconds, written by the export listeners when a job starts and when
     * it finishes.
     */
    long startTime = 0, endTime = 0;
    /**
     * Set while any FFmpeg job from this screen runs: the probe, either GIF pass, or compression.
     * performAction ignores the button while it is true.
     */
    boolean isSaveProcessStart = false;
    /**
     * Source length in milliseconds, taken first from the "video_duration" argument and replaced
     * by the probe once it reads a positive value. While it is 0, parseProgress returns 0.
     */
    long videoDurationInMillis = 0;
    /**
     * Bundle.getInt gives 0 when the argument is absent, which matches no option. The toolbar
     * title and button text then stay unchanged, and performAction does nothing.
     */
    private int selectedOpt;

    private ImageLoader imageLoader;
    /**
     * When true, goToShareScreen hands the share intent back as the activity result instead of
     * starting it.
     */
    boolean isFromShare = false;
    /**
     * The last export task started, kept so the dialog's cancel button can stop it.
     */
    FFmpegTask fFtask;
    /**
     * Lowercased extension of VIDEO_PATH; "gif" switches the compress button text.
     */
    private String EXT = "";

    private TextView textTime, textSize;
    TextView textTimeSelection;
    private Button btnApplyTool;

    private GifImageView imageViewTest;
    VideoView videoView;
    private PlayerView playerView;
    private SimpleExoPlayer exoPlayer;
    private ImageView ivPlayPause;
    ProgressBar progressBar;

    /**
     * FFmpeg filter chain shared by both GIF passes: 15 frames per second, 320 pixels wide with
     * the height kept to the aspect ratio (-1), and Lanczos scaling. Both passes must use the same
     * chain so the palette fits the frames it is applied to.
     */
    String filters = "fps=15,scale=320:-1:flags=lanczos";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        imageLoader = new GlideImageLoader(baseActivity);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            selectedOpt = bundle.getInt("video_opt");
            VIDEO_PATH = bundle.getString("img_path");
            if (VIDEO_PATH != null && !VIDEO_PATH.isEmpty())
            {
                // Takes everything after the last dot; for example, "clip.MP4" gives "mp4". With
                // no dot, lastIndexOf is -1 and the whole path is used.
                EXT = VIDEO_PATH.substring(VIDEO_PATH.lastIndexOf(".") + 1, VIDEO_PATH.length()).toLowerCase();
            }

            switch (selectedOpt)
            {
                case CONST_OPT_GIF:
                    setToolbarTitle(R.string.action_video_to_gif);
                    break;

                case CONST_OPT_TRIM:
                    setToolbarTitle(R.string.action_video_trim);
                    break;

                case CONST_OPT_COMPRESS:
                    setToolbarTitle(R.string.action_video_compress);
                    break;
            }
            isFromShare = bundle.getBoolean("is_from_share");
            // A missing key gives 0, so parseProgress returns 0 until the probe finds a duration.
            videoDurationInMillis = bundle.getLong("video_duration");
        }

        // The static flag is set before the menu is invalidated, so the rebuilt menu sees the new
        // value.
        BaseFragmentActivity.saveVisible = true;
        baseActivity.invalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_video_tool, container, false);

        textTime = rootView.findViewById(R.id.textTime);
        textTimeSelection = rootView.findViewById(R.id.textTimeSelection);
        textSize = rootView.findViewById(R.id.textSize);
        btnApplyTool = rootView.findViewById(R.id.btnApplyTool);
        ivPlayPause = rootView.findViewById(R.id.ivPlayPause);
        progressBar = rootView.findViewById(R.id.progressBar);
        final MyCardView cardView = rootView.findViewById(R.id.layoutFHostFront);

        imageViewTest = rootView.findViewById(R.id.imageViewTest);

        videoView = rootView.findViewById(R.id.videoView);
        // 2 = repeat all
        videoView.setRepeatMode(2);
        videoView.setScaleType(ScaleType.NONE);
        videoView.setMeasureBasedOnAspectRatioEnabled(false);
        // Sizing is left to the card view: each size change sets its ratio to width over height,
        // so 1920 x 1080 gives about 1.78.
        videoView.setOnVideoSizedChangedListener(new VideoSizeChangedListener()
        {
            @Override
            public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio)
            {
                try
                {
                    cardView.setCollageViewRatio((float) intrinsicWidth / (float) intrinsicHeight);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        });

        playerView = new PlayerView(baseActivity);
        playerView = rootView.findViewById(R.id.player_view);

        switch (selectedOpt)
        {
            case CONST_OPT_GIF:
                btnApplyTool.setText(R.string.action_video_to_gif);
                break;

            case CONST_OPT_TRIM:
                btnApplyTool.setText(R.string.action_video_trim);
                break;

            case CONST_OPT_COMPRESS:

                // EXT is already known here because onCreate runs before onCreateView.
                if (EXT.equals("gif"))
                {
                    btnApplyTool.setText("Compress GIF");
                } else
                {
                    btnApplyTool.setText("Compress Video");
                }

                break;
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        try
        {
            if (VIDEO_PATH != null)
            {
                final String path = VIDEO_PATH;
                final String uri = UriUtils.toFileUri(path);

                // GIF sources are shown as an image through the image loader; any other extension
                // goes to the video view.
                switch (AudioUtils.getExtension(path))
                {
                    case "gif":
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        imageLoader.loadPath(imageViewTest, uri, new ImageLoadListener()
                        {
                            @Override
                            public boolean onResourceReady(Object resource)
                            {
                                Drawable drawable = (Drawable) resource;
                                progressBar.setVisibility(View.GONE);
                                imageViewTest.setVisibility(View.VISIBLE);
                                imageViewTest.setImageDrawable(drawable);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable LoadException e)
                            {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        });
                        break;

                    default:
                        imageViewTest.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        videoView.setVisibility(View.VISIBLE);
                        final String videoUri = UriUtils.toFileUri(path);

                        // Shown again for video loading; VideoPreparedListener hides it once the
                        // media is ready.
                        progressBar.setVisibility(View.VISIBLE);

                        try
                        {
                            File fileVideo = AudioUtils.toFile(videoUri);
                            // Size is shown in MB above 1000 KB, otherwise in KB, with two
                            // decimals. Because the cut-off is 1000 rather than 1024, 1,034,240
                            // bytes is 1010 KB and shows as 0.99 MB, while 2,560,000 bytes is 2500
                            // KB and shows as 2.44 MB.
                            float imgSizeKB = fileVideo.length() / 1024.0f;

                            if (imgSizeKB > 1000)
                            {float megab = imgSizeKB / 1024.0f;textSize.setText(String.format("%1$.2f %2$s", megab, baseActivity.getString(R.string.megabyte)));}
                            else
                            {textSize.setText(String.format("%1$.2f %2$s", imgSizeKB, baseActivity.getString(R.string.kilobyte)));}

                            // The duration shown here comes from the file's metadata, separately
                            // from the FFmpeg probe that sets videoDurationInMillis.
                            long durationMS = FileUtils.getMediaDurationFromFile(baseActivity, fileVideo);
                            textTime.setText(AudioUtils.formatDuration(durationMS));

                            videoView.setVideoURI(Uri.parse(videoUri));
                            videoView.setOnPreparedListener(new VideoPreparedListener(this));

                            videoView.setOnVideoSizedChangedListener(new VideoSizeListener(this));
                        }
                        catch (Throwable e)
                        {
                            e.printStackTrace();
                        }

                        break;
                }
            } else
            {
                // With no source path, only the placeholder image is shown.
                progressBar.setVisibility(View.GONE);
                imageViewTest.setImageResource(R.drawable.app_img_loader);
            }
        }
        catch (Throwable e)
        {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }

        try
        {
            // On an unsupported device, a one-button dialog appears whose OK closes the activity
            // through ExitConfirmListener.
            if (!FFmpegRunner.getInstance(baseActivity).isSupported())
            {
                String title = "Not Supported";
                String message = "Device Not Supported";
                ConfirmDialog2 confirmDialog2 = ConfirmDialog2.newInstance(title, message, "OK", "");
                confirmDialog2.setResultListener(new ExitConfirmListener(this));
                ConfirmDialog2.showDialog(confirmDialog2, baseActivity);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        final String path = VIDEO_PATH;
        // A one-element array, so the probe listener can set the flag from its callbacks.
        final boolean durationFoundFlag[] = {false};
        try
        {
            // FFmpeg run with an input and no output, used only for the stream info it prints.
            // DurationProbeListener reads the "Duration:" line from that output.
            FFmpegRunner.getInstance(baseActivity).execute(new String[]{"-i", UriUtils.toFileUri(path), "-hide_banner"}, new DurationProbeListener(this, durationFoundFlag));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            hideProgressBar();
        }

        ivPlayPause.setOnClickListener(this);
        btnApplyTool.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (videoView != null)
        {
            videoView.g();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivPlayPause:
                if (videoView.c())
                {
                    pausePlayer();
                } else
                {
                    if (videoView != null)
                    {
                        videoView.d();
                        // The icon shows the action the next tap will take: pause here, and play
                        // again after pausePlayer.
                        ivPlayPause.setImageResource(R.drawable.exo_controls_pause);
                    }
                }
                break;

            case R.id.btnApplyTool:
                performAction();
                break;
        }
    }

    /**
     * Used by onPause and by all three export listeners when a job starts. It also resets the icon
     * to play so the button matches.
     */
    final void pausePlayer()
    {
        if (videoView != null)
        {
            videoView.e();
            ivPlayPause.setImageResource(R.drawable.exo_controls_play);
        }
    }

    public void performAction()
    {
        switch (selectedOpt)
        {
            case CONST_OPT_GIF:
                if (!isSaveProcessStart)
                {
                    // The target name carries the current time in milliseconds, so each export
                    // gets its own file in the output directory.
                    final String sourcePath = VIDEO_PATH,
                            exportPath = VideoConfig.getOutputDir() + File.separator + "GIF_" + System.currentTimeMillis() + ".gif";
                    // First pass: FFmpeg collects colors from the filtered frames and writes a
                    // palette image to the palette path, overwriting any earlier one (-y).
                    // stats_mode=diff counts only the parts that change between frames.
                    // GifExportListener starts the second pass when this succeeds.
                    String[] cmd = {"-v", "warning", "-i", sourcePath, "-vf", filters + ",palettegen=stats_mode=diff", "-y", VideoConfig.getPalettePath(baseActivity)};
                    if (cmd.length != 0)
                    {
                        try
                        {
                            fFtask = FFmpegRunner.getInstance(baseActivity).execute(cmd, new GifExportListener(this, sourcePath, exportPath));
                        }
                        catch (Throwable e)
                        {
                            e.printStackTrace();
                            hideProgressBar();
                        }
                    }
                }
                break;

            // Trim has no action here; the button does nothing.
            case CONST_OPT_TRIM:
                break;

            case CONST_OPT_COMPRESS:
                if (!isSaveProcessStart)
                {
                    //240p, 360p, 480p, 720p, 1080p
                    ArrayList<String> items = new ArrayList<>();
                    // The labels offered depend on the source height from VideoSizeListener. 360p
                    // is always offered, and each higher label only when the source is taller than
                    // it. If only one label results, 240p is put first. For example, a 1080-high
                    // source gets 360p, 480p and 720p, while a 480-high source, or one whose
                    // height is still 0, gets 240p and 360p.
                    items.add("360p");

                    if (vHeight > 480)
                    {
                        items.add("480p");
                    }

                    if (vHeight > 720)
                    {
                        items.add("720p");
                    }

                    if (vHeight > 1080)
                    {
                        items.add("1080p");
                    }

                    if (items.size() < 2)
                    {
                        items.add(0, "240p");
                    }

                    ListDialog optionsDialog = ListDialog.newInstance(items, "Select a compress mode");
                    optionsDialog.setResultListener(new CompressModeListener(this));
                    ListDialog.showDialog(optionsDialog, baseActivity);
                }
                break;
        }
    }

    final int parseProgress(String progress)
    {
        // Finds "time=HH:MM:SS.xx" in an FFmpeg output line and returns it as a percentage of the
        // video length. Example: time=00:01:30.00 with 180000 ms gives 90 / 180 * 100 = 50. The
        // length is taken in fractional seconds, so 2500 ms counts as 2.5 s. Returns 0 with no
        // time token, an unknown length, or a token that fails to parse.
        Pattern REGEX = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(progress);
        float ratio = 0;
        try
        {
            String token = sc.findWithinHorizon(REGEX, 0);
            if (token != null)
            {
                String[] simpleDateString = token.split(":");
                if (videoDurationInMillis != 0)
                {
                    float secondsToMs = Integer.parseInt(simpleDateString[0]) * 3600 + Integer.parseInt(simpleDateString[1]) * 60 + Float.parseFloat(simpleDateString[2]);
                    ratio = secondsToMs / (videoDurationInMillis / 1000f) * 100;

                    return (int) ratio;
                }
                return 0;
            }
            return 0;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return (int) ratio;
        }
    }

    /**
     * Reads "Duration: HH:MM:SS.xx" from one FFmpeg output line and returns it in milliseconds.
     * For example, "Duration: 00:02:05.50" gives 0*3600 + 2*60 + 5.5 = 125.5 s, returned as
     * 125500. It returns 0 for a line without the token, for an empty match such as "Duration:
     * N/A", and for a token that does not split into three numbers. It is static so the probe
     * listener can call it on the class.
     */
    final static int parseDuration(String duration)
    {
        float ratio = 0.0f;
        Pattern REGEX = Pattern.compile("(?<=Duration: )[\\d:.]*");
        Scanner sc = new Scanner(duration);
        try
        {
            String token = sc.findWithinHorizon(REGEX, 0);
            if (token != null && !token.isEmpty())
            {
                String[] simpleDateString = token.split(":");
                float secondsToMs = Integer.parseInt(simpleDateString[0]) * 3600 + Integer.parseInt(simpleDateString[1]) * 60 + Float.parseFloat(simpleDateString[2]);
                ratio = secondsToMs * 1000.0f;

                return (int) ratio;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return (int) ratio;
        }

        return (int) ratio;
    }

    /**
     * The current export dialog and its progress views. Each showExportDialog replaces them, and
     * updateExportProgress does nothing until they exist.
     */
    AlertDialog dialog;
    ProgressBar exportProgressBar;
    TextView exportProgressText;

    void showExportDialog()
    {
        // When the activity is no longer alive, no dialog is built, and the progress fields keep
        // whatever they held before.
        if (AudioUtils.isActivityAlive(baseActivity))
        {
            try
            {
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_exit, null);
                LinearLayout nativeLayout = dialogLayout.findViewById(R.id.layNativeView);
                exportProgressBar = dialogLayout.findViewById(R.id.progressBar);
                exportProgressText = dialogLayout.findViewById(R.id.txtProgress);
                // Starts as a spinning bar until updateExportProgress receives a non-zero
                // percentage.
                exportProgressBar.setIndeterminate(true);

                AlertDialog.Builder builder;
                // From Lollipop (API 21) on, the Material light alert theme is used; below that,
                // the default builder theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else
                {
                    builder = new AlertDialog.Builder(baseActivity);
                }

                AdManager adManager = new AdManager(baseActivity);
                FrameLayout frameLayout = dialogLayout.findViewById(R.id.fl_adplaceholder);
                adManager.loadNativeAd(frameLayout, nativeLayout, 3);

                // Back or outside taps do not close the dialog, so during a job the only way out
                // is the cancel button, which stops the task through ExitDialogClickListener.
                builder.setCancelable(false);
                builder.setView(dialogLayout);
                builder.setNegativeButton(R.string.btn_cancel, new ExitDialogClickListener(this));
                dialog = builder.show();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    void updateExportProgress(int percentage)
    {
        if (exportProgressBar != null && exportProgressText != null)
        {
            // 0 means no known percentage, as in the GIF palette pass or when the duration is
            // unknown, so the bar spins. Any other value gives a fixed bar and text; for example,
            // 42 shows "42%".
            if (percentage == 0)
            {
                exportProgressBar.setIndeterminate(true);
            } else
            {
                exportProgressBar.setIndeterminate(false);
            }
            exportProgressBar.setProgress(percentage);
            exportProgressText.setText(percentage + "%");
        }
    }

    void dismissExportDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    void startPaletteExport(final String sourcePath, final String exportPath)
    {
        // Second GIF pass. The inputs are the source and the palette from the first pass.
        // paletteuse maps the filtered frames onto that palette with Bayer dithering at scale 5,
        // and diff_mode=rectangle limits reprocessing to the changed rectangle of each frame. -y
        // overwrites exportPath.
        String[] cmd = {"-i", sourcePath, "-i", VideoConfig.getPalettePath(baseActivity), "-lavfi", filters + ",paletteuse=dither=bayer:bayer_scale=5:diff_mode=rectangle", "-y", exportPath};
        if (cmd.length != 0)
        {
            try
            {
                fFtask = FFmpegRunner.getInstance(baseActivity).execute(cmd, new PaletteExportListener(this, exportPath));
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                hideProgressBar();
            }
        }
    }

    void goToShareScreen(final String path)
    {
        try
        {
            Intent shareActivity = new Intent(baseActivity, ShareImgActivity.class);
            shareActivity.putExtra("img_path", path);
            // The orientation and the duration travel with the path so the share screen gets them
            // along with the new file.
            shareActivity.putExtra("orientation", getResources().getConfiguration().orientation);
            shareActivity.putExtra("video_duration", videoDurationInMillis);
            isSaveProcessStart = false;

            // When this screen was opened to return a result, the share intent goes back to the
            // caller instead of being started; in both cases this activity then finishes.
            if (isFromShare)
            {
                baseActivity.setResult(Activity.RESULT_OK, shareActivity);
            } else
            {
                startActivity(shareActivity);
            }
            baseActivity.finish();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(videoView, "Please try again.", Snackbar.LENGTH_LONG).show();
        }
    }

    //240p, 360p, 480p, 720p, 1080p
    void startCompress(final String sourcePath, final String quality)
    {
        // The target keeps the source's extension; for example, a .mov source gives a file named
        // Compress_ plus the current time in milliseconds plus .mov in the output directory.
        final String exportPath = VideoConfig.getOutputDir() + File.separator + "Compress_" + System.currentTimeMillis() + ("." + AudioUtils.getExtension(sourcePath));
        // Settings fixed for every quality: 15 fps, 750 kbit/s video, 48000 bit/s audio, 2
        // channels, a 22050 Hz sample rate, and the ultrafast encoder preset.
        ArrayList<String> commandLine = new ArrayList<>(Arrays.asList("-i", sourcePath, "-hide_banner", "-r", "15", "-b:v", "750k", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast"));
        // No scale filter when the label names the source height, e.g. "720p" for a 720-high
        // source. The height is the label's number ("480p" would read as 480e-12), and a width of
        // -2 keeps it even, as libx264 needs.
        if (!quality.equals(vHeight + "p"))
        {
            String scaleWidth = "-2";
            String scaleHeight = quality.replace("p", "");
            commandLine.add("-vf");
            commandLine.add("scale=" + scaleWidth + ":" + scaleHeight);
        }
        commandLine.add(exportPath);

        // Stored before the job starts so the cancel button can delete this partly written file.
        outPath = exportPath;
        if (commandLine.size() != 0)
        {
            try
            {
                fFtask = FFmpegRunner.getInstance(baseActivity).execute(commandLine.toArray(new String[0]), new CompressExportListener(this, exportPath));
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                hideProgressBar();
            }
        }
    }

}
