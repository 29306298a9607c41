package unnamed;

/**
 * Current eraser settings, shared by the eraser screen and its menus.
 */
public final class EraserSettings {
    /** Distance of the brush above the finger, 0-400 slider units (half a dp each). */
    public static int cursorOffset = 0;
    /** Colour distance the auto tool still erases, 0-50. */
    public static int labelThreshold = 20;
    /** Brush size, 0-100. */
    public static float manualSize = 30;
    public static boolean darkBackground;
}
