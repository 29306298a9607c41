/*
 * Drives the photo picker activity under Robolectric against an in-memory media store that holds
 * three real PNG files in two folders. setUp registers the provider and inserts the images; each
 * test then opens the activity through start, which grants or withholds storage permission and,
 * when granted, waits for the grid to fill. Tests act by clicking grid cells, the selected-image
 * strip and the footer buttons, drain the main looper after each action, and read state back from
 * view tags, texts and the shadow activity's result.
 */
package com.ui.obgallarylib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;
import com.ui.obgallarylib.widget.SquareRelativeLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import unnamed.AdConfig;
import unnamed.GalleryOptions;
import unnamed.PickerConfig;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {
    /**
     * Holds the PNG files that addImage writes; each test gets a fresh folder, so the paths differ
     * from test to test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /** Newest first: c (Trips), b (Camera), a (Camera). */
    private String a, b, c;

    /** The device's media store: one images table behind the "media" authority. */
    public static class MediaProvider extends ContentProvider {
        /**
         * In-memory SQLite (a null path), created in onCreate and gone with the provider, so each
         * test starts with an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Declares only the columns addImage fills; the integer primary key makes SQLite
            // assign a new row id on each insert.
            db.execSQL("create table images (" + Media._ID + " integer primary key, " + Media.DATA + ", " + Media.DISPLAY_NAME + ", "
                    + Media.BUCKET_ID + ", " + Media.BUCKET_DISPLAY_NAME + ", " + Media.DATE_TAKEN + " integer, " + Media.SIZE + " integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query reads the one table, and the caller's projection,
            // selection and order go straight to SQLite.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the URI, as the real store does; db.insert returns -1 when
            // the insert fails, and that value would be appended as is.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] args) {
            // Deletes and updates report zero rows changed and leave the table untouched.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a real 8x8 PNG so that thumbnail loading has a file it can decode, then records it
     * with its folder as the bucket and date as DATE_TAKEN; the returned absolute path is what the
     * grid and strip helpers compare against view tags.
     */
    private String addImage(String folder, String name, long date) throws Exception {
        File dir = new File(tmp.getRoot(), folder);
        // mkdirs does no harm when the folder already exists, as it does for the second Camera
        // image.
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        ContentValues v = new ContentValues();
        v.put(Media.DATA, f.getAbsolutePath());
        v.put(Media.DISPLAY_NAME, name);
        // The bucket id is the hash of the folder path, so images in the same folder share one id
        // and form one album.
        v.put(Media.BUCKET_ID, String.valueOf(dir.getAbsolutePath().hashCode()));
        v.put(Media.BUCKET_DISPLAY_NAME, folder);
        v.put(Media.DATE_TAKEN, date);
        v.put(Media.SIZE, f.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        return f.getAbsolutePath();
    }

    @Before
    public void setUp() throws Exception {
        // Registers the provider under the "media" authority that MediaStore's
        // EXTERNAL_CONTENT_URI uses, so both the inserts below and the activity's queries reach
        // it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Dates 1000, 2000 and 3000 give the newest-first order c, b, a that the grid assertions
        // expect.
        a = addImage("Camera", "a.png", 1000);
        b = addImage("Camera", "b.png", 2000);
        c = addImage("Trips", "c.png", 3000);
    }

    /** Started as EditImageFragment.initObGalleryLib starts it. */
    private PhotoPickerActivity start(boolean granted) throws Exception {
        // Without the grant the activity must ask for storage permission, and
        // backCancelsAndDeniedPermissionShowsToast relies on that request.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // A fresh default PickerConfig on each start, since GalleryOptions.config is static and
        // would otherwise carry over.
        GalleryOptions.config = new PickerConfig(new PickerConfig.Builder());
        // The minimum and maximum counts are read from AdConfig, and the texts asserted later
        // depend on those values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("PARAM_MIN_COUNT", AdConfig.maxRetries).putExtra("PARAM_MAX_COUNT", AdConfig.maxItems)
                .putExtra("PARAM_MODE", 1).putExtra("PARAM_SELECTED", new ArrayList<String>())
                .putExtra("PARAM_ROW_COUNT", AdConfig.threadCount).putExtra("PARAM_SHOW_CAMERA", false)
                .putExtra("PARAM_CUSTOM_PICK_TEXT_RES", R.string.general_send)
                .putExtra("PARAM_FILE_CHOOSE_INTERCEPTOR", (Parcelable) null)
                .putExtra("selected_json_obj", (String) null).putExtra("re_edit_id", -1);
        // setup takes the activity through create, start and resume, so its views exist and
        // loading has begun.
        final PhotoPickerActivity act = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        if (granted) {
            // Images load off the main thread, so the test polls until all three cells are laid
            // out.
            waitFor(() -> grid(act).size() == 3);
        }
        return act;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, 20 ms apart (about 10 s), draining the main looper each time so
        // that results posted from background work get delivered.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final drain and a hard assert, so a condition that is still false after the timeout
        // fails the test here and not later.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    /** Paths of the grid cells on screen. */
    private static List<String> grid(Activity act) {
        RecyclerView rv = act.findViewById(R.id.recycler_view);
        List<String> paths = new ArrayList<>();
        // Reads only laid-out children, which with three images means every cell; each cell's tag
        // holds its image path.
        for (int i = 0; i < rv.getChildCount(); i++) {
            paths.add((String) rv.getChildAt(i).getTag());
        }
        return paths;
    }

    private static SquareRelativeLayout cell(Activity act, String path) {
        RecyclerView rv = act.findViewById(R.id.recycler_view);
        // Finds the child by the position of its path among the on-screen tags, so the path must
        // be on screen.
        return (SquareRelativeLayout) rv.getChildAt(grid(act).indexOf(path));
    }

    private static List<String> footer(Activity act) {
        LinearLayout strip = act.findViewById(R.id.selectedImgContainer);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            paths.add((String) strip.getChildAt(i).getTag());
        }
        return paths;
    }

    /**
     * Depth-first search of the view tree for a TextView whose full text equals the given string.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tap(Activity act, String path) {
        // Clicks the cell's photo view rather than the cell, then drains the looper so the
        // selection change is applied before the next assertion.
        cell(act, path).photoView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAlbumsWithCountsAndShowsChosenAlbum() throws Exception {
        final PhotoPickerActivity act = start(true);
        // The grid opens on all photos, newest first.
        assertEquals(Arrays.asList(c, b, a), grid(act));
        act.findViewById(R.id.albumName).performClick();
        final RecyclerView albums = act.findViewById(R.id.albumListView);
        // The album list fills asynchronously; its three rows are the all-photos entry plus the
        // two folders.
        waitFor(() -> albums.getVisibility() == View.VISIBLE && albums.getChildCount() == 3);
        // Trips, whose newest image is dated 3000, is expected above Camera, whose newest is dated
        // 2000.
        String[][] rows = {{"All Photos", "(3)"}, {"Trips", "(1)"}, {"Camera", "(2)"}};
        for (int i = 0; i < 3; i++) {
            View row = albums.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.album_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.photo_count)).getText().toString());
        }
        // Row 2 is Camera, so the grid narrows to its two images, still newest first, and the
        // album list hides.
        albums.getChildAt(2).performClick();
        waitFor(() -> grid(act).equals(Arrays.asList(b, a)));
        assertEquals("Camera", ((TextView) act.findViewById(R.id.albumName)).getText().toString());
        assertEquals(View.GONE, albums.getVisibility());
    }

    @Test
    public void tapsAddAndRemoveSelection() throws Exception {
        PhotoPickerActivity act = start(true);
        // Tapping an image that is already picked adds it again, so three taps give the strip a,
        // b, a rather than toggling a off.
        tap(act, a);
        tap(act, b);
        tap(act, a);
        assertEquals(Arrays.asList(a, b, a), footer(act));
        // the thumbnails load into the strip
        final LinearLayout strip = act.findViewById(R.id.selectedImgContainer);
        // Waits on the last thumbnail's spinner; once it is gone, the image view should hold the
        // decoded bitmap.
        waitFor(() -> strip.getChildAt(2).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(((ImageView) strip.getChildAt(2).findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
        assertEquals(Arrays.asList(a, b, a), footer(act));
        // a's badge counts its copies in the selection: 2.
        assertEquals("2", cell(act, a).checkboxText.getText().toString());
        assertEquals("Selected 3 of 10", ((TextView) act.findViewById(R.id.btnFooterCounter)).getText().toString());
        // the strip's delete on b's thumbnail takes b out
        strip.getChildAt(1).findViewById(R.id.imageView_delete).performClick();
        // Only b's strip entry is removed; both copies of a remain, in order.
        assertEquals(Arrays.asList(a, a), act.selectionManager.getSelectedPaths());
        assertEquals(View.GONE, cell(act, b).checkboxText.getVisibility());
        // The cell's minus button drops one copy of a, so its badge goes from 2 to 1.
        cell(act, a).minusButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(a), act.selectionManager.getSelectedPaths());
        assertEquals(Arrays.asList(a), footer(act));
        assertEquals("1", cell(act, a).checkboxText.getText().toString());

        tap(act, c);
        // Delete-all asks for confirmation first; only the positive button clears the strip, the
        // selection and the badges.
        act.findViewById(R.id.btnDelAll).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to remove all images?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, footer(act).size());
        assertEquals(0, act.selectionManager.getSelectedPaths().size());
        assertEquals(View.GONE, cell(act, a).checkboxText.getVisibility());
    }

    @Test
    public void nextNeedsMinimumThenReturnsPathsInPickOrder() throws Exception {
        PhotoPickerActivity act = start(true);
        tap(act, b);
        // One pick is below the minimum, so Next shows a message in the window and the activity
        // stays open.
        act.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(act.getWindow().getDecorView(), "Select at least 2 photos"));
        assertTrue(!act.isFinishing());
        // The picks so far are b, c, b; the returned list is expected to be b, b, c.
        tap(act, c);
        tap(act, b);
        act.findViewById(R.id.btnNext).performClick();
        // No looper drain is needed here, because the test expects finishing and the result to be
        // set inside the click.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(Arrays.asList(b, b, c), shadowOf(act).getResultIntent().getStringArrayListExtra("EXTRA_RESULT_SELECTION"));
    }

    @Test
    public void backCancelsAndDeniedPermissionShowsToast() throws Exception {
        PhotoPickerActivity denied = start(false);
        // With no grant, the activity requests the storage permissions with request code 123.
        assertEquals(123, shadowOf(denied).getLastRequestedPermission().requestCode);
        String[] perms = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
        // a dismissed request delivers empty arrays
        denied.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // An explicit denial of both permissions gives the same toast, and no image loads.
        denied.onRequestPermissionsResult(123, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(denied).size());

        // A second activity, this time granted: Back after a pick finishes with RESULT_CANCELED.
        PhotoPickerActivity act = start(true);
        tap(act, a);
        act.findViewById(R.id.btnBack).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }
}
