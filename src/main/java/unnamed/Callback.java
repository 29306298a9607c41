/*
 * Listener with a completion hook and an integer progress report.
 */
package unnamed;

public interface Callback {
    void onComplete();
    void onProgress(int progress);
}
