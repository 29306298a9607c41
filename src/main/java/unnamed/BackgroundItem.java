/*
 * Supplies the catalogue of slide backgrounds as BackgroundItem values built by three static
 * factories: a fixed list of fifteen background types, a palette of gradient presets, and pattern
 * tiles drawn from a table of drawable-resource groups. One class serves all three roles, so each
 * item fills only the fields its factory sets and leaves the others at their defaults. The pattern
 * table is filled once in the static initializer, and getPatterns reads from it by group index.
 * Every factory call builds a new list and new items, so callers may change what they receive
 * without affecting later calls.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Items are mutable holders with public fields; the private constructors and the factory methods
 * below are the only code here that creates filled instances.
 */
public final class BackgroundItem {
    public static int defaultIndex = 4;
    /**
     * Eleven groups of drawable resource ids, indexed 0 to 10 and read by getPatterns. The
     * reference is final, but its inner arrays can still be written, and any such write changes
     * every later getPatterns result.
     */
    public static final int[][] patternResources;

    /**
     * Gradient stops in draw order, set only by the gradient constructor; stays null for type and
     * pattern items.
     */
    public int[] colors;
    /**
     * Drawable resource id for type and pattern items; stays 0 for gradient items.
     */
    public int drawableRes;
    /**
     * Position in the type list, 0 to 14. Only type items set id and label; every other item keeps
     * 0 and null.
     */
    public int id;
    public String label;
    /**
     * Gradient direction, paired with colors; stays null outside gradient items.
     */
    public GradientDrawable.Orientation orientation;

    static {
        // Group sizes differ (13, 13, 12, 13, 14, 13, 12, 9, 12, 12, 12). Each array's order is
        // the order getPatterns returns, so entries out of numeric sequence, such as flower 13 and
        // 14 placed first, also come first in the list.
        int[][] resources = new int[11][];
        resources[0] = new int[]{
                R.drawable.pattern_abstract_01,
                R.drawable.pattern_abstract_02,
                R.drawable.pattern_abstract_03,
                R.drawable.pattern_abstract_04,
                R.drawable.pattern_abstract_05,
                R.drawable.pattern_abstract_06,
                R.drawable.pattern_abstract_07,
                R.drawable.pattern_abstract_08,
                R.drawable.pattern_abstract_09,
                R.drawable.pattern_abstract_10,
                R.drawable.pattern_abstract_11,
                R.drawable.pattern_abstract_12,
                R.drawable.pattern_abstract_13
        };
        resources[1] = new int[]{
                R.drawable.pattern_artistic_01,
                R.drawable.pattern_artistic_02,
                R.drawable.pattern_artistic_03,
                R.drawable.pattern_artistic_13,
                R.drawable.pattern_artistic_14,
                R.drawable.pattern_artistic_04,
                R.drawable.pattern_artistic_05,
                R.drawable.pattern_artistic_06,
                R.drawable.pattern_artistic_07,
                R.drawable.pattern_artistic_08,
                R.drawable.pattern_artistic_09,
                R.drawable.pattern_artistic_10,
                R.drawable.pattern_artistic_11
        };
        resources[2] = new int[]{
                R.drawable.pattern_dot_1,
                R.drawable.pattern_dot_2,
                R.drawable.pattern_dot_3,
                R.drawable.pattern_dot_4,
                R.drawable.pattern_dot_5,
                R.drawable.pattern_dot_6,
                R.drawable.pattern_dot_7,
                R.drawable.pattern_dot_8,
                R.drawable.pattern_dot_9,
                R.drawable.pattern_dot_10,
                R.drawable.pattern_dot_11,
                R.drawable.pattern_dot_12
        };
        resources[3] = new int[]{
                R.drawable.pattern_emoji_01,
                R.drawable.pattern_emoji_02,
                R.drawable.pattern_emoji_03,
                R.drawable.pattern_emoji_04,
                R.drawable.pattern_emoji_05,
                R.drawable.pattern_emoji_06,
                R.drawable.pattern_emoji_07,
                R.drawable.pattern_emoji_08,
                R.drawable.pattern_emoji_09,
                R.drawable.pattern_emoji_10,
                R.drawable.pattern_emoji_11,
                R.drawable.pattern_emoji_12,
                R.drawable.pattern_emoji_13
        };
        resources[4] = new int[]{
                R.drawable.pattern_flower_13,
                R.drawable.pattern_flower_14,
                R.drawable.pattern_flower_01,
                R.drawable.pattern_flower_02,
                R.drawable.pattern_flower_03,
                R.drawable.pattern_flower_04,
                R.drawable.pattern_flower_05,
                R.drawable.pattern_flower_06,
                R.drawable.pattern_flower_07,
                R.drawable.pattern_flower_08,
                R.drawable.pattern_flower_09,
                R.drawable.pattern_flower_10,
                R.drawable.pattern_flower_11,
                R.drawable.pattern_flower_12
        };
        resources[5] = new int[]{
                R.drawable.pattern_food_01,
                R.drawable.pattern_food_02,
                R.drawable.pattern_food_12,
                R.drawable.pattern_food_03,
                R.drawable.pattern_food_04,
                R.drawable.pattern_food_05,
                R.drawable.pattern_food_06,
                R.drawable.pattern_food_07,
                R.drawable.pattern_food_08,
                R.drawable.pattern_food_09,
                R.drawable.pattern_food_10,
                R.drawable.pattern_food_11,
                R.drawable.pattern_food_13
        };
        resources[6] = new int[]{
                R.drawable.pattern_love_01,
                R.drawable.pattern_love_02,
                R.drawable.pattern_love_03,
                R.drawable.pattern_love_04,
                R.drawable.pattern_love_05,
                R.drawable.pattern_love_12,
                R.drawable.pattern_love_13,
                R.drawable.pattern_love_14,
                R.drawable.pattern_love_06,
                R.drawable.pattern_love_07,
                R.drawable.pattern_love_10,
                R.drawable.pattern_love_11
        };
        // Nine entries make this the shortest group, so getPatterns(7) returns nine items.
        resources[7] = new int[]{
                R.drawable.pattern_matrix_01,
                R.drawable.pattern_matrix_02,
                R.drawable.pattern_matrix_03,
                R.drawable.pattern_matrix_05,
                R.drawable.pattern_matrix_06,
                R.drawable.pattern_matrix_07,
                R.drawable.pattern_matrix_08,
                R.drawable.pattern_matrix_09,
                R.drawable.pattern_matrix_10
        };
        resources[8] = new int[]{
                R.drawable.pattern_mix_01,
                R.drawable.pattern_mix_02,
                R.drawable.pattern_mix_03,
                R.drawable.pattern_mix_04,
                R.drawable.pattern_mix_06,
                R.drawable.pattern_mix_07,
                R.drawable.pattern_mix_08,
                R.drawable.pattern_mix_09,
                R.drawable.pattern_mix_10,
                R.drawable.pattern_mix_11,
                R.drawable.pattern_mix_12,
                R.drawable.pattern_mix_13
        };
        resources[9] = new int[]{
                R.drawable.pattern_01,
                R.drawable.pattern_02,
                R.drawable.pattern_03,
                R.drawable.pattern_04,
                R.drawable.pattern_05,
                R.drawable.pattern_06,
                R.drawable.pattern_07,
                R.drawable.pattern_08,
                R.drawable.pattern_09,
                R.drawable.pattern_10,
                R.drawable.pattern_11,
                R.drawable.pattern_12
        };
        resources[10] = new int[]{
                R.drawable.pattern_texture_01,
                R.drawable.pattern_texture_02,
                R.drawable.pattern_texture_03,
                R.drawable.pattern_texture_04,
                R.drawable.pattern_texture_05,
                R.drawable.pattern_texture_06,
                R.drawable.pattern_texture_07,
                R.drawable.pattern_texture_08,
                R.drawable.pattern_texture_09,
                R.drawable.pattern_texture_10,
                R.drawable.pattern_texture_11,
                R.drawable.pattern_texture_12
        };
        // The final field can be assigned only once, so the table is built in a local array and
        // published in one step.
        patternResources = resources;
    }

    /**
     * Leaves every field at its default (id 0, label null, drawableRes 0, colors and orientation
     * null) for callers that fill the fields themselves.
     */
    public BackgroundItem() {
    }

    /**
     * Used by getPatterns; only drawableRes is set.
     */
    private BackgroundItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    /**
     * Used by getBackgroundTypes for entries that carry an id, a name and a drawable.
     */
    private BackgroundItem(int id, String label, int drawableRes) {
        this.id = id;
        this.label = label;
        this.drawableRes = drawableRes;
    }

    /**
     * Used by getGradients. It keeps the given array itself rather than a copy, so later changes
     * to that array show through colors.
     */
    private BackgroundItem(GradientDrawable.Orientation orientation, int[] colors) {
        this.colors = colors;
        this.orientation = orientation;
    }

    @Override
    public final String toString() {
        // Reports only colors and orientation, even for type and pattern items. For those items
        // Arrays.toString gives "null" for the missing array.
        return "Gradient{gradientArray=" + Arrays.toString(this.colors) + ", orientation=" + this.orientation + '}';
    }

    /**
     * Returns fifteen entries with ids 0 to 14 in list order, so each item's id equals its index
     * in the returned list. The first four each carry their own drawable, and ids 4 to 14 are
     * eleven entries, the same count as the groups in patternResources.
     */
    public static ArrayList<BackgroundItem> getBackgroundTypes() {
        ArrayList<BackgroundItem> items = new ArrayList<>();
        items.add(new BackgroundItem(0, "Blur Bg", R.drawable.coll_bg_blur));
        items.add(new BackgroundItem(1, "White", R.drawable.bg_white));
        items.add(new BackgroundItem(2, "Color", R.drawable.coll_bg_color));
        items.add(new BackgroundItem(3, "Gradient", R.drawable.coll_bg_gradient));
        items.add(new BackgroundItem(4, "Abstract", R.drawable.pattern_thumb_abstract));
        items.add(new BackgroundItem(5, "Artistic", R.drawable.pattern_thumb_artistic));
        items.add(new BackgroundItem(6, "Dot", R.drawable.pattern_thumb_dot));
        items.add(new BackgroundItem(7, "Emoji", R.drawable.pattern_thumb_emoji));
        items.add(new BackgroundItem(8, "Flower", R.drawable.pattern_thumb_flower));
        items.add(new BackgroundItem(9, "Food", R.drawable.pattern_thumb_food));
        items.add(new BackgroundItem(10, "Love", R.drawable.pattern_thumb_love));
        items.add(new BackgroundItem(11, "Matrix", R.drawable.pattern_thumb_matrix));
        items.add(new BackgroundItem(12, "Mix", R.drawable.pattern_thumb_mix));
        items.add(new BackgroundItem(13, "Pattern", R.drawable.pattern_thumb));
        items.add(new BackgroundItem(14, "Texture", R.drawable.pattern_thumb_texture));
        return items;
    }

    /**
     * Returns 23 presets in fixed order: 16 with two stops and 7 with three. Each call parses the
     * colour strings again and creates fresh arrays.
     */
    public static ArrayList<BackgroundItem> getGradients() {
        ArrayList<BackgroundItem> gradients = new ArrayList<>();
        // Six-digit #RRGGBB strings parse to fully opaque colours. The first colour is the start
        // of the gradient in the given orientation, here running from bottom-left to top-right.
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.BL_TR,
                new int[] {
                        Color.parseColor("#EAF599"),
                        Color.parseColor("#7BF6F5")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.parseColor("#63C1FE"),
                        Color.parseColor("#FBC1F2")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.parseColor("#6FE9D3"),
                        Color.parseColor("#9082E6")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.parseColor("#FED3FE"),
                        Color.parseColor("#FBCBBF")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {
                        Color.parseColor("#9DF1EC"),
                        Color.parseColor("#4ACBC3")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#FFB983"),
                        Color.parseColor("#FE6DE5")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#C9FEBE"),
                        Color.parseColor("#FEADBA")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {
                        Color.parseColor("#FA7491"),
                        Color.parseColor("#FF9A88")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {
                        Color.parseColor("#FD7096"),
                        Color.parseColor("#FEE331")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#00A9C1"),
                        Color.parseColor("#E6F97E")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#19D2E5"),
                        Color.parseColor("#4326CA")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#FCAC39"),
                        Color.parseColor("#FF4A86")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#FECF08"),
                        Color.parseColor("#FE18BD")
                }));
        // From here on some presets have three stops, which GradientDrawable spreads evenly from
        // start to end.
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.parseColor("#31D9FF"),
                        Color.parseColor("#F08887"),
                        Color.parseColor("#FF5E4F")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.parseColor("#42C14A"),
                        Color.parseColor("#00AB81"),
                        Color.parseColor("#003B8E")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.parseColor("#004ABF"),
                        Color.parseColor("#CB33A5"),
                        Color.parseColor("#F76061")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.BL_TR,
                new int[] {
                        Color.parseColor("#9BEFE1"),
                        Color.parseColor("#4925F4")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.BL_TR,
                new int[] {
                        Color.parseColor("#FF7BF5"),
                        Color.parseColor("#5A86FF")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#FAC8FC"),
                        Color.parseColor("#D100E0")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#36D08E"),
                        Color.parseColor("#C8E077"),
                        Color.parseColor("#FF54CE")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#8977EB"),
                        Color.parseColor("#35F4FB"),
                        Color.parseColor("#F5FE7E")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TL_BR,
                new int[] {
                        Color.parseColor("#634EF4"),
                        Color.parseColor("#EBC7FA"),
                        Color.parseColor("#5FE9C9")
                }));
        gradients.add(new BackgroundItem(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.parseColor("#6DCDD0"),
                        Color.parseColor("#BDD7B9"),
                        Color.parseColor("#FFA86D")
                }));
        // A new ArrayList is returned on each call; nothing is cached between calls.
        return gradients;
    }

    /**
     * Wraps each resource id of the chosen group in its own item. A negative index yields an empty
     * list, while an index of 11 or more lies outside patternResources and throws
     * ArrayIndexOutOfBoundsException. Example: getPatterns(4) returns fourteen items, starting
     * with pattern_flower_13.
     */
    public static ArrayList<BackgroundItem> getPatterns(int index) {
        ArrayList<BackgroundItem> patterns = new ArrayList<>();
        if (index >= 0) {
            for (int drawable : patternResources[index]) {
                patterns.add(new BackgroundItem(drawable));
            }
        }
        return patterns;
    }
}
