/*
 * Declares a two-method callback for signalling when an action starts and when it ends.
 */
package unnamed;

public interface ActionListener {
    void onActionStart();
    void onActionEnd();
}
