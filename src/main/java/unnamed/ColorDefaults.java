package unnamed;

/** Last values used by the editor panels: default* for logo stickers, the plain names for text. */
public class ColorDefaults {
    public static int backgroundColor, defaultColor, color, textColor;
    public static float defaultOpacity, defaultZoom, shadowDistance, shadowRadius, opacity,
            letterSpacing, lineSpacing, angle, zoom, rotationAngle;
    public static String fontName;
}
