// Stand-in for the tooltip library's delayed show (see Tooltip).
package unnamed;

import android.view.Gravity;

public final class TooltipShowRunnable implements Runnable {
    private final Tooltip tooltip;

    public TooltipShowRunnable(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void run() {
        if (!tooltip.popupWindow.isShowing() && tooltip.parentView.getWindowToken() != null) {
            int[] at = tooltip.location();
            tooltip.popupWindow.showAtLocation(tooltip.parentView, Gravity.NO_GRAVITY, at[0], at[1]);
        }
    }
}
