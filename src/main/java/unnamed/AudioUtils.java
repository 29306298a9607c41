/*
 * Static helpers for the audio picker. They convert durations between milliseconds, seconds and
 * clock strings, turn paths into file URIs or File objects, delete a picked file, read a path's
 * name or extension, check whether an Activity can still be used, and measure free external
 * storage in MB. Most of the parsers catch their own exceptions and return null or 0 instead of
 * throwing. formatSeconds and formatMillis always print HH:mm:ss, while formatDuration and
 * formatTimeForDisplay leave out hours when they are zero.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AudioUtils {
    /**
     * Read once, when the class is loaded.
     */
    private static String storageRoot = Environment.getExternalStorageDirectory().toString();

    /**
     * The fraction is dropped, so "3725.9" becomes 3725 and gives "01:02:05". Text that is not a
     * number returns null, and null input throws, because only NumberFormatException is caught.
     */
    public static String formatSeconds(String seconds) {
        try {
            int sec = (int) Double.parseDouble(seconds);
            int hours = sec / 3600;
            int minutes = (sec % 3600) / 60;
            sec = sec % 60;

            return String.format("%02d:%02d:%02d", hours, minutes, sec);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }


    }


    /**
     * Whole seconds only, so 3725999 gives "01:02:05". Hours are not wrapped at 24.
     */
    public static String formatMillis(long milliseconds) {

        try {
            long seconds = milliseconds / 1000L;
            int h = (int) (seconds / 3600);
            int m = (int) ((seconds / 60) % 60);
            int s = (int) (seconds % 60);

            return String.format("%02d:%02d:%02d", h, m, s);
        } catch (Throwable e) {

            e.printStackTrace();

            return null;
        }
    }

    /**
     * Joins the parts as given, with no padding, so ("1","2","3") gives "1:2:3".
     */
    public static String joinTime(String h, String m, String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(h).append(":").append(m).append(":").append(s);
        return String.valueOf(sb);

    }

    public static long parseTimeToMillis(String time) {

        try {
            // A five-character "mm:ss" value gets "00:" in front, so "03:35" becomes "00:03:35"
            // and returns 215000.
            if (time.length() == 5) {
                String str = "".concat("00:");
                time = str.concat(time);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            if (time.length() > 0) {
                try {
                    // Lenient parsing rolls large fields over and only hour-of-day, minute and
                    // second are read. "00:75:00" gives 4500000, but "25:00:00" gives only
                    // 3600000.
                    Date date = simpleDateFormat.parse(time);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    long timeSecond = (long) (calendar.get(Calendar.SECOND));
                    long timeMinute = (long) (calendar.get(Calendar.MINUTE));
                    long timeHours = (long) (calendar.get(Calendar.HOUR_OF_DAY));

                    long hours = timeHours * 3600L * 1000L;
                    long minute = timeMinute * 60L * 1000L;
                    long second = timeSecond * 1000L;
                    long millis = hours + minute + second;
                    new StringBuilder().append("[StringToMillisecond] Date Hours").append(hours).append("\tMinute:").append(minute).append("\tSecond: ").append(second);
                    new StringBuilder().append("[StringToMillisecond] millisecond:").append(formatMillis(millis));
                    return millis;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Empty, unparsable or null input ends here and returns 0.
        return 0;
    }

    public static String toFileUri(String path) {
        if (path != null && !path.startsWith("file:/")) {
            return "file:/" + path;
        }
        return path;
    }

    public static File toFile(String path) {
        // Built before the null check, so a null path throws here.
        File sourceFile = new File(path);
        if (path != null && path.startsWith("file://")) {
            sourceFile = new File(path.replace("file:/", ""));
        }
        return sourceFile;
    }

    public static void deleteFile(String selectedFile) {
        if (selectedFile == null) {
            return;
        }
        // Every "file:/" in the path is removed, so both plain paths and toFileUri results point
        // to the same file.
        File file = new File(selectedFile.replace("file:/", ""));
        // Only regular files are deleted. Directories and missing paths are left alone.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static String getFileName(String path) {
        // Returns the text after the last slash, or the whole string when there is no slash.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // HH:mm:ss
    public static String normalizeTime(String inputTime) {
        // Parses and reprints with the same pattern in the English locale, which pads the fields:
        // "1:2:3" gives "01:02:03". Unparsable or null input returns null.
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat(
                    "HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat targetFormat = new SimpleDateFormat(
                    "HH:mm:ss", Locale.ENGLISH);
            try {
                Date date2 = null;
                date2 = originalFormat.parse(inputTime);
                return targetFormat.format(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static String getExtension(String path) {
        // Returns the text after the last dot, lower-cased. "a.tar.GZ" gives "gz", and a path with
        // no dot comes back whole and lower-cased.
        int i = path.lastIndexOf(".");
        return path.substring(i + 1, path.length()).toLowerCase();
    }

    /**
     * Shortens an HH:mm:ss string, so "00:03:35" gives "03:35" and "01:02:05" stays the same.
     * Unparsable input returns null.
     */
    public static String formatTimeForDisplay(String time) {

        String dateValue = time;

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            Date date = sdf.parse(dateValue);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            new StringBuilder().append("[setDurationMusic] ").append(date).append(" time:").append(calendar.getTimeInMillis());
            long timeSecond = (long) (calendar.get(Calendar.SECOND));
            long timeMinute = (long) (calendar.get(Calendar.MINUTE));
            long timeHours = (long) (calendar.get(Calendar.HOUR_OF_DAY));

            String time2 = null;
            //Create a DecimalFormat that fits your requirements
            DecimalFormat df = new DecimalFormat("00");
            StringBuilder stringBuilder = new StringBuilder();

            if (timeHours > 0) {
                stringBuilder.append(df.format(timeHours));
                stringBuilder.append(":");
            }
            stringBuilder.append(df.format(timeMinute));
            stringBuilder.append(":");
            stringBuilder.append(df.format(timeSecond));
            time2 = stringBuilder.toString();

            return time2;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {

        }
        return null;

    }


    //    Convert time to string
    public static String formatDuration(long duration) {

        try {
            // Hours are not wrapped. For example, 215000 gives "03:35", 90000000 gives "25:00:00",
            // and 0 gives "00:00".
            long second = (duration / 1000L) % 60L;
            long minute = (duration / (1000L * 60L)) % 60L;
            long hour = duration / (1000L * 60L * 60L);

            String time = null;
            //Create a DecimalFormat that fits your requirements
            DecimalFormat df = new DecimalFormat("00");
            StringBuilder stringBuilder = new StringBuilder();

            if (hour > 0) {
                stringBuilder.append(df.format(hour));
                stringBuilder.append(":");
            }
            stringBuilder.append(df.format(minute));
            stringBuilder.append(":");
            stringBuilder.append(df.format(second));
            time = stringBuilder.toString();
            return time;
        } catch (NumberFormatException e) {

        }
        return null;

    }


    /**
     * A null context counts as gone, and any context that is not an Activity counts as alive.
     */
    public static boolean isActivityAlive(Context context) {

        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older versions check isFinishing alone.
            if (Build.VERSION.SDK_INT >= 17) {
                return !(activity.isDestroyed() || activity.isFinishing());
            }
            return !activity.isFinishing();
        }
        return true;


    }

    public static long getAvailableSpaceMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable;
        // The long getters exist only from API 18. The older int values are widened before
        // multiplying so the product cannot overflow.
        if (Build.VERSION.SDK_INT >= 18) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
        }
        // 1048576 is 1024 × 1024 bytes, and the integer division rounds down to whole MB.
        return bytesAvailable / 1048576;
    }
}
