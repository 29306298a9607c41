package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ShellJobsTest.idle;
import static unnamed.ShellJobsTest.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.optimumbrew.audiopicker.ui.activity.AudioPickerMainActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import server.StubServer;

/** The audio picker's jobs, started with the extras AudioMusicFragment gives the picker. */
@RunWith(RobolectricTestRunner.class)
public class AudioPickerJobsTest {
    static final String API = "https://api.server.example/api/public/api/";
    StubServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("app.server.url");
        server.stop();
    }

    /** The intent AudioMusicFragment.startAudioPicker builds. */
    Intent pickerIntent(String token) {
        SubCategoryRef ref = new SubCategoryRef();
        ref.setSubCategoryId(app.getString(R.string.audio_sub_cat_id));
        Intent intent = new Intent(app, AudioPickerMainActivity.class);
        intent.putExtra("PARAM_TOOLBAR_TEXT_COLOR", ContextCompat.getColor(app, R.color.obaudiopicker_color_toolbar_title));
        intent.putExtra("PARAM_TOOLBAR_ICON", R.drawable.ic_back_white);
        intent.putExtra("PARAM_SERVER_API_PATH", API + "getCatalogBySubCategoryId");
        intent.putExtra("PARAM_HEADER_TOKEN", token);
        intent.putExtra("PARAM_REQUEST_JSON", new Gson().toJson(ref));
        intent.putExtra("PARAM_ENABLE_TRIMMER", true);
        intent.putExtra("PARAM_SERVER_ENABLE", true);
        intent.putExtra("PARAM_DOWNLOAD_DIR_PATH", FileUtils.getOrCreateDir(BusinessCardApplication.audioDir));
        intent.putExtra("PARAM_SERVER_AUDIO_LIST_API_PATH", API + "getAudioByCatalogId");
        intent.putExtra("PARAM_OUTPUT_DIR_PATH", FileUtils.getOrCreateDir(BusinessCardApplication.tempDir));
        intent.putExtra("PARAM_OUTPUT_FILE_NAME", "temp_audio");
        intent.putExtra("PARAM_EXPORT_TYPE", (Serializable) null);
        intent.putExtra("PARAM_PULL_TO_REFRESH", true);
        intent.putExtra("PARAM_IS_PURCHASE_AD_FREE", SessionManager.getInstance().isPurchaseAdFree());
        intent.putExtra("PARAM_IN_HOUSE_AD_JSON", "{}");
        intent.putExtra("PARAM_TEST_DEVICE_LIST", AdManager.testDeviceIds);
        intent.putExtra("PARAM_IS_NATIVE_AD_SHOW", true);
        intent.putExtra("PARAM_REMOVE_ORIGINAL_SOUND", false);
        intent.putExtra("PARAM_ENABLE_RECORDING", false);
        return intent;
    }

    AudioPickerMainActivity openPicker() {
        AudioPickerMainActivity activity = Robolectric.buildActivity(AudioPickerMainActivity.class, pickerIntent("token")).setup().get();
        idle();
        return activity;
    }

    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static SearchView search(FragmentActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.Title)).getText().toString();
    }

    /** A mono 16-bit PCM WAV of a 440 Hz tone. */
    static File wav(File file, double seconds, int rate) throws Exception {
        int n = (int) (seconds * rate);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(n * 2);
        for (int k = 0; k < n; k++) {
            b.putShort((short) (9000 * Math.sin(2 * Math.PI * 440 * k / rate)));
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(b.array());
        out.close();
        return file;
    }

    /** A downloaded track as DownloadCallback records it. */
    File addTrack(String title, String url, String fileName) throws Exception {
        File file = wav(new File(FileUtils.getOrCreateDir(BusinessCardApplication.audioDir), fileName), 1, 8000);
        ContentValues values = new ContentValues();
        values.put("TITLE", title);
        values.put("ARTIST", "calm");
        values.put("DATA", file.getPath());
        values.put("DURATION", "00:01");
        values.put("URL", url);
        new AudioDao(app).dbHelper.getWritableDatabase().insert("AUDIO_TABLE", null, values);
        return file;
    }

    @Test
    public void pickerListsDownloadedTracksAndSearchFiltersThem() throws Exception {
        addTrack("Morning Walk", "https://cdn.example/resource/a.wav", "a.wav");
        addTrack("Night Drive", "https://cdn.example/resource/b.wav", "b.wav");
        AudioPickerMainActivity activity = openPicker();
        RecyclerView list = fragment(activity, MyMusicFragment.class).getView().findViewById(R.id.RecyclerMyMusic);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Morning Walk", title(list, 0));

        search(activity).setQuery("night", false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Night Drive", title(list, 0));
    }

    static void swipeLeft(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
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
        assertEquals(1, list.getAdapter().getItemCount());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(kept.exists());

        swipeLeft(list, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(deleted.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Morning Walk", title(list, 0));
    }
}
