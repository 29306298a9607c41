/*
 * Tests screen jobs by hosting each fragment inside BaseFragmentActivity, clicking its views and
 * checking the intents Robolectric records as started. The shared helpers work together: open
 * builds the host and drains the main looper, waitFor polls for results from background work, and
 * started unwraps chooser intents. Each read of the next started activity removes it from the
 * recorded queue, so the order of clicks and checks must match. The reminder test reads the alarm
 * scheduled at application start and fires its receiver by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.reminder.broadcastreceiver.AlarmReceiver;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.FullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The jobs of the settings, about, feedback, premium, tutorial, drafts and reminder screens. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * The fragment is passed as a Serializable extra under the key the host reads, so every
     * fragment given here must implement Serializable or the cast throws.
     */
    static BaseFragmentActivity open(Fragment fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", (java.io.Serializable) fragment);
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // Drains tasks posted during setup, so views are filled before the caller clicks.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times at 20 ms, about four seconds, idling the main looper each round so
     * results posted from worker threads arrive; the final assert fails the test if the condition
     * never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The intent inside a chooser, or the intent itself. */
    static Intent started(BaseFragmentActivity activity) {
        // The intent is removed from the recorded queue, so each click must be matched by exactly
        // one call; a null means nothing was started and fails the assert.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // A chooser holds its target in EXTRA_INTENT, so callers check action and data the same
        // way whether or not a chooser wrapped it.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void settingsRowsOpenTheirScreensAndIntents() {
        BaseFragmentActivity activity = open(new SettingsFragment());
        // rows and fragments are parallel arrays: the row at index i must open a host carrying a
        // fragment of the class at index i.
        int[] rows = {R.id.btnAboutUs, R.id.btnFeedBack, R.id.btnPremium, R.id.btnVideoTutorial};
        Class<?>[] fragments = {AboutUsFragment.class, FeedbackFragment.class, PurchaseFragment.class, TutorialVideoFragment.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = started(activity);
            // Every row opens the same host activity; only the serialized fragment extra tells the
            // screens apart.
            assertEquals(BaseFragmentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(fragments[i], intent.getSerializableExtra("EXTRA_FRAGMENT_SIGNUP").getClass());
        }
        activity.findViewById(R.id.btnMoreApp).performClick();
        // The developer id comes from resources, so the expected store link follows whatever the
        // resource holds.
        assertEquals("market://dev?id=" + activity.getString(R.string.OB_LAB_DEVELOPER_ID), started(activity).getDataString());
        activity.findViewById(R.id.btnRateUs).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), started(activity).getDataString());
        activity.findViewById(R.id.btnShare).performClick();
        Intent share = started(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
    }

    @Test
    public void aboutUsShowsVersionMailsAndCallsAfterPermission() {
        BaseFragmentActivity activity = open(new AboutUsFragment());
        // The version label is compared as exact rendered text.
        assertEquals("Version: 1", ((TextView) activity.findViewById(R.id.verCode)).getText().toString());
        activity.findViewById(R.id.abtEmail).performClick();
        assertEquals("mailto:contact@studio.example", started(activity).getDataString());

        // Tapping the phone row first requests CALL_PHONE rather than calling straight away.
        activity.findViewById(R.id.abtPhn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Whatever the tap recorded before the permission result must not be a call.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(activity).getNextStartedActivity().getAction()));
        // Granting on the shadow application first lets the permission check inside the result
        // handler pass.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Replays the request's own code and permission list, as the system would after the user
        // accepts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 5550100100", call.getDataString());

        // an interrupted request delivers empty arrays: no call
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        BaseFragmentActivity again = open(new AboutUsFragment());
        again.findViewById(R.id.abtPhn).performClick();
        // Discards any intent recorded by the tap, so the final null check sees only what the
        // result handler starts.
        shadowOf(again).getNextStartedActivity();
        again.onRequestPermissionsResult(shadowOf(again).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void feedbackTextGoesIntoSupportMail() {
        BaseFragmentActivity activity = open(new FeedbackFragment());
        // With the feedback box empty, submit starts nothing.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.feedback)).setText("Add more themes");
        activity.findViewById(R.id.btnSubmit).performClick();
        // The typed text must travel as EXTRA_TEXT of a mailto intent.
        Intent mail = started(activity);
        assertEquals("mailto:support@app.example", mail.getDataString());
        assertEquals("Add more themes", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void premiumListsCardsAndCancelledPurchaseLeavesUserFree() {
        BaseFragmentActivity activity = open(new PurchaseFragment());
        RecyclerView cards = activity.findViewById(R.id.listAllPremium);
        // The premium list must hold exactly six cards.
        assertEquals(6, cards.getAdapter().getItemCount());
        // The click followed by an idle stands for a purchase that never completes: the session
        // must still report not purchased and the button stays visible.
        activity.findViewById(R.id.btnPurchase).performClick();
        idle();
        assertFalse(SessionManager.getInstance().isPurchased());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPurchase).getVisibility());
    }

    @Test
    public void tutorialLoadsPageAndRetriesAfterError() {
        BaseFragmentActivity activity = open(new TutorialVideoFragment());
        WebView webView = activity.findViewById(R.id.webview);
        // Compared as an exact string, so any change in how the address is joined breaks this
        // check.
        String url = "https://tutorials.example//SlideShowMakerTutorial.html";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        View errorView = activity.findViewById(R.id.errorView);
        // Drives the page client by hand: an error followed by the page finishing must leave the
        // error view showing.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // Clicking the error view retries; a finish with no error in between must then hide it.
        errorView.performClick();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void draftsListSavedVideosAndOpenThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage access is granted before either drafts screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseFragmentActivity empty = open(new MyDraftsFragment());
        // With no video files the empty view must become visible; waitFor covers the load
        // finishing off the main thread.
        waitFor(() -> empty.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        // An empty file ending in .mp4 in the app's video directory must count as one draft; a new
        // fragment is opened so the list loads again.
        File video = new File(FileUtils.getOrCreateDir(BusinessCardApplication.videoDir), "draft.mp4");
        new FileOutputStream(video).close();
        BaseFragmentActivity activity = open(new MyDraftsFragment());
        RecyclerView list = activity.findViewById(R.id.listAllImage);
        // Waits for an attached adapter and exactly one laid-out row, so the view holder at
        // position 0 exists before it is clicked.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The full-screen viewer must receive the file's absolute path under img_path.
        assertEquals(video.getAbsolutePath(), intent.getStringExtra("img_path"));
    }

    @Test
    public void appStartSchedulesReminderAndReceiverPostsIt() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The test schedules nothing itself, so this alarm must have been set while the
        // application started.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // 0 is only the default returned when the extra is missing, so it cannot pass by accident.
        assertEquals(333, fired.getIntExtra("code", 0));

        // Calling onReceive with the saved intent stands in for the alarm firing; exactly one
        // notification must follow.
        new AlarmReceiver().onReceive(app, fired);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // commit writes synchronously, so the scheduler reads reminders as disabled, and the alarm
        // from startup must be cancelled, not just left in place.
        SessionManager.getInstance().editor.putBoolean("reminder_enabled", false).commit();
        new AlarmScheduler(app).scheduleFromSettings();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
