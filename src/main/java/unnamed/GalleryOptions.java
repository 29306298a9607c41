package unnamed;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

public final class GalleryOptions {
    /**
     * Static and shared by every options instance, unlike the fields below.
     */
    public static Activity hostActivity;
    public static PickerConfig config;
    public Selectable fileChooseInterceptor;
    public ArrayList<String> selected;
    public ImageLoader thumbLoader;
    public Fragment fragment;
    public int maxCount = 1;
    public int maxSize = 1;
    public int rowCount = 4;
    public int minCount = 1;
    public boolean showCamera = false;
    public @StringRes int customPickTextRes = R.string.general_send;
    public int selectedLimit = -1;
    public int mode = 1, reEditId = -1;
    public String selectedJsonObj;


    public GalleryOptions(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns null until config is set, and logs an error in that case. The log tag uses the app
     * name when the static activity is set, and the class name otherwise.
     */
    public static PickerConfig getConfig() {
        if (config == null&&Crashlytics.getInstance()!=null) {
            String appName = hostActivity != null
                    ? hostActivity.getString(R.string.app_name)
                    : GalleryOptions.class.getSimpleName();
            Crashlytics.log(Log.ERROR, appName, "you must call init() first");
        }
        return config;
    }
}
