/*
 * Handles the end of a download started by downloadSelectedFile. On success it closes the dialog,
 * marks the item downloaded, fills the fragment's shared track through prepareMusic, inserts a row
 * into AUDIO_TABLE and redraws the item's row. On failure it closes the dialog, resets progress to
 * 0 and shows a toast for connection or server errors.
 */
package unnamed;

import android.content.ContentValues;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;

final class DownloadCallback implements DownloadListener {
    final AudioCategoryFragment fragment;
    final String folderPath;
    final String fileName;
    final MusicItem data;
    final int position;

    DownloadCallback(AudioCategoryFragment fragment, String folderPath, String fileName, MusicItem data, int position) {
        this.fragment = fragment;
        this.folderPath = folderPath;
        this.fileName = fileName;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onDownloadFinished() {

        AudioUtils.toFileUri(folderPath + File.separator + fileName);

        fragment.dismissDialog();

        // The flag is set before the row is redrawn at the end, so the adapter shows the item as
        // downloaded.
        data.setDownloaded(true);

        Gson gson = new Gson();

        AudioTrack audioTrack = AudioCategoryFragment.prepareMusic(fragment, data);

        String model = gson.toJson(audioTrack, AudioTrack.class);

        AudioTrack audioDT = fragment.music;
        AudioDao audioDao = fragment.audioDAO;
        AudioTrack track = fragment.music;

        ContentValues values = new ContentValues();
        values.put("TITLE", track.getTitle());
        values.put("ARTIST", track.getAlbum_name());
        values.put("DATA", track.getData());
        values.put("DURATION", track.getDuration());
        values.put("URL", track.getUrl());
        // The row id returned by insert is stored on the shared track.
        audioDT.setId(audioDao.dbHelper.getWritableDatabase().insert("AUDIO_TABLE", null, values));

        fragment.categoryMusicListAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadFailed(DownloadError failureReason) {

        if (fragment.dialog != null) {
            fragment.dismissDialog();
            // Resets the bar to indeterminate 0%, only when a dialog was ever shown.
            AudioCategoryFragment.updateDownloadProgress(fragment, 0);
        }

        new StringBuilder(" PRDownloader onError  is From Local : ").append(failureReason);
        new StringBuilder(" PRDownloader onError  is From Local : ").append(failureReason.serverError);


        // Connection errors take precedence; a failure that is neither kind shows no toast.
        if (failureReason.connectionError) {
            Toast.makeText(fragment.baseActivity, fragment.getString(AppResources.StringRes2.obaudiopicker_err_no_internet), Toast.LENGTH_LONG).show();
        } else if (failureReason.serverError) {
            Toast.makeText(fragment.baseActivity, fragment.getString(AppResources.StringRes2.obaudiopicker_err_server_enable), Toast.LENGTH_LONG).show();
        }
    }
}
