package com.ui;

import android.app.Application;

import unnamed.AlarmScheduler;
import unnamed.DatabaseHelper;
import unnamed.NetworkUtils;
import unnamed.ScreenUtils;
import unnamed.SessionManager;

/**
 * The app's Application: folder names the screens share, and the start-up work nothing else does.
 */
public class BusinessCardApplication extends Application {
    public static String appName = "SlideShowMaker";
    public static String videoDir = appName + "/Videos";
    public static String audioDir = appName + "/Music";
    public static String tempDir = appName + "/.temp";
    public static String folderName = "temp_video";
    public static String appFolderPath = "templates";
    public static String imageNamePrefix = "TEMPLATE_";

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper.init(this);
        ScreenUtils.init(this);
        NetworkUtils.init(this);
        SessionManager.init(this);
        new AlarmScheduler(this).scheduleFromSettings();
    }
}
