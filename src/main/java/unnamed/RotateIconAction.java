/*
 * Routes the drag to StickerView.transformFromIcon and, on release, reports the selected sticker
 * to the view's listener.
 */
package unnamed;

import android.view.MotionEvent;
import com.ui.view.sticker.StickerView;

/** Dragging the icon turns the selected sticker around its centre. */
public class RotateIconAction implements StickerIcon.IconEvent {
    @Override
    public void onMove(StickerView view, MotionEvent event) {
        view.transformFromIcon(event, false, true);
    }

    @Override
    public void onUp(StickerView view, MotionEvent event) {
        // Nothing is reported without a listener or a selected sticker.
        if (view.listener != null && view.getCurrentSticker() != null) {
            view.listener.onStickerRotate(view.getCurrentSticker());
        }
    }
}
