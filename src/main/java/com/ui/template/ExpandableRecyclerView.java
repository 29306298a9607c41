/*
 * A RecyclerView whose adapter flattens groups and their children into one list: each group header
 * takes one position, and an expanded group's children follow it directly. The adapter keeps a
 * per-group expanded flag in a SparseBooleanArray. Item count, view type and binding all walk the
 * groups in order using those flags to map a flat position to a header or a child. Clicking a
 * header flips its flag and announces the inserted or removed child range. The flags travel
 * through SavedState, and they are only applied if an adapter is already set when state is
 * restored.
 */
package com.ui.template;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

public class ExpandableRecyclerView extends RecyclerView{
    public ExpandableRecyclerView(Context context) {
        super(context, null);
        initView();
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Turning off padding clipping lets items scroll into the padding area instead of being
        // cut off at it.
        setClipToPadding(false);
        setItemAnimator(new DefaultItemAnimator());
    }

    @Override public void setAdapter(RecyclerView.Adapter adapter) {
        if (!(adapter instanceof ExpandableAdapter)) {
            // Saving and restoring state cast getAdapter() to ExpandableAdapter, so only that type
            // is accepted; a null adapter also fails this check and throws.
            throw new IllegalArgumentException("adapter has to be of type ExpandableRecyclerView.Adapter");
        }

        super.setAdapter(adapter);
    }

    public interface OnChildClickListener {
        public void onChildClick(int groupPosition, int childPosition);
    }

    public abstract static class ExpandableAdapter<CVH extends RecyclerView.ViewHolder, GVH extends RecyclerView.ViewHolder, C, G> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Keyed by group index; a missing key reads as false, so every group starts collapsed.
         */
        SparseBooleanArray expandedStates = new SparseBooleanArray();
        /**
         * Optional; while it is null, clicks on children do nothing.
         */
        public OnChildClickListener onChildClickListener;

        public abstract int getGroupCount();
        public abstract GVH onCreateGroupViewHolder(final ViewGroup parent);

        public abstract int getChildCount(int groupPosition);
        public abstract CVH onCreateChildViewHolder(final ViewGroup parent);

        final boolean isExpanded(int groupPosition) {
            return expandedStates.get(groupPosition);
        }

        @Override public int getItemCount() {
            int count = 0;
            // Example: three groups with 2, 0 and 4 children, where only the third is expanded,
            // give 1 + 1 + (4 + 1) = 7.
            for (int i = 0; i < getGroupCount(); i++)
                count += isExpanded(i) ? getChildCount(i) + 1 : 1;
            return count;
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // For each group, position 0 means its header; otherwise the header is skipped and the
            // position either falls inside that group's children or moves past them. Example:
            // group 0 is expanded with 2 children and group 1 has 3. Position 2 becomes 1, which
            // is below 2, so it binds child 1 of group 0. Position 3 becomes 2, drops to 0, and
            // binds group 1's header.
            for (int i = 0; i < getGroupCount(); i++) {
                if (position == 0) {
                    onBindGroupViewHolder((GVH) holder, i);
                    return;
                }

                position--;
                // children of a collapsed group take no positions
                if (!isExpanded(i))
                    continue;
                if (position < getChildCount(i)) {
                    onBindChildViewHolder((CVH) holder, i, position);
                    return;
                }else {
                    position -= getChildCount(i);
                }
            }

            // Reached only when the position is at or beyond getItemCount().
            throw new IndexOutOfBoundsException();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is a group header and any other value is a child, matching what
            // getItemViewType returns.
            if (viewType == 0)
                return onCreateGroupViewHolder(parent);
            else
                return onCreateChildViewHolder(parent);
        }

        @Override public int getItemViewType(int position) {
            // This must walk the groups exactly as onBindViewHolder does, or a holder of one type
            // would be cast to the other.
            for (int i = 0; i < getGroupCount(); i++) {
                if (position == 0)
                    return 0;
                else
                    position--;

                // children of a collapsed group take no positions
                if (!isExpanded(i))
                    continue;
                if (position < getChildCount(i))
                    return 1;
                else
                    position -= getChildCount(i);
            }

            throw new IndexOutOfBoundsException();
        }

        public void onBindChildViewHolder(CVH holder, final int groupPosition, final int childPosition) {
            // The group and child indices are captured at bind time and are refreshed on the next
            // bind.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // The listener is read at click time, so one assigned after binding still
                    // receives clicks.
                    if(onChildClickListener != null)
                        onChildClickListener.onChildClick(groupPosition, childPosition);
                }
            });
        }

        public void onBindGroupViewHolder(final GVH holder, final int groupPosition) {
            // Holders are recycled, so the indicator is reset from the stored flag on every bind
            // rather than kept from earlier use.
            if (holder instanceof ExpandableViewHolder)
                ((ExpandableViewHolder) holder).setExpanded(isExpanded(groupPosition));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (!isExpanded(groupPosition)) {
                        // positionStart counts the flat positions before this header. For example,
                        // if group 0 is expanded with 3 children and group 1 is collapsed, then
                        // for group 2 the count is 4 + 1 = 5, so its children are inserted from
                        // position 6.
                        int positionStart = 0;
                        for (int i = 0; i < groupPosition; i++)
                            if (isExpanded(i))
                                positionStart += getChildCount(i) + 1;
                            else
                                positionStart++;
                        // The inserted range is the group's current child count, announced just
                        // after its header; a group with no children announces an empty range.
                        notifyItemRangeInserted(positionStart + 1, getChildCount(groupPosition));

                        expandedStates.put(groupPosition, true);

                        if (holder instanceof ExpandableViewHolder)
                            ((ExpandableViewHolder) holder).expand();
                    } else {
                        // The flag is already true in this branch, so this check always passes.
                        if (isExpanded(groupPosition)) {
                            int positionStart = 0;
                            for (int i = 0; i < groupPosition; i++)
                                if (isExpanded(i))
                                    positionStart += getChildCount(i) + 1;
                                else
                                    positionStart++;
                            // Removal mirrors insertion: the same start is computed, and the
                            // children directly after the header are dropped.
                            notifyItemRangeRemoved(positionStart + 1, getChildCount(groupPosition));
                            expandedStates.put(groupPosition, false);
                        }

                        if (holder instanceof ExpandableViewHolder)
                            ((ExpandableViewHolder) holder).collapse();
                    }
                }
            });
        }
    }

    /**
     * Default group header built from the template layout; its indicator image switches between up
     * and down arrows to show the expanded state.
     */
    public final static class GroupViewHolder extends ExpandableViewHolder {
        public TextView groupText;
        ImageView indicatorView;
        private boolean expanded;

        public GroupViewHolder(Context context) {
            super(View.inflate(context, R.layout.template_expandable_grp_item, null));
            // Layout parameters are set explicitly because inflating with a null parent leaves the
            // view without any; the header spans the list width.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            indicatorView = (ImageView) itemView.findViewById(R.id.carbon_groupExpandedIndicator);
            groupText = (TextView) itemView.findViewById(R.id.carbon_groupText);
        }

        @Override public final void expand() {
            // The 200 ms decelerating animator sets the up-arrow image on its frame updates.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    indicatorView.setImageResource(R.drawable.template_ic_expand_more_up);
                }
            });
            valueAnimator.start();
            // The flag is set as soon as the animator starts, not when it ends.
            expanded = true;
        }

        @Override public final void collapse() {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    indicatorView.setImageResource(R.drawable.template_ic_expand_more_down);                }
            });
            valueAnimator.start();
            expanded = false;
        }

        /**
         * Called during binding, so the arrow image is set directly with no animation.
         */
        @Override public final void setExpanded(boolean expanded) {
            if (expanded)
                indicatorView.setImageResource(R.drawable.template_ic_expand_more_up);
            else
                indicatorView.setImageResource(R.drawable.template_ic_expand_more_down);
            this.expanded = expanded;
        }
    }

    /**
     * Group holders that extend this type are told to expand or collapse on clicks and are synced
     * on bind; other holder types still work but show no state.
     */
    public abstract static class ExpandableViewHolder extends RecyclerView.ViewHolder {
        public abstract void expand();
        public abstract void collapse();
        public abstract void setExpanded(boolean isExpanded);

        public ExpandableViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class SavedState implements Parcelable {
        /**
         * Sentinel standing in for a null super state: reading from a Parcel turns a null super
         * state into EMPTY_STATE, and the superState constructor turns it back into null.
         */
        public static final SavedState EMPTY_STATE = new SavedState() {};
        Parcelable superState;
        SparseBooleanArray expandedStates;

        SavedState(Parcelable superState) {
            this.superState = superState == EMPTY_STATE ? null : superState;
        }

        private SavedState(Parcel in) {
            // The super state is read with this class's class loader.
            Parcelable superState = in.readParcelable(ExpandableRecyclerView.class.getClassLoader());
            this.superState = superState != null ? superState : EMPTY_STATE;
            this.expandedStates = in.readSparseBooleanArray();
        }

        SavedState() {
            superState = null;
        }

        @Override public void writeToParcel(@NonNull Parcel out, int flags) {
            // The super state is written first and the flags second; the Parcel constructor must
            // read them in this same order.
            out.writeParcelable(this.superState, flags);
            out.writeSparseBooleanArray(expandedStates);
        }

        @Override public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        if(getAdapter() != null)
            ss.expandedStates = ((ExpandableAdapter) getAdapter()).expandedStates;
        return ss;
    }

    @Override public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.superState);
        // If state arrives before an adapter is set, the saved flags are dropped and every group
        // shows as collapsed.
        if (getAdapter() != null && ss.expandedStates != null)
            ((ExpandableAdapter) getAdapter()).expandedStates = ss.expandedStates;
    }
}
