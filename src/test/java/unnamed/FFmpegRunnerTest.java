package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FFmpegRunnerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void makesOneSecondMp4AndReportsOnMainThread() throws Exception
    {
        final File out = new File(tmp.getRoot(), "clip.mp4");
        final List<String> calls = new ArrayList<>();
        final boolean[] mainThread = {true};
        FFmpegRunner runner = FFmpegRunner.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(runner.isSupported());
        FFmpegTask task = runner.execute(new String[]{"-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=10",
                "-pix_fmt", "yuv420p", out.getAbsolutePath()}, new FFmpegExecuteHandler()
        {
            private void record(String name)
            {
                mainThread[0] &= Looper.myLooper() == Looper.getMainLooper();
                if (calls.isEmpty() || !calls.get(calls.size() - 1).equals(name))
                {
                    calls.add(name);
                }
            }

            @Override
            public void onStart()
            {
                record("start");
            }

            @Override
            public void onProgress(String message)
            {
                record("progress");
            }

            @Override
            public void onFailure(String message)
            {
                record("failure");
            }

            @Override
            public void onSuccess()
            {
                record("success");
            }

            @Override
            public void onFinish()
            {
                record("finish");
            }
        });
        long deadline = System.currentTimeMillis() + 60000;
        while (!calls.contains("finish") && System.currentTimeMillis() < deadline)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[start, progress, success, finish]", calls.toString());
        assertTrue(mainThread[0]);
        assertTrue(task.isFinished());
        assertTrue(out.length() > 0);
    }
}
