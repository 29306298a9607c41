/*
 * Receives a dialog outcome as a key code and an accompanying data object.
 */
package unnamed;

public interface DialogResultListener {
    void onResult(int keyCode, Object data);
}
