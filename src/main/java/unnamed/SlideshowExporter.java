/*
 * Renders a slideshow into numbered still frames in an output directory and records their paths in
 * the shared VideoConfig instance. The single static exportFrames call empties the directory and
 * that list, then walks the image paths. Depending on the layer type it either repeats each image
 * as a still or builds transition frames between each image and the next, using a 2D mask or a 3D
 * effect. The file name, JPEG or PNG format and quality come from VideoConfig, AdConfig and string
 * resources. The collected paths are published only after the loop, and the static timestamps
 * record the run's start and end.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.slideshowmaker.videoeditor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class SlideshowExporter {
    /**
     * Wall-clock millis set at the start of each exportFrames run; endTime is set after the loop,
     * so both describe the most recent run.
     */
    static long startTime;
    static long endTime;

    /**
     * Returns nothing; its result is the set of files in outputDir plus the list stored through
     * setVideoImages2. isBreak is tested in every loop condition, so a true value ends work at the
     * next check.
     */
    public static void exportFrames(Context context, String outputDir, ArrayList<String> imagePaths, boolean isBreak) {
        ThemeType layerInfo;
        final int imageCount = imagePaths.size();
        // An empty input returns before anything is cleared, so the directory and the previously
        // stored list stay as they were.
        if (imageCount == 0) {
            return;
        }
        // Old frames are removed and the stored list is emptied first, so a reader during export
        // sees an empty list rather than stale paths.
        FileUtils.clearDirectory(outputDir);
        VideoConfig.getInstance().setVideoImages2(new ArrayList<String>());
        ArrayList<String> videoImages2 = new ArrayList<String>();
        startTime = System.currentTimeMillis();
        int videoWidth = VideoConfig.videoWidth;
        int videoHeight = VideoConfig.videoHeight;
        StringBuilder sb = new StringBuilder();
        sb.append("Video Img Dim: ").append(videoWidth).append("*").append(videoHeight);
        layerInfo = VideoConfig.getInstance().layerInfo;
        StringBuilder sbType = new StringBuilder();
        sbType.append("themeType: ").append(layerInfo.toString());
        int themeType = layerInfo.getType();
        // Mode 1 selects JPEG; every other mode writes PNG with the matching resource format
        // string, which takes the frame counter as its argument.
        int saveAsJpg = VideoConfig.mode == 1 ? 1 : 0;
        String tempFileFormat = saveAsJpg != 0 ? context.getString(R.string.temp_image_save_format_jpg) : context.getString(R.string.temp_image_save_format);
        // Counts frames across all images so names continue from one image or pair to the next. It
        // is incremented before each write, so a failed write leaves a gap in the numbering.
        int frameIndex = 0;
        // Without a theme every image is used on its own, otherwise each image is paired with the next one
        for (int imageIndex = 0; imageIndex < (themeType == -1 ? imageCount : imageCount - 1) && !isBreak; imageIndex++) {
            try {
                String imagePath = imagePaths.get(imageIndex);
                // Without a theme the "next" path is the same image, so the next-path checks below
                // just repeat the current-path checks.
                String nextImagePath = themeType == -1 ? imagePath : imagePaths.get(imageIndex + 1);
                // Any missing or empty path skips the whole image or pair, and no frame numbers
                // are used for it.
                if (imagePath == null || imagePath.length() <= 0) {
                    continue;
                }
                AudioUtils.toFile(imagePath);
                if (!AudioUtils.toFile(imagePath).exists() || nextImagePath == null || nextImagePath.length() <= 0) {
                    continue;
                }
                AudioUtils.toFile(nextImagePath);
                if (!AudioUtils.toFile(nextImagePath).exists()) {
                    continue;
                }
                Bitmap currentBitmap = null;
                Bitmap nextBitmap = null;
                // For themed output, both images are loaded. Each is passed to fitBitmap together
                // with a background made from its cropped-to-fill copy at the video size. The
                // intermediate bitmaps are then recycled to free memory before the next one is
                // decoded.
                if (themeType != -1) {
                    Bitmap source = BitmapUtils2.loadBitmap(imagePath);
                    Bitmap cropped = BitmapUtils2.cropToFill(source, videoWidth, videoHeight);
                    currentBitmap = BitmapUtils2.fitBitmap(source, VideoBackground.make(cropped, context), videoWidth, videoHeight);
                    cropped.recycle();
                    source.recycle();
                    if (imageIndex == 0) {
                        System.gc();
                    }
                    source = BitmapUtils2.loadBitmap(nextImagePath);
                    cropped = BitmapUtils2.cropToFill(source, videoWidth, videoHeight);
                    nextBitmap = BitmapUtils2.fitBitmap(source, VideoBackground.make(cropped, context), videoWidth, videoHeight);
                    cropped.recycle();
                    source.recycle();
                    System.gc();
                }
                // Any type other than -1, 0 or 1 falls to default and writes no frames for this
                // pair.
                switch (layerInfo.getType()) {
                    default:
                        break;
                    case -1: {
                        Bitmap scaledBitmap = BitmapUtils2.loadScaledBitmap(imagePath, videoWidth, videoHeight, context);
                        // Writes the same scaled still for half the title size. For example, 30
                        // gives i = 0..14, or 15 frames; 31 gives a limit of 15.5 and i = 0..15,
                        // or 16 frames.
                        for (int i = 0; (float) i < VideoConfig.defaultTitleSize / 2.0f && !isBreak; ++i) {
                            String string = String.format(tempFileFormat, frameIndex++);
                            File file = new File(outputDir, string);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("Saved at: ").append(file.getAbsolutePath());
                            try {
                                if (file.exists()) {
                                    file.delete();
                                }
                                OutputStream outputStream = new FileOutputStream(file);
                                Bitmap.CompressFormat compressFormat = saveAsJpg != 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                                // For PNG, Android ignores the quality value because the format is
                                // lossless; it only affects JPEG.
                                int fileQualityPercent = AdConfig.qualityPercent;
                                scaledBitmap.compress(compressFormat, fileQualityPercent, outputStream);
                                outputStream.close();
                                videoImages2.add(file.getAbsolutePath());
                            }
                            catch (FileNotFoundException fileNotFoundException) {
                                fileNotFoundException.printStackTrace();
                                continue;
                            }
                            catch (IOException iOException) {
                                iOException.printStackTrace();
                                continue;
                            }
                        }
                        scaledBitmap.recycle();
                        System.gc();
                        break;
                    }
                    case 0: {
                        // Effects are cycled by pair index. With 3 effects, pair 4 uses effect 4 %
                        // 3 = 1.
                        int themeIndex = imageIndex % layerInfo.getThemes().getTheme().size();
                        ThemeList2D.ThemeEffect2D effect = (ThemeList2D.ThemeEffect2D) layerInfo.getThemes().getTheme().get(themeIndex);
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("\tTotal frame: ").append(VideoConfig.defaultTitleSize).append("\tisBreak: ").append(isBreak);
                        // Produces one frame per step, and the step is passed to the effect to
                        // pick that frame's mask. With a title size of 30, steps run from 0 to 29.
                        for (int step = 0; (float) step < VideoConfig.defaultTitleSize && !isBreak; ++step) {
                            // Cut the mask out of the current image and lay the rest over the next image
                            Bitmap maskedBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            // DST_OUT keeps destination pixels only where the mask is transparent,
                            // so opaque parts of the mask punch holes in the current image.
                            PorterDuff.Mode xFerMode = PorterDuff.Mode.DST_OUT;
                            paint.setXfermode(new PorterDuffXfermode(xFerMode));
                            Canvas frame = new Canvas(maskedBitmap);
                            frame.drawBitmap(currentBitmap, 0.0f, 0.0f, null);
                            frame.drawBitmap(effect.getMask(videoWidth, videoHeight, step), 0.0f, 0.0f, paint);
                            Bitmap frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                            Canvas frameCanvas = new Canvas(frameBitmap);
                            frameCanvas.drawBitmap(nextBitmap, 0.0f, 0.0f, null);
                            // The next image shows through the holes, so the area the mask covers
                            // grows or changes with the step.
                            frameCanvas.drawBitmap(maskedBitmap, 0.0f, 0.0f, new Paint());
                            String string = String.format(tempFileFormat, frameIndex++);
                            File file = new File(outputDir, string);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("Saved at: ").append(file.getAbsolutePath());
                            try {
                                if (file.exists()) {
                                    file.delete();
                                }
                                OutputStream outputStream = new FileOutputStream(file);
                                Bitmap.CompressFormat compressFormat = saveAsJpg != 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                                int fileQualityPercent = AdConfig.qualityPercent;
                                frameBitmap.compress(compressFormat, fileQualityPercent, outputStream);
                                outputStream.close();
                                videoImages2.add(file.getAbsolutePath());
                            }
                            catch (FileNotFoundException fileNotFoundException) {
                                fileNotFoundException.printStackTrace();
                            }
                            catch (IOException iOException) {
                                iOException.printStackTrace();
                            }
                            // The two per-step bitmaps are recycled each step. Without this, every
                            // frame would keep two full-size ARGB_8888 buffers alive.
                            maskedBitmap.recycle();
                            frameBitmap.recycle();
                        }
                        break;
                    }
                    case 1: {
                        ThemeList3D.ThemeEffect3D effect = (ThemeList3D.ThemeEffect3D) layerInfo.getThemes3D().getTheme().get(imageIndex % layerInfo.getThemes3D().getTheme().size());
                        // The effect is given both images before any frames are requested from it,
                        // and the same pair is passed again on each getMask call.
                        effect.initBitmaps(currentBitmap, nextBitmap);
                        for (int step = 0; (float) step < VideoConfig.defaultTitleSize && !isBreak; ++step) {
                            // The returned frame belongs to the effect and is not recycled here.
                            Bitmap frameBitmap = effect.getMask(currentBitmap, nextBitmap, step);
                            String string = String.format(tempFileFormat, frameIndex++);
                            File file = new File(outputDir, string);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("Saved at: ").append(file.getAbsolutePath()).append(" &isBreak: ").append(isBreak);
                            try {
                                if (file.exists()) {
                                    file.delete();
                                }
                                OutputStream outputStream = new FileOutputStream(file);
                                Bitmap.CompressFormat compressFormat = saveAsJpg != 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                                int fileQualityPercent = AdConfig.qualityPercent;
                                frameBitmap.compress(compressFormat, fileQualityPercent, outputStream);
                                outputStream.close();
                                videoImages2.add(file.getAbsolutePath());
                            }
                            catch (FileNotFoundException fileNotFoundException) {
                                fileNotFoundException.printStackTrace();
                            }
                            catch (IOException iOException) {
                                iOException.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        long now = System.currentTimeMillis();
        endTime = now;
        long start = startTime;
        // Integer division truncates, so 2500 ms reports 2 seconds.
        long elapsedSeconds = (now - start) / 1000L;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Image Time elapsed: ").append(elapsedSeconds).append(" seconds");
        // Only paths whose compress-and-close finished without exception are published, in frame
        // order.
        VideoConfig.getInstance().setVideoImages2(videoImages2);
    }
}
