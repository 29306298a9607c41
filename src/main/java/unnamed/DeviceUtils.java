/*
 * Forwards to CameraUtils.hasCamera, so both checks always agree.
 */
package unnamed;

import android.content.Context;

public final class DeviceUtils {
    public static boolean hasCamera(Context context) {
        return CameraUtils.hasCamera(context);
    }
}
