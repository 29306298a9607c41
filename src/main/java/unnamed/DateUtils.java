package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers for the reminder. Reminder dates are stored as "yyyy-MM-dd".
 */
public final class DateUtils {
    /** A stored reminder date in the "MM.dd.yyyy" form that AlarmScheduler parses. */
    public static String formatDate(String storedDate) {
        try {
            Date date = AppUtils.dateFormat.parse(storedDate);
            return new SimpleDateFormat("MM.dd.yyyy", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return storedDate;
        }
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
    }

    /** Whole days from the stored reminder date to now. */
    public static long daysElapsed() {
        try {
            Date date = AppUtils.dateFormat.parse(SessionManager.getInstance().getReminderDate());
            return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
        } catch (ParseException e) {
            return 0;
        }
    }
}
