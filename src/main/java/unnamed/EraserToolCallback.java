package unnamed;

/**
 * The eraser screen's tools, switched from EraserMenuFragment.
 */
public interface EraserToolCallback {
    void activateEraser();
    void activateRestore();
    void activateLasso();
    void activateAuto();
    void activateZoom();
    void resetAll();
}
