/*
 * Runs the audio picker's user flows under Robolectric: the downloaded-tracks and device tabs,
 * picking from another app, the trim editor, and a music store that lists, pages and downloads
 * tracks from a local StubServer. Each test opens the picker with the extras built in pickerIntent
 * and seeds state directly, through AudioDao rows, WAV files or a fake media-store provider. It
 * then acts through clicks, touches and dialog buttons, moving the main looper on with idle,
 * frames or waitFor. Store flows link activities by hand: next builds each screen from the intent
 * the previous one started, and receiveResult passes results back up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ShellJobsTest.idle;
import static unnamed.ShellJobsTest.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.optimumbrew.audiopicker.ui.activity.AudioPickerMainActivity;
import com.optimumbrew.audiopicker.ui.activity.BaseAudioActivity;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.StubServer;

/** The audio picker's jobs, started with the extras AudioMusicFragment gives the picker. */
@RunWith(RobolectricTestRunner.class)
public class AudioPickerJobsTest {
    /**
     * Base for the catalog and audio-list paths passed in the intent.
     */
    static final String API = "https://api.server.example/api/public/api/";
    StubServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reads back.
        server = StubServer.start(0);
        // The property holds the stub's address; stopServer clears it before stopping the stub.
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("app.server.url");
        server.stop();
    }

    /** The intent AudioMusicFragment.startAudioPicker builds, with a token the server answers with 401 and a new one. */
    Intent pickerIntent() {
        // Request body for the catalog call: the audio sub-category id from resources, serialised
        // with Gson.
        SubCategoryRef ref = new SubCategoryRef();
        ref.setSubCategoryId(app.getString(R.string.audio_sub_cat_id));
        LinkListResponse links = new LinkListResponse();
        links.setData(new LinkListResponse.LinkListData());
        // The in-house ads are whatever AdvertiseCacheReader has cached, wrapped in the response
        // shape and sent as JSON.
        links.getData().setLinkList(new AdvertiseCacheReader(app).getCachedAdvertises());
        Intent intent = new Intent(app, AudioPickerMainActivity.class);
        intent.putExtra("PARAM_TOOLBAR_TEXT_COLOR", ContextCompat.getColor(app, R.color.obaudiopicker_color_toolbar_title));
        intent.putExtra("PARAM_TOOLBAR_ICON", R.drawable.ic_back_white);
        intent.putExtra("PARAM_SERVER_API_PATH", API + "getCatalogBySubCategoryId");
        intent.putExtra("PARAM_HEADER_TOKEN", "old-token");
        intent.putExtra("PARAM_REQUEST_JSON", new Gson().toJson(ref));
        intent.putExtra("PARAM_ENABLE_TRIMMER", true);
        intent.putExtra("PARAM_SERVER_ENABLE", true);
        // getOrCreateDir makes the directories when needed; downloads are expected in the audio
        // directory and trimmed output in the temp directory.
        intent.putExtra("PARAM_DOWNLOAD_DIR_PATH", FileUtils.getOrCreateDir(BusinessCardApplication.audioDir));
        intent.putExtra("PARAM_SERVER_AUDIO_LIST_API_PATH", API + "getAudioByCatalogId");
        intent.putExtra("PARAM_OUTPUT_DIR_PATH", FileUtils.getOrCreateDir(BusinessCardApplication.tempDir));
        // Because of this name, the trim result is expected at temp_audio.mp3 in the temp
        // directory.
        intent.putExtra("PARAM_OUTPUT_FILE_NAME", "temp_audio");
        intent.putExtra("PARAM_EXPORT_TYPE", (Serializable) null);
        intent.putExtra("PARAM_PULL_TO_REFRESH", true);
        intent.putExtra("PARAM_IS_PURCHASE_AD_FREE", SessionManager.getInstance().isPurchaseAdFree());
        intent.putExtra("PARAM_IN_HOUSE_AD_JSON", new Gson().toJson(links));
        intent.putExtra("PARAM_TEST_DEVICE_LIST", AdManager.testDeviceIds);
        intent.putExtra("PARAM_IS_NATIVE_AD_SHOW", true);
        intent.putExtra("PARAM_REMOVE_ORIGINAL_SOUND", false);
        intent.putExtra("PARAM_ENABLE_RECORDING", false);
        return intent;
    }

    AudioPickerMainActivity openPicker() {
        // setup takes the activity to resumed; idle then runs whatever it posted to the main
        // looper.
        AudioPickerMainActivity activity = Robolectric.buildActivity(AudioPickerMainActivity.class, pickerIntent()).setup().get();
        idle();
        return activity;
    }

    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type, or null if there is none, which lets
        // tests assert that a dialog never opened.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static SearchView search(FragmentActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The SearchView exists only once the search item is expanded.
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    static String title(RecyclerView list, int position) {
        // The row must be laid out, or findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.Title)).getText().toString();
    }

    /** A mono 16-bit PCM WAV of a 440 Hz tone. */
    static File wav(File file, double seconds, int rate) throws Exception {
        // Sample count at 2 bytes per sample, so 1 s at 8000 Hz is 8000 samples in a 44 + 16000 =
        // 16044-byte file.
        int n = (int) (seconds * rate);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header: RIFF size is 36 plus the data size, then format 1 (PCM), one
        // channel, the rate, a byte rate of rate*2 and a block align of 2 for 16-bit mono, 16 bits
        // per sample, and the data chunk size.
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(n * 2);
        for (int k = 0; k < n; k++) {
            // An amplitude of 9000 stays well inside the 16-bit range of ±32767.
            b.putShort((short) (9000 * Math.sin(2 * Math.PI * 440 * k / rate)));
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(b.array());
        out.close();
        return file;
    }

    /** A downloaded track as DownloadCallback records it. */
    File addTrack(String title, String url, String fileName) throws Exception {
        // One second at 8000 Hz, written into the audio directory where downloads are saved.
        File file = wav(new File(FileUtils.getOrCreateDir(BusinessCardApplication.audioDir), fileName), 1, 8000);
        ContentValues values = new ContentValues();
        values.put("TITLE", title);
        values.put("ARTIST", "calm");
        values.put("DATA", file.getPath());
        values.put("DURATION", "00:01");
        values.put("URL", url);
        // Inserts straight into AudioDao's table, using its column names, without going through
        // any download code.
        new AudioDao(app).dbHelper.getWritableDatabase().insert("AUDIO_TABLE", null, values);
        return file;
    }

    @Test
    public void pickerListsDownloadedTracksAndSearchFiltersThem() throws Exception {
        addTrack("Morning Walk", "https://cdn.example/resource/a.wav", "a.wav");
        addTrack("Night Drive", "https://cdn.example/resource/b.wav", "b.wav");
        AudioPickerMainActivity activity = openPicker();
        RecyclerView list = fragment(activity, MyMusicFragment.class).getView().findViewById(R.id.RecyclerMyMusic);
        // Both AudioDao tracks are listed in My Music.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Morning Walk", title(list, 0));

        // The lower-case query still matches Night Drive.
        search(activity).setQuery("night", false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Night Drive", title(list, 0));
    }

    static void swipeLeft(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Starts 10 px inside the row's right edge, at its vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each one tenth of the row width, carry the finger a full row
        // width to the left.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // Twenty rounds of a 50 ms sleep plus idle, about a second, let the swipe settle and the
        // dialog appear.
        for (int i = 0; i < 20; i++) {
            SystemClock.sleep(50);
            idle();
        }
    }

    @Test
    public void swipeDeleteAsksThenDeletesTheFileOrPutsTheRowBack() throws Exception {
        File kept = addTrack("Morning Walk", "https://cdn.example/resource/a.wav", "a.wav");
        File deleted = addTrack("Night Drive", "https://cdn.example/resource/b.wav", "b.wav");
        AudioPickerMainActivity activity = openPicker();
        RecyclerView list = fragment(activity, MyMusicFragment.class).getView().findViewById(R.id.RecyclerMyMusic);

        swipeLeft(list, 0);
        // The swiped row leaves the list as soon as the swipe ends, before the dialog is answered.
        assertEquals(1, list.getAdapter().getItemCount());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Negative puts the row back and leaves the file in place.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(kept.exists());

        // Once restored, Night Drive is back at position 1; Positive deletes its file and removes
        // the row for good.
        swipeLeft(list, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(deleted.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Morning Walk", title(list, 0));
    }

    /** The device's media store: rows in SQLite, queried as the picker asks. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * In-memory database, created with the provider object so that onCreate can add the table.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // The columns match the keys that addSong writes.
            db.execSQL("CREATE TABLE audio(title TEXT,title_key TEXT,artist TEXT,duration INTEGER,_data TEXT,mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query reads the audio table with the caller's projection,
            // filter and order.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("audio", null, values);
            // Returns the given URI with no row id appended.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    void addSong(String title, long duration, String mime, boolean onDisk) throws Exception {
        // Path in the app's external files directory, named after the title.
        File file = new File(app.getExternalFilesDir(null), title + ".mp3");
        if (onDisk) {
            // Only on-disk songs get an empty file; the others keep a row that points at a path
            // with no file.
            new FileOutputStream(file).close();
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put("artist", "Band");
        values.put("duration", duration);
        values.put("_data", file.getPath());
        values.put("mime_type", mime);
        // EXTERNAL_CONTENT_URI is under the media authority, so once MediaStoreProvider is
        // registered the insert reaches it.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    AudioPickerFragment deviceTab(AudioPickerMainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        return fragment(activity, AudioPickerFragment.class);
    }

    @Test
    public void deviceTabListsMp3sOfTheMediaStoreAndSearchFiltersThem() throws Exception {
        // Registered before the picker opens, so the device tab's first query reads these rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        addSong("City Lights", 65000, "audio/mpeg", true);
        addSong("Beach Song", 185000, "audio/mpeg", true);
        // Each of the last three songs differs from the first two in one field (no file on disk,
        // an amr type, a zero duration), and the count of 2 below expects all three to be left
        // out.
        addSong("Lost Song", 60000, "audio/mpeg", false);
        addSong("Voice Note", 60000, "audio/amr", true);
        addSong("Empty", 0, "audio/mpeg", true);
        AudioPickerMainActivity activity = openPicker();
        RecyclerView list = deviceTab(activity).getView().findViewById(R.id.RecyclerMyMusic);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Beach Song", title(list, 0));
        // 185000 ms is 185 s, which is 3 min 5 s, shown as 03:05.
        assertEquals("03:05", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Time)).getText());

        // The upper-case CITY still finds City Lights.
        search(activity).setQuery("CITY", false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("City Lights", title(list, 0));
    }

    /** Taps "pick from another app" and answers the chooser with the file; the platform reports its length. */
    void pickFromOtherApp(AudioPickerMainActivity activity, AudioPickerFragment tab, File file, long durationMs) {
        // The click starts a chooser that wraps a GET_CONTENT request for audio.
        tab.getView().findViewById(R.id.PickMusicOtherApp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        // Registers the duration for a file of the same name in the activity's cache directory,
        // the path the editor is later expected to receive.
        ShadowMediaMetadataRetriever.addMetadata(new File(activity.getCacheDir(), file.getName()).getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // Answers the chooser with the file's URI, as if another app had picked it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void otherAppWavOpensTheEditorLongTrackIsRefusedOtherTypeIsDeleted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioPickerMainActivity activity = openPicker();
        AudioPickerFragment tab = deviceTab(activity);
        File dir = app.getExternalFilesDir(null);

        // 1260 s at 100 Hz keeps the file small while reporting 1260000 ms; the picker refuses
        // this length with a toast, and no editor opens.
        pickFromOtherApp(activity, tab, wav(new File(dir, "long.wav"), 1260, 100), 1260000);
        assertEquals(app.getString(R.string.obaudiopicker_err_pick_other_app_audio), ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, AudioEditorDialog.class));

        // A .flac name on WAV content: the cache copy is deleted and a snackbar asks for another
        // file.
        pickFromOtherApp(activity, tab, wav(new File(dir, "tone.flac"), 1, 8000), 1000);
        assertFalse(new File(activity.getCacheDir(), "tone.flac").exists());
        assertEquals(app.getString(R.string.obaudiopicker_err_select_file),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());

        // The editor lays its markers out on every layout pass, so frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        // Three seconds is accepted: the editor opens on the cache copy, with its duration as
        // FILE_TIME.
        pickFromOtherApp(activity, tab, wav(new File(dir, "tone.wav"), 3, 8000), 3000);
        AudioEditorDialog editor = fragment(activity, AudioEditorDialog.class);
        assertEquals(new File(activity.getCacheDir(), "tone.wav").getPath(), editor.getArguments().getString("FILE_URI"));
        assertEquals("00:03", editor.getArguments().getString("FILE_TIME"));
        // The decoding thread ends before the test does.
        TextView end = editor.getDialog().findViewById(R.id.EndText);
        waitFor(() -> {
            frames();
            return "00:00:03".equals(end.getText().toString());
        });
    }

    static void frames() {
        // Advances the main looper's clock by 20 ms so that frames and delayed messages due in
        // that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void trimEditorSavesTheTypedSelectionForTheCaller() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioPickerMainActivity activity = openPicker();
        AudioPickerFragment tab = deviceTab(activity);
        // Paused before the editor opens, so its layout passes run only through frames.
        ShadowChoreographer.setPaused(true);
        // 8192 Hz is 8 frames of 1024 samples a second: whole seconds fall on whole pixels at any zoom.
        pickFromOtherApp(activity, tab, wav(new File(app.getExternalFilesDir(null), "song.wav"), 3, 8192), 3000);
        Dialog editor = fragment(activity, AudioEditorDialog.class).getDialog();
        TextView start = editor.findViewById(R.id.StartText), end = editor.findViewById(R.id.EndText);
        waitFor(() -> {
            frames();
            return "00:00:03".equals(end.getText().toString());
        });
        // The selection starts out covering the whole track, from 0 to 3 s.
        assertEquals("00:00:00", start.getText().toString());

        // Opens the dialog where the start and end are typed.
        editor.findViewById(R.id.AdjustmentEndStart).performClick();
        frames();
        Dialog times = fragment(activity, TimeEditDialog.class).getDialog();
        ((EditText) times.findViewById(R.id.editStartSecond)).setText("01");
        ((EditText) times.findViewById(R.id.editEndSecond)).setText("02");
        // OK applies 1 s to 2 s to the editor.
        times.findViewById(R.id.btnOk).performClick();
        frames();
        assertEquals("00:00:01", start.getText().toString());
        assertEquals("00:00:02", end.getText().toString());

        // The save completes asynchronously; frames keep the looper moving until the activity
        // finishes.
        editor.findViewById(R.id.btnAddmusic).performClick();
        waitFor(() -> {
            frames();
            return activity.isFinishing();
        });
        // 44444 is the result code the caller receives, both here and in the store flow.
        assertEquals(44444, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        File out = new File(FileUtils.getOrCreateDir(BusinessCardApplication.tempDir), "temp_audio.mp3");
        assertEquals(out.getPath(), result.getStringExtra("TRIM_FILE_PATH"));
        // The duration is end minus start: 2 - 1 = 1 s.
        assertEquals(1, result.getIntExtra("TRIM_FILE_DURATION", 0));
        // The title is the picked file's name without its extension.
        assertEquals("song", result.getStringExtra("TRIM_FILE_TITLE"));
        // Robolectric's encoder passes samples through: the file holds one second of 16-bit mono.
        assertEquals(8192 * 2, out.length());
    }

    /**
     * Shared by next and openCategory: started is the last intent handed to next, and storeIntent
     * is the one that opened the store, saved because the following next call replaces started.
     */
    Intent started, storeIntent;
    /**
     * The store activity, kept so that its result can be passed back to the picker.
     */
    BaseAudioActivity store;

    /** Starts the screen the given one asked for, as the system would. */
    BaseAudioActivity next(Activity from) {
        // Takes the intent the given activity started and checks that it targets BaseAudioActivity
        // before building that screen from it.
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(BaseAudioActivity.class.getName(), started.getComponent().getClassName());
        BaseAudioActivity activity = Robolectric.buildActivity(BaseAudioActivity.class, started).setup().get();
        idle();
        return activity;
    }

    /** "Download more music" in the picker, then a category of the store's grid. */
    BaseAudioActivity openCategory(AudioPickerMainActivity picker, int row) throws Exception {
        // In My Music this button leads to the store, not to a chooser.
        fragment(picker, MyMusicFragment.class).getView().findViewById(R.id.PickMusicOtherApp).performClick();
        store = next(picker);
        storeIntent = started;
        RecyclerView grid = store.findViewById(R.id.recyclerListCategory);
        // Waits for the two categories the stub serves.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        grid.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        // The category click starts another BaseAudioActivity, which is built here in turn.
        return next(store);
    }

    static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void storeShowsServerCategoriesPagesTracksAndRetriesAfterAnError() throws Exception {
        AudioPickerMainActivity picker = openPicker();
        // Row 1 of the store grid is Alerts.
        BaseAudioActivity alerts = openCategory(picker, 1);
        assertEquals("Alerts", alerts.getSupportActionBar().getTitle());
        RecyclerView tracks = alerts.findViewById(R.id.recyclerCategoryMusicList);
        // The first page holds 20 tracks; scrolling to the last of them asks for more, and two
        // more arrive.
        waitFor(() -> tracks.getAdapter().getItemCount() == 20);
        tracks.scrollToPosition(19);
        waitFor(() -> tracks.getAdapter().getItemCount() == 22);
        tracks.scrollToPosition(21);
        idle();
        // Row 21, the 22nd track, is read after it is scrolled on screen.
        assertEquals("Chime 22", ((TextView) row(tracks, 21, R.id.downloadTitle)).getText());

        // With the stub down, a newly opened store shows its error view.
        server.stop();
        fragment(picker, MyMusicFragment.class).getView().findViewById(R.id.PickMusicOtherApp).performClick();
        store = next(picker);
        View error = store.findViewById(R.id.layoutErrorView);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The new stub gets a new port, so the property is set again before the retry.
        server = StubServer.start(0);
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
        // Tapping the error view retries; the grid fills and the error view hides.
        error.performClick();
        RecyclerView grid = store.findViewById(R.id.recyclerListCategory);
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && error.getVisibility() == View.GONE);
        assertEquals("Calm", ((TextView) row(grid, 0, R.id.txtSelectMusicCat)).getText());
    }

    @Test
    public void downloadSavesTheTrackRecordsItAndCancelStopsTheNext() throws Exception {
        // Registers block counts for external storage so that StatFs has values to report during
        // the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        BaseAudioActivity calm = openCategory(openPicker(), 0);
        RecyclerView tracks = calm.findViewById(R.id.recyclerCategoryMusicList);
        waitFor(() -> tracks.getAdapter().getItemCount() == 3);

        // The download shows a progress dialog that closes when the download is done.
        row(tracks, 0, R.id.btnDownloadMusic).performClick();
        AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.txtProgress)).getText().toString());
        // The file is expected in the audio directory, with the same length as the stub's
        // tone_a.wav resource.
        File file = new File(FileUtils.getOrCreateDir(BusinessCardApplication.audioDir), "Morning_Calm_tone_a.wav");
        assertEquals(new File("stubs/server-data/resource/tone_a.wav").length(), file.length());
        // A single AudioDao row records the saved path.
        List<AudioTrack> saved = new AudioDao(app).getAll();
        assertEquals(1, saved.size());
        assertEquals(file.getPath(), saved.get(0).getData());

        // With the download pool busy the next download waits in the queue, where Cancel stops it.
        CountDownLatch busy = new CountDownLatch(1);
        // Three tasks block on the latch until countDown releases them.
        for (int i = 0; i < 3; i++) {
            ExecutorHolder.getInstance().executors.getExecutor().submit(() -> {
                busy.await();
                return null;
            });
        }
        // Lets 600 ms of main-looper time pass before the next click; the same is done before the
        // row tap further down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row(tracks, 1, R.id.btnDownloadMusic).performClick();
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancels while the download is still queued behind the blocked tasks.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Frees the pool; the 300 ms sleep gives the workers time to reach the cancelled download.
        busy.countDown();
        Thread.sleep(300);
        idle();
        assertFalse(second.isShowing());
        // Nothing was saved or recorded for the second track.
        assertFalse(new File(file.getParent(), "Evening_Calm_tone_b.wav").exists());
        assertEquals(1, new AudioDao(app).getAll().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A track that is already on disk opens the preview on that file instead of downloading.
        tracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(file.getPath(), fragment(calm, AudioPreviewDialog.class).getArguments().getString("FILE_URI"));
    }

    @Test
    public void previewPlaysTheTrackAndAddHandsItToThePickersCaller() throws Exception {
        // Seeds the row and file under the name the store's download would give them, so track 0
        // already counts as downloaded.
        File file = addTrack("Morning", "https://cdn.example/resource/tone_a.wav", "Morning_Calm_tone_a.wav");
        // Every media source reports a duration of 1000 ms to the player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPickerMainActivity picker = openPicker();
        BaseAudioActivity calm = openCategory(picker, 0);
        RecyclerView tracks = calm.findViewById(R.id.recyclerCategoryMusicList);
        waitFor(() -> tracks.getAdapter().getItemCount() == 3);
        tracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        AudioPreviewDialog preview = fragment(calm, AudioPreviewDialog.class);
        assertEquals(file.getPath(), preview.getArguments().getString("FILE_URI"));
        ViewGroup player = preview.getDialog().findViewById(R.id.player_view);
        ((ViewGroup) player.getChildAt(0)).getChildAt(0).performClick();
        idle();
        // After the tap on the player view's inner control, playback is requested and the player
        // reaches the ready state.
        assertTrue(preview.player.getPlayWhenReady());
        assertEquals(Player.STATE_READY, preview.player.getPlaybackState());

        ShadowChoreographer.setPaused(true);
        // Add opens the trim editor on the previewed file.
        preview.getDialog().findViewById(R.id.btnAddMusic).performClick();
        frames();
        Dialog editor = fragment(calm, AudioEditorDialog.class).getDialog();
        waitFor(() -> {
            frames();
            return "00:00:01".equals(((TextView) editor.findViewById(R.id.EndText)).getText().toString());
        });
        // Saving the whole 1 s finishes the category screen with 44444.
        editor.findViewById(R.id.btnAddmusic).performClick();
        waitFor(() -> {
            frames();
            return calm.isFinishing();
        });
        assertEquals(44444, shadowOf(calm).getResultCode());
        // The store passes the track up to the picker, and the picker to its caller.
        shadowOf(store).receiveResult(started, 44444, shadowOf(calm).getResultIntent());
        // started is the intent that opened the category screen, set by the last call to next.
        assertEquals(44444, shadowOf(store).getResultCode());
        // storeIntent opened the store from the picker, so the picker takes this as the store's
        // answer and finishes.
        shadowOf(picker).receiveResult(storeIntent, 44444, shadowOf(store).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(44444, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(new File(FileUtils.getOrCreateDir(BusinessCardApplication.tempDir), "temp_audio.mp3").getPath(),
                result.getStringExtra("TRIM_FILE_PATH"));
        assertEquals(1, result.getIntExtra("TRIM_FILE_DURATION", 0));
        // The title comes from the TITLE column that addTrack wrote.
        assertEquals("Morning", result.getStringExtra("TRIM_FILE_TITLE"));
    }
}
