/*
 * Static, process-wide settings: on/off switches, counters and limits that other code may change,
 * and fixed millisecond, percent and batch-size constants. AdManager reads debugConsent when it
 * requests ad consent.
 */
package unnamed;

public final class AdConfig {
    public static boolean adsEnabled;
    public static boolean analyticsEnabled;
    public static boolean isCrashReportingEnabled;
    public static boolean debugConsent;

    public static int retryCount = 1;
    public static int requestCounter;

    public static int maxRetries = 2;
    public static int maxItems = 10;
    public static int threadCount = 4;

    public static final Integer timeoutMillis = 60000;
    public static final Integer reloadIntervalMillis = 60000;
    public static final Integer qualityPercent = 90;
    public static final Integer batchSize = 2;
}
