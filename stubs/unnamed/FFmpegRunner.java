// Stand-in for the FFmpeg runner library: runs Debian's /usr/bin/ffmpeg with the app's own argument arrays.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegRunner
{
    static final String BINARY = "/usr/bin/ffmpeg";
    private static FFmpegRunner instance;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FFmpegRunner getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new FFmpegRunner();
        }
        return instance;
    }

    public boolean isSupported()
    {
        return new File(BINARY).canExecute();
    }

    /**
     * Starts ffmpeg at once; the handler's callbacks are posted to the main thread in order.
     */
    public FFmpegTask execute(String[] args, FFmpegExecuteHandler handler) throws IOException
    {
        List<String> cmd = new ArrayList<>();
        cmd.add(BINARY);
        cmd.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        FFmpegTask task = new FFmpegTask(process, handler, mainHandler);
        new Thread(task, "ffmpeg").start();
        return task;
    }
}
