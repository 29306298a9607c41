package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.videoeditor.activity.VideoEditorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The slideshow maker's jobs, started as the home screen starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ArrayList<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            photos.add(photo("p" + i + ".jpg", colors[i]));
        }
    }

    private String photo(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The photo screen as the home screen opens it, with the picker's result (the test's photos). */
    private BaseFragmentActivity pickPhotos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new EditImageFragment());
        BaseFragmentActivity act = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        idle();
        ShadowActivity shadow = shadowOf(act);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.ui.obgallarylib.activity.PhotoPickerActivity", picker.getComponent().getClassName());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT_SELECTION", photos));
        idle();
        return act;
    }

    private VideoEditorActivity openEditor() throws Exception {
        BaseFragmentActivity act = pickPhotos();
        shadowOf(act).clickMenuItem(R.id.menu_save);
        Intent intent = shadowOf(act).getNextStartedActivity();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        return editor;
    }

    @Test
    public void pickAndOrder() {
        BaseFragmentActivity act = pickPhotos();
        RecyclerView grid = act.findViewById(R.id.listAllImage);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void previewPlaysFrames() throws Exception {
        VideoEditorActivity editor = openEditor();
        final com.ui.videoeditor.preview_imageframe.ImageFrameCustomView view = editor.findViewById(R.id.imgFramePreview);
        waitFor(() -> view.currentFrame > 5);
    }
}
