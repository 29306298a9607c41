/*
 * Runs the second GIF pass, in which FFmpeg renders the source through the palette from the first
 * pass into the final GIF, then opens the share screen with that file. Progress follows the same
 * rule as compression: each output line gives a percentage, the bar never drops below the last
 * value, and it is capped at 98 until onSuccess sets 100. isFail, set by onFailure or onSuccess,
 * decides in onFinish between an error snackbar and the share screen.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.slideshowmaker.videoeditor.R;

final class PaletteExportListener extends FFmpegExecuteHandler
{
    final VideoToolsFragment fragment;
    final String outputPath;

    PaletteExportListener(VideoToolsFragment fragment, String outputPath)
    {
        super();
        this.fragment = fragment;
        this.outputPath = outputPath;
    }

    @Override
    public void onStart()
    {
        fragment.isSaveProcessStart = true;
        fragment.hideProgressBar();
        // showExportDialog overwrites the fragment's dialog field, so without this dismiss the
        // first pass's dialog would stay on screen with no reference left to close it.
        fragment.dismissExportDialog();
        fragment.pausePlayer();
        fragment.tempProgress = 0;
        fragment.showExportDialog();
        fragment.startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(String message)
    {
        fragment.isSaveProcessStart = true;
        int ratio = fragment.parseProgress(message);
        // Keeps the bar from moving backwards; for example, after 40, a line giving 35 is ignored.
        if (ratio >= fragment.tempProgress)
        {
            fragment.tempProgress = ratio;
            fragment.updateExportProgress(ratio > 98 ? 98 : ratio);
        }
    }

    @Override
    public void onFailure(String message)
    {
        fragment.tempProgress = 0;
        fragment.isFail = true;
        fragment.isSaveProcessStart = false;
    }

    @Override
    public void onSuccess()
    {
        fragment.isSaveProcessStart = false;
        fragment.tempProgress = 0;
        fragment.updateExportProgress(100);
        fragment.isFail = false;
    }

    @Override
    public void onFinish()
    {
        fragment.isSaveProcessStart = false;
        fragment.tempProgress = 0;
        fragment.endTime = System.currentTimeMillis();
        if (fragment.isFail)
        {
            fragment.dismissExportDialog();
            fragment.isSaveProcessStart = false;
            Snackbar.make(fragment.videoView, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
        } else
        {
            fragment.dismissExportDialog();
            fragment.goToShareScreen(outputPath);
        }
    }
}
