package com.optimumbrew.audiopicker.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/** A start/end marker of the trim editor: dragged by touch, moved by the D-pad. */
public class MarkerView extends ImageView {

    public interface a {
        /** Touch down at screen x. */
        void a(float x);

        /** Dragged to screen x. */
        void a(MarkerView markerView, float x);

        /** Touch up. */
        void a(MarkerView markerView);

        /** Move left by dx px. */
        void a(MarkerView markerView, int dx);

        /** Move right by dx px. */
        void b(MarkerView markerView, int dx);

        /** Key released. */
        void a();

        /** Focus lost. */
        void b(MarkerView markerView);
    }

    private a listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(a listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.a(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.a(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.a(this);
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus && listener != null) {
            listener.b(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held keys repeat and move faster.
        int dx = 1 + event.getRepeatCount();
        if (listener != null && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            listener.a(this, dx);
            return true;
        }
        if (listener != null && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            listener.b(this, dx);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (listener != null) {
            listener.a();
        }
        return super.onKeyUp(keyCode, event);
    }
}
