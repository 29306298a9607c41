/*
 * Holds the video editor's shared settings. Static fields cover frame rates, default sizes, output
 * dimensions and the last background picks, while one lazily created instance holds per-session
 * data such as the image list, aspect ratio and scale. setVideoSizeByScale turns an aspect ratio
 * into pixel dimensions bounded by defaultVideoWidth and maxVideoHeight. The path helpers build
 * file names under directories obtained through FileUtils from BusinessCardApplication fields, and
 * newVideoPath records its result so getLastVideoPath can return it later. Every static field is a
 * plain mutable global shared by all callers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;

import com.ui.BusinessCardApplication;

import java.io.File;
import java.util.ArrayList;

public final class VideoConfig {
    public static int defaultColor = Color.BLACK;
    public static int defaultFontSize = 21;
    public static float defaultTitleSize = 22.0f;
    public static float defaultRatioX = 16f;
    public static float defaultRatioY = 9f;
    public static float defaultScale = 1.0f;
    public static float maxScale = 10.0f;
    public static float minScale = 0.1f;

    public static int defaultFrameRate = 15;
    public static int frameRate = defaultFrameRate;
    public static int outputFrameRate = 25;

    public static int defaultVideoWidth = 720;
    public static int maxVideoHeight = 500;

    /**
     * Created on the first getInstance call and then kept; the public constructor can still make
     * separate instances.
     */
    private static VideoConfig instance;

    public ThemeType layerInfo;
    public ArrayList<String> videoImages = new ArrayList<>();
    public int currentIndex = -1;
    public float scale = defaultScale;
    public float ratioX;
    public float ratioY;
    /**
     * Set to 720 x 500 at class load, then changed by setVideoSize or setVideoSizeByScale.
     */
    public static int videoWidth, videoHeight;

    private ArrayList<String> pendingImages = new ArrayList<>();
    /**
     * Null until newVideoPath runs.
     */
    public static String currentVideoPath;

    static {
        videoWidth = defaultVideoWidth;
        videoHeight = maxVideoHeight;
    }

    public static int index;
    // last background picks of the video sheets: colour value, gradient, pattern group and position
    public static int BRandColCount, gradientCount, bgFilterCount = -1, resourceId;
    public static int count;
    public static int selectedId = -1;
    public static int lastId = -1;
    public static int mode = 1;
    public static boolean enabled;
    // radius of the blurred photo background, 1 to 25
    public static int blurRadius = 25;

    public static VideoConfig getInstance() {
        if (instance == null) {
            instance = new VideoConfig();
        }
        return instance;
    }

    public VideoConfig() {
        ratioX = defaultRatioX;
        ratioY = defaultRatioY;
    }

    public static void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Uses width 720 unless maxVideoHeight times the ratio falls below 720; in that case the
     * height is capped at 500 and the width follows. Each result is rounded by adding 0.5 before
     * truncating. Example: 16:9 gives ratio 1.778, and 500 x 1.778 = 889 is not below 720, so the
     * size is 720 x 405. For 9:16 the ratio is 0.5625 and 281 is below 720, so the height is 500
     * and the width 281.
     */
    public static void setVideoSizeByScale(float scaleRatioX, float scaleRatioY) {
        double ratio = scaleRatioX / scaleRatioY;
        // Equal parts give a square 720 x 720, which is taller than maxVideoHeight because this
        // branch does not apply the cap.
        if (scaleRatioX == scaleRatioY) {
            videoHeight = defaultVideoWidth;
            videoWidth = defaultVideoWidth;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("setVideoDimByScale(): ");
            sb.append(scaleRatioX).append("/").append(scaleRatioY).append("=").append(ratio);
            // A maxVideoHeight of 0 or less skips the height cap.
            if (maxVideoHeight > 0
                    && (double) defaultVideoWidth > (double) maxVideoHeight * ratio) {
                videoHeight = maxVideoHeight;
                videoWidth = (int) (((double) videoHeight * ratio) + 0.5d);
            } else {
                videoWidth = defaultVideoWidth;
                videoHeight = (int) (((double) videoWidth / ratio) + 0.5d);
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("setVideoDimByScale() currentVW*currentVH : ").append(videoWidth).append("*").append(videoHeight);
        }
    }

    /**
     * Returns a new PointF on each call, so changing it does not change ratioX or ratioY.
     */
    public final PointF getRatio() {
        return new PointF(ratioX, ratioY);
    }

    /**
     * Returns the live list rather than a copy, so edits by callers change the instance's list.
     */
    public final ArrayList<String> getVideoImages2() {
        StringBuilder sb = new StringBuilder();
        sb.append("getVideoImages()=> ").append(videoImages.size());

        return videoImages;
    }

    /**
     * Stores the given list by reference; a null argument throws at images.size().
     */
    public final void setVideoImages2(ArrayList<String> images) {
        StringBuilder sb = new StringBuilder();
        sb.append("setVideoImages()=> ").append(images.size());
        videoImages = images;
    }

    public static String getTempDirPath(Context context) {
        return FileUtils.getOrCreateInternalDir(BusinessCardApplication.tempDir, context);
    }

    public static File getAudioFile(Context context) {
        return new File(FileUtils.getOrCreateInternalDir(BusinessCardApplication.appName, context), "audio.txt");
    }

    public static File getTempBgFile(Context context) {
        return new File(FileUtils.getOrCreateInternalDir(BusinessCardApplication.tempDir, context), "temp_bg.jpg");
    }

    public static File getTempPngFile(Context context) {
        return new File(FileUtils.getOrCreateInternalDir(BusinessCardApplication.tempDir, context), "temp.png");
    }

    public static String getOutputDir() {
        return FileUtils.getOrCreateDir(BusinessCardApplication.videoDir);
    }

    /**
     * Names the file after the current time in milliseconds, so two calls in the same millisecond
     * give the same path. The result also replaces currentVideoPath.
     */
    public static String newVideoPath() {
        String videoDir = FileUtils.getOrCreateDir(BusinessCardApplication.videoDir);
        StringBuilder sb = new StringBuilder();
        sb.append(videoDir).append(File.separator).append("Video_").append(System.currentTimeMillis()).append(".mp4");
        currentVideoPath = sb.toString();
        return currentVideoPath;
    }

    public static String getLastVideoPath() {
        return currentVideoPath;
    }

    /**
     * Unlike newVideoPath, this does not update currentVideoPath.
     */
    public static String newTrimPath() {
        String dir = FileUtils.getOrCreateDir(BusinessCardApplication.videoDir);
        StringBuilder sb = new StringBuilder();
        sb.append(dir).append(File.separator).append("Trim_").append(System.currentTimeMillis()).append(".mp4");
        return sb.toString();
    }

    /**
     * Returns the same fixed file name on every call. It uses FileUtils.getOrCreateDir without a
     * Context, unlike the other temp helpers, which go through getOrCreateInternalDir.
     */
    public static String getTempGifVideoPath() {
        String tempDir = FileUtils.getOrCreateDir(BusinessCardApplication.tempDir);
        StringBuilder sb = new StringBuilder();
        sb.append(tempDir).append(File.separator).append("temp_gif_video.mp4");
        return sb.toString();
    }

    public static String getPalettePath(Context context) {
        String tempDir = FileUtils.getOrCreateInternalDir(BusinessCardApplication.tempDir, context);
        StringBuilder sb = new StringBuilder();
        sb.append(tempDir).append(File.separator).append("palette.png");
        return sb.toString();
    }
}
