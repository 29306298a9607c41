/*
 * ScreenUtils keeps static screen measurements: density, display metrics, screen size and status
 * bar height. init fills them, and other classes read them afterwards, so it must run before they
 * are read. Its orientation swap means the stored width is always the shorter side. It also sets
 * up immersive fullscreen for an activity and puts it back after the system bars reappear.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public final class ScreenUtils {
    /**
     * Stays (0, 0) until init fills it; PhotoAdapter divides its x by the column count.
     */
    public static Point screenSize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static int statusBarHeight;
    /**
     * Defaults to 1 until init runs; getDensityPx and GridSpacingDecoration depend on it.
     */
    public static float density = 1f;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Density is read first and outside the try, so it is set even if the window manager lookup
     * fails.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    display.getSize(screenSize);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }


        // Forces portrait values whatever the current orientation. A landscape 2340x1080 screen is
        // stored as width 1080 and height 2340.
        if (displayMetrics != null && (displayMetrics.heightPixels < displayMetrics.widthPixels)) {
            int temp = displayMetrics.heightPixels;
            displayMetrics.heightPixels = displayMetrics.widthPixels;
            displayMetrics.widthPixels = temp;
        }
        if (screenSize != null && (screenSize.y < screenSize.x)) {
            int temp = screenSize.y;
            screenSize.y = screenSize.x;
            screenSize.x = temp;
        }
        // Looks up the platform's own status bar height resource from the system resources.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);

    }

    /**
     * Rounds up so the result is at least one pixel on low density screens: density 2.75 gives 3,
     * and 0.75 gives 1.
     */
    public static int getDensityPx() {
        return (int) Math.ceil(1.0f * density);
    }


    /**
     * Below API 16 the window fullscreen flag is used. From API 16, the system UI fullscreen flag
     * is set and the action bar is hidden. The same choice is applied again whenever the status
     * bar comes back.
     */
    public static void setImmersiveMode(final Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Pre-Jelly Bean, we must manually go fullscreen.
            final int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setFlags(flags, flags);
        } else {
            final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);
            final ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Runs only when the fullscreen flag has been cleared, for example after the user
                // reveals the status bar. Fullscreen is applied again 500 ms later.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Handler() binds to the current thread's looper; the visibility callback is
                    // delivered on the UI thread, so the re-apply runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                // Pre-Jelly Bean, we must manually go fullscreen.
                                final int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                activity.getWindow().setFlags(flags, flags);
                            } else {
                                final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;

                                decorView.setSystemUiVisibility(uiOptions);
                                final ActionBar actionBar = activity.getActionBar();
                                if (actionBar != null) {
                                    actionBar.hide();
                                }
                            }
                        }
                    }, 500);

                }
            }
        });
    }
}
