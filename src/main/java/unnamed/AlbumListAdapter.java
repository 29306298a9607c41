/*
 * Lists photo albums from a cursor in a RecyclerView, binding each row's name, a 50x50 thumbnail
 * and a bracketed text built from the row's dateTaken. Every row view shares this adapter as its
 * click listener, and onClick turns the clicked view into a layout position for
 * OnAlbumClickListener. The latest image path is read once in the constructor and used as the
 * thumbnail of the ALL_BUCKET_ID album. onClick needs the RecyclerView stored by
 * onAttachedToRecyclerView.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

public final class AlbumListAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    public OnAlbumClickListener listener;
    private final LayoutInflater inflater;
    /**
     * Read once in the constructor; later binds reuse it even if newer images appear.
     */
    private String recentThumbPath = "";
    private ImageLoader imageLoader;
    private Context context;
    private RecyclerView recyclerView;

    public AlbumListAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        recentThumbPath = MediaStoreUtils.getLatestImagePath(context);
        imageLoader = new GlideImageLoader(context.getApplicationContext());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onClick can map a clicked row view back to its position.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            // Layout position of the row view in the attached RecyclerView, or
            // RecyclerView.NO_POSITION (-1) if the view is not currently one of its children.
            int position = recyclerView.getChildLayoutPosition(v);
            listener.onAlbumSelected(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        AlbumViewHolder vh = (AlbumViewHolder) holder;

        Album album = Album.fromCursor(cursor);
        vh.nameView.setText(album.bucketName);

        String path;
        if (album.bucketId.equals(Album.ALL_BUCKET_ID)) {
            // The "all" album shows the latest image, falling back to its own path
            new StringBuilder("Recent Thumb ")
            .append(recentThumbPath);
            // Example: with recentThumbPath "" the length is 0, so album.path is used instead.
            path = (recentThumbPath == null || recentThumbPath.length() <= 0)
                    ? album.path : recentThumbPath;
        } else {
            path = album.path;
        }

        // The path is turned into a file URI and loaded at 50x50 with high priority; both
        // callbacks only return false.
        imageLoader.loadPathResized(vh.thumbView, UriUtils.toFileUri(path), new ImageLoadListener() {
            @Override
            public boolean onResourceReady(Object resource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable LoadException error) {
                return false;
            }
        }, 50, 50, LoadPriority.HIGH);

        Resources resources = context.getResources();
        // Formats album.dateTaken through the bracket_num string resource and shows it in
        // countView.
        vh.countView.setText(resources.getString(R.string.bracket_num, album.dateTaken));
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.obgallerylib_album_list_item, parent, false);
        // One listener instance serves all rows, and onClick tells rows apart by position.
        view.setOnClickListener(this);
        return new AlbumViewHolder(view);
    }

    public interface OnAlbumClickListener {
        void onAlbumSelected(int albumPosition);
    }

    /**
     * Caches the three row views, looked up once per inflated item.
     */
    static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView nameView;
        TextView countView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.albumThumb);
            nameView = (TextView) itemView.findViewById(R.id.album_name);
            countView = (TextView) itemView.findViewById(R.id.photo_count);
        }
    }
}
