/*
 * RecyclerView adapter that lists selectable video themes as thumbnail cards. The constructor
 * builds the list once: a ThemeType for each ThemeTransition constant, then one for each Theme2D
 * constant, then a no-theme entry at position 0, which moves every enum entry one place down. Each
 * card shows a pro label when the theme is pro and neither the ad-free purchase nor a purchase of
 * that theme's name is recorded, plus a selection overlay taken from the item's selected flag.
 * Taps go to itemClickListener with the adapter position and the bound ThemeType.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class TransitionThemeAdapter extends RecyclerView.Adapter {
    /**
     * The overlay reflects isSelected only when a card is rebound, so flag changes here show up
     * only after the RecyclerView is notified.
     */
    public ArrayList<ThemeType> themes = new ArrayList<>();
    public ItemClickListener2 itemClickListener;
    private Activity activity;
    private ImageLoader imageLoader;
    /**
     * Owned theme names, matched as exact strings against findThemeNameFromType. A null list
     * counts as nothing owned when binding.
     */
    public ArrayList<String> purchasedThemes = new ArrayList<>();

    public TransitionThemeAdapter(Activity activity, ImageLoader imageLoader, ArrayList<String> purchasedThemes) {
        this.imageLoader = imageLoader;
        this.activity = activity;
        // The caller's list is kept by reference, so later changes to it show on the next bind.
        this.purchasedThemes =purchasedThemes;
        ArrayList<ThemeTransition> themeTransitions = new ArrayList<>(Arrays.asList(ThemeTransition.values()));
        for (ThemeTransition themeTrans : themeTransitions) {
            this.themes.add(new ThemeType(themeTrans));
        }
        ArrayList<Theme2D> themes2d = new ArrayList<>(Arrays.asList(Theme2D.values()));
        for (Theme2D themes2D : themes2d) {
            this.themes.add(new ThemeType(themes2D));
        }
        // Type -1 marks the no-theme entry, which onBindViewHolder draws with its own icon.
        ThemeType themeNo = new ThemeType(-1, true);
        this.themes.add(0, themeNo);
        new StringBuilder("ThemeType Size :").append(this.themes.size());
    }

    public int getItemCount() {
        return this.themes.size();
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video_theme, null);
        return new ThemeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        try {
            final ThemeType themeType = themes.get(i);
            int res = 0;
            boolean isPro = false;
            boolean isPurchased=false;
            // Type 0 reads its theme through getThemes, type 1 through getThemes3D, and -1 is the
            // no-theme entry. Any other type leaves res at 0 and isPro false, so that card shows
            // no pro label.
            switch (themeType.getType()) {
                case 0:
                    res = themes.get(i).getThemes().getThemeDrawable();
                    String themeName = themeType.findThemeNameFromType();
                    isPro = themes.get(i).getThemes().isPro();
                    isPurchased =(purchasedThemes!=null && purchasedThemes.contains(themeName));
                    new StringBuilder()
                            .append(themeName)
                            .append("isPro: ").append(isPro)
                            .append("\t@: ").append(i)
                            .append("\nisPurchasedAdFree: ").append(SessionManager.getInstance().isAdFreePurchased())
                            .append("\nisPurchased Theme list: ").append(purchasedThemes)
                            .append("\nisPurchased: ").append(isPurchased)
                    ;
                    break;
                case 1:
                    res = themes.get(i).getThemes3D().getThemeDrawable();
                    isPro = themes.get(i).getThemes3D().isPro();
                    String theme3D = themeType.findThemeNameFromType();
                    isPurchased = (purchasedThemes!=null && purchasedThemes.contains(theme3D));
                    new StringBuilder()
                            .append(theme3D)
                            .append("isPro: ").append(isPro)
                            .append("\t@: ").append(i)
                            .append("\nisPurchasedAdFree: ").append(SessionManager.getInstance().isAdFreePurchased())
                            .append("\nisPurchased Theme list: ").append(purchasedThemes)
                            .append("\nisPurchased: ").append(isPurchased)
                    ;
                    break;
                case -1:
                    res = R.drawable.ic_video_no_theme;
                    break;
            }
            // For example, a pro theme whose name is in purchasedThemes shows no label even
            // without the ad-free purchase.
            if ((isPro) && !SessionManager.getInstance().isAdFreePurchased() && !isPurchased) {
                viewHolder.proLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.proLabel.setVisibility(View.GONE);
            }
            if (themes.get(i).isSelected()) {
                viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedOverlay.setVisibility(View.GONE);
            }
            // The progress bar is hidden whether the thumbnail loads or fails.
            this.imageLoader.loadResourceWithListener(viewHolder.thumbnail, res, new ImageLoadListener() {
                @Override
                public boolean onLoadFailed(@Nullable LoadException loadException) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object it) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (itemClickListener != null) {
                        new StringBuilder("Current: ").append(viewHolder.getAdapterPosition());
                        new StringBuilder("\tthemeType+: ").append(themeType);
                        // The position is read at click time rather than taken from i, so it
                        // follows later moves; themeType is still the item captured at bind time.
                        itemClickListener.onItemClick(viewHolder.getAdapterPosition(), themeType);
                    }
                }
            });
        } catch (Throwable e) {
            // A failure inside the bind steps is printed, and the card keeps whatever was already
            // set on it.
            e.printStackTrace();
        }

    }

    /**
     * Looks up the card's views once per holder, so each bind reuses them.
     */
    public static final class ThemeViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private RelativeLayout selectedOverlay;
        ProgressBar progressBar;
        private TextView proLabel;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            selectedOverlay = itemView.findViewById(R.id.viewSelected);
            thumbnail = itemView.findViewById(R.id.imgThumb);
            progressBar = itemView.findViewById(R.id.progressBar);
            proLabel = itemView.findViewById(R.id.proLabel);
        }
    }
}
