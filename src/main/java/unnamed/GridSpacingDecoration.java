/*
 * Gives every grid item equal padding on all four sides, derived from the screen density.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Read once per decoration instance, so ScreenUtils.init must run first; otherwise density is
     * still 1 and spacing is 1px. With density 2.625 the spacing is ceil(2.625) = 3px.
     */
    private int spacing = ScreenUtils.getDensityPx();

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParameters = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Views with no adapter position, such as items being removed, get no spacing.
        if (layoutParameters.getViewAdapterPosition() == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
