/*
 * Handles the export dialog's cancel button. It closes the dialog and clears the busy flag. If the
 * current FFmpeg task is still running, it cancels the task and deletes the file at the fragment's
 * outPath.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener
{
    final VideoToolsFragment fragment;

    ExitDialogClickListener(VideoToolsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        fragment.isSaveProcessStart = false;
        if (fragment.fFtask != null && !fragment.fFtask.isFinished())
        {
            fragment.fFtask.cancel();
            AudioUtils.deleteFile(fragment.outPath);
        }
    }
}
