// Stand-in for the FFmpeg runner library's callback base class.
package unnamed;

public abstract class FFmpegExecuteHandler
{
    public abstract void onStart();

    public abstract void onProgress(String message);

    public abstract void onFailure(String message);

    public abstract void onSuccess();

    public abstract void onFinish();
}
