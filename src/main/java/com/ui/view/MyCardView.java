/*
 * Turns both measure specs into EXACTLY specs of the largest size that keeps the width:height
 * ratio before CardView measures its children. A ratio of 0 or less, the default, leaves the
 * parent's specs untouched.
 */
package com.ui.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/** A card that keeps the width:height ratio it is given, as large as its space allows. */
public class MyCardView extends CardView {
    private float ratio;

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollageViewRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
            // With an unbounded height, or when the full width fits, the height follows the width.
            // Otherwise the width shrinks to fit the height. For example, w 600, h 400 and ratio 2
            // give 600 / 2 = 300 <= 400, so the size is 600x300; with ratio 1, 600 > 400, so the
            // size becomes 400x400.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || w / ratio <= h) {
                h = Math.round(w / ratio);
            } else {
                w = Math.round(h * ratio);
            }
            // EXACTLY makes CardView take exactly these sizes instead of treating them as upper
            // bounds.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
