/*
 * Reports whether the device has any camera at all, through the package manager's
 * FEATURE_CAMERA_ANY.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class CameraUtils {
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
