/*
 * Shows title, album and a display-formatted duration per row. When a MusicClickListener is set, a
 * tap passes it the track's data value, title and raw, unformatted duration. It inflates the same
 * row layout as MyDownloadAdapter. Its holder also looks up two CardViews from that layout and
 * exposes them publicly. musicList is the caller's list, stored by reference, so changes to it
 * need a notify call to show.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lists local tracks, with each duration formatted by AudioUtils.
 */
public final class MyMusicAdapter extends RecyclerView.Adapter {
    public MusicClickListener clickListener;
    public List<AudioTrack> musicList;
    private Context context;

    /**
     * The argument order here is list first, then context. jsonList must be non-null because
     * size() is called on it.
     */
    public MyMusicAdapter(List<AudioTrack> jsonList, Context context) {
        this.musicList = jsonList;
        this.context = context;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SIZE-->  ");
        stringBuilder.append(this.musicList.size());
        stringBuilder = new StringBuilder();
        stringBuilder.append("MUSIC LIST-->");
        stringBuilder.append(this.musicList);
    }

    public final int getItemCount() {
        return this.musicList.size();
    }

    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyMusicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes.obaudiopicker_item_mymusic_download, viewGroup, false));
    }

    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MyMusicViewHolder myMusicViewHolder = (MyMusicViewHolder) viewHolder;
        final AudioTrack track = (AudioTrack) this.musicList.get(i);
        // Only the displayed text is formatted. The click below still passes track.getDuration()
        // unchanged.
        String formatTimeForDisplay = AudioUtils.formatTimeForDisplay(track.getDuration());
        myMusicViewHolder.titleView.setText(track.getTitle());
        myMusicViewHolder.timeView.setText(formatTimeForDisplay);
        myMusicViewHolder.albumView.setText(track.getAlbum_name());
        myMusicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            // Reports the track captured at bind time, not one looked up again at click time.
            public final void onClick(View view) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onClick()");
                stringBuilder.append(track.getData());
                if (MyMusicAdapter.this.clickListener != null) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("setOnClickListener()");
                    stringBuilder.append(track.getData());
                    MusicClickListener listener = MyMusicAdapter.this.clickListener;
                    String data = track.getData();
                    String title = track.getTitle();
                    listener.onMusicClick(data, title, track.getDuration());
                }
            }
        });
    }

    public final class MyMusicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public, so code outside the holder can reach the row's background and foreground cards.
         */
        public CardView backgroundCard;
        public CardView foregroundCard;
        private TextView albumView;
        private TextView timeView;
        private TextView titleView;

        /**
         * Finds the text views and both cards once per inflated row. All five ids must exist in
         * the shared row layout.
         */
        public MyMusicViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(AppResources.IdRes.Title);
            this.timeView = (TextView) view.findViewById(AppResources.IdRes.Time);
            this.albumView = (TextView) view.findViewById(AppResources.IdRes.Album);
            this.backgroundCard = (CardView) view.findViewById(AppResources.IdRes.viewBackground);
            this.foregroundCard = (CardView) view.findViewById(AppResources.IdRes.viewForeground);
        }
    }
}
