/*
 * Implements ab by passing each a() call to the manager's listener as onCancelled, doing nothing
 * when no listener is set.
 */
package unnamed;

public final class CancelCallback implements ab {
    final PurchaseManager manager;

    public CancelCallback(PurchaseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a() {
        if (manager.listener != null) {
            manager.listener.onCancelled();
        }
    }
}
