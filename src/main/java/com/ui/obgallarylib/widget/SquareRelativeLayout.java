/*
 * A RelativeLayout that always measures itself square from its width, and keeps public references
 * to its checkbox label, minus button and a photo view added later. onFinishInflate looks up the
 * two children by id once inflation is done. setPhotoView inserts a caller-supplied image beneath
 * the other children, filling the whole square.
 */
package com.ui.obgallarylib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

public class SquareRelativeLayout extends RelativeLayout
{
    public TextView checkboxText;
    public ImageView minusButton;
    public ImageView photoView;

    public SquareRelativeLayout(Context context)
    {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The lookup must wait until inflation finishes because the children do not exist before
        // then; a field stays null if the layout lacks that id.
        checkboxText = (TextView) findViewById(R.id.checkbox);
        minusButton = (ImageView) findViewById(com.slideshowmaker.videoeditor.R.id.btnMinus);
    }


    public void setPhotoView(ImageView imagePhotoView)
    {
        // -1 is MATCH_PARENT in both directions, so the photo covers the full square.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        photoView = imagePhotoView;
        // Index 0 makes the photo the first child drawn, so the checkbox and minus button appear
        // on top of it.
        addView(photoView, 0, layoutParams);
    }


    @Override
    protected void onMeasure(int minWidth, int minHeight)
    {
        // Height is forced to the measured width, keeping the layout square
        setMeasuredDimension(getDefaultSize(0, minWidth), getDefaultSize(0, minHeight));
        // For example, a 300px measured width gives EXACTLY 300 for both specs, so the children
        // are laid out in a 300×300 box.
        int measuredSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(measuredSpec,measuredSpec);
    }

}
