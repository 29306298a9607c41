/*
 * Takes the resolution label picked in the compress-mode list dialog and starts compressing the
 * fragment's source at that label; a null or empty choice is ignored.
 */
package unnamed;

final class CompressModeListener implements DialogResultListener
{
    final VideoToolsFragment fragment;

    CompressModeListener(VideoToolsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int position, Object data)
    {
        if (data != null && data.toString().length() > 0)
        {
            //240p, 360p, 480p, 720p, 1080p
            String item = data.toString();
            fragment.startCompress(fragment.VIDEO_PATH, item);
        }
    }
}
