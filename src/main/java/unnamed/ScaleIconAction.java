/*
 * Scale-handle behaviour for StickerView: each move feeds the touch to transformFromIcon with the
 * flags true and false, and lifting reports the current sticker to the view's listener as scaled.
 */
package unnamed;

import android.view.MotionEvent;
import com.ui.view.sticker.StickerView;

/** Dragging the icon scales the selected sticker around its centre. */
public class ScaleIconAction implements StickerIcon.IconEvent {
    @Override
    public void onMove(StickerView view, MotionEvent event) {
        view.transformFromIcon(event, true, false);
    }

    @Override
    public void onUp(StickerView view, MotionEvent event) {
        // Both are checked because a lift can arrive with no listener set or no sticker selected.
        if (view.listener != null && view.getCurrentSticker() != null) {
            view.listener.onStickerScale(view.getCurrentSticker());
        }
    }
}
