/*
 * Holds an ordered list of stickers, bottom layer first, and one current selection that gets a
 * border and corner icons. onTouchEvent is a small state machine in mode. ACTION_DOWN picks an
 * icon or the topmost sticker under the finger and saves its matrix in downMatrix. Each
 * ACTION_MOVE rebuilds the matrix from that snapshot, and ACTION_UP reports the finished gesture
 * or a double tap. Touch points are divided by viewScale to reach canvas units, while icon hit
 * tests and the border stay in view pixels. The data getters turn a sticker's box, angle and
 * opacity into LogoItem or ImageStickerJson records.
 */
package com.ui.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ImageStickerJson;
import unnamed.LogoItem;
import unnamed.Sticker;
import unnamed.StickerIcon;
import unnamed.TextSticker;

/**
 * A layer of stickers on the editor canvas. Sticker geometry is kept in canvas units (the template
 * size given to setCanvasSize) and drawn scaled to the view, so it survives layout changes. A touch
 * on a sticker selects it; one finger drags, two fingers scale and turn, the corner icons act on
 * the selection. A touch that hits no sticker is left to the views below.
 */
public class StickerView extends FrameLayout {

    /**
     * Named as the editor names them; each is sent on: tap = a sticker added, long press = the
     * current one replaced, drag = one removed by the user, scale = a drag, pinch or scale-icon
     * gesture ended, rotate = a rotate-icon gesture ended, flip = flipped, delete = double-tapped,
     * selected = touched.
     */
    public interface StickerListener {
        void onStickerTap(@NonNull Sticker sticker);

        void onStickerLongPress(@NonNull Sticker sticker);

        void onStickerSelected(@NonNull Sticker sticker);

        void onStickerDrag(@NonNull Sticker sticker);

        void onStickerScale(@NonNull Sticker sticker);

        void onStickerRotate(@NonNull Sticker sticker);

        void onStickerFlip(@NonNull Sticker sticker);

        void onStickerDelete(@NonNull Sticker sticker);
    }

    /**
     * NONE means no gesture. DRAG is one finger on a sticker, PINCH is two fingers, and ICON is a
     * touch that began on a corner icon.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2, ICON = 3;
    /**
     * Each zoomIn grows the selection by 5% and zoomOut divides by the same factor, so one of each
     * cancels out. ROTATE_STEP is in degrees, DUPLICATE_OFFSET is in canvas units, and
     * ICON_RADIUS_DP is turned into pixels in initIcons.
     */
    private static final float ZOOM_STEP = 1.05f, ROTATE_STEP = 1f, DUPLICATE_OFFSET = 20f, ICON_RADIUS_DP = 12f;

    /**
     * May be null; every callback below is guarded.
     */
    public StickerListener listener;
    /**
     * Writing this field directly does not redraw; setLocked does.
     */
    public boolean locked;
    /**
     * List order is draw order. The touch hit test walks it from the end, so the topmost sticker
     * wins.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    /**
     * Null means nothing is selected; the border and icons are drawn only when it is set.
     */
    private Sticker current;
    private boolean selectable = true, controlsVisible = true;
    private float canvasWidth, canvasHeight;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current sticker's matrix when the gesture or pinch began. Moves and transformFromIcon
     * always build from this snapshot.
     */
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private StickerIcon activeIcon;
    private int mode = NONE;
    /**
     * downX and downY are in canvas units. downDistance and downAngle come from the two pointers
     * in view pixels and degrees.
     */
    private float downX, downY, downDistance, downAngle;
    /**
     * For a one-finger drag this stays false until the finger passes the touch slop, so a plain
     * tap never nudges the sticker.
     */
    private boolean moved;
    /**
     * Last sticker tapped and the time of that tap, kept across ACTION_UP events to detect a
     * double tap.
     */
    private Sticker lastTapSticker;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, and the stickers are painted there.
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        // A border one density-independent pixel wide.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** View pixels per canvas unit. */
    private float viewScale() {
        // Falls back to 1 until a canvas size is set and the view is laid out, so canvas units
        // then equal view pixels.
        if (canvasWidth <= 0 || canvasHeight <= 0 || getWidth() == 0) {
            return 1f;
        }
        // min keeps the whole canvas inside the view. For example, a 1000x500 canvas in a 500x500
        // view gives min(0.5, 1.0) = 0.5.
        return Math.min(getWidth() / canvasWidth, getHeight() / canvasHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float k = viewScale();
        // The scale is undone by restore before the border is drawn, because corners already
        // returns view pixels.
        canvas.save();
        canvas.scale(k, k);
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        canvas.restore();
        if (current == null || !controlsVisible) {
            return;
        }
        float[] p = corners(k);
        // The four lines run top-left, top-right, bottom-right, bottom-left and back, tracing the
        // rotated box.
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
        if (!locked) {
            for (StickerIcon icon : icons) {
                // gravity selects a corner pair in p: 0 top-left, 1 top-right, 2 bottom-left, 3
                // bottom-right. It must stay within 0..3.
                icon.draw(canvas, p[icon.gravity * 2], p[icon.gravity * 2 + 1]);
            }
        }
    }

    /** Corners of the selection in view pixels: top-left, top-right, bottom-left, bottom-right (x, y each). */
    private float[] corners(float k) {
        // The sticker's own rectangle is mapped through its matrix into canvas units, then
        // multiplied by k into view pixels.
        float w = current.getWidth(), h = current.getHeight();
        float[] p = {0, 0, w, 0, 0, h, w, h};
        current.getMatrix().mapPoints(p);
        for (int i = 0; i < p.length; i++) {
            p[i] *= k;
        }
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // x and y are in canvas units for the sticker hit test and matrix math. The raw e.getX()
        // and e.getY() stay in view pixels for the icon test.
        float k = viewScale(), x = e.getX() / k, y = e.getY() / k;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!selectable) {
                    // Returning false on ACTION_DOWN means the rest of this gesture is not
                    // delivered here, so the touch reaches the views below.
                    return false;
                }
                activeIcon = null;
                if (current != null && controlsVisible && !locked) {
                    float[] p = corners(k);
                    // All icons are tested; when their circles overlap, the last one in the list
                    // wins.
                    for (StickerIcon icon : icons) {
                        if (Math.hypot(e.getX() - p[icon.gravity * 2], e.getY() - p[icon.gravity * 2 + 1]) <= icon.radius) {
                            activeIcon = icon;
                        }
                    }
                }
                if (activeIcon == null) {
                    Sticker hit = null;
                    // Walks from the top layer down and stops at the first sticker that contains
                    // the point.
                    for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                        hit = stickers.get(i).contains(x, y) ? stickers.get(i) : null;
                    }
                    if (hit == null) {
                        return false;
                    }
                    // A touch on an icon keeps the current selection and does not report
                    // onStickerSelected.
                    current = hit;
                    if (listener != null) {
                        listener.onStickerSelected(hit);
                    }
                }
                mode = activeIcon != null ? ICON : DRAG;
                downMatrix.set(current.getMatrix());
                downX = x;
                downY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger joining an active, unlocked gesture starts a pinch; a third
                // finger changes nothing.
                if (mode != NONE && current != null && !locked && e.getPointerCount() == 2) {
                    mode = PINCH;
                    downMatrix.set(current.getMatrix());
                    downDistance = (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
                    downAngle = pointerAngle(e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE || locked || current == null) {
                    break;
                }
                // Starting from the snapshot makes each move apply the total offset since the
                // finger went down, not the step since the last event.
                Matrix m = new Matrix(downMatrix);
                if (mode == ICON) {
                    // The icon's handler decides what the move does; no matrix is set here.
                    if (activeIcon.iconEvent != null) {
                        activeIcon.iconEvent.onMove(this, e);
                    }
                    break;
                } else if (mode == DRAG) {
                    // The distance is multiplied by k to compare in view pixels with the
                    // pixel-based slop. With k = 0.5 and a slop of 16, the finger must move more
                    // than 32 canvas units. The |= keeps moved true once it is set.
                    moved |= Math.hypot(x - downX, y - downY) * k > touchSlop;
                    m.postTranslate(x - downX, y - downY);
                } else if (e.getPointerCount() >= 2) {
                    // Scale is the current finger distance over the distance at pointer down, so
                    // fingers going from 100 to 150 pixels apart give 1.5.
                    float s = (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0)) / downDistance;
                    // The pivot is the finger midpoint, converted to canvas units because the
                    // sticker matrix lives there.
                    float mx = (e.getX(0) + e.getX(1)) / 2 / k, my = (e.getY(0) + e.getY(1)) / 2 / k;
                    m.postScale(s, s, mx, my);
                    // Rotates by the change in angle of the line between the two fingers.
                    m.postRotate(pointerAngle(e) - downAngle, mx, my);
                    moved = true;
                }
                if (moved) {
                    current.setMatrix(m);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    // Lifting one of two fingers ends the gesture: in NONE, the remaining finger's
                    // moves are ignored, and its ACTION_UP still reports onStickerScale because
                    // moved is true.
                    mode = NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An icon gesture goes to the icon's own up handler. Any other gesture that moved
                // reports onStickerScale. A still one-finger tap is checked for a double tap.
                if (mode == ICON && activeIcon.iconEvent != null) {
                    activeIcon.iconEvent.onUp(this, e);
                } else if (current != null && listener != null && moved) {
                    listener.onStickerScale(current);
                } else if (current != null && mode == DRAG) {
                    // Two taps on the same sticker within the system double-tap timeout report
                    // onStickerDelete. lastTapSticker is then cleared, so a third quick tap starts
                    // a new pair instead of firing again.
                    boolean twice = current == lastTapSticker && e.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout();
                    lastTapSticker = twice ? null : current;
                    lastTapTime = e.getEventTime();
                    if (twice && listener != null) {
                        listener.onStickerDelete(current);
                    }
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Every event that gets this far is consumed and triggers a redraw.
        invalidate();
        return true;
    }

    private static float pointerAngle(MotionEvent e) {
        // Angle in degrees of the line from pointer 0 to pointer 1. Only differences of it are
        // used, and a uniform k does not change them.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /** Scales and/or turns the selection around its centre, following the finger from where it went down. */
    public void transformFromIcon(MotionEvent e, boolean scale, boolean rotate) {
        if (current == null) {
            return;
        }
        float k = viewScale(), x = e.getX() / k, y = e.getY() / k;
        // The sticker's centre at gesture start, in canvas units like downX and downY.
        float[] c = {current.getWidth() / 2, current.getHeight() / 2};
        downMatrix.mapPoints(c);
        Matrix m = new Matrix(downMatrix);
        if (scale) {
            // Scale is the finger's distance from the centre now over that distance at down, so
            // going from 50 to 100 units doubles the size. The rotation is the change in the
            // finger's angle around the same centre.
            float s = (float) (Math.hypot(x - c[0], y - c[1]) / Math.hypot(downX - c[0], downY - c[1]));
            m.postScale(s, s, c[0], c[1]);
        }
        if (rotate) {
            m.postRotate((float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]) - Math.atan2(downY - c[1], downX - c[0])), c[0], c[1]);
        }
        // Built from downMatrix each time, so repeated calls during one gesture do not compound.
        current.setMatrix(m);
        invalidate();
    }

    /** Adds at the centre of the canvas, shrunk to at most half of it. */
    public void addSticker(Sticker sticker, int id) {
        // The reference area is the canvas size, else the view size, else the sticker's own size.
        float w = canvasWidth > 0 ? canvasWidth : getWidth() > 0 ? getWidth() : sticker.getWidth();
        float h = canvasHeight > 0 ? canvasHeight : getHeight() > 0 ? getHeight() : sticker.getHeight();
        // Half of the fit factor, capped at 1 so stickers are never enlarged. For example, a
        // 1000x1000 canvas and an 800x400 sticker give min(1.25, 2.5) / 2 = 0.625, so the sticker
        // is 500x250 at (250, 375).
        float f = sticker.getWidth() > 0 && sticker.getHeight() > 0
                ? Math.min(1f, Math.min(w / sticker.getWidth(), h / sticker.getHeight()) / 2) : 1f;
        Matrix m = new Matrix();
        m.setScale(f, f);
        // The translation comes after the scale, so it centres the scaled size.
        m.postTranslate((w - sticker.getWidth() * f) / 2, (h - sticker.getHeight() * f) / 2);
        sticker.setMatrix(m);
        add(sticker, id);
    }

    /**
     * Adds with the top-left at (x, y) of a canvasWidth x canvasHeight template, turned by angle.
     * The size comes with the sticker in canvas units, so density and fromAssets change nothing here.
     */
    public void addStickerAt(Sticker sticker, int id, float x, float y, float canvasWidth, float canvasHeight, float density, double angle, boolean fromAssets) {
        addAt(sticker, id, x, y, canvasWidth, canvasHeight, angle);
    }

    public void addTextStickerAt(TextSticker sticker, int id, float x, float y, float canvasWidth, float canvasHeight, double angle) {
        addAt(sticker, id, x, y, canvasWidth, canvasHeight, angle);
    }

    private void addAt(Sticker sticker, int id, float x, float y, float canvasWidth, float canvasHeight, double angle) {
        // Only the first placement sets the canvas size; later calls keep the existing one and
        // their width and height are not used.
        if (this.canvasWidth <= 0) {
            setCanvasSize(canvasWidth, canvasHeight);
        }
        sticker.place(x, y, angle);
        add(sticker, id);
    }

    /** Adds keeping the matrix the sticker already has. */
    public void addTextSticker(TextSticker sticker, int id) {
        add(sticker, id);
    }

    /**
     * The new sticker goes on top, becomes the selection and takes this id. Ids are not checked
     * for uniqueness, and getSticker returns the lowest layer with a matching id.
     */
    private void add(Sticker sticker, int id) {
        sticker.id = id;
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerTap(sticker);
        }
    }

    /** The new sticker takes the current one's id, place and flips; an image is fitted into its box. */
    public void replaceCurrentSticker(Sticker sticker) {
        if (current == null) {
            return;
        }
        // Passing the current sticker itself skips the swap but still redraws and reports.
        if (sticker != current) {
            Matrix m = new Matrix(current.getMatrix());
            // A text sticker takes the old matrix unchanged.
            if (!(sticker instanceof TextSticker) && sticker.getWidth() > 0 && sticker.getHeight() > 0) {
                // The pre operations run in the sticker's own coordinates before the old matrix,
                // fitting the new image inside the old box and centring it. For example, an old
                // 200x100 box and a new 50x50 image give f = min(4, 2) = 2, so the image is
                // 100x100, shifted 50 across.
                float f = Math.min(current.getWidth() / sticker.getWidth(), current.getHeight() / sticker.getHeight());
                m.preTranslate((current.getWidth() - sticker.getWidth() * f) / 2, (current.getHeight() - sticker.getHeight() * f) / 2);
                m.preScale(f, f);
            }
            sticker.setMatrix(m);
            sticker.id = current.id;
            sticker.flippedHorizontally = current.flippedHorizontally;
            sticker.flippedVertically = current.flippedVertically;
            // Keeps the same layer position.
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
        }
        invalidate();
        if (listener != null) {
            listener.onStickerLongPress(sticker);
        }
    }

    /** Removes without reporting (used when replaying undo/redo). */
    public void removeSticker(int id) {
        Sticker s = getSticker(id);
        // An unknown id finds null, and nothing is removed.
        stickers.remove(s);
        if (current == s) {
            current = null;
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker s = current;
        if (s == null) {
            return;
        }
        stickers.remove(s);
        current = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDrag(s);
        }
    }

    /** Adds a copy of the selection, a little offset, under the next id of this view. */
    public void duplicateCurrentSticker() {
        if (current == null) {
            return;
        }
        // For example, ids 3 and 7 give the copy id 8. With no positive ids, the copy gets 1.
        int maxId = 0;
        for (Sticker s : stickers) {
            maxId = Math.max(maxId, s.id);
        }
        Sticker copy = current.copy();
        copy.getMatrix().postTranslate(DUPLICATE_OFFSET, DUPLICATE_OFFSET);
        add(copy, maxId + 1);
    }

    public Sticker getSticker(int id) {
        for (Sticker s : stickers) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /** Selects the sticker with this id; an unknown id clears the selection. */
    public void setCurrentSticker(int id) {
        current = getSticker(id);
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** Bottom layer first. */
    public List<Sticker> getAllSticker() {
        // Returns the live list, so the caller's changes affect drawing and hit testing.
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void swapLayers(int from, int to) {
        // Positions are layer indexes, with 0 at the bottom; an out-of-range index makes
        // Collections.swap throw.
        Collections.swap(stickers, from, to);
        invalidate();
    }

    /**
     * Does not notify the listener.
     */
    public void resetStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    /** False makes touches pass through this layer. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Locked stickers can be selected but not moved; the icons are hidden. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    public void setCanvasSize(float width, float height) {
        canvasWidth = width;
        canvasHeight = height;
        invalidate();
    }

    public void setIcons(List<StickerIcon> icons) {
        // The given list itself is kept and iterated on every draw and touch.
        this.icons = icons;
        invalidate();
    }

    /** Sizes the icons for this screen. */
    public void initIcons() {
        for (StickerIcon icon : icons) {
            // The radius is in view pixels, as the touch test expects; for example, density 3
            // gives 36 pixels.
            icon.setRadius(ICON_RADIUS_DP * getResources().getDisplayMetrics().density);
        }
        invalidate();
    }

    public void setStickerOpacity(Sticker sticker, int opacity) {
        sticker.setOpacity(opacity);
        invalidate();
    }

    private void transformCurrent(float scale, float degrees) {
        if (current == null) {
            return;
        }
        // Scales, then turns about the sticker's centre. Listeners are not notified.
        float[] c = current.getCenter();
        current.getMatrix().postScale(scale, scale, c[0], c[1]);
        current.getMatrix().postRotate(degrees, c[0], c[1]);
        invalidate();
    }

    public void zoomIn() {
        transformCurrent(ZOOM_STEP, 0);
    }

    public void zoomOut() {
        transformCurrent(1 / ZOOM_STEP, 0);
    }

    public void rotateLeft() {
        transformCurrent(1, -ROTATE_STEP);
    }

    public void rotateRight() {
        transformCurrent(1, ROTATE_STEP);
    }

    /** Turns the selection to this angle (degrees). */
    public void applySeekValue(float angle) {
        if (current != null) {
            // The slider value is an absolute angle, so a sticker at 30 degrees with a seek value
            // of 45 turns by 15.
            transformCurrent(1, angle - current.getAngle());
        }
    }

    public void flipHorizontal() {
        flip(true);
    }

    public void flipVertical() {
        flip(false);
    }

    /**
     * A flip toggles only the sticker's flags; its matrix is left as it is.
     */
    private void flip(boolean horizontal) {
        if (current == null) {
            return;
        }
        if (horizontal) {
            current.flippedHorizontally = !current.flippedHorizontally;
        } else {
            current.flippedVertically = !current.flippedVertically;
        }
        invalidate();
        if (listener != null) {
            listener.onStickerFlip(current);
        }
    }

    /** The layer as drawn, without selection controls. */
    public Bitmap takeSnapshot() {
        // The bitmap is view-sized, and Bitmap.createBitmap throws if the view has no width or
        // height yet.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        boolean shown = controlsVisible;
        // Hides the border and icons only for this draw, then restores the previous setting.
        controlsVisible = false;
        draw(new Canvas(bitmap));
        controlsVisible = shown;
        return bitmap;
    }

    public LogoItem getStickerData(Sticker sticker) {
        // box holds x, y, width and height, in that order.
        float[] box = sticker.getBox();
        LogoItem item = new LogoItem(sticker.id);
        item.setStickerImage(sticker.imagePath);
        item.setXPos(box[0]);
        item.setYPos(box[1]);
        item.setWidth(box[2]);
        item.setHeight(box[3]);
        item.setAngle(sticker.getAngle());
        item.setOpacity(sticker.opacity);
        // a sticker that may take a colour (showColorList) or has one gets the panel's Color tab
        item.setStickerColorChange(sticker.showColorList || sticker.colorChanged);
        // The colour is written as #RRGGBB without alpha, so 0xFF3366CC becomes #3366CC. Without a
        // changed colour, or with a colour value of 0, it is left empty.
        item.setColor(sticker.colorChanged && sticker.stickerColor != 0 ? String.format("#%06X", 0xFFFFFF & sticker.stickerColor) : "");
        item.setReEdited(true);
        return item;
    }

    /** Same data as getStickerData: the sticker as it is now. */
    public LogoItem getUpdatedLogoJson(Sticker sticker) {
        return getStickerData(sticker);
    }

    public ImageStickerJson getImageStickerJson(Sticker sticker) {
        // The same fields as getStickerData, without the colour entries.
        float[] box = sticker.getBox();
        ImageStickerJson json = new ImageStickerJson(sticker.id);
        json.setImageStickerImage(sticker.imagePath);
        json.setXPos(box[0]);
        json.setYPos(box[1]);
        json.setWidth(box[2]);
        json.setHeight(box[3]);
        json.setAngle(sticker.getAngle());
        json.setOpacity(sticker.opacity);
        json.setReEdited(true);
        return json;
    }

    /** Same data as getImageStickerJson: the sticker as it is now. */
    public ImageStickerJson getUpdatedImageStickerJson(Sticker sticker) {
        return getImageStickerJson(sticker);
    }
}
