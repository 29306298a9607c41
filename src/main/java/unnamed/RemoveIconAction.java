package unnamed;

import android.view.MotionEvent;
import com.ui.view.sticker.StickerView;

/** Releasing on the icon removes the selected sticker. */
public class RemoveIconAction implements StickerIcon.IconEvent {
    @Override
    public void onMove(StickerView view, MotionEvent event) {
    }

    @Override
    public void onUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
