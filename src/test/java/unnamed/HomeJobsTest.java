/*
 * Robolectric tests of the home screen, the video tools (trim, GIF and compress), the trimmer, the
 * share screen, the rating dialog and the house ads. The clips are real mp4 files made by running
 * ffmpeg and measured with ffprobe, so both must be on the PATH; each clip's measured length is
 * registered with ShadowMediaMetadataRetriever for the code under test to read. A typical flow
 * chains the helpers: video makes a clip, open hosts a fragment in BaseFragmentActivity, pick
 * answers the source dialog and the picker, started and forResult take the intents that follow,
 * tools waits for the tools fragment, and the outputs are checked with ffprobe or by reading their
 * bytes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.core.database.providers.BusinessCardContentProvider;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.FullScreenActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.activity.SlideShowMainActivity;
import com.ui.videotrimmer.TrimmerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The jobs of the home screen, the video tools, the trimmer, the share screen and the house ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * A per-test folder for the clips, deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grant() {
        // On a device the provider starts before the app; Robolectric creates it only on demand.
        Robolectric.setupContentProvider(BusinessCardContentProvider.class, RuntimeEnvironment.getApplication().getString(R.string.app_content_provider));
        // Storage and camera are granted so the pick flows go on without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Runs every task queued on the main looper without moving its clock on, so delayed tasks wait
     * for an explicit idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 1500 rounds of a 20 ms sleep followed by idle, about 30 s of real time before failing.
     * Unlike the editor tests' version, this one never advances the looper clock, so only
     * background work finishing in real time can satisfy the condition.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Idling after setup runs the tasks the screen posted while starting, before the caller
        // looks at its views.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static SlideShowMainActivity home() {
        return build(SlideShowMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), SlideShowMainActivity.class));
    }

    static BaseFragmentActivity open(Fragment fragment, int videoOpt) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        // The fragment instance itself goes into the extra, serialized; a videoOpt of 0 adds no
        // bundle, while the tests use 1 for the GIF tool and 3 for compress.
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", (Serializable) fragment);
        if (videoOpt > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("video_opt", videoOpt);
            intent.putExtra("bundle", bundle);
        }
        return build(BaseFragmentActivity.class, intent);
    }

    /** The next started intent (the one inside a chooser), checked to open the given class. */
    static Intent started(Activity activity, Class<?> target) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // A chooser is unwrapped to the intent it carries, so callers check the real target.
        intent = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        // A null target skips the component check for implicit intents such as mail or send.
        if (target != null) {
            assertEquals(target.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    static String run(String... cmd) throws Exception {
        // stderr is merged into stdout and all output is read before waitFor, so a full pipe
        // cannot block the process. A non-zero exit fails the test with the output as its message.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    static long probeMs(File file) throws Exception {
        // ffprobe prints the length in seconds, for example 2.000000, which becomes 2000 ms.
        return Math.round(Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath())) * 1000);
    }

    /** An mp4 made with ffmpeg; its real length is given to Robolectric's metadata retriever. */
    static File video(File dir, String name, int seconds, String size, int rate, boolean audio) throws Exception {
        File file = new File(dir, name);
        // A generated test pattern; for example, duration=2:size=64x48:rate=10 gives 20 frames of
        // 64x48.
        String src = "testsrc=duration=" + seconds + ":size=" + size + ":rate=" + rate;
        if (audio) {
            // A sine tone is added as a second input for the audio track, and -shortest ends the
            // file with the shorter stream; -y overwrites an existing file of that name.
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", src, "-f", "lavfi", "-i", "sine=duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest", "-y", file.getPath());
        } else {
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", src, "-pix_fmt", "yuv420p", "-y", file.getPath());
        }
        String ms = String.valueOf(probeMs(file));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        ShadowMediaMetadataRetriever.addMetadata("file://" + file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        return file;
    }

    /** An activity a fragment started for a result (listed twice by Robolectric). */
    static ShadowActivity.IntentForResult forResult(Activity host) {
        // Robolectric records a started-for-result activity in both lists; the plain entry is
        // taken too so a later started() call does not see it again.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        return started;
    }

    /** Chooses "Gallery" in the source dialog and returns the video as the picker's result. */
    static void pick(BaseFragmentActivity host, File video) {
        // Item 1 is the gallery entry of the source dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult chooser = forResult(host);
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the string; partial matches do not
     * count.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The video tools screen from the host's intent, after its duration probe has ended. */
    static VideoToolsFragment tools(Intent intent) throws InterruptedException {
        BaseFragmentActivity activity = build(BaseFragmentActivity.class, intent);
        // The tools fragment sits in the host's layoutFHostFragment container.
        VideoToolsFragment fragment = (VideoToolsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layoutFHostFragment);
        // Reads the fragment's fields directly: a positive duration means the probe has ended, and
        // no save must be running yet.
        waitFor(() -> fragment.videoDurationInMillis > 0 && !fragment.isSaveProcessStart);
        return fragment;
    }

    /**
     * A tap rather than a drag: down and up at the same time and point, at a fraction of the bar's
     * width; on a 6 s clip, 1/6 marks 1 s.
     */
    static void drag(View bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void startShowsButtonsDraftsAndTools() throws Exception {
        SlideShowMainActivity home = home();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BusinessCardApplication);
        // The video folder starts empty, so the empty-drafts view is expected first.
        waitFor(() -> home.findViewById(R.id.emptyDraftView).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.btnCreate, R.id.btnSlideShow, R.id.btnEditVideo, R.id.btnPremium, R.id.btnShare, R.id.btnRating, R.id.btnSupport, R.id.btnSetting}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        RecyclerView tools = home.findViewById(R.id.listAllAd);
        String[] names = {"GIF", "Trim", "Compress"};
        for (int i = 0; i < names.length; i++) {
            // The tool list must show GIF, Trim and Compress at positions 0 to 2.
            assertEquals(names[i], ((TextView) tools.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtAppName)).getText());
        }

        File dir = new File(FileUtils.getOrCreateDir(BusinessCardApplication.videoDir));
        File draft = video(dir, "draft.mp4", 2, "64x48", 10, false);
        // A new home screen is built after the clip exists so its draft list is loaded with it;
        // the controller is kept to pause and resume it later.
        ActivityController<SlideShowMainActivity> controller = Robolectric.buildActivity(SlideShowMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SlideShowMainActivity.class)).setup();
        SlideShowMainActivity again = controller.get();
        RecyclerView drafts = again.findViewById(R.id.listAllDrafts);
        waitFor(() -> drafts.getVisibility() == View.VISIBLE && drafts.getChildCount() == 1);
        assertEquals(View.GONE, again.findViewById(R.id.emptyDraftView).getVisibility());
        drafts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        // Tapping a draft's image opens the full-screen viewer with that file's path.
        assertEquals(draft.getPath(), started(again, FullScreenActivity.class).getStringExtra("img_path"));

        // back on home after a draft was deleted and another saved, the strip lists the folder as it is
        File next = video(dir, "next.mp4", 2, "64x48", 10, false);
        assertTrue(draft.delete());
        // Pausing and resuming the same screen is expected to make it list the folder again.
        controller.pause().resume();
        CountDownLatch listed = new CountDownLatch(1);
        // AsyncTask.execute runs its tasks one at a time on the serial executor, so once this one
        // has counted down, any listing queued before it has run.
        AsyncTask.execute(listed::countDown);
        assertTrue(listed.await(10, TimeUnit.SECONDS));
        waitFor(() -> drafts.getChildCount() == 1 && drafts.findViewHolderForAdapterPosition(0) != null);
        // Only the new clip is listed; the deleted draft is gone.
        assertEquals(1, drafts.getAdapter().getItemCount());
        drafts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        assertEquals(next.getPath(), started(again, FullScreenActivity.class).getStringExtra("img_path"));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        SlideShowMainActivity home = home();
        int[] buttons = {R.id.btnCreate, R.id.btnSlideShow, R.id.btnEditVideo, R.id.btnSetting, R.id.btnPremium, R.id.btnMoreApp, R.id.btnMoreDraft};
        // Paired with the buttons by index; both the create and the slideshow buttons open
        // EditImageFragment.
        Class<?>[] fragments = {EditImageFragment.class, EditImageFragment.class, VideoEditFragment.class, SettingsFragment.class,
                PurchaseFragment.class, RecommendedAppsFragment.class, MyDraftsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(fragments[i], started(home, BaseFragmentActivity.class).getSerializableExtra("EXTRA_FRAGMENT_SIGNUP").getClass());
        }
        home.findViewById(R.id.btnSupport).performClick();
        // The support button starts a mailto intent to the support address.
        assertEquals("mailto:support@company.example", started(home, null).getDataString());
        home.findViewById(R.id.btnShare).performClick();
        assertEquals(Intent.ACTION_SEND, started(home, null).getAction());
    }

    @Test
    public void ratingDialogOnButtonAndEveryThirdBackPress() {
        SlideShowMainActivity home = home();
        // The first back press shows the rating dialog.
        home.onBackPressed();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof RatingDialog && first.isShowing());
        first.dismiss();
        for (int press = 1; press <= 2; press++) {
            home.onBackPressed();
            assertEquals("press back again to exit app !", ShadowToast.getTextOfLatestToast());
            assertSame(first, ShadowDialog.getLatestDialog());
            // The clock is moved on two seconds after each toast, so the next press is not within
            // the same two-second span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // The next press after the two toasts brings up a new rating dialog.
        home.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        ((RatingBar) second.findViewById(R.id.ratingBar)).setRating(2f);
        ((EditText) second.findViewById(R.id.editFeedback)).setText("More music please");
        second.findViewById(R.id.btnSubmit).performClick();
        Intent mail = started(home, null);
        assertEquals("mailto:support@company.example", mail.getDataString());
        // The mail body is the feedback, a blank line, then "Rating: " and the rating as a float.
        assertEquals("More music please\n\nRating: 2.0", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(SessionManager.getInstance().hasGivenFeedback());
        for (int press = 4; press <= 6; press++) {
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // After feedback has been given, the later back presses show no new dialog.
        assertSame(second, ShadowDialog.getLatestDialog());

        home.findViewById(R.id.btnRating).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        ((RatingBar) third.findViewById(R.id.ratingBar)).setRating(5f);
        assertEquals("market://details?id=" + home.getPackageName(), started(home, null).getDataString());
        assertFalse(third.isShowing());
    }

    @Test
    public void trimCutsTheChosenRangeAndRefusesShortClips() throws Exception {
        // A 6 s clip, so each sixth of the range bar stands for one second.
        File clip = video(tmp.getRoot(), "clip.mp4", 6, "160x120", 10, true);
        BaseFragmentActivity host = open(new VideoEditFragment(), 0);
        host.findViewById(R.id.btnTrim).performClick();
        pick(host, clip);
        ShadowActivity.IntentForResult trim = forResult(host);
        assertEquals(TrimmerActivity.class.getName(), trim.intent.getComponent().getClassName());
        TrimmerActivity trimmer = build(TrimmerActivity.class, trim.intent);
        View bar = trimmer.findViewById(R.id.rangeBar);
        drag(bar, 1 / 6f);
        // Taps at 1/6 and 4/6 are expected to set the range from 1 s to 4 s, a 3000 ms cut,
        // checked within 150 ms.
        drag(bar, 4 / 6f);
        trimmer.findViewById(R.id.btnSave).performClick();
        waitFor(trimmer::isFinishing);
        Intent result = shadowOf(trimmer).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        File cut = new File(result.getStringExtra("selected_trim_video"));
        // The cut is written to the path the request passed in its selected_trim_video extra.
        assertEquals(trim.intent.getStringExtra("selected_trim_video"), cut.getPath());
        assertEquals(3000, probeMs(cut), 150);

        // Feeding the trimmer's result back makes the host open the share screen for the cut.
        shadowOf(host).receiveResult(trim.intent, Activity.RESULT_OK, result);
        Intent share = started(host, ShareImgActivity.class);
        ShareImgActivity screen = build(ShareImgActivity.class, share);
        assertEquals("Path: " + cut.getPath(), ((TextView) screen.findViewById(R.id.valueFilePath)).getText().toString());

        File tiny = video(tmp.getRoot(), "tiny.mp4", 2, "32x32", 5, false);
        BaseFragmentActivity again = open(new VideoEditFragment(), 0);
        again.findViewById(R.id.btnTrim).performClick();
        pick(again, tiny);
        // A 2 s clip starts no trimmer; the host shows its "already trimmed" error somewhere in
        // its view tree instead.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(shows(again.getWindow().getDecorView(), again.getString(R.string.err_edit_video_already_trimmed)));
    }

    @Test
    public void videoToGifWritesAGifAndLongVideosGoToTheTrimmer() throws Exception {
        File clip = video(tmp.getRoot(), "clip.mp4", 2, "160x120", 10, true);
        BaseFragmentActivity host = open(new VideoEditFragment(), 1);
        pick(host, clip);
        // videoOpt 1 sends the picked clip to the tools screen in GIF mode.
        VideoToolsFragment tools = tools(started(host, BaseFragmentActivity.class));
        shadowOf(tools.getActivity()).clickMenuItem(R.id.menu_save);
        // The share intent is peeked without being taken, so started() below can still take it.
        waitFor(() -> shadowOf(tools.baseActivity).peekNextStartedActivity() != null);
        Intent share = started(tools.baseActivity, ShareImgActivity.class);
        File gif = new File(share.getStringExtra("img_path"));
        byte[] head = new byte[6];
        try (FileInputStream in = new FileInputStream(gif)) {
            in.read(head);
        }
        // The first six bytes of a GIF file are its GIF89a header.
        assertEquals("GIF89a", new String(head));
        ShareImgActivity screen = build(ShareImgActivity.class, share);
        assertEquals("Path: " + gif.getPath(), ((TextView) screen.findViewById(R.id.valueFilePath)).getText().toString());
        // The share screen hides its GIF button when showing a GIF.
        assertEquals(View.GONE, screen.findViewById(R.id.btnGif).getVisibility());

        // 31 s at 1 fps and 32x32 keeps the file cheap to make while being long enough to be sent
        // to the trimmer.
        File longClip = video(tmp.getRoot(), "long.mp4", 31, "32x32", 1, false);
        BaseFragmentActivity again = open(new VideoEditFragment(), 1);
        pick(again, longClip);
        Intent trim = started(again, TrimmerActivity.class);
        // The trimmer is asked for at most 29 s and told the clip comes from the GIF tool.
        assertEquals(29, trim.getIntExtra("max_trim_video_duration", 0));
        assertTrue(trim.getBooleanExtra("is_from_gif", false));
    }

    @Test
    public void compressWritesEachQualityHeight() throws Exception {
        // the video tools need no network
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File clip = video(tmp.getRoot(), "clip.mp4", 2, "640x480", 10, true);
        // Indexed by the quality dialog's item, so item 0 is expected to give height 240 and item
        // 1 height 360.
        String[] heights = {"240", "360"};
        for (int choice = 0; choice < heights.length; choice++) {
            BaseFragmentActivity host = open(new VideoEditFragment(), 3);
            pick(host, clip);
            VideoToolsFragment tools = tools(started(host, BaseFragmentActivity.class));
            shadowOf(tools.getActivity()).clickMenuItem(R.id.menu_save);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            waitFor(() -> shadowOf(tools.baseActivity).peekNextStartedActivity() != null);
            // A dialog reading "Saving…" must be showing while the share screen starts.
            assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Saving…"));
            Intent share = started(tools.baseActivity, ShareImgActivity.class);
            String out = share.getStringExtra("img_path");
            assertEquals(heights[choice], run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=height", "-of", "csv=p=0", out));
            // The output frame rate is 15/1, while the source was made at 10 fps.
            assertEquals("15/1", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=r_frame_rate", "-of", "csv=p=0", out));
            ShareImgActivity screen = build(ShareImgActivity.class, share);
            assertEquals("Path: " + out, ((TextView) screen.findViewById(R.id.valueFilePath)).getText().toString());
        }
    }

    @Test
    public void shareScreenSharesRunsToolsOnTheFileAndGoesHome() throws Exception {
        File clip = video(new File(FileUtils.getOrCreateDir(BusinessCardApplication.videoDir)), "clip.mp4", 4, "160x120", 10, true);
        ShareImgActivity screen = build(ShareImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareImgActivity.class).putExtra("img_path", clip.getPath()));
        screen.findViewById(R.id.btnShare).performClick();
        Intent send = started(screen, null);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // a content Uri of the app's file provider, readable by the app that takes it
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The read grant flag must be set on the send intent itself.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            // Reading the stream through the content resolver must yield the whole clip, byte for
            // byte in length.
            assertEquals(clip.length(), in.readAllBytes().length);
        }

        screen.findViewById(R.id.btnGif).performClick();
        ShadowActivity.IntentForResult gif = shadowOf(screen).getNextStartedActivityForResult();
        // The GIF button starts the tools for a result with code 323, passing the path in the
        // nested bundle.
        assertEquals(323, gif.requestCode);
        assertEquals(clip.getPath(), gif.intent.getBundleExtra("bundle").getString("img_path"));
        VideoToolsFragment tools = tools(gif.intent);
        // btnApplyTool is expected to make the GIF and finish the tools screen with a result.
        tools.baseActivity.findViewById(R.id.btnApplyTool).performClick();
        waitFor(tools.baseActivity::isFinishing);
        shadowOf(screen).receiveResult(gif.intent, shadowOf(tools.baseActivity).getResultCode(), shadowOf(tools.baseActivity).getResultIntent());
        String gifPath = ((TextView) screen.findViewById(R.id.valueFilePath)).getText().toString();
        // The label starts with "Path: ", six characters, so substring(6) turns "Path: /dir/a.gif"
        // into "/dir/a.gif".
        assertTrue(gifPath, gifPath.endsWith(".gif") && new File(gifPath.substring(6)).length() > 0);

        ShareImgActivity video = build(ShareImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareImgActivity.class).putExtra("img_path", clip.getPath()));
        video.findViewById(R.id.btnTrim).performClick();
        ShadowActivity.IntentForResult trim = shadowOf(video).getNextStartedActivityForResult();
        assertEquals(777, trim.requestCode);
        assertEquals(clip.getPath(), trim.intent.getStringExtra("selected_video"));
        // The trim request carries the clip's whole 4 s length as its maximum, as a long.
        assertEquals(4L, trim.intent.getLongExtra("max_trim_video_duration", 0));
        video.findViewById(R.id.btnCompress).performClick();
        ShadowActivity.IntentForResult compress = shadowOf(video).getNextStartedActivityForResult();
        // Compress reuses the tools screen with video_opt 3, the same option the compress test
        // opens directly.
        assertEquals(3, compress.intent.getBundleExtra("bundle").getInt("video_opt"));
        video.findViewById(R.id.imageViewTest).performClick();
        assertEquals(clip.getPath(), started(video, FullScreenActivity.class).getStringExtra("img_path"));
        shadowOf(video).clickMenuItem(R.id.menu_home);
        Intent home = started(video, SlideShowMainActivity.class);
        // Going home clears the task, so no earlier screen is kept under the home screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void houseAdsSyncListOpenAndHideForPremium() throws Exception {
        StubServer server = StubServer.start(0);
        // This test starts its own stub and restores the property in finally, so a failing assert
        // still clears it.
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
        try {
            SlideShowMainActivity home = home();
            // With nothing synced yet, the ad pager on home stays hidden.
            assertEquals(View.GONE, home.findViewById(R.id.layAdvertisePager).getVisibility());
            home.findViewById(R.id.btnMoreApp).performClick();
            Intent more = started(home, BaseFragmentActivity.class);
            BaseFragmentActivity first = build(BaseFragmentActivity.class, more);
            // On the first visit, the list is empty while the ads sync in the background; the test
            // waits until two ads are cached.
            assertEquals(View.VISIBLE, first.findViewById(R.id.emptyView).getVisibility());
            AdvertiseCacheReader cache = new AdvertiseCacheReader(first);
            waitFor(() -> cache.getCachedAdvertises().size() == 2);

            home.findViewById(R.id.btnMoreApp).performClick();
            BaseFragmentActivity second = build(BaseFragmentActivity.class, started(home, BaseFragmentActivity.class));
            RecyclerView list = second.findViewById(R.id.listAllApp);
            // A second visit lists both cached ads right away.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("Photo Frames", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtAppName)).getText());
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals("https://play.example/store/apps/details?id=example.frames", started(second, null).getDataString());

            SlideShowMainActivity withAds = home();
            assertEquals(View.VISIBLE, withAds.findViewById(R.id.layAdvertisePager).getVisibility());
            // A new home screen shows the ad pager with one page for each of the two cached ads.
            assertEquals(2, ((android.support.v4.view.ViewPager) withAds.findViewById(R.id.pagerAdvertise)).getAdapter().getCount());

            // Once purchased, a new home screen hides both the ad pager and the banner.
            SessionManager.getInstance().setPurchased(true);
            SlideShowMainActivity premium = home();
            assertEquals(View.GONE, premium.findViewById(R.id.layAdvertisePager).getVisibility());
            assertEquals(View.GONE, premium.findViewById(R.id.adView).getVisibility());
        } finally {
            System.clearProperty("app.server.url");
            server.stop();
        }
    }
}
