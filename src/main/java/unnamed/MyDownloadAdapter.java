/*
 * Lists downloaded tracks as rows showing title, raw duration and album name. When a
 * MusicClickListener is set, a tap passes it the track's data value, title and duration. musicList
 * is the caller's list, stored by reference and public, so whoever changes it must notify the
 * adapter. Unlike MyMusicAdapter, it shows the duration exactly as stored, with no time
 * formatting.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public final class MyDownloadAdapter extends RecyclerView.Adapter {
    public MusicClickListener clickListener;
    public ArrayList<AudioTrack> musicList;
    private Context context;

    /**
     * jsonList must be non-null because size() is called on it here.
     */
    public MyDownloadAdapter(Context context, ArrayList<AudioTrack> jsonList) {
        this.context = context;
        this.musicList = jsonList;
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
        return new MyDownloadViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes.obaudiopicker_item_mymusic_download, viewGroup, false));
    }

    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MyDownloadViewHolder myDownloadViewHolder = (MyDownloadViewHolder) viewHolder;
        final AudioTrack track = (AudioTrack) this.musicList.get(i);
        StringBuilder stringBuilder = new StringBuilder();
        // Appending to "" turns the duration into its plain string form. For example, a value of
        // 185000 shows as the text 185000, not as minutes and seconds.
        stringBuilder.append("");
        stringBuilder.append(track.getDuration());
        String durationText = stringBuilder.toString();
        myDownloadViewHolder.titleView.setText(track.getTitle());
        myDownloadViewHolder.timeView.setText(durationText);
        myDownloadViewHolder.albumView.setText(track.getAlbum_name());
        myDownloadViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            // The track is captured at bind time, so a tap reports the item bound to this row even
            // if the list changed without a rebind.
            public final void onClick(View view) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onClick()");
                stringBuilder.append(track.getData());
                if (MyDownloadAdapter.this.clickListener != null) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("setOnClickListener()");
                    stringBuilder.append(track.getData());
                    MusicClickListener listener = MyDownloadAdapter.this.clickListener;
                    String data = track.getData();
                    String title = track.getTitle();
                    listener.onMusicClick(data, title, track.getDuration());
                }
            }
        });
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public final class MyDownloadViewHolder extends RecyclerView.ViewHolder {
        private TextView albumView;
        private TextView timeView;
        private TextView titleView;

        public MyDownloadViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(AppResources.IdRes.Title);
            this.timeView = (TextView) view.findViewById(AppResources.IdRes.Time);
            this.albumView = (TextView) view.findViewById(AppResources.IdRes.Album);
        }
    }
}
