/*
 * Robolectric tests that drive the slideshow maker through its screens: photo picking in a
 * BaseFragmentActivity hosting EditImageFragment, then VideoEditorActivity for themes, sheets,
 * frame overlays, music and export. setUp writes three solid red, green and blue JPEGs into a
 * temporary folder and resets the VideoConfig singleton's static index and its scale and ratio,
 * because tests change that shared state. pickPhotos and openEditor follow the app's own
 * navigation by taking the intents the screens start and feeding results back. waitFor polls while
 * advancing the main looper, so renders on background threads can publish. tearDown destroys the
 * editor and waits on its worker executor. The music and export tests run ffmpeg and ffprobe as
 * external processes, so both must be on the PATH.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.videoeditor.activity.VideoEditorActivity;
import com.ui.videoeditor.preview_imageframe.ImageFrameCustomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The slideshow maker's jobs, started as the home screen starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowJobsTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the photos, the WAV and
     * the edited image never outlive a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Paths of the three test photos in red, green, blue order; assertions on list order compare
     * against these paths.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Set only by openEditor, so tearDown can tell whether an editor exists to destroy; it stays
     * null in tests that never leave the photo screen.
     */
    private ActivityController<VideoEditorActivity> editor;

    @Before
    public void setUp() throws Exception {
        // RenderScript runs as a no-op here; its unreleased handles would only flood the log
        Class.forName("dalvik.system.CloseGuard").getMethod("setEnabled", boolean.class).invoke(null, false);
        // The permission is granted before any screen starts, so code that checks it finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            photos.add(photo("p" + i + ".jpg", colors[i]));
        }
        // Tests change these values (the background test leaves index at 0 and can leave scale at
        // 2.0), so each test resets them to the defaults before it opens the editor.
        VideoConfig.index = 0;
        VideoConfig config = VideoConfig.getInstance();
        config.scale = VideoConfig.defaultScale;
        config.ratioX = VideoConfig.defaultRatioX;
        config.ratioY = VideoConfig.defaultRatioY;
    }

    /**
     * Each photo is a 160x120 bitmap filled with one colour and written as a quality-90 JPEG; its
     * path is returned.
     */
    private String photo(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /**
     * Runs the main-looper tasks that are already due, without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 1500 rounds of 20 ms real sleep plus 20 ms of looper time, so about 30 s at most; the
     * sleep lets worker threads progress and the looper step delivers what they post. If the
     * condition never holds, the final assert fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * stderr is merged into stdout so a single stream is drained to the end before waitFor, and a
     * full pipe can't stall the process; the output becomes the failure message when the exit code
     * is not 0.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** The photo screen as the home screen opens it, given the picker's result (the test's photos). */
    private BaseFragmentActivity pickPhotos(ArrayList<String> picked) {
        // The fragment instance goes into the intent, and the test later finds it again through
        // the activity's fragment manager.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new EditImageFragment());
        BaseFragmentActivity act = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        idle();
        ShadowActivity shadow = shadowOf(act);
        // The screen starts the photo picker for a result without any click; asserting its class
        // name pins which activity that is.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.ui.obgallarylib.activity.PhotoPickerActivity", picker.getComponent().getClassName());
        // Robolectric also records the picker in the plain started-activity queue, so it is popped
        // here; later getNextStartedActivity calls then return the editor or null rather than this
        // picker.
        shadow.getNextStartedActivity();
        // The list is copied, so when the fragment reorders or deletes entries, the caller's list
        // (often the photos field) stays as it was.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT_SELECTION", new ArrayList<>(picked)));
        idle();
        return act;
    }

    /**
     * Saves with all three photos and builds the editor from the intent that save started; the
     * controller is kept for tearDown.
     */
    private VideoEditorActivity openEditor() {
        BaseFragmentActivity act = pickPhotos(photos);
        shadowOf(act).clickMenuItem(R.id.menu_save);
        editor = Robolectric.buildActivity(VideoEditorActivity.class, shadowOf(act).getNextStartedActivity()).setup();
        return editor.get();
    }

    /** Closes the editor and waits for its renders, which share the frame folder with the next test's. */
    @After
    public void tearDown() throws Exception {
        if (editor != null) {
            editor.destroy();
            // The executor sits in a private field, so it is read by reflection. awaitTermination
            // returns early only once the executor is shut down and idle, and its boolean result
            // is ignored, so a timeout does not fail the test.
            Field worker = VideoEditorActivity.class.getDeclaredField("worker");
            worker.setAccessible(true);
            ((ExecutorService) worker.get(editor.get())).awaitTermination(60, TimeUnit.SECONDS);
        }
    }

    /**
     * Rows that are not yet bound have no view holder, so the list is scrolled, then measured and
     * laid out at an exact 2000x400 before the lookup; the wide size gives horizontal lists room
     * to bind several rows.
     */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity act, Class<T> type) {
        for (Fragment f : ((FragmentActivity) act).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    static Dialog sheet(Activity act, Class<? extends DialogFragment> type) {
        // Idling first runs the pending commit that adds a newly shown dialog fragment; if no
        // fragment of that type exists, the getDialog call throws a NullPointerException.
        idle();
        return fragment(act, type).getDialog();
    }

    /**
     * The whole frame file is decoded on every call.
     */
    static int pixel(String frame, int x, int y) {
        return BitmapFactory.decodeFile(frame).getPixel(x, y);
    }

    static ArrayList<String> frames() {
        // The frame paths of the latest render, read from the shared VideoConfig.
        return VideoConfig.getInstance().getVideoImages2();
    }

    /** Waits for a render with the given frame count to be published. */
    static void rendered(int count) throws InterruptedException {
        waitFor(() -> frames().size() == count);
    }

    @Test
    public void pickDragDeleteAndEdit() throws Exception {
        BaseFragmentActivity act = pickPhotos(photos);
        EditImageFragment fragment = fragment(act, EditImageFragment.class);
        RecyclerView grid = act.findViewById(R.id.listAllImage);
        assertEquals(3, grid.getAdapter().getItemCount());
        // drag the first photo by its handle onto the second
        View first = grid.findViewHolderForAdapterPosition(0).itemView, second = grid.findViewHolderForAdapterPosition(1).itemView;
        // All events share t as their down time, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        // The touch starts 20 px inside the first row's top-left corner; dx is the distance
        // between the two rows plus 20, so the finger ends 20 px inside the second row.
        float x0 = first.getLeft() + 20, y0 = first.getTop() + 20, dx = second.getLeft() - first.getLeft() + 20;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // 15 moves, 20 ms of looper time apart; the finger reaches the target at move 10 (at move
        // 5 it is at x0 + dx/2) and holds there for the last five.
        for (int i = 1; i <= 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + dx * Math.min(i, 10) / 10, y0, 0));
        }
        // The finger lifts at t + 300, which is 15 × 20 ms.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x0 + dx, y0, 0));
        idle();
        assertEquals(Arrays.asList(photos.get(1), photos.get(0), photos.get(2)), fragment.editedImageList);
        // delete asks first
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnDel).performClick();
        idle();
        // Confirming the dialog removes the third (blue) photo.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(photos.get(1), photos.get(0)), fragment.editedImageList);
        // edit opens the editor; its saved image takes the slot
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnEdit).performClick();
        // The editor is not started on the click itself, so the test polls for it.
        waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        Intent editor = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("com.ui.imageeditor.activity.EditorActivity", editor.getComponent().getClassName());
        // The editor's intent must carry a serialized "json_obj" inside its "bundle" extra.
        assertNotNull(editor.getBundleExtra("bundle").getSerializable("json_obj"));
        // A yellow JPEG is returned as the editor's saved image through img_path; it takes the
        // place of the red photo at position 1.
        String edited = photo("edited.jpg", Color.YELLOW);
        shadowOf(act).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("img_path", edited));
        idle();
        assertEquals(Arrays.asList(photos.get(1), edited), fragment.editedImageList);
        // a picked entry without a path leaves the list as the rows are laid out
        BaseFragmentActivity withEmpty = pickPhotos(new ArrayList<>(Arrays.asList(photos.get(0), "", photos.get(1))));
        assertEquals(Arrays.asList(photos.get(0), photos.get(1)), fragment(withEmpty, EditImageFragment.class).editedImageList);
    }

    @Test
    public void saveNeedsTheMinimumThenOpensTheEditor() {
        BaseFragmentActivity act = pickPhotos(new ArrayList<>(photos.subList(0, 1)));
        shadowOf(act).clickMenuItem(R.id.menu_save);
        idle();
        // Nothing is started; the check works only because pickPhotos already popped the picker
        // intent.
        assertNull(shadowOf(act).getNextStartedActivity());
        TextView snack = act.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Select at least 2 photos", snack.getText().toString());

        act = pickPhotos(photos);
        shadowOf(act).clickMenuItem(R.id.menu_save);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), intent.getComponent().getClassName());
        // The editor receives the picked paths in their picked order.
        assertEquals(photos, intent.getStringArrayListExtra("selected_img_list"));
    }

    @Test
    public void themesFreeAppliesProStaysLocked() {
        VideoEditorActivity editor = openEditor();
        idle();
        // the toolbar's back button carries its word
        assertEquals(R.drawable.ic_back_white, shadowOf(((Toolbar) editor.findViewById(R.id.toolbar)).getNavigationIcon()).getCreatedFromResId());
        RecyclerView list = editor.findViewById(R.id.listAllTheme);
        TransitionThemeAdapter adapter = (TransitionThemeAdapter) list.getAdapter();
        // One leading entry comes first, then every 3D transition, then every 2D theme; the
        // leading entry has type -1.
        assertEquals(1 + ThemeTransition.values().length + Theme2D.values().length, adapter.getItemCount());
        assertEquals(-1, adapter.themes.get(0).getType());
        assertEquals(Theme2D.values()[0], adapter.themes.get(1 + ThemeTransition.values().length).getThemes());
        // a free theme is applied
        item(list, 1).performClick();
        idle();
        assertEquals(ThemeTransition.values()[0], VideoConfig.getInstance().layerInfo.getThemes3D());
        // a pro theme asks to buy or watch a video, and stays locked
        int pro = 1 + ThemeTransition.Whole3D_BT.ordinal();
        View row = item(list, pro);
        assertEquals(View.VISIBLE, row.findViewById(R.id.proLabel).getVisibility());
        row.performClick();
        idle();
        assertTrue(editor.removeWatermarkDialog.isShowing());
        editor.removeWatermarkDialog.findViewById(R.id.btnWatchVideo).performClick();
        idle();
        // Tapping watch-video only shows the err_reward_not_loaded toast, because no rewarded
        // video is loaded.
        assertEquals(editor.getString(R.string.err_reward_not_loaded), ShadowToast.getTextOfLatestToast());
        editor.removeWatermarkDialog.findViewById(R.id.btnPurchase).performClick();
        Intent buy = shadowOf(editor).getNextStartedActivity();
        // The purchase screen is opened by passing a PurchaseFragment in EXTRA_FRAGMENT_SIGNUP,
        // the same way the photo screen is opened.
        assertTrue(buy.getSerializableExtra("EXTRA_FRAGMENT_SIGNUP") instanceof PurchaseFragment);
        // Neither choice in the dialog changes the applied theme, and the pro label stays visible.
        assertEquals(ThemeTransition.values()[0], VideoConfig.getInstance().layerInfo.getThemes3D());
        assertEquals(View.VISIBLE, item(list, pro).findViewById(R.id.proLabel).getVisibility());
    }

    @Test
    public void previewPlaysTheThemesFrames() throws Exception {
        VideoEditorActivity editor = openEditor();
        idle();
        item((RecyclerView) editor.findViewById(R.id.listAllTheme), 1).performClick();
        // Three photos give 2 transitions of 22 frames each, so 44 frames.
        rendered(2 * 22);
        idle();
        ImageFrameCustomView view = editor.findViewById(R.id.imgFramePreview);
        // each slide lasts the chosen 1.0 s: all 44 frames are due 2.1 s after the start
        long start = SystemClock.uptimeMillis();
        // Under Robolectric's paused looper, uptimeMillis follows the looper clock, so this loop
        // runs about 2100 / 20 = 105 rounds; the 5 ms sleeps give the player's threads real time
        // to work.
        while (SystemClock.uptimeMillis() - start < 2100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The clock then stays put, and up to 500 idles with real sleeps let the last frame (index
        // 43 of 44) reach the view.
        for (int i = 0; i < 500 && view.currentFrame != 43; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(43, view.currentFrame);
        Bitmap shown = ((BitmapDrawable) view.getBackground()).getBitmap();
        // The background must match frame 43 decoded from disk and not an earlier frame such as
        // 20.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(frames().get(43))));
        assertFalse(shown.sameAs(BitmapFactory.decodeFile(frames().get(20))));
    }

    @Test
    public void durationRatioAndBackgroundSheets() throws Exception {
        VideoEditorActivity editor = openEditor();
        // Before any theme is chosen, the render has 33 frames, 11 for each of the three photos.
        rendered(3 * 11);
        // duration
        editor.findViewById(R.id.btnDuration).performClick();
        Dialog time = sheet(editor, TimeDialogFragment.class);
        ((SeekBar) time.findViewById(R.id.seekDuration)).setProgress(0);
        assertEquals("0.1 s", ((TextView) time.findViewById(R.id.valueSelected)).getText().toString());
        time.findViewById(R.id.btnHeaderYes).performClick();
        assertEquals(0.1f, VideoConfig.getInstance().scale, 0.001f);
        editor.findViewById(R.id.btnDuration).performClick();
        // The sheet is looked up again after it is reopened, instead of reusing the first dialog.
        time = sheet(editor, TimeDialogFragment.class);
        ((SeekBar) time.findViewById(R.id.seekDuration)).setProgress(20);
        time.findViewById(R.id.btnHeaderYes).performClick();
        assertEquals(2.0f, VideoConfig.getInstance().scale, 0.001f);
        // the preview keeps the frames' ratio: 16:9 first, square after the ratio sheet
        View preview = editor.findViewById(R.id.layPreview);
        // 405/720 is 9/16: at width 720 the height must be within 2 px of 405.
        waitFor(() -> preview.getHeight() > 0 && Math.abs(preview.getWidth() * 405f / 720f - preview.getHeight()) < 2);
        // ratio 1:1 makes square frames
        editor.findViewById(R.id.btnRatio).performClick();
        Dialog ratio = sheet(editor, RatioDialogFragment.class);
        ratio.findViewById(R.id.btn11).performClick();
        ratio.findViewById(R.id.btnHeaderYes).performClick();
        // Choosing 1:1 starts a new render; the test waits until the 33 frames are back and the
        // first one is 720 high, then checks that it is also 720 wide.
        waitFor(() -> frames().size() == 33 && BitmapFactory.decodeFile(frames().get(0)).getHeight() == 720);
        assertEquals(720, BitmapFactory.decodeFile(frames().get(0)).getWidth());
        waitFor(() -> preview.getHeight() > 0 && preview.getWidth() == preview.getHeight());
        // background: colour, then gradient, then pattern; each shows in the next render's bars
        int[] options = {2, 3, 4};
        Class<?>[] sheets = {BackgroundColorDialog.class, BackgroundGradientDialog.class, BackgroundPatternDialog.class};
        // The corner pixel (5, 5) is sampled; each pass waits until it differs from the previous
        // render's, which shows the new background reached the frames.
        int last = pixel(frames().get(0), 5, 5);
        for (int i = 0; i < options.length; i++) {
            editor.findViewById(R.id.btnBackground).performClick();
            Dialog main = sheet(editor, BackgroundDialogFragment.class);
            item((RecyclerView) main.findViewById(R.id.listAllBg), options[i]).findViewById(R.id.bgThumbnail).performClick();
            @SuppressWarnings("unchecked")
            Dialog child = sheet(editor, (Class<? extends DialogFragment>) sheets[i]);
            // Row 3 of each child sheet is chosen, then both sheets are confirmed, the child
            // first.
            item((RecyclerView) child.findViewById(R.id.listAllBg), 3).performClick();
            child.findViewById(R.id.btnHeaderYes).performClick();
            main.findViewById(R.id.btnHeaderYes).performClick();
            // A final copy of last is made for the lambda to read.
            final int before = last;
            waitFor(() -> frames().size() == 33 && pixel(frames().get(0), 5, 5) != before);
            last = pixel(frames().get(0), 5, 5);
        }
        // After the pattern pass, index is left at 4.
        assertEquals(4, VideoConfig.index);
        // blur: back to the blurred photo, with the strength the blur sheet sets
        editor.findViewById(R.id.btnBackground).performClick();
        Dialog main = sheet(editor, BackgroundDialogFragment.class);
        item((RecyclerView) main.findViewById(R.id.listAllBg), 0).findViewById(R.id.bgThumbnail).performClick();
        item((RecyclerView) main.findViewById(R.id.listAllBg), 0).findViewById(R.id.bgThumbnail).performClick();
        Dialog blur = sheet(editor, BlurDialogFragment.class);
        ((SeekBar) blur.findViewById(R.id.seekBarBlur)).setProgress(6);
        blur.findViewById(R.id.btnHeaderYes).performClick();
        // The blur sheet sets index back to 0 and takes blurRadius from the seek bar, here 6.
        assertEquals(0, VideoConfig.index);
        assertEquals(6, VideoConfig.blurRadius);
        waitFor(() -> frames().size() == 33);
    }

    @Test
    public void frameOverlayFromTheServer() throws Exception {
        // Port 0 lets the stub server take any free port; app.server.url points at it, and the
        // finally block clears the property and stops the server whether or not the test passes.
        StubServer server = StubServer.start(0);
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
        try {
            VideoEditorActivity editor = openEditor();
            editor.findViewById(R.id.btnFrame).performClick();
            idle();
            RecyclerView list = editor.findViewById(R.id.listAllTheme);
            // The frame button swaps the list's adapter for a ThemeAdapter; the test waits until
            // it holds 3 entries.
            waitFor(() -> list.getAdapter() instanceof ThemeAdapter && list.getAdapter().getItemCount() == 3);
            item(list, 1).performClick();
            android.widget.ImageView overlay = editor.findViewById(R.id.imgOverlay);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            // The overlay shows at once, but its bitmap arrives later, so the test waits for it.
            waitFor(() -> overlay.getDrawable() instanceof BitmapDrawable);
            // the first entry takes the frame off
            item(list, 0).performClick();
            idle();
            assertEquals(View.GONE, overlay.getVisibility());
        } finally {
            System.clearProperty("app.server.url");
            server.stop();
        }
    }

    /** Picks music through the music card: the audio picker returns a trimmed WAV the test made. */
    private void pickMusic(VideoEditorActivity editor, File wav) {
        SessionManager.getInstance().setSessionToken("token");
        editor.findViewById(R.id.btnMusic).performClick();
        idle();
        editor.findViewById(R.id.emptyView).performClick();
        // Tapping the empty music view starts the audio picker for a result.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.optimumbrew.audiopicker.ui.activity.AudioPickerMainActivity", picker.getComponent().getClassName());
        // Popped from the plain queue for the same reason as in pickPhotos.
        shadowOf(editor).getNextStartedActivity();
        // The result gives the WAV path, a duration of 5 and the title "Tone".
        shadowOf(editor).receiveResult(picker, 44444, new Intent().putExtra("TRIM_FILE_PATH", wav.getPath())
                .putExtra("TRIM_FILE_DURATION", 5).putExtra("TRIM_FILE_TITLE", "Tone"));
        idle();
    }

    private File wav() throws Exception {
        File wav = new File(tmp.getRoot(), "tone.wav");
        // ffmpeg's lavfi sine source writes a 5 s, 440 Hz tone; -y overwrites any old file and -v
        // error keeps the output to errors.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=5", "-y", wav.getPath());
        return wav;
    }

    @Test
    public void musicCardPicksShowsAndRemoves() throws Exception {
        VideoEditorActivity editor = openEditor();
        pickMusic(editor, wav());
        assertEquals("Tone", ((TextView) editor.findViewById(R.id.valueMusicTitle)).getText().toString());
        // The duration of 5 passed with the result appears as 00:05.
        assertEquals("00:05", ((TextView) editor.findViewById(R.id.valueMusicDuration)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layMusicView).getVisibility());
        // Removing asks for confirmation first; the card is hidden only after the positive button.
        editor.findViewById(R.id.btnRemove).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.layMusicView).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void exportEncodesThemedFramesWithMusic() throws Exception {
        VideoEditorActivity editor = openEditor();
        idle();
        item((RecyclerView) editor.findViewById(R.id.listAllTheme), 1).performClick();
        pickMusic(editor, wav());
        editor.findViewById(R.id.btnExport).performClick();
        // The progress dialog is up at 0% right after the click, before any encoding is reported.
        assertEquals("Exporting… 0%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Export ends by starting the share screen, so the test polls for it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.ui.activity.ShareImgActivity", share.getComponent().getClassName());
        // the theme's effect: 2 transitions of 22 frames, each frame unlike the one before
        assertEquals(44, frames().size());
        for (int i = 1; i < 44; i++) {
            assertFalse(BitmapFactory.decodeFile(frames().get(i)).sameAs(BitmapFactory.decodeFile(frames().get(i - 1))));
        }
        String video = share.getStringExtra("img_path");
        // ffprobe prints each stream's codec_type and then the container duration, one per line,
        // e.g. "video", "audio", "2.000000"; token 2 is the duration only when the file has
        // exactly two streams.
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration", "-of", "csv=p=0", video);
        assertTrue(probe, probe.contains("video") && probe.contains("audio"));
        float seconds = Float.parseFloat(probe.trim().split("\\s+")[2]);
        // each of the 2 slides lasts the chosen 1.0 s
        assertEquals(2 * VideoConfig.getInstance().scale, seconds, 0.15f);
    }
}
