package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Intent helpers (store, mail, share, links) and small value helpers shared by the screens.
 */
public final class AppUtils {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static String currentDate() {
        return dateFormat.format(new Date());
    }

    public static boolean isActivityValid(Context context) {
        return AudioUtils.isActivityAlive(context);
    }

    public static boolean isContextValid(Context context) {
        return AudioUtils.isActivityAlive(context);
    }

    /** "#RRGGBB" or "#AARRGGBB" for Color.parseColor, whether or not the stored value has its '#'. */
    public static String normalizeColor(String color) {
        color = color.trim();
        return color.startsWith("#") ? color : "#" + color;
    }

    public static String formatColor(String color) {
        return normalizeColor(color);
    }

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Opens the store page of a package, in the store app or else in the browser. */
    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openAppStore(Context context, String packageName) {
        openPlayStore(context, packageName);
    }

    public static void rateApp(Context context, String packageName) {
        openPlayStore(context, packageName);
    }

    public static void openMoreApps(Context context, String developerId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + developerId)));
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/dev?id=" + developerId);
        }
    }

    /** A mail to one address; a rating above 0 is added under the text. */
    public static void sendEmail(Context context, String to, String subject, String body, float rating) {
        if (rating > 0) {
            body = body + "\n\nRating: " + rating;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void sendFeedbackEmail(Context context, String to, String subject, String body, float rating) {
        sendEmail(context, to, subject, body, rating);
    }

    /** Shares the text followed by the app's store link. */
    public static void shareApp(Activity activity, String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void shareText(Activity activity, String text, String subject, String chooserTitle) {
        shareApp(activity, text, subject, chooserTitle);
    }

    /**
     * Shares one saved video, GIF or image, given as a path or a file Uri, as a content Uri of the
     * app's FileProvider that the receiving app may read.
     */
    public static void shareFile(Activity activity, String pathOrUri, String text) {
        String ext = AudioUtils.getExtension(pathOrUri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(ext.equals("mp4") ? "video/*" : "image/*");
        File file = new File(Uri.parse(UriUtils.toFileUri(pathOrUri)).getPath());
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share with.."));
    }
}
