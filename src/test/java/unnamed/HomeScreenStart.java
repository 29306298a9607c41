package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.database.providers.BusinessCardContentProvider;
import com.slideshowmaker.videoeditor.R;
import com.ui.activity.SlideShowMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/**
 * The README's start: runs the launcher with the server stand-in up, saves the home screen to
 * target/home-screen.png and prints what it shows. Not part of the test run (mvn -Dtest=HomeScreenStart test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class HomeScreenStart {

    @Test
    public void start() throws Exception {
        // The URL is built from getPort, so it matches whatever port the server reports instead of
        // a fixed number.
        StubServer server = StubServer.start(0);
        // Set before the activity is built, so anything the app reads during setup already sees
        // this address.
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
        try {
            // as a user who allowed storage access, so the drafts strip loads
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Registers the content provider under the authority taken from resources, so queries
            // made while the activity sets up can resolve.
            Robolectric.setupContentProvider(BusinessCardContentProvider.class, RuntimeEnvironment.getApplication().getString(R.string.app_content_provider));
            SlideShowMainActivity home = Robolectric.buildActivity(SlideShowMainActivity.class).setup().get();
            // Fifty rounds of a 20 ms sleep followed by an idle give work on other threads up to
            // about one second to post results to the main thread; a single idle would not wait
            // for them.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = home.getWindow().getDecorView();
            // Uses the decor view's laid-out size; a zero width or height makes createBitmap
            // throw, so setup must have completed layout.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File file = new File("target/home-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder shown = new StringBuilder("Home screen (" + root.getWidth() + "x" + root.getHeight() + ", saved to " + file + "):\n");
            describe(root, shown);
            System.out.println(shown);
        } finally {
            server.stop();
        }
    }

    /**
     * Appends one two-space-indented line for each visible text view with non-empty text and one
     * summary line for each RecyclerView. A view that is not VISIBLE returns before its children
     * are visited, so its whole subtree is skipped.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            // The list is named by its resource entry name, so it needs an id from resources and
            // an attached adapter.
            out.append("  [list ").append(view.getResources().getResourceEntryName(view.getId())).append(": ")
                    .append(((RecyclerView) view).getAdapter().getItemCount()).append(" items]\n");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
