/*
 * Lists draft media entries in a RecyclerView as cards that show a thumbnail, a duration or "GIF"
 * badge, and delete and share buttons. Each row is bound from the shared items list. Thumbnails
 * load asynchronously through the image loader while a spinner shows. A tap on the thumbnail
 * reports the row's current position and URL to itemListener. Delete asks for confirmation with
 * ConfirmDialog2, then removes the file and the row and notifies itemListener.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

public final class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = "MyDraftAdapter";
    /**
     * The constructor stores the caller's list reference, so removals made here also change the
     * caller's list.
     */
    ArrayList<AudioTrack> items = new ArrayList<>();
    public ItemClickListener2 itemListener = null;
    /**
     * Chooses the card layout: 1 is the home card with sharing hidden and 2 is the full draft
     * card. The same value applies to every row.
     */
    private int viewType = 1;
    private ImageLoader imageLoader;
    private Activity activity;

    public DraftAdapter(Activity activity, ArrayList<AudioTrack> items, int viewType) {
        this.activity = activity;
        // The loader is built on the application context rather than on the activity.
        imageLoader = new GlideImageLoader(activity.getApplicationContext());
        this.items = items;
        this.viewType = viewType;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any viewType other than 1 or 2 makes this method return null.
        switch (i) {
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_home_draft, viewGroup, false);
                DraftViewHolder homeHolder = new DraftViewHolder(view);
                homeHolder.shareButton.setVisibility(View.GONE);
                return homeHolder;
            }
            case 2: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_draft, viewGroup, false);
                return new DraftViewHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AudioTrack item = items.get(position);
        if (holder instanceof DraftViewHolder) {
            final DraftViewHolder draftHolder = (DraftViewHolder) holder;
            // Badge rules: id 0 with a "gif" extension shows "GIF"; a positive id shows the item's
            // duration text; any other case hides the badge, for example id 0 with an mp4 file or
            // a negative id.
            if (item.getId() == 0 && AudioUtils.getExtension(item.getUrl()).equals("gif")) {
                draftHolder.durationText.setVisibility(View.VISIBLE);
                draftHolder.durationText.setText("GIF");
            } else if (item.getId() > 0) {
                draftHolder.durationText.setText(item.getDuration());
                draftHolder.durationText.setVisibility(View.VISIBLE);
            } else {
                draftHolder.durationText.setVisibility(View.GONE);
            }
            String thumbPath = null;
            // A thumbnail is requested only for a non-null, non-empty URL. Otherwise the spinner
            // is hidden right away so it never stays visible.
            if (item.getUrl() != null && item.getUrl().length() > 0)
                thumbPath = item.getUrl();
            if(thumbPath != null) {
                draftHolder.progressBar.setVisibility(View.VISIBLE);
                // Both callbacks hide the spinner, so it goes away whether the load succeeds or
                // fails.
                imageLoader.loadPath(draftHolder.thumbnail, UriUtils.toFileUri(thumbPath), new ImageLoadListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable LoadException error) {
                        draftHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource) {
                        draftHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
            } else {
                draftHolder.progressBar.setVisibility(View.GONE);
            }
            draftHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // getAdapterPosition is read at click time, so the reported index stays
                        // correct after earlier rows have been removed.
                        itemListener.onItemClick(draftHolder.getAdapterPosition(), item.getUrl());
                    }
                }
            });
            draftHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when delete is tapped and is used later, after the
                    // user confirms.
                    final int position = draftHolder.getAdapterPosition();
                    final String path = item.getUrl();
                    ConfirmDialog2 dialog = ConfirmDialog2.newInstance("Delete Draft", "Are you sure?", "Yes", "No");
                    dialog.setResultListener(new DialogResultListener() {
                        @Override
                        public void onResult(int keyCode, Object data) {
                            // Only the positive button acts. Its steps run in order: delete the
                            // file from storage, remove the row from the list, animate the
                            // removal, then notify itemListener through onItemChecked with the
                            // removed position.
                            if (keyCode == DialogInterface.BUTTON_POSITIVE) {
                                AudioUtils.deleteFile(path);
                                items.remove(position);
                                notifyItemRemoved(position);
                                if (itemListener != null)
                                    itemListener.onItemChecked(position, true);
                            }
                        }
                    });
                    // The dialog is shown directly with the activity context instead of through a
                    // FragmentManager.
                    ConfirmDialog2.showDialog(dialog, activity);
                }
            });
            // The share listener is attached in both layouts, although type 1 rows hide this
            // button.
            draftHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.shareFile(activity, item.getUrl(), "");
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position returns the same type, so one adapter never mixes layouts.
        return viewType;
    }

    /**
     * Caches the card's child views. Both card layouts must contain all five ids, because type 1
     * hides btnShare right after this constructor runs.
     */
    public final static class DraftViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView durationText;
        private ImageView deleteButton;
        private ImageView shareButton;
        private ProgressBar progressBar;

        public DraftViewHolder(View v) {
            super(v);
            this.shareButton = (ImageView) v.findViewById(R.id.btnShare);
            deleteButton = (ImageView) v.findViewById(R.id.btnDel);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            this.thumbnail = (ImageView) v.findViewById(R.id.imageView);
            durationText = (TextView) v.findViewById(R.id.valueDuration);
        }
    }
}
