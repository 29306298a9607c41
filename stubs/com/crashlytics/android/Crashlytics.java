// Stand-in for Crashlytics: crash reporting that records nothing.
package com.crashlytics.android;

public final class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
    }

    public static void log(int priority, String tag, String msg) {
    }
}
