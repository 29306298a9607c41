/*
 * PhotoAdapter binds image rows from a cursor into square grid cells and loads each thumbnail as a
 * file URI, sized to one column's width. It tracks selection in selectedPhotos, one SelectedPhoto
 * per path with a count, so the same photo can be picked several times. Taps on the photo select
 * it; the minus button removes one pick. Each cell shows its count badge, a dark tint and a minus
 * button while its count is above zero. With maxCount 1, a tap replaces the selection. Otherwise
 * the summed counts are capped at maxCount.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.slideshowmaker.videoeditor.R;
import com.ui.obgallarylib.widget.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

public final class PhotoAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    public PhotoSelectListener listener;
    private final String TAG = "PhotoAdapter";
    private final LayoutInflater inflater;
    /**
     * With 1, each tap replaces the whole selection; with any larger value, taps add picks until
     * the total of all counts reaches this value.
     */
    public int maxCount = 1;

    private final int photoSize; // in pixel

    /**
     * Keyed by path: each path should appear at most once, and its count holds how many times it
     * was picked.
     */
    public ArrayList<SelectedPhoto> selectedPhotos;
    private ImageLoader imageLoader;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * 1 also makes the count badge clickable for selecting; 2 keeps the badge invisible.
     */
    private int selectMode;


    public PhotoAdapter(Context context, int selectMode, int spanCount) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        // ScreenUtils.init swaps screenSize so x is the shorter side; with x = 1080 and 3 columns
        // each thumbnail is requested at 360x360. Before init, x is 0 and so is the size.
        this.photoSize = ScreenUtils.screenSize.x / spanCount;
        selectedPhotos = new ArrayList<>();
        this.selectMode = selectMode;
        this.context=context;

        imageLoader = new GlideImageLoader(context.getApplicationContext());
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    /**
     * Each cell gets its own center-cropped ImageView, given to the square layout. A failure here
     * is printed, and the holder is still returned.
     */
    @NonNull
    private PhotoViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.obgallerylib_picker_photo_item, parent, false);
        try {
            SquareRelativeLayout photoCell = (SquareRelativeLayout) view.findViewById(R.id.photo_cell);
            ImageView photoView = new ImageView(context);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoCell.setPhotoView(photoView);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return new PhotoViewHolder(view);
    }


    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final Cursor cursor) {
        try {


            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            final PhotoItem item = PhotoItem.fromCursor(cursor);

            int pos = cursor.getPosition();
            // Cursor paths are plain file paths, so they are wrapped in a file-scheme URI for the
            // loader.
            imageLoader.loadUri(
                    photoViewHolder.photoCell.photoView,
                    new Uri.Builder().scheme("file").path(item.path).build(),
                    photoSize,
                    photoSize);

            photoViewHolder.photoCell.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-select: clearing first makes the tapped photo the only selection,
                    // with count 1.
                    if (maxCount == 1) {
                        clearSelection();
                    } else {
                        // The cap is checked before adding, so with maxCount 5 and five picks the
                        // sixth tap shows the snackbar and adds nothing.
                        if (isLimitReached()) {
                            Snackbar.make(photoViewHolder.photoCell, adapterContext.getResources().getString(R.string.obgallerylib_error_maximun_nine_photos, maxCount), Snackbar.LENGTH_LONG).show();

                            return;
                        }
                    }
                    selectPhoto(photoViewHolder.photoCell, item);
                }
            });
            // Notifies the listener even when the path was no longer in the selection.
            photoViewHolder.photoCell.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deselectPhoto(item.path);
                    if (listener != null) {
                        listener.onPhotoDeselected(item.path);
                    }

                }
            });


            switch (selectMode) {
                case 1: {
                    photoViewHolder.photoCell.checkboxText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (maxCount == 1) {
                                clearSelection();
                            } else {
                                if (isLimitReached()) {
                                    Snackbar.make(photoViewHolder.photoCell, adapterContext.getResources().getString(R.string.obgallerylib_error_maximun_nine_photos, maxCount), Snackbar.LENGTH_LONG).show();

                                    return;
                                }
                            }
                            selectPhoto(photoViewHolder.photoCell, item);
                        }
                    });

                    break;
                }
                case 2: {
                    photoViewHolder.photoCell.checkboxText.setVisibility(View.INVISIBLE);
                    break;
                }
            }

            // Holders are recycled, so the selected look left by a previous row is cleared before
            // the current row's count is applied.
            photoViewHolder.photoCell.checkboxText.setVisibility(View.GONE);
            photoViewHolder.photoCell.photoView.clearColorFilter();
            photoViewHolder.photoCell.minusButton.setVisibility(View.GONE);
            int count = 0;
            // Because each path appears once, this applies at most one count; an unselected photo
            // keeps the cleared look.
            for (SelectedPhoto selectedItem : selectedPhotos) {
                if (selectedItem.path.equals(item.path)) {
                    count = selectedItem.count;
                    updateCountView(photoViewHolder.photoCell, count);
                }
            }
            // updateCountView shows the badge for any count above zero, so mode 2 hides it again
            // here.
            if (selectMode == 2) {
                photoViewHolder.photoCell.checkboxText.setVisibility(View.INVISIBLE);
            }
            // The path tag lets updateVisibleCount match an on-screen cell to a photo.
            photoViewHolder.photoCell.setTag(item.path);
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }


    }


    /**
     * Adds one pick of the path: an existing entry's count goes up by one, otherwise a new entry
     * with count 1 is added. Tapping the same photo twice therefore shows "2". The listener hears
     * about every pick.
     */
    private void selectPhoto(SquareRelativeLayout photoCell, PhotoItem item) {
        boolean isFound = false;
        for (Iterator<SelectedPhoto> iterator = selectedPhotos.iterator(); iterator.hasNext(); ) {
            SelectedPhoto found = iterator.next();
            if (found.path.equals(item.path)) {
                found.count += 1;
                updateCountView(photoCell, found.count);
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            SelectedPhoto newItem = new SelectedPhoto(item.path);
            selectedPhotos.add(newItem);
            updateCountView(photoCell, 1);
        }
        if (selectMode == 2) {
            photoCell.checkboxText.setVisibility(View.INVISIBLE);
        }

        if (listener != null) {
            listener.onPhotoSelected(item.path);
        }

    }

    /**
     * Count 0 restores the plain cell. Any other count shows the number, tints the photo with a
     * dark-gray multiply filter and shows the minus button.
     */
    private static void updateCountView(SquareRelativeLayout photoCell, int count) {
        photoCell.checkboxText.setText(String.valueOf(count));
        if (count == 0) {
            photoCell.checkboxText.setVisibility(View.GONE);
            photoCell.photoView.clearColorFilter();
            photoCell.minusButton.setVisibility(View.GONE);
        } else {
            photoCell.checkboxText.setVisibility(View.VISIBLE);
            photoCell.photoView.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            photoCell.minusButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes one pick of the path: a count of 3 becomes 2, and a count of 1 removes the entry. A
     * path not in the list changes nothing and triggers no refresh.
     */
    public final void deselectPhoto(String path) {
        for (Iterator<SelectedPhoto> iterator = selectedPhotos.iterator(); iterator.hasNext(); ) {
            SelectedPhoto found = iterator.next();
            if (found.path.equals(path)) {
                if (found.count > 1) {
                    found.count -= 1;
                    updateVisibleCount(path, found.count);
                } else {
                    selectedPhotos.remove(found);
                    updateVisibleCount(path, 0);
                }

                // The full refresh rebinds every cell from selectedPhotos, on top of the
                // visible-cell update just made.
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Drops every pick and rebinds all cells so no badge or tint remains.
     */
    public final void clearSelection() {
        selectedPhotos.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }


    /**
     * Needs the adapter attached to a RecyclerView whose layout manager is a LinearLayoutManager
     * or a subclass such as GridLayoutManager. Only the cells now on screen are updated.
     */
    private void updateVisibleCount(String photoPath, int count) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View view = layoutManager.findViewByPosition(i);
            SquareRelativeLayout cell = null;
            if (view instanceof SquareRelativeLayout) {
                cell = (SquareRelativeLayout) view;
            }
            if (cell != null) {
                String tag = (String) cell.getTag();
                if (photoPath.equals(tag)) {

                    updateCountView(cell, count);
                }
            }
        }
    }

    /**
     * Sums the picks, not the distinct photos. Counts 2 and 3 give 5, which with maxCount 5 means
     * the limit is reached.
     */
    private boolean isLimitReached() {
        int count = 0;
        for (SelectedPhoto item : selectedPhotos) {
            count += item.count;
        }
        boolean result = count >= maxCount;
        return result;
    }

    /**
     * Rebuilds the selection from a flat path list in which repeats become counts. [a, b, a] gives
     * a:2, b:1, in order of first appearance. This is the reverse of
     * PhotoController.getSelectedPaths.
     */
    public final void setSelectedItems(ArrayList<String> savedPathList) {
        selectedPhotos.clear();
        for (String item : savedPathList) {
            boolean isFound = false;
            SelectedPhoto selectedItem = new SelectedPhoto(item);

            if (selectedPhotos.size() == 0) {
                selectedPhotos.add(selectedItem);
            } else {
                for (SelectedPhoto selectedPhoto : selectedPhotos) {
                    if (selectedPhoto.path.equals(item)) {
                        selectedPhoto.count += 1;
                        isFound = true;
                        break;
                    } else {
                        continue;
                    }

                }
                if (!isFound) {
                    selectedPhotos.add(selectedItem);
                }

            }

        }
        notifyDataSetChanged();
    }

    /**
     * onPhotoCountChanged is called by PhotoController with the number of rows loaded, not the
     * number selected.
     */
    public interface PhotoSelectListener {
        void onPhotoCountChanged(int count);

        void onPhotoSelected(String photoPath);

        void onPhotoDeselected(String photoPath);
    }

    static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        SquareRelativeLayout photoCell;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoCell = (SquareRelativeLayout) itemView.findViewById(R.id.photo_cell);
        }
    }


}
