// Stand-in for the tooltip library's dismiss listener (see Tooltip).
package unnamed;

public interface TooltipDismissListener {
    void onDismiss();
}
