/*
 * Bitmap helpers for preparing slide images: loading from a file path with EXIF rotation for jpg
 * files, scaling to fill or fit a target frame, and blurring through RenderScript.
 * loadScaledBitmap is the fullest path. It reads the EXIF angle, fits the rotated image size into
 * the frame, builds a filled background with cropToFill and VideoBackground.make, then draws the
 * rotated, scaled image centred on top. fitBitmap does the same fit-and-centre step over a given
 * background, without rotation. blurBitmap takes its radius from VideoConfig.blurRadius and
 * recycles its input, so callers must not reuse the bitmap they pass in.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.IOException;

public final class BitmapUtils2 {
    /**
     * Returns a new ARGB_8888 bitmap of the same size. The blur runs on a RenderScript context
     * that is created here and destroyed before returning, so each call pays that setup cost.
     */
    @SuppressLint("NewApi")
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        Bitmap blurredBitmap = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        RenderScript rs = RenderScript.create(context);

        // U8_4 means four 8-bit channels per pixel, matching the ARGB_8888 output allocation.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, blurredBitmap);

        // The blur sheet's radius, at most 25, the largest ScriptIntrinsicBlur accepts.
        blurScript.setRadius(VideoConfig.blurRadius);

        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // forEach writes the blurred pixels only into allOut; this copy is what moves them into
        // blurredBitmap.
        allOut.copyTo(blurredBitmap);

        // The input is recycled here and can no longer be drawn. Pass a copy if the original is
        // still needed.
        bitmap.recycle();

        rs.destroy();

        return blurredBitmap;

    }

    /**
     * Scales the image so it covers the whole frame, centres it, and lets the canvas clip the
     * overflow. Example: 1000x500 into 720x720 gives ratio max(0.72, 1.44) = 1.44 and a 1440x720
     * destination at x = -360, so 360 pixels are cut from each side.
     */
    public static Bitmap cropToFill(Bitmap bitmap, int desWidth, int desHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth == desWidth && bitmapHeight == desHeight) {
            // Returns the same instance when the sizes already match, so the result is not always
            // a new bitmap.
            return bitmap; // Skip
        }
        float ratio = Math.max((float) desWidth / (float) bitmapWidth, (float) desHeight / (float) bitmapHeight);
        float desBitmapWidth = bitmapWidth * ratio;
        float desBitmapHeight = bitmapHeight * ratio;
        float xTranslation = (desWidth - desBitmapWidth) / 2.0f;
        float yTranslation = (desHeight - desBitmapHeight) / 2.0f;
        RectF dest = new RectF(xTranslation, yTranslation, xTranslation + desBitmapWidth, yTranslation + desBitmapHeight);

        Bitmap output = Bitmap.createBitmap(desWidth, desHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, null, dest, null);
        return output;
    }

    /**
     * Fits the whole image inside width x height while keeping its aspect ratio and centres it on
     * a transparent layer. That layer is then drawn at the top-left of a mutable copy of
     * background. The background passed in stays unchanged and is never rescaled.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, Bitmap background, int width, int height) {
        Bitmap foregroundBitmap = background.copy(background.getConfig(), true);
        Canvas canvas = new Canvas(foregroundBitmap);
        Paint paint = new Paint();

        // layer holding the scaled image
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        float mWidth = bitmap.getWidth();
        float mHeight = bitmap.getHeight();
        Canvas canvas1 = new Canvas(outputBitmap);
        float scaleXFactor = (float) width / mWidth;
        float scaleYfactor = (float) height / mHeight;
        float finalXTranslation = 0.0f;
        float finalYTranslation = 0.0f;
        float scale = scaleXFactor;
        // A negative top margin means width-based scaling would overflow the height, so
        // height-based scaling with horizontal centring is used instead. Example: 400x800 into
        // 720x500 first tries 1.8, whose 1440 height overflows. The scale becomes 0.625, giving
        // width 250 and x offset (720 - 250) / 2 = 235.
        if ((height - (scaleXFactor * mHeight)) / 2.0f < 0.0f) {
            scale = scaleYfactor;
            finalXTranslation = (width - (mWidth * scaleYfactor)) / 2.0f;
        } else {
            finalYTranslation = (height - (mHeight * scaleXFactor)) / 2.0f;
        }
        Matrix transformation = new Matrix();
        transformation.postTranslate(1.0f * finalXTranslation, 0.0f + finalYTranslation);
        StringBuilder sb = new StringBuilder();
        sb.append("xTranslation :").append(finalXTranslation).append(" yTranslation :").append(finalYTranslation);
        // Calling preScale after postTranslate makes the matrix scale first and translate second,
        // so the offsets are in output pixels.
        transformation.preScale(scale, scale);
        Paint paint1 = new Paint();
        paint1.setFilterBitmap(true);
        canvas1.drawBitmap(bitmap, transformation, paint1);
        canvas.drawBitmap(outputBitmap, 0.0f, 0.0f, paint);
        return foregroundBitmap;
    }

    /**
     * Decodes the full image at its stored size and, for jpg files, rotates it about its centre by
     * the EXIF angle. Returns null if decoding fails or reading EXIF throws IOException.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills options.outWidth and outHeight, which become the crop size
        // in the final createBitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        String ext = AudioUtils.getExtension(path);
        StringBuilder sb = new StringBuilder();
        sb.append("checkBitmap: ");
        sb.append(path);
        sb.append("\tEXT: ");
        sb.append(ext);
        // EXIF is checked only when the extension equals jpg, ignoring case. Any other extension,
        // including jpeg or png, is returned unrotated.
        boolean hasRotation = true;
        if (!ext.equalsIgnoreCase("jpg"))
            hasRotation = false;

        if (hasRotation) {
            try {
                ExifInterface exif = new ExifInterface(path);
                String orientString = exif.getAttribute("Orientation");
                int orientation = orientString != null ? Integer.parseInt(orientString) : 1;
                int rotationAngle = 0;
                // EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degrees. Every other value,
                // including the default 1 for a missing tag, leaves the angle at 0.
                if (orientation == 6)
                    rotationAngle = 90;
                else if (orientation == 3)
                    rotationAngle = 180;
                else if (orientation == 8)
                    rotationAngle = 270;
                matrix.setRotate(rotationAngle, bitmap.getWidth() / 2.0f, (float) (bitmap.getHeight() / 2.0f));
            } catch (IOException io) {
                io.printStackTrace();
                return null;
            }
        }
        // Takes the whole decoded area and lets createBitmap apply the rotation, so a 90 or 270
        // degree turn swaps width and height in the result.
        return Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
    }

    /**
     * Returns a desWidth x desHeight bitmap with the rotated photo fitted and centred over a
     * background made from the same photo. Returns null on an EXIF IOException or on any Throwable
     * from decoding onwards.
     */
    public static Bitmap loadScaledBitmap(String path, int desWidth, int desHeight, Context context) {
        Matrix matrix = new Matrix();
        String ext = AudioUtils.getExtension(path);
        StringBuilder sb = new StringBuilder();
        sb.append("checkBitmap: ");
        sb.append(path);
        sb.append("\tEXT: ");
        sb.append(ext);
        boolean hasRotation = true;
        if (!ext.equalsIgnoreCase("jpg"))
            hasRotation = false;

        if (hasRotation) {
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                String orient = exifInterface.getAttribute("Orientation");
                int orientation = orient != null ? Integer.parseInt(orient) : 1;
                int rotationAngle = 0;
                if (orientation == 6)
                    rotationAngle = 90;
                else if (orientation == 3)
                    rotationAngle = 180;
                else if (orientation == 8)
                    rotationAngle = 270;
                // Rotation here is about the origin, unlike in loadBitmap; the offset this causes
                // is removed before drawing.
                matrix.setRotate(rotationAngle);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int realWidth = opts.outWidth;
            int realHeight = opts.outHeight;
            RectF rotatedBounds = new RectF(0, 0, realWidth, realHeight);
            // Mapping the full rectangle through the rotation gives the upright size. For 90
            // degrees, a 4000x3000 file becomes 3000x4000.
            matrix.mapRect(rotatedBounds);
            realWidth = Math.round(rotatedBounds.width());
            realHeight = Math.round(rotatedBounds.height());
            opts.inSampleSize = calculateInSampleSize(opts, desWidth, desHeight);
            float xTranslation = 0.0f;
            float yTranslation = 0.0f;
            float scalingFactor = (float) desWidth / (float) realWidth;
            // Uses the same fit rule as fitBitmap, applied to the rotated size. Example: 3000x4000
            // into 720x500 first tries 0.24, whose 960 height overflows. The scale becomes 0.125,
            // giving width 375 and x offset 172.5.
            if ((desHeight - (realHeight * scalingFactor)) / 2.0f < 0.0f) {
                scalingFactor = (float) desHeight / (float) realHeight;
                // new xTranslation
                xTranslation = (desWidth - (realWidth * scalingFactor)) / 2.0f;
            } else {
                //new yTranslation
                yTranslation = (desHeight - (realHeight * scalingFactor)) / 2.0f;
            }

            opts.inJustDecodeBounds = false;
            // The full decode runs with sample size 1, so the image is read at full resolution.
            opts.inSampleSize = 1;

            Bitmap tempBitmap = BitmapFactory.decodeFile(path, opts);
            if (tempBitmap == null) {
                return null;
            }
            // The background comes from the unrotated decoded image, scaled to fill the frame,
            // then passed through VideoBackground.make before the photo is drawn on it.
            Bitmap mutableBitmap = cropToFill(tempBitmap, desWidth, desHeight);
            mutableBitmap = VideoBackground.make(mutableBitmap, context);
            Canvas canvas = new Canvas(mutableBitmap);
            matrix.postTranslate(xTranslation, yTranslation);
            StringBuilder translationLog = new StringBuilder();
            translationLog.append("xTranslation :").append(xTranslation).append(" yTranslation :").append(yTranslation);
            // The matrix is now translate·rotate·scale, so points are scaled first, then rotated
            // about the origin, then shifted.
            matrix.preScale(scalingFactor, scalingFactor);
            RectF drawnBounds = new RectF(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
            matrix.mapRect(drawnBounds);
            // Rotating about the origin can push the image into negative coordinates. Subtracting
            // the mapped top-left and adding the offsets again puts the image's top-left exactly
            // at (xTranslation, yTranslation).
            matrix.postTranslate(xTranslation - drawnBounds.left, yTranslation - drawnBounds.top);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(tempBitmap, matrix, paint);
            return mutableBitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request,
     * or 1 when the image is not larger than the request. Example: 4000x3000 against 720x500
     * checks 2000x1500 (doubles to 2), then 1000x750 (doubles to 4), then 500x375, where 375 < 500
     * stops the loop at 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {

        final int realHeight = opts.outHeight;
        final int realWidth = opts.outWidth;
        int inSampleSize = 1;

        if (realHeight > reqHeight || realWidth > reqWidth) {

            final int halfHeight = realHeight / 2;
            final int halfWidth = realWidth / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;

    }
}
