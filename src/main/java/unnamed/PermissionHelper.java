/*
 * Remembers, per request code, the Activity or Fragment that asked and the rationale text. The
 * platform's result callback is then routed back through onRequestPermissionsResult. On full
 * grant, the first method declared on the host with a matching @PermissionRequest code is invoked
 * by reflection. Otherwise the rationale is toasted. requestPermissions must run before the result
 * arrives, unless the caller passes the receiver itself.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * Runtime permissions: asks for them for an Activity or Fragment, and once all are granted calls
 * again the host's method annotated with @PermissionRequest of the same request code. A denial
 * shows the rationale.
 */
public final class PermissionHelper {
    /**
     * Keyed by request code, so a second request with the same code replaces the earlier host.
     */
    private static final SparseArray<Object> hosts = new SparseArray<>();
    /**
     * Entries are overwritten by a later request with the same code and are not removed on result.
     */
    private static final SparseArray<String> rationales = new SparseArray<>();

    /**
     * Stops at the first permission not granted. An empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String[] permissions) {
        hosts.put(requestCode, activity);
        rationales.put(requestCode, rationale);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Fragment fragment, String rationale, int requestCode, String[] permissions) {
        hosts.put(requestCode, fragment);
        rationales.put(requestCode, rationale);
        fragment.requestPermissions(permissions, requestCode);
    }

    /** The receiver is the given one, or else the host that asked with this request code. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receiver) {
        // An explicit receiver wins over the stored host. The stored entry is removed either way,
        // so a repeated result for the same code without a receiver finds nothing.
        Object host = receiver.length > 0 ? receiver[0] : hosts.get(requestCode);
        hosts.remove(requestCode);
        if (host == null) {
            return;
        }
        // An empty grantResults counts as denied. With {GRANTED, DENIED}, the loop leaves granted
        // false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            // A Fragment host uses its activity, which is null when detached, and then no toast is
            // shown. Any other host must be a Context, or the cast throws.
            Context context = host instanceof Fragment ? ((Fragment) host).getActivity() : (Context) host;
            if (context != null && rationales.get(requestCode) != null) {
                Toast.makeText(context, rationales.get(requestCode), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Only methods declared on the host's own class are searched, not inherited ones. The
        // match is invoked with no arguments, so it must take none. setAccessible lets private
        // methods run. Exceptions are printed and swallowed.
        for (Method method : host.getClass().getDeclaredMethods()) {
            PermissionRequest annotation = method.getAnnotation(PermissionRequest.class);
            if (annotation != null && annotation.requestCode() == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(host);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
