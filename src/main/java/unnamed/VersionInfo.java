/*
 * Reads the installed package's version code from the package manager, and answers 0 when the
 * lookup throws NameNotFoundException.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, from the package manager.
 */
public final class VersionInfo {
    private final Context context;

    public VersionInfo(Context context) {
        this.context = context;
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
