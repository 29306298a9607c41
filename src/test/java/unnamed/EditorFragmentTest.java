/*
 * Robolectric tests that open EditorActivity with a saved-design bundle and drive its
 * EditorFragment the way a user would: pressing buttons, typing into dialogs, sending back results
 * from the screens it starts, and calling the fragment's panel callbacks. Each test must call open
 * first, because it sets the shared activity and editor fields that the other helpers read. Work
 * finishes in three ways: idle runs main-looper tasks, drain flushes the AsyncTask serial
 * executor, and waitFor polls for results that load in the background. serve must run before any
 * remote image is needed; it starts a local server that stopServer shuts down after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.database.providers.BusinessCardContentProvider;
import com.slideshowmaker.videoeditor.R;
import com.ui.eraser.EraserActivity;
import com.ui.imageeditor.activity.EditorActivity;
import com.ui.imageeditor.background.BackgroundActivityPortrait;
import com.ui.imageeditor.overlays.OverlaysActivityPortrait;
import com.ui.imageeditor.sticker.StickerActivityPortrait;
import com.ui.view.sticker.StickerView;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The editor's jobs, each started the way EditImageFragment starts EditorActivity (request 323). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFragmentTest {
    /**
     * A fresh folder for each test holds the PNGs that image writes and is deleted afterwards, so
     * file names can repeat across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by open; calling open a second time in a test replaces both this and editor, as the undo
     * test does.
     */
    EditorActivity activity;
    EditorFragment editor;
    /**
     * Stays null unless serve ran, so stopServer only stops a server that was actually started.
     */
    StubServer server;

    @After
    public void stopServer() {
        // Cleared so a later test in the same JVM does not pick up the port of a server that has
        // been stopped.
        System.clearProperty("app.server.url");
        if (server != null) {
            server.stop();
        }
    }

    static void idle() {
        // Runs only the main-looper tasks that are already due; delayed tasks stay queued, which
        // is why the layers test calls idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about five seconds in all, and idles each round
        // so results posted from background threads reach the views.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    String image(String name, int color) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // A 40 by 30 bitmap; its 4:3 ratio is what the canvas and saved-file assertions compare
        // against 40f / 30f.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect, and the colour reads back
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The bundle EditImageFragment.ProjectBuilderTask builds for a picked photo, with a re-edited design's logos. */
    void open(LogoItem... logos) throws Exception {
        // The record's 40 by 30 size matches the photo, so the card should keep the photo's 4:3
        // shape.
        ChangeRecord record = new ChangeRecord();
        BackgroundConfig background = new BackgroundConfig();
        background.setBackgroundImage(UriUtils.toFileUri(image("photo.png", Color.RED)));
        record.setBackgroundJson(background);
        record.setWidth(40);
        record.setHeight(30);
        record.setIsOffline(1);
        record.setIsFree(1);
        record.setFrameJson(new FrameConfig());
        record.setTextJson(new ArrayList<>());
        record.setImageStickerJson(new ArrayList<>());
        // The given logos become the sticker list; with no arguments the design opens without any
        // logos.
        record.setStickerJson(new ArrayList<>(Arrays.asList(logos)));
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", AdConfig.retryCount);
        bundle.putInt("re_edit_id", -1);
        bundle.putSerializable("json_obj", record);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("bundle", bundle);
        // Registered before the activity is built, so provider calls during setup, undo and save
        // all resolve to this provider.
        Robolectric.setupContentProvider(BusinessCardContentProvider.class, RuntimeEnvironment.getApplication().getString(R.string.app_content_provider));
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        editor = (EditorFragment) activity.getSupportFragmentManager().findFragmentByTag(EditorFragment.class.getName());
        // The background photo loads asynchronously, so open returns only once the background view
        // holds a drawable that has a bitmap.
        waitFor(() -> showsImage(bg()));
    }

    /** Lets the undo records made so far reach the history (they are written on the serial executor). */
    static void drain() throws Exception {
        // Each round queues a no-op on the serial executor and waits for it, which proves every
        // earlier task has run; idle then delivers their main-thread results. Those results can
        // queue more work, so the step repeats three times, and each wait fails after five
        // seconds.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            idle();
        }
    }

    static boolean showsImage(ImageView view) {
        Drawable d = view.getDrawable();
        // Example: a null drawable gives false, a BitmapDrawable with a null bitmap gives false,
        // and any other drawable gives true.
        return d != null && !(d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null);
    }

    ImageView bg() {
        return (ImageView) activity.findViewById(R.id.bgImageView);
    }

    StickerView layer(int id) {
        return (StickerView) activity.findViewById(id);
    }

    void click(int id) {
        // performClick runs the listener right away; idle then runs whatever the listener posted.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks a button of the dialog shown last. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Text typed into the text dialog, opened from the text panel's edit button. */
    void addText(String text) throws Exception {
        // The text panel has to be open for its edit button to be clicked.
        click(R.id.btnText);
        click(R.id.btnEditText);
        EditTextDialogFragment dialog = (EditTextDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EditTextDialogFragment.class.getName());
        ((EditText) dialog.getDialog().findViewById(R.id.ipText)).setText(text);
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
        // Drained so the undo entry for this text exists before the test's next change.
        drain();
    }

    /** A sticker picked on the sticker screen (request 1712): a stand-in server image. */
    Sticker addSticker(String name) throws Exception {
        // The server has to be up and app.server.url set before the sticker result arrives and the
        // image gets fetched.
        serve();
        // The count is taken first so the wait below looks for exactly one new sticker.
        int count = layer(R.id.logoContainer).getStickerCount();
        click(R.id.btnSticker);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerActivityPortrait.class.getName(), started.getComponent().getClassName());
        // Delivered as the result of the very intent that was started, so it reaches the handler
        // for the sticker screen's request.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("img_path", "https://cdn.example/resource/" + name));
        waitFor(() -> layer(R.id.logoContainer).getStickerCount() == count + 1);
        drain();
        // Returns the current sticker, which is expected to be the newly added one.
        return layer(R.id.logoContainer).getCurrentSticker();
    }

    void serve() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, which is then read back through getPort.
            server = StubServer.start(0);
            System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
        }
    }

    /**
     * 20 by 15 is half of the 40 by 30 canvas, with no rotation and opacity 100.
     */
    static LogoItem logo(String image) {
        LogoItem logo = new LogoItem();
        logo.setStickerImage(image);
        logo.setWidth(20);
        logo.setHeight(15);
        logo.setAngle(0f);
        logo.setOpacity(100);
        return logo;
    }

    /** An image file handed back by another screen for the request it was started with. */
    void returnImage(Intent started, String name, int color) throws Exception {
        // Writes a new PNG in the temp folder and returns its absolute path as img_path.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("img_path", image(name, color)));
    }

    @Test
    public void opensWithThePhotoOnTheCanvas() throws Exception {
        open();
        View card = activity.findViewById(R.id.layoutFHostFront);
        // Within 0.03 of 1.333, the ratio of the 40 by 30 photo.
        assertEquals(40f / 30f, card.getWidth() / (float) card.getHeight(), 0.03f);
        assertEquals(0, layer(R.id.textContainer).getStickerCount());
        // the first undo entry is the template itself: one change makes undo possible
        editor.onBackgroundColorSelected(Color.BLUE);
        drain();
        // A solid colour replaces the photo, so the view no longer shows an image.
        assertFalse(showsImage(bg()));
        click(R.id.btnUndo);
        // Undo reloads the photo asynchronously, so the test waits for it.
        waitFor(() -> showsImage(bg()));
    }

    @Test
    public void textDialogAddsATextStickerThatThePanelStyles() throws Exception {
        open();
        addText("Hello");
        TextSticker text = (TextSticker) layer(R.id.textContainer).getCurrentSticker();
        assertEquals("Hello", text.getText());
        // The calls go through EditorActions, so the test also checks that the fragment implements
        // that interface.
        EditorActions panel = editor;
        panel.onFontChanged(Typeface.BOLD, "Roboto.ttf", Typeface.DEFAULT_BOLD);
        panel.onTextColorChanged(Color.BLUE);
        panel.onShadowColorChanged(Color.RED);
        panel.onShadowRadiusChanged(3f);
        panel.onTextOpacityChanged(40f);
        panel.onLetterSpacingChanged(0.2f);
        panel.onLineSpacingChanged(6f);
        panel.onTextAlignment(3);
        TextStickerData data = text.getData();
        assertEquals("Roboto.ttf", data.getFontName());
        // Colours are stored as uppercase #RRGGBB text; for example Color.BLUE becomes "#0000FF".
        assertEquals("#0000FF", data.getColor());
        assertEquals(3.0, data.getShadowRadius(), 0.01);
        assertEquals(40, (int) data.getOpacity());
        assertEquals(0.2, data.getLatter_spacing(), 0.01);
        assertEquals(6.0, data.getLine_spacing(), 0.01);
        assertEquals(3, (int) data.getTextAlign());
        assertEquals("#FF0000", data.getShadowColor());
        // editing the words keeps the shadow
        addText("Hello again");
        data = ((TextSticker) layer(R.id.textContainer).getCurrentSticker()).getData();
        assertEquals("Hello again", data.getText());
        assertEquals("#FF0000", data.getShadowColor());
        assertEquals(3.0, data.getShadowRadius(), 0.01);
    }

    @Test
    public void stickerFromTheStickerScreenIsTransformedByItsPanel() throws Exception {
        open();
        Sticker logo = addSticker("blue.png");
        // a tap on the sticker selects it and opens its panel
        View card = activity.findViewById(R.id.layoutFHostFront);
        // A down and an up at the card's centre, 50 ms apart, count as a tap; this assumes the new
        // sticker covers the centre.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, card.getWidth() / 2f, card.getHeight() / 2f, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, card.getWidth() / 2f, card.getHeight() / 2f, 0));
        idle();
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag(StickerMainFragment.class.getName());
        // a catalog sticker may take a colour: its panel has the Color tab
        TabLayout tabs = panel.getView().findViewById(R.id.tabLayout);
        // The fourth tab, at index 3, exists only because a catalog sticker can be recoloured.
        assertEquals("Color", tabs.getTabAt(3).getText());
        float angle = logo.getAngle(), scale = logo.getScale();
        editor.onRotateClockwise();
        editor.onZoomIn();
        editor.onFlipHorizontalClick();
        editor.onStickerColorChanged(Color.GREEN);
        editor.onOpacityChanged(40);
        // Each effect is compared with the value read before the panel calls.
        assertNotEquals(angle, logo.getAngle(), 0.1f);
        assertTrue(logo.getScale() > scale);
        assertTrue(logo.flippedHorizontally);
        assertTrue(logo.colorChanged);
        assertEquals(Color.GREEN, logo.stickerColor);
        assertEquals(40, logo.opacity);
    }

    @Test
    public void backgroundColourImageAndOverlayChangeTheCanvas() throws Exception {
        open();
        click(R.id.btnBackground);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.listAllFont);
        // Item 1 must already be laid out; findViewHolderForAdapterPosition returns null for items
        // that are not.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertFalse(showsImage(bg()));
        int colour = ((ColorDrawable) bg().getBackground()).getColor();
        // A value of 0 is Color.TRANSPARENT, so a nonzero value means a real colour was applied.
        assertNotEquals(0, colour);

        // the strip's Image cell opens the background screen; its image becomes the canvas background
        click(R.id.btnBackgroundPhoto);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundActivityPortrait.class.getName(), started.getComponent().getClassName());
        returnImage(started, "background.png", Color.GREEN);
        waitFor(() -> showsImage(bg()));

        // The overlay result goes into frameImageView and does not replace the background.
        click(R.id.btnBackgroundImage);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverlaysActivityPortrait.class.getName(), started.getComponent().getClassName());
        returnImage(started, "overlay.png", Color.BLUE);
        waitFor(() -> showsImage((ImageView) activity.findViewById(R.id.frameImageView)));
    }

    @Test
    public void layersPanelListsTheStickersAndADragReordersThem() throws Exception {
        open();
        Sticker first = addSticker("blue.png");
        Sticker second = addSticker("red.png");
        click(R.id.btnLayer);
        // Also runs tasks that were posted with delays of up to one second, which a plain idle
        // leaves queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layLayers).getVisibility());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.layerListView);
        // Two stickers were added, so the list shows two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // the list shows the top layer first; dragging it one row down puts it under the other
        ((LayerAdapter) list.getAdapter()).onItemMoved(0, 1);
        // Index 0 in the container is the bottom layer, so the dragged sticker, added second, now
        // comes first.
        assertEquals(second, layer(R.id.logoContainer).getAllSticker().get(0));
        assertEquals(first, layer(R.id.logoContainer).getAllSticker().get(1));
    }

    @Test
    public void undoAndRedoStepThroughTheChanges() throws Exception {
        open();
        addText("Hi");
        // The history now holds the template, the text and the colour, so two undos return to the
        // template.
        editor.onBackgroundColorSelected(Color.BLUE);
        drain();
        click(R.id.btnUndo);
        waitFor(() -> showsImage(bg()));
        // The first undo only takes back the colour; the text stays.
        assertEquals(1, layer(R.id.textContainer).getStickerCount());
        click(R.id.btnUndo);
        assertEquals(0, layer(R.id.textContainer).getStickerCount());
        // At the first entry undo is disabled, and redo re-applies the same two steps in order.
        assertFalse(activity.findViewById(R.id.btnUndo).isEnabled());
        click(R.id.btnRedo);
        assertEquals("Hi", layer(R.id.textContainer).getAllSticker().get(0).getText());
        click(R.id.btnRedo);
        assertFalse(showsImage(bg()));
        assertEquals(Color.BLUE, ((ColorDrawable) bg().getBackground()).getColor());
        assertFalse(activity.findViewById(R.id.btnRedo).isEnabled());

        // a design whose server logo takes its id after its own file's logo: undo still finds
        // the changed logo by id
        serve();
        // The second open replaces activity and editor; the server must be running for the remote
        // logo.
        open(logo("https://cdn.example/resource/blue.png"), logo(UriUtils.toFileUri(image("own.png", Color.GREEN))));
        waitFor(() -> layer(R.id.logoContainer).getStickerCount() == 2);
        Sticker own = layer(R.id.logoContainer).getSticker(1);
        assertTrue(own.imagePath.startsWith("file://"));
        // Selecting by id makes the colour change apply to the file-based logo and not to the
        // remote one.
        layer(R.id.logoContainer).setCurrentSticker(own.id);
        editor.onStickerColorChanged(Color.YELLOW);
        drain();
        click(R.id.btnUndo);
        // After undo, the logo at index 1 no longer has its colour changed.
        assertFalse(layer(R.id.logoContainer).getSticker(1).colorChanged);
    }

    @Test
    public void cropAndEraserResultsReplaceTheStickerImage() throws Exception {
        open();
        addSticker("blue.png");
        // The crop screen is started for the current sticker; its result arrives under
        // UCrop.EXTRA_OUTPUT_URI and not under img_path.
        editor.onCrop();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", started.getComponent().getClassName());
        String cropped = UriUtils.toFileUri(image("cropped.png", Color.GREEN));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.parse(cropped)));
        waitFor(() -> cropped.equals(layer(R.id.logoContainer).getCurrentSticker().imagePath));

        editor.onEraser();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), started.getComponent().getClassName());
        // The eraser receives the cropped file's URI, which shows the crop result became the
        // sticker's image.
        assertEquals(cropped, started.getStringExtra("img_path"));
        returnImage(started, "erased.png", Color.TRANSPARENT);
        waitFor(() -> layer(R.id.logoContainer).getCurrentSticker().imagePath.endsWith("erased.png"));
        // Both results replaced the image of the same sticker; neither one added a sticker.
        assertEquals(1, layer(R.id.logoContainer).getStickerCount());
    }

    @Test
    public void saveWritesThePngStoresTheRowAndReturnsThePath() throws Exception {
        // Permissions are granted before open, so saving passes its permission checks without
        // prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        addText("Card");
        ContentValues created = new ContentValues();
        created.put("created_time", "2000-01-01 00:00:00");
        // Puts a known created_time on every row under reEditUri, since the selection is null; the
        // query at the end requires the saved row to still carry that value.
        activity.getContentResolver().update(BusinessCardContentProvider.reEditUri, created, null, null);
        click(R.id.btnSave);
        // Saving waits for confirmation from a dialog; the positive button goes ahead with the
        // save.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("img_path");
        // The PNG is written to the .tmp folder under external storage, and its path is returned
        // as img_path.
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".tmp"), new File(path).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(40f / 30f, saved.getWidth() / (float) saved.getHeight(), 0.03f);
        try (Cursor rows = activity.getContentResolver().query(BusinessCardContentProvider.reEditUri, null,
                "json_data LIKE ?", new String[]{"%\"Card\"%"}, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("2000-01-01 00:00:00", rows.getString(rows.getColumnIndex("created_time")));
        }
    }

    @Test
    public void backWithChangesAsksAndYesFinishes() throws Exception {
        open();
        addText("Draft");
        // With unsaved text, neither back press finishes the activity; only the dialog's positive
        // button does.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
