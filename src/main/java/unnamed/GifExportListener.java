/*
 * Runs the first of two GIF passes, in which FFmpeg builds a color palette from the filtered
 * source frames. On success, onFinish hands the same source and target paths to startPaletteExport
 * for the second pass. On failure it dismisses the export dialog and shows an error snackbar. The
 * dialog opened here is replaced when the second pass starts.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.slideshowmaker.videoeditor.R;

final class GifExportListener extends FFmpegExecuteHandler
{
    final VideoToolsFragment fragment;
    final String inputPath, outputPath;

    GifExportListener(VideoToolsFragment fragment, String sourcePath, String exportPath)
    {
        this.fragment = fragment;
        this.inputPath = sourcePath;
        this.outputPath = exportPath;
    }

    @Override
    public void onStart()
    {
        fragment.isSaveProcessStart = true;
        fragment.hideProgressBar();
        fragment.pausePlayer();
        fragment.showExportDialog();
        fragment.startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(String message)
    {
        fragment.isSaveProcessStart = true;
        // The palette pass yields no percentage, so each output line just holds the bar at 0,
        // which updateExportProgress shows as indeterminate.
        fragment.updateExportProgress(0);
    }

    @Override
    public void onFailure(String message)
    {
        fragment.isFail = true;
        fragment.isSaveProcessStart = false;
    }

    @Override
    public void onSuccess()
    {
        fragment.isSaveProcessStart = false;
        fragment.isFail = false;
    }

    @Override
    public void onFinish()
    {
        fragment.isSaveProcessStart = false;
        fragment.endTime = System.currentTimeMillis();
        if (fragment.isFail)
        {
            fragment.dismissExportDialog();
            fragment.isSaveProcessStart = false;
            Snackbar.make(fragment.videoView, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
        } else
        {
            fragment.startPaletteExport(inputPath, outputPath);
        }
    }
}
