/*
 * Drives the export dialog through one FFmpeg compression run. onStart pauses playback, opens the
 * dialog and resets the progress high-water mark. onProgress turns each output line into a
 * percentage, and onFinish either shows an error snackbar or opens the share screen with the
 * output file. All state lives on the shared fragment: isSaveProcessStart blocks new jobs while
 * set, and isFail, written by onFailure or onSuccess, is read in onFinish, so those callbacks must
 * come first.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.slideshowmaker.videoeditor.R;

final class CompressExportListener extends FFmpegExecuteHandler
{
    final VideoToolsFragment fragment;
    final String outputPath;

    CompressExportListener(VideoToolsFragment fragment, String outputPath)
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
        // The bar only moves forward, so a line with an earlier time cannot pull it back. The
        // shown value is capped at 98 so that only onSuccess reaches 100; for example, a computed
        // 103 shows as 98.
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
