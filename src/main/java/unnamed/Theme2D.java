/*
 * Catalogue of 2D themes, each pairing a thumbnail drawable, a pro flag and the mask effects it
 * plays.
 */
package unnamed;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 2D themes: each plays its mask effects in turn, one per image pair.
 */
public enum Theme2D {
    CircleOpen(R.drawable.theme2d_circle, false, ThemeList2D.ThemeEffect2D.Circle),
    RectangleOpen(R.drawable.theme2d_rectangle, false, ThemeList2D.ThemeEffect2D.Rectangle),
    DiamondOpen(R.drawable.theme2d_diamond, false, ThemeList2D.ThemeEffect2D.Diamond),
    /**
     * The only pro theme, and the only one that uses all three shapes.
     */
    ShapesOpen(R.drawable.theme2d_shapes, true, ThemeList2D.ThemeEffect2D.Circle,
            ThemeList2D.ThemeEffect2D.Diamond, ThemeList2D.ThemeEffect2D.Rectangle);

    private final int drawable;
    private final boolean pro;
    private final ThemeList2D.ThemeEffect2D[] effects;

    Theme2D(int drawable, boolean pro, ThemeList2D.ThemeEffect2D... effects) {
        this.drawable = drawable;
        this.pro = pro;
        this.effects = effects;
    }

    public boolean isPro() {
        return pro;
    }

    public int getThemeDrawable() {
        return drawable;
    }

    /**
     * Builds a new list on each call, so a caller may change it without touching the enum's array;
     * ShapesOpen gives three effects, the others one each.
     */
    public ArrayList<ThemeList2D.ThemeEffect2D> getTheme() {
        return new ArrayList<>(Arrays.asList(effects));
    }
}
