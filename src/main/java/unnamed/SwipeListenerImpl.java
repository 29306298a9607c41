/*
 * Handles a left swipe on a downloaded track. The row disappears from the shown list at once, and
 * a confirmation dialog decides, through DeleteDialogListener, whether it comes back or its file
 * is deleted.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

final class SwipeListenerImpl implements MyMusicFragment.SwipeListener {
    final MyMusicFragment fragment;

    SwipeListenerImpl(MyMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwiped2(RecyclerView.ViewHolder viewHolder) {
        // the adapter's list is the one shown, which differs from downloadedList while a search filter is applied
        AudioTrack track = fragment.adapter.musicList.get(viewHolder.getAdapterPosition());
        // The index is saved before removal, so a cancel can reinsert the track at the same place.
        int position = viewHolder.getAdapterPosition();
        MyMusicAdapter adapter = fragment.adapter;
        int removedPosition = viewHolder.getAdapterPosition();
        // The file is deleted only once the dialog's positive button is pressed.
        adapter.musicList.remove(removedPosition);
        adapter.notifyItemRemoved(removedPosition);
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Delete Song",
                fragment.getString(AppResources.StringRes2.obaudiopicker_dialog_msg),
                fragment.getString(AppResources.StringRes2.obaudiopicker_dialog_yes),
                fragment.getString(AppResources.StringRes2.obaudiopicker_dialog_no));
        confirmDialog.setCallback(new DeleteDialogListener(fragment, track, position));
        ConfirmDialog.showDialog(confirmDialog, fragment.getActivity());
    }
}
