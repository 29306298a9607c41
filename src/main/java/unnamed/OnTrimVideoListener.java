package unnamed;

/**
 * Callbacks of VideoTrimmerView: the cut starts (with its destination), ends (with the resulting
 * file), is cancelled, or fails.
 */
public interface OnTrimVideoListener {
    void onTrimStarted(String destPath);

    void onTrimFinished(String resultPath);

    void onCancel();

    void onError();
}
