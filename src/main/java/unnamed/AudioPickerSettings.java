/*
 * Keeps one process-wide set of picker state: storage paths, permission flags, sort and filter
 * choices, and selection and lock flags. Code reaches it through getInstance, which creates it on
 * first use. DownloadMusicAdapter reads folderPath from it to build the local path of a downloaded
 * track, so that path must be set before downloaded rows are tapped.
 */
package unnamed;

import com.optimumbrew.audiopicker.ui.activity.AudioPickerMainActivity;

import java.util.ArrayList;

public final class AudioPickerSettings {
    private static AudioPickerSettings instance;
    public Boolean isRequested;
    public Boolean isGranted;
    public String folderPath;
    public String rootPath;
    public String cachePath;
    public String tempPath;
    public String lastPath;
    public String sortOrder;
    public String filterName;
    public boolean isSingle;
    public boolean isEnabled;
    public boolean isVisible;
    public ArrayList<String> selectedPaths;
    public String lastSelection;
    public boolean isLocked;
    public boolean isPurchasedAdFree;
    public AudioPickerMainActivity.ExportType listener;

    /**
     * Path and text fields start as empty strings rather than null, so folderPath can be
     * concatenated without a null check. isVisible is the only flag set to true here.
     */
    public AudioPickerSettings() {
        this.folderPath = "";
        this.rootPath = "";
        this.cachePath = "";
        this.tempPath = "";
        this.lastPath = "";
        this.isGranted = false;
        this.isRequested = false;
        this.sortOrder = "";
        this.filterName = "";
        this.isSingle = false;
        this.isEnabled = false;
        this.isVisible = true;
        this.selectedPaths = new ArrayList();
        this.lastSelection = "";
        this.isLocked = false;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so a change
     * made by one caller is seen by all the others.
     */
    public static AudioPickerSettings getInstance() {
        if (instance == null) {
            instance = new AudioPickerSettings();
        }
        return instance;
    }
}
