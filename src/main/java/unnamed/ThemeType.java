package unnamed;

import java.io.Serializable;

/**
 * The type Theme type.
 */
public final class ThemeType implements Serializable {

    /**
     * The Const type 2 d.
     */
    public static final int CONST_TYPE_2D = 0;
    /**
     * The Const type 3 d.
     */
    public static final int CONST_TYPE_3D = 1;
    /**
     * The Themes.
     */
    Theme2D themes;
    /**
     * The Themes 3 d.
     */
    ThemeTransition themes3D;
    /**
     * The Type.
     */
    int type;
    /**
     * The Is selected.
     */
    boolean isSelected = false;

    /**
     * Instantiates a new Theme type.
     *
     * @param type       the type
     * @param isSelected the is selected
     */
    public ThemeType(int type, boolean isSelected) {
        // Both theme references start null here, so the one matching type must be set through a
        // setter before findThemeNameFromType is called for type 0 or 1.
        themes = null;
        this.type = type;
        this.isSelected = isSelected;
    }

    /**
     * Instantiates a new Theme type.
     *
     * @param themes the themes
     */
    public ThemeType(Theme2D themes) {
        this.themes = themes;
        // type is fixed to CONST_TYPE_2D, themes3D stays null and isSelected keeps its default of
        // false.
        type = CONST_TYPE_2D;
    }

    /**
     * Instantiates a new Theme type.
     *
     * @param themes3D the themes 3 d
     */
    public ThemeType(ThemeTransition themes3D) {
        this.themes3D = themes3D;
        // type is fixed to CONST_TYPE_3D, themes stays null and isSelected keeps its default of
        // false.
        type = CONST_TYPE_3D;
    }

    /**
     * Gets themes.
     *
     * @return the themes
     */
    public final Theme2D getThemes() {
        return themes;
    }

    /**
     * Sets themes.
     *
     * @param themes the themes
     */
    public final void setThemes(Theme2D themes) {
        this.themes = themes;
    }

    /**
     * Gets themes 3 d.
     *
     * @return the themes 3 d
     */
    public final ThemeTransition getThemes3D() {
        return themes3D;
    }

    /**
     * Sets themes 3 d.
     *
     * @param themes3D the themes 3 d
     */
    public final void setThemes3D(ThemeTransition themes3D) {
        this.themes3D = themes3D;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public final int getType() {
        return type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Is selected boolean.
     *
     * @return the boolean
     */
    public final boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets selected.
     *
     * @param selected the selected
     */
    public final void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Find theme name from type string.
     *
     * @return the string
     */
    public final String findThemeNameFromType() {
        String str;
        // The theme read depends only on type, not on which field is non-null. Any type other than
        // 0 or 1 yields an empty string.
        switch (type) {
            case CONST_TYPE_2D:
                str = getThemes().name();
                break;
            case CONST_TYPE_3D:
                str = getThemes3D().name();
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * To string string.
     *
     * @return the string
     */
    @Override
    public final String toString() {
        return "ThemeType{themes=" + themes + ", themes3D=" + themes3D + ", type=" + type + ", isSelected=" + isSelected + '}';
    }

    /**
     * Equals boolean.
     *
     * @param other the other
     * @return the boolean
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ThemeType))
            return false;
        ThemeType themeType = (ThemeType) other;
        if (type != themeType.type)
            return false;
        if (isSelected != themeType.isSelected)
            return false;
        // Themes are compared by identity (==), so two distinct theme objects make the ThemeTypes
        // unequal even if their equals() would match.
        if (themes != themeType.themes)
            return false;
        return themes3D == themeType.themes3D;
    }

    /**
     * Hash code int.
     *
     * @return the int
     */
    @Override
    public final int hashCode() {
        // Combines the same four fields that equals() compares, so equal objects always produce
        // equal hash codes.
        int result = themes != null ? themes.hashCode() : 0;
        result = 31 * result + (themes3D != null ? themes3D.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (isSelected ? 1 : 0);
        return result;
    }
}
