/*
 * Robolectric tests for the background, sticker and overlay panels, the eraser screen and the text
 * dialog: each opens a screen, drives it with taps, strokes or results fed back from screens it
 * started, then checks the image path or text it hands back. Before each test a StubServer is
 * started and the app.server.url property points at it, and the tests expect the panels to load
 * their catalogs from it. The offline halves of two tests switch that property to loopback port 1,
 * where nothing is expected to listen. The panels fill their lists in the background, so every
 * check first goes through waitFor, which pumps the main looper until the condition holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.eraser.EraserActivity;
import com.ui.eraser.EraserView;
import com.ui.imageeditor.background.BackgroundActivityPortrait;
import com.ui.imageeditor.overlays.OverlaysActivityPortrait;
import com.ui.imageeditor.sticker.StickerActivityPortrait;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The editor tools' screens, each opened with the Intent EditorFragment.openPanel builds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * Prefix of the image paths the stub catalogs hand out; a tapped item is expected to come back
     * as this prefix plus a file name.
     */
    private static final String CDN = "https://cdn.example/resource/";
    /**
     * A fresh stub for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The port it really listens on is read back through getPort rather than assumed.
        server = StubServer.start(0);
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        // Cleared before stopping, so no later test inherits an address, including the port-1
        // value set by the offline halves.
        System.clearProperty("app.server.url");
        server.stop();
    }

    /**
     * Polls up to 300 times. Each round moves the main looper's clock on 20 ms, which runs posted
     * and delayed tasks, then sleeps 10 ms of real time so background loading can progress. The
     * worst case is about 6 s of looper time and 3 s of wall time before the final assert fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met on the last round passes and a
        // timeout fails with an AssertionError.
        assertTrue(done.getAsBoolean());
    }

    /** The panel's activity as openPanel starts it: the "bundle" extra holds the orientation. */
    static <T extends Activity> T openPanel(Class<T> type) {
        // The orientation travels inside a nested Bundle under the "bundle" extra, not as a
        // top-level extra.
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("bundle", bundle);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The grid of the child page showing the catalog, once its images are laid out. */
    static RecyclerView grid(Fragment host, int catalogId, int count) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local; it keeps the last
        // matching list found.
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                // Pages are matched by their catalog_id argument; a page whose view is not created
                // yet is skipped until a later poll.
                if (page.getArguments() != null && page.getArguments().getInt("catalog_id") == catalogId && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.listAllBg);
                }
            }
            // Requiring the child count as well as the list waits until every cell is laid out;
            // for example, grid(host, 102, 2) returns only once both cells exist, so getChildAt(1)
            // is not null.
            return list[0] != null && list[0].getChildCount() == count;
        });
        return list[0];
    }

    static void assertResult(Activity activity, String path) {
        ShadowActivity shadow = shadowOf(activity);
        // The panel must have finished with RESULT_OK and put the chosen path in the img_path
        // extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(path, shadow.getResultIntent().getStringExtra("img_path"));
    }

    static File png(int color) throws Exception {
        // A 60 by 60 bitmap, so pixel coordinates such as (30, 30) in the eraser test fall on its
        // middle row and column.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // a photo-like file: an opaque colour is saved without alpha
        bitmap.setHasAlpha(Color.alpha(color) != 255);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and every pixel reads back as
            // the colour it was filled with.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void backgroundTabsReturnTappedImageOrKeepOnlyThePickerOffline() throws Exception {
        BackgroundActivityPortrait activity = openPanel(BackgroundActivityPortrait.class);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Three tabs are expected: the picker tab first, then one per catalog; waiting on the
        // count also waits for the catalog fetch.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Pick Your Own", tabs.getTabAt(0).getText());
        assertEquals("Warm", tabs.getTabAt(1).getText());
        assertEquals("Cool", tabs.getTabAt(2).getText());
        // The tab host fragment is looked up by the tag its class name gives it.
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(BackgroundTabsFragment.class.getName());
        // Catalog 102 is expected to hold two images, and the second of them is green.png.
        grid(host, 102, 2).getChildAt(1).performClick();
        assertResult(activity, CDN + "green.png");

        // Loopback port 1, so the catalog request is expected to fail.
        System.setProperty("app.server.url", "http://127.0.0.1:1");
        SessionManager.getInstance().setSessionToken(null);
        BackgroundActivityPortrait offline = openPanel(BackgroundActivityPortrait.class);
        TabLayout offlineTabs = offline.findViewById(R.id.tabLayout);
        // With no catalogs, only the picker tab is expected to remain.
        waitFor(() -> offlineTabs.getTabCount() == 1);
        assertEquals("Pick Your Own", offlineTabs.getTabAt(0).getText());
    }

    @Test
    public void ownBackgroundFromGalleryComesBackCropped() throws Exception {
        // Granted beforehand so the picker flow does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackgroundActivityPortrait activity = openPanel(BackgroundActivityPortrait.class);
        waitFor(() -> activity.findViewById(R.id.btnAddToGallery) != null && activity.findViewById(R.id.btnAddToGallery).isShown());
        activity.findViewById(R.id.btnAddToGallery).performClick();
        // Item 1 of the source dialog; the asserts below show that it starts a GET_CONTENT picker
        // with request code 3111.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3111, gallery.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

        File blue = png(Color.BLUE);
        // Answering the picker with a file Uri makes the panel start the crop screen for a result;
        // its intent is kept for later.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blue)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // an oversized second pick is refused and deletes neither it nor the first pick
        File big = File.createTempFile("big", ".png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 21 << 20 is 22,020,096 bytes, a 21 MiB file of zero bytes.
            file.setLength(21 << 20);
        }
        activity.findViewById(R.id.btnAddToGallery).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        // Any work the refused pick posted runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blue.exists() && big.exists());
        // The big pick must not start a second crop.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The crop screen is built by hand from the kept intent, because Robolectric does not
        // launch started activities.
        AppCompatActivity cropScreen = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
        UCropView cropView = cropScreen.findViewById(com.yalantis.ucrop.R.id.ucrop);
        waitFor(() -> cropView.getCropImageView().getDrawable() != null);
        cropScreen.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        waitFor(cropScreen::isFinishing);
        // Passes the crop screen's code and result back to the panel, as the system would when the
        // crop screen finishes.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // Read here so assertResult can also check that the panel finished with RESULT_OK and this
        // path.
        String path = shadowOf(activity).getResultIntent().getStringExtra("img_path");
        assertResult(activity, path);
        assertTrue(path.startsWith("file://") && path.contains("U_Crop_Image_"));
        // The crop output is decoded from the Uri's file path; a blue pixel at (5, 5) shows it was
        // cut from the picked blue image.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(Uri.parse(path).getPath()).getPixel(5, 5));
    }

    @Test
    public void stickerCatalogTabReturnsTappedStickerOrShowsErrorOffline() throws Exception {
        StickerActivityPortrait activity = openPanel(StickerActivityPortrait.class);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The sticker panel is expected to show only its catalog tab, with no picker tab.
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("Shapes", tabs.getTabAt(0).getText());
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(StickerCatalogFragment.class.getName());
        // Catalog 201 is expected to hold three images, and the third of them is red.png.
        grid(host, 201, 3).getChildAt(2).performClick();
        assertResult(activity, CDN + "red.png");

        System.setProperty("app.server.url", "http://127.0.0.1:1");
        StickerActivityPortrait offline = openPanel(StickerActivityPortrait.class);
        // Offline, the panel is expected to show its error view instead of tabs.
        waitFor(() -> offline.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void overlayListReturnsTappedOverlay() throws Exception {
        OverlaysActivityPortrait activity = openPanel(OverlaysActivityPortrait.class);
        // The overlay panel keeps its list directly in the activity, with no tabs or child pages.
        RecyclerView list = activity.findViewById(R.id.listAllBg);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        assertResult(activity, CDN + "green.png");
    }

    /**
     * A straight drag: one ACTION_DOWN at the start, ten evenly spaced ACTION_MOVE events and an
     * ACTION_UP at the end, with event times t to t + 11 ms. For a stroke from (0, cy) to (w, cy),
     * the i-th move is at x = w * i / 10.
     */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void eraserErasesAndRestoresThenReturnsThePng() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class)
                .putExtra("img_path", "file://" + png(Color.RED).getAbsolutePath());
        EraserActivity activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        EraserView canvas = activity.findViewById(R.id.eraserView);
        // Waits until the image is loaded and the view has a size, since the strokes are placed
        // from its width and height.
        waitFor(() -> canvas.getBitmap() != null && canvas.getWidth() > 0);
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f, w = canvas.getWidth();

        activity.findViewById(R.id.btn_eraser).performClick();
        // A horizontal stroke through the view's centre; the asserts expect it to clear row 30,
        // the middle row of the 60-pixel image.
        stroke(canvas, 0, cy, w, cy);
        assertEquals(0, Color.alpha(canvas.getBitmap().getPixel(30, 30)));
        assertEquals(0, Color.alpha(canvas.getBitmap().getPixel(10, 30)));
        activity.findViewById(R.id.btn_restore).performClick();
        // In restore mode, a vertical stroke through the centre is expected to bring back column
        // 30, so (30, 30) is red again while (10, 30) stays clear.
        stroke(canvas, cx, 0, cx, canvas.getHeight());
        assertEquals(Color.RED, canvas.getBitmap().getPixel(30, 30));

        activity.findViewById(R.id.btnSave).performClick();
        String path = shadowOf(activity).getResultIntent().getStringExtra("img_path");
        assertResult(activity, path);
        // Unlike the crop result, the saved path is a plain file path, so it is decoded directly.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(Color.RED, saved.getPixel(30, 30));
        // (10, 5) lies on neither stroke, so it stays red; (10, 30) was only erased, so it stays
        // transparent.
        assertEquals(Color.RED, saved.getPixel(10, 5));
        assertEquals(0, Color.alpha(saved.getPixel(10, 30)));
    }

    @Test
    public void textDialogSubmitsTrimmedTextRefusesEmptyAndTakesAQuote() throws Exception {
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class)).setup().get();
        List<String> submitted = new ArrayList<>();
        EditTextDialogFragment[] dialog = new EditTextDialogFragment[1];
        // Each run builds a fresh dialog with empty text, records every submitted text and idles
        // so the dialog is showing before the caller reads its views.
        Runnable show = () -> {
            dialog[0] = EditTextDialogFragment.newInstance("", false);
            dialog[0].submitListener = (update, text) -> submitted.add(text);
            dialog[0].show(host.getSupportFragmentManager(), EditTextDialogFragment.class.getName());
            shadowOf(Looper.getMainLooper()).idle();
        };
        show.run();
        // the words under the buttons read on the dark dialog, the typed white text on a dark field
        for (int id : new int[]{R.id.btnClose, R.id.btnClear, R.id.btnOk}) {
            // Each button's label is taken to be the second child of the button's parent.
            assertEquals(Color.WHITE, ((TextView) ((ViewGroup) dialog[0].getDialog().findViewById(id).getParent()).getChildAt(1)).getCurrentTextColor());
        }
        int field = ((ColorDrawable) dialog[0].getDialog().findViewById(R.id.ipText).getBackground()).getColor();
        // A channel sum below 384 means the mean channel is below 128, so the field's background
        // is dark.
        assertTrue(Color.red(field) + Color.green(field) + Color.blue(field) < 3 * 128);
        ((EditText) dialog[0].getDialog().findViewById(R.id.ipText)).setText("  Hello  ");
        dialog[0].getDialog().findViewById(R.id.btnOk).performClick();
        show.run();
        // Submitting an empty field must call no listener, so the list ends up holding only the
        // trimmed "Hello".
        dialog[0].getDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(1, submitted.size());
        assertEquals("Hello", submitted.get(0));

        show.run();
        // btnClear is expected to start the quote list for a result on the host activity.
        dialog[0].getDialog().findViewById(R.id.btnClear).performClick();
        ShadowActivity.IntentForResult quotes = shadowOf(host).getNextStartedActivityForResult();
        // The list screen is chosen by a fragment instance passed serialized in the
        // EXTRA_FRAGMENT_SIGNUP extra.
        assertTrue(quotes.intent.getSerializableExtra("EXTRA_FRAGMENT_SIGNUP") instanceof QuoteListFragment);
        BaseFragmentActivity quoteScreen = Robolectric.buildActivity(BaseFragmentActivity.class, quotes.intent).setup().get();
        RecyclerView list = quoteScreen.findViewById(R.id.listQuotes);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Passes the quote screen's result back to the host, which is expected to put the first
        // quote into the open dialog's field.
        shadowOf(host).receiveResult(quotes.intent, shadowOf(quoteScreen).getResultCode(), shadowOf(quoteScreen).getResultIntent());
        assertEquals("Every moment is a fresh beginning.",
                ((EditText) dialog[0].getDialog().findViewById(R.id.ipText)).getText().toString());
    }
}
