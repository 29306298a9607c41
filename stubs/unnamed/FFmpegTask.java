// Stand-in for the FFmpeg runner library's task handle: one running ffmpeg process.
package unnamed;

import android.os.Handler;

import java.io.InputStreamReader;
import java.io.Reader;

public class FFmpegTask implements Runnable
{
    private final Process process;
    private final FFmpegExecuteHandler handler;
    private final Handler mainHandler;

    FFmpegTask(Process process, FFmpegExecuteHandler handler, Handler mainHandler)
    {
        this.process = process;
        this.handler = handler;
        this.mainHandler = mainHandler;
    }

    public boolean isFinished()
    {
        return !process.isAlive();
    }

    public void cancel()
    {
        process.destroy();
    }

    @Override
    public void run()
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                handler.onStart();
            }
        });
        final StringBuilder output = new StringBuilder();
        int exit;
        try (Reader in = new InputStreamReader(process.getInputStream()))
        {
            // ffmpeg rewrites its progress line with '\r', so both '\r' and '\n' end a line.
            StringBuilder line = new StringBuilder();
            int c;
            do
            {
                c = in.read();
                if (c != '\r' && c != '\n' && c != -1)
                {
                    line.append((char) c);
                } else if (line.length() > 0)
                {
                    final String text = line.toString();
                    output.append(text).append('\n');
                    line.setLength(0);
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            handler.onProgress(text);
                        }
                    });
                }
            } while (c != -1);
            exit = process.waitFor();
        }
        catch (Exception e)
        {
            output.append(e);
            exit = -1;
        }
        final boolean ok = exit == 0;
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (ok)
                {
                    handler.onSuccess();
                } else
                {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            }
        });
    }
}
