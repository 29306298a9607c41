/*
 * Closes the host activity when the "device not supported" dialog returns Activity.RESULT_OK; any
 * other result code leaves the screen open.
 */
package unnamed;

import android.app.Activity;

final class ExitConfirmListener implements DialogResultListener
{
    final VideoToolsFragment fragment;

    ExitConfirmListener(VideoToolsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int requestCode, Object data)
    {
        if (requestCode == Activity.RESULT_OK)
        {
            fragment.baseActivity.finish();
        }
    }
}
