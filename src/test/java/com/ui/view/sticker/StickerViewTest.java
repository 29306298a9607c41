/*
 * Checks StickerView's hit-testing, dragging and layer order under Robolectric. A 400-pixel view
 * shows an 800-unit canvas, two overlapping stickers are added, and touches are sent in view
 * pixels. The test reads which callbacks fired through a listener that logs labels, reads
 * positions in canvas units through getImageStickerJson, and checks which sticker is selected
 * after the layers are swapped.
 */
package com.ui.view.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DrawableSticker;
import unnamed.Sticker;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    @Test
    public void touchSelectsAndDragsTopStickerThenSwapsLayers() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Laid out at 400 by 400, so view pixels map to canvas units at a fixed ratio.
        view.layout(0, 0, 400, 400);
        view.setCanvasSize(800, 800); // half a view pixel per canvas unit
        final List<String> events = new ArrayList<>();
        // Each listener method logs a fixed label plus the sticker id, and the assertion below
        // compares the whole sequence.
        view.listener = new StickerView.StickerListener() {
            public void onStickerTap(Sticker s) { events.add("added " + s.id); }
            public void onStickerLongPress(Sticker s) { events.add("replaced " + s.id); }
            public void onStickerSelected(Sticker s) { events.add("selected " + s.id); }
            public void onStickerDrag(Sticker s) { events.add("removed " + s.id); }
            public void onStickerScale(Sticker s) { events.add("moved " + s.id); }
            public void onStickerRotate(Sticker s) { events.add("rotated " + s.id); }
            public void onStickerFlip(Sticker s) { events.add("flipped " + s.id); }
            public void onStickerDelete(Sticker s) { events.add("double-tapped " + s.id); }
        };
        Sticker bottom = new DrawableSticker(new ColorDrawable(0xFFFF0000), 300, 300);
        Sticker top = new DrawableSticker(new ColorDrawable(0xFF0000FF), 100, 100);
        // The second argument is the id that the log records.
        view.addStickerAt(bottom, 1, 100, 100, 800, 800, 1f, 0, false);
        view.addStickerAt(top, 2, 200, 200, 800, 800, 1f, 0, false);

        // (125,125) in the view is (250,250) on the canvas: inside both, so the top one is taken.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 125, 125, 0));
        // The two moves add up to (50, 20) view pixels, which is (100, 40) in canvas units.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 135, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 175, 145, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 175, 145, 0));

        // Expected log: onStickerTap once per add, then onStickerSelected on the touch and
        // onStickerScale for the drag, each under the label its method logs.
        assertEquals("[added 1, added 2, selected 2, moved 2]", events.toString());
        assertSame(top, view.getCurrentSticker());
        // The top sticker goes from (200, 200) to (200 + 100, 200 + 40) = (300, 240); the bottom
        // one stays at x 100.
        assertEquals(300f, view.getImageStickerJson(top).getXPos(), 0.01f);
        assertEquals(240f, view.getImageStickerJson(top).getYPos(), 0.01f);
        assertEquals(100f, view.getImageStickerJson(bottom).getXPos(), 0.01f);

        // Swapping indexes 0 and 1 puts the larger sticker last in the list, and the last sticker
        // wins hit tests where the two overlap.
        view.swapLayers(0, 1);
        assertSame(top, view.getAllSticker().get(0));
        assertSame(bottom, view.getAllSticker().get(1));
        // Now the big sticker is on top where both overlap.
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 160, 130, 0));
        // (160, 130) is canvas (320, 260), which falls inside the moved small sticker, yet the
        // larger one is taken.
        assertSame(bottom, view.getCurrentSticker());
    }
}
