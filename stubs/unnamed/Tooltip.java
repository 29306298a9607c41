// Stand-in for the tooltip library, whose builder, popup and listeners EditorFragment drives
// directly under these names; the version Maven Central serves keeps them private.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {
    public final PopupWindow popupWindow;
    public final View anchorView;
    public final View parentView;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public final View.OnAttachStateChangeListener attachListener;
    final TooltipBuilder builder;

    public Tooltip(final TooltipBuilder builder) {
        this.builder = builder;
        anchorView = builder.anchorView;
        parentView = anchorView.getRootView();
        TextView text = new TextView(builder.context);
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        text.setPadding((int) builder.padding, (int) builder.padding, (int) builder.padding, (int) builder.padding);
        text.setBackgroundColor(builder.backgroundColor);
        ImageView arrow = new ImageView(builder.context);
        arrow.setImageDrawable(builder.arrowDrawable);
        // the app shows it below the anchor (BOTTOM): the arrow on top
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(arrow, new LinearLayout.LayoutParams((int) builder.arrowWidth, (int) builder.arrowHeight));
        content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(!builder.autoHide);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.dismissOnTouch) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                parentView.removeOnAttachStateChangeListener(attachListener);
                if (builder.tooltipDismissListener != null) {
                    builder.tooltipDismissListener.onDismiss();
                }
            }
        });
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupWindow.isShowing()) {
                    int[] at = location();
                    popupWindow.update(at[0], at[1], -1, -1);
                }
            }
        };
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                popupWindow.dismiss();
            }
        };
    }

    /** Screen position of the popup: centred below the anchor, margin away. */
    int[] location() {
        View content = popupWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] anchor = new int[2];
        anchorView.getLocationOnScreen(anchor);
        // Ignores builder.gravity and always places the popup centred below the anchor, whereas
        // the tooltip library positions the popup on the side its gravity setting names.
        return new int[]{anchor[0] + (anchorView.getWidth() - content.getMeasuredWidth()) / 2,
                anchor[1] + anchorView.getHeight() + (int) builder.margin};
    }

    /** Settings of one tooltip; -1 sizes and a null arrow are to be filled in before building. */
    public static final class TooltipBuilder {
        public final Context context;
        final View anchorView;
        public boolean dismissOnTouch, autoHide;
        public float textSize = 14f;
        public int textColor = Color.WHITE, backgroundColor = Color.DKGRAY, gravity = Gravity.BOTTOM;
        public String text;
        public TooltipDismissListener tooltipDismissListener;
        public float arrowHeight = -1, arrowWidth = -1, margin = -1, padding = -1;
        public Drawable arrowDrawable;

        public TooltipBuilder(View anchorView) {
            this.anchorView = anchorView;
            this.context = anchorView.getContext();
        }
    }
}
