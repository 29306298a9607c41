/*
 * Lets the base class measure the width as usual, then forces the height to that width times
 * aspectRatio, so a 400-pixel width with ratio 0.5 measures 400 by 200.
 */
package com.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view whose height follows its width: height = width * aspectRatio.
 */
public class AspectRatioImageView extends AppCompatImageView {
    private float aspectRatio = 1f;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Asking for a new layout makes onMeasure run again, so the new ratio takes effect without
        // waiting for some other layout change.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height spec from the parent is not consulted, so the height can exceed what the
        // parent offered.
        setMeasuredDimension(width, Math.round(width * aspectRatio));
    }
}
