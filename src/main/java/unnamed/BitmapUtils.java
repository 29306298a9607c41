package unnamed;

import android.graphics.Bitmap;
import android.media.ExifInterface;

public final class BitmapUtils {
    /** The bitmap scaled to width x height (at least 1 px each), or null for a null bitmap. */
    public static Bitmap resizeBitmap(Bitmap bitmap, float width, float height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
    }

    /** Degrees the EXIF orientation of the image file asks for; 0 when there is none. */
    public static float getExifRotation(String path) {
        try {
            switch (new ExifInterface(path.replace("file://", "")).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Throwable e) {
            return 0;
        }
    }
}
