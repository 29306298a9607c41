/*
 * Holds the options one caller passes into the audio picker: selection limits, duration bounds,
 * display flags, text labels and already selected paths. The constructor binds the owning
 * fragment, turns selection on and zeroes the selection and duration limits. Other fields keep
 * their initializers or Java defaults, so unset strings are null.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.optimumbrew.audiopicker.ui.activity.AudioPickerMainActivity;

import java.util.ArrayList;

public final class AudioPickerParams {
    /**
     * Static, so one activity reference is shared by every instance rather than held per set of
     * options.
     */
    public static Activity activity;
    public String actionLabel;
    public boolean allowSelect;
    public String buttonText;
    public Fragment fragment;
    public String emptyText;
    public int maxDuration;
    public int maxSelection;
    public int minDuration;
    public String searchHint;
    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public String selectedTitle;
    public boolean showCategories = true;
    public boolean showDownloads = true;
    public boolean showHeader = true;
    public String title;
    public String subtitle;
    public String folderName;
    public AudioPickerMainActivity.ExportType listener;
    public boolean isMultiSelect = false;
    public boolean isPicking = false;
    public boolean isCropping = false;

    public AudioPickerParams(Fragment fragment) {
        this.allowSelect = true;
        this.fragment = fragment;
        this.maxSelection = 0;
        this.minDuration = 0;
        this.maxDuration = 0;
        this.selectedTitle = "";
    }
}
