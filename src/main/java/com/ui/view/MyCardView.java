package com.ui.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A card that keeps the given width/height ratio, as large as fits in the space it is given.
 */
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
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (ratio > 0 && width > 0 && height > 0) {
            if (width / ratio > height) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
