package unnamed;

/**
 * Receives the pressed button of a BaseDialogFragment.
 */
public interface PickerCallback {
    void onItemSelected(int which);
}
