/*
 * Tests rules below the screens by calling their helpers directly: how far ahead the reminder
 * alarm lands, how the content provider stores and rejects rows, how PermissionHelper reruns an
 * annotated method and how RatingDialog routes a rating. Reminder settings are written straight
 * into SessionManager, and the rating builder's fields are set directly, before the code under
 * test reads them. Host is a bare FragmentActivity used as the permission and dialog host.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.EditText;

import com.core.database.providers.BusinessCardContentProvider;
import com.slideshowmaker.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The rules under the shell's jobs: reminder day rules, the provider, permissions, the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    /** The alarm for a reminder date daysAgo days back, at a time of day that has already passed today. */
    private long alarmDaysAhead(int daysAgo) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // The date is written as yyyy-MM-dd with an English locale, and commit writes
        // synchronously, so the scheduler reads these values.
        SessionManager.getInstance().editor
                .putString("reminder_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date.getTime()))
                .putString("reminder_time", "12:00 AM").commit();
        new AlarmScheduler(RuntimeEnvironment.getApplication()).scheduleFromSettings();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // Midnight keeps the current milliseconds, so it can sit up to 999 ms past the true
        // midnight; adding a second before flooring keeps an alarm exactly two days ahead from
        // coming out as 1 instead of 2.
        return TimeUnit.MILLISECONDS.toDays(at - midnight.getTimeInMillis() + 1000);
    }

    @Test
    public void reminderGapDependsOnDaysSinceTheReminderDate() {
        // Five days back gives a gap of one day, one day back gives two and today gives three: the
        // further back the reminder date lies, the sooner the next alarm.
        assertEquals(1, alarmDaysAhead(5));
        assertEquals(2, alarmDaysAhead(1));
        assertEquals(3, alarmDaysAhead(0));
    }

    @Test
    public void providerStoresRowsPerTableAndRejectsUnknownUris() {
        Robolectric.setupContentProvider(BusinessCardContentProvider.class, RuntimeEnvironment.getApplication().getString(R.string.app_content_provider));
        Application app = RuntimeEnvironment.getApplication();
        // insertJsonData returns the new row id as a string, and the same id is then used
        // numerically for the exists check and the update.
        String id = new JsonDataWriter(app).insertJsonData("{\"a\":1}");
        assertTrue(new RecordHelper(app).exists(BusinessCardContentProvider.JSON_CONTENT_URI, "id", Long.valueOf(id)));
        new JsonDataWriter(app).updateJsonData("{\"a\":2}", Integer.parseInt(id));
        // Reading back through reEditUri by id must show the updated json_data text.
        try (Cursor c = app.getContentResolver().query(BusinessCardContentProvider.reEditUri, null, "id = ?", new String[]{id}, null)) {
            c.moveToFirst();
            assertEquals("{\"a\":2}", c.getString(c.getColumnIndex("json_data")));
        }
        ContentValues sample = new ContentValues();
        sample.put("sample_name", "Whole3D_LR");
        sample.put("update_time", RecordHelper.currentTimestamp());
        app.getContentResolver().insert(BusinessCardContentProvider.CONTENT_URI, sample);
        // The sample row inserted through CONTENT_URI must come first in the names reader's list.
        assertEquals("Whole3D_LR", new SampleNameReader(app).getSampleNames().get(0));
        try {
            // A URI with a row id appended to CONTENT_URI must be rejected with
            // UnsupportedOperationException; fail() catches the case where the query returns
            // instead.
            app.getContentResolver().query(Uri.parse(BusinessCardContentProvider.CONTENT_URI + "/5"), null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    /**
     * A minimal activity whose private start method carries the annotation with request code 9;
     * runs counts how often the helper invoked it.
     */
    public static class Host extends android.support.v4.app.FragmentActivity {
        int runs;

        @PermissionRequest(requestCode = 9)
        private void start() {
            runs++;
        }
    }

    @Test
    public void permissionHelperRerunsTheAnnotatedMethodOnlyWhenGranted() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        String[] perms = {Manifest.permission.CAMERA};
        assertFalse(PermissionHelper.hasPermissions(host, perms));
        // The request registers this host for code 9; a denial must show the rationale as a toast
        // and not run the method.
        PermissionHelper.requestPermissions(host, "Camera needed", 9, perms);
        PermissionHelper.onRequestPermissionsResult(9, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, host.runs);
        assertEquals("Camera needed", ShadowToast.getTextOfLatestToast());
        // a result without a new request finds no host
        PermissionHelper.onRequestPermissionsResult(9, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, host.runs);
        // A fresh request registers the host again, so the granted result now invokes start
        // exactly once.
        PermissionHelper.requestPermissions(host, "Camera needed", 9, perms);
        PermissionHelper.onRequestPermissionsResult(9, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, host.runs);
    }

    @Test
    public void ratingAtThresholdGoesToStoreAndLowerAsksForFeedback() {
        final String[] heard = new String[2];
        RatingDialog.Builder builder = new RatingDialog.Builder(Robolectric.buildActivity(Host.class).setup().get());
        // With ratingStepSize at 4, a rating of 2 must not reach the submit listener while 5 must.
        builder.ratingStepSize = 4;
        builder.titleColor = builder.accentColor = R.color.black;
        builder.submitListener = new RatingDialog.Builder.SubmitListener() {
            @Override
            public void onSubmit(RatingDialog dialog) {
                heard[0] = "store";
            }
        };
        builder.feedbackListener = new RatingDialog.Builder.FeedbackListener() {
            @Override
            public void onFeedbackSubmitted(String feedback) {
                heard[1] = feedback;
            }
        };
        // The dialog is built straight from the builder and its context.
        RatingDialog dialog = new RatingDialog(builder.context, builder);
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
        assertNull(heard[0]);
        ((EditText) dialog.findViewById(R.id.editFeedback)).setText("slow export");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("slow export", heard[1]);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        assertEquals("store", heard[0]);
    }
}
