/*
 * Shows catalog categories in a RecyclerView, one text row per CatalogItem. Each row gets a
 * background taken in turn from eight category drawables. When an ItemClickListener is set, a tap
 * on a row passes it the row's adapter position, catalog id and name. The list is the caller's own
 * object, stored by reference, so later changes to it show only after the caller notifies the
 * adapter.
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

public final class CatalogAdapter extends RecyclerView.Adapter {
    public ItemClickListener clickListener;
    /**
     * The eight row backgrounds, picked in bind order through colorIndex.
     */
    private int[] categoryBackgrounds = new int[]{AppResources.DrawableRes2.obaudiopicker_music_cat_1, AppResources.DrawableRes2.obaudiopicker_music_cat_2, AppResources.DrawableRes2.obaudiopicker_music_cat_3, AppResources.DrawableRes2.obaudiopicker_music_cat_4, AppResources.DrawableRes2.obaudiopicker_music_cat_5, AppResources.DrawableRes2.obaudiopicker_music_cat_6, AppResources.DrawableRes2.obaudiopicker_music_cat_7, AppResources.DrawableRes2.obaudiopicker_music_cat_8};
    private Context context;
    private ArrayList<CatalogItem> catalogItems;
    /**
     * Advances on every bind, not per position, so a row's colour depends on the order in which
     * rows were bound. Rebinding after a scroll can give the same row a different colour. For
     * example, binding positions 0 to 7 uses cat_1 to cat_8, and position 8 wraps back to cat_1.
     */
    int colorIndex = 0;

    public CatalogAdapter(Context context, ArrayList<CatalogItem> jsonList) {
        this.context = context;
        this.catalogItems = jsonList;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DownloadMoreMusicAdapter(): size : ");
        stringBuilder.append(jsonList.size());
    }

    /**
     * Uses the catalog id as the item id. A null catalogId throws when it is unboxed.
     */
    public final long getItemId(int i) {
        return ((CatalogItem) this.catalogItems.get(i)).catalogId.intValue();
    }

    public final int getItemCount() {
        return this.catalogItems.size();
    }

    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CatalogViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes.obaudiopicker_layout_recycler_category_display, viewGroup, false));
    }

    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CatalogViewHolder catalogViewHolder = (CatalogViewHolder) viewHolder;
        CatalogItem catalogItem = (CatalogItem) this.catalogItems.get(i);
        TextView textView = catalogViewHolder.nameView;
        String str = "";
        // A null name is shown as empty text.
        String str2 = catalogItem.name != null ? catalogItem.name : str;
        textView.setText(str2);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setImage");
        stringBuilder.append(this.categoryBackgrounds.length);
        // Cycle through the category backgrounds
        catalogViewHolder.nameView.setBackgroundResource(this.categoryBackgrounds[this.colorIndex]);
        this.colorIndex++;
        // Resets to zero after the last background, which keeps the index within 0..7.
        if (this.colorIndex == this.categoryBackgrounds.length) {
            this.colorIndex = 0;
        }
        final CatalogViewHolder catalogViewHolder2 = catalogViewHolder;
        final CatalogItem catalogItem2 = catalogItem;
        catalogViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (CatalogAdapter.this.clickListener != null) {
                    // The id and name come from the item captured at bind time. The position is
                    // read at click time through getAdapterPosition, so it reflects moves since
                    // binding, and it may be NO_POSITION (-1) for a row being removed.
                    int linkId = catalogItem2.catalogId.intValue();
                    String linkName = catalogItem2.name;
                    CatalogAdapter.this.clickListener.onItemClick(catalogViewHolder2.getAdapterPosition(), linkId, linkName);
                }
            }
        });
    }

    public final class CatalogViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public CatalogViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(AppResources.IdRes.txtSelectMusicCat);
        }
    }
}
