/*
 * Handles the answer to the delete confirmation shown after a row in the downloaded-music list is
 * swiped away. The negative button puts the track back into the adapter at its old index. The
 * positive button leaves the row removed, shows the empty view when the fragment's downloadedList
 * is empty, and deletes the track's file from storage.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

final class DeleteDialogListener implements PickerCallback {
    final MyMusicFragment fragment;
    final AudioTrack track;
    final int position;

    DeleteDialogListener(MyMusicFragment fragment, AudioTrack track, int position) {
        this.fragment = fragment;
        this.track = track;
        this.position = position;
    }

    @Override
    public void onItemSelected(int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:

                MyMusicAdapter adapter = fragment.adapter;
                // The swipe already removed the row, so inserting at the saved position undoes it;
                // position must still lie within 0..size of musicList.
                adapter.musicList.add(position, track);
                adapter.notifyItemInserted(position);
                break;
            case DialogInterface.BUTTON_POSITIVE:

                if (fragment.downloadedList.size() == 0) {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }

                new StringBuilder("[onDialogClick] ").append(track.getData());
                // A track with no data path has no file to delete. When File.delete fails on a file in
                // the app's private files directory, removal is retried through the activity's deleteFile.
                if (track.getData() != null && track.getData().length() > 0) {
                    File file = new File(track.getData());
                    if (file.exists()) {
                        if (!file.delete()) {
                            if (fragment.activity != null
                                    && fragment.activity.getFilesDir().equals(file.getParentFile())) {
                                fragment.activity.deleteFile(file.getName());
                            }
                        }
                    }
                }
                break;
        }
    }
}
