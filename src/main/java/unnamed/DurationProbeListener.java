/*
 * Handles the startup FFmpeg run that only prints input info. It scans each output line for a
 * "Duration:" value and keeps the first positive one as the fragment's length in milliseconds,
 * which parseProgress later divides by. The found flag lives in the caller's one-element array,
 * and isSaveProcessStart stays set while the probe runs, so the apply button is ignored until
 * then.
 */
package unnamed;

final class DurationProbeListener extends FFmpegExecuteHandler
{
    final VideoToolsFragment fragment;
    final boolean[] durationFound;

    DurationProbeListener(VideoToolsFragment fragment, boolean[] durationFound)
    {
        super();
        this.fragment = fragment;
        this.durationFound = durationFound;
    }

    @Override
    public void onStart()
    {
        fragment.isSaveProcessStart = true;
    }

    @Override
    public void onProgress(String message)
    {
        fragment.isSaveProcessStart = true;
        int duration = VideoToolsFragment.parseDuration(message);
        if (duration > 0 && !durationFound[0])
        {
            durationFound[0] = true;
            fragment.videoDurationInMillis = duration;
        }
    }

    @Override
    public void onFailure(String message)
    {
        fragment.isSaveProcessStart = false;
    }

    @Override
    public void onSuccess()
    {
        fragment.isSaveProcessStart = false;
    }

    @Override
    public void onFinish()
    {
        fragment.isSaveProcessStart = false;
    }
}
