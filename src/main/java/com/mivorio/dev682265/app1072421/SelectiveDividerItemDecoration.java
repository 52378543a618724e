/*
 * RecyclerView decoration that adds spacing at the two ends of the list, and adds a divider plus
 * padding before items whose view holder asks for one. getItemOffsets reserves the space, and
 * onDraw paints the divider into the gap above, or left of, each chosen child. Both use
 * shouldDrawDivider, so the reserved space and the painted divider agree on which items get one.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration
{
    private Drawable divider;
    private int dividerPadding;
    /**
     * Never assigned in the shown code, so it stays false and view holders that do not implement
     * DividerProvider get no divider.
     */
    private boolean defaultDivider;
    private int orientation;
    /**
     * Set to true in the constructor and never changed afterwards.
     */
    private boolean includeFirst;
    private int spacing;

    public SelectiveDividerItemDecoration(Context context, AttributeSet attrs, int orientation)
    {
        // Reads the theme's listDivider drawable, which the given attrs can override.
        int[] attrsArray = { android.R.attr.listDivider };
        TypedArray a = context.obtainStyledAttributes(attrs, attrsArray);
        divider = a.getDrawable(0);
        a.recycle();
        // VERTICAL lays offsets and dividers out vertically; HORIZONTAL lays them out horizontally.
        if ((orientation != RecyclerView.HORIZONTAL) && (orientation != RecyclerView.VERTICAL)) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
        this.includeFirst = true;

        dividerPadding = context.getResources().getDimensionPixelOffset(R.dimen.material_padding);
        // End spacing and divider padding start out equal.
        spacing = dividerPadding;
    }

    private boolean shouldDrawDivider(View view, RecyclerView parent) {
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
        if ((vh instanceof DividerProvider)) {
            return ((DividerProvider)vh).shouldDraw();
        }
        return defaultDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        int itemPosition = parent.getChildLayoutPosition(view);
        // The adapter must be set when offsets are requested, or this call fails.
        int itemCount = parent.getAdapter().getItemCount();

        int before = 0; int after = 0;

        // includeFirst is true, so leading spacing goes to position 0. With 5 items, position 0
        // gets spacing before and position 4 gets it after.
        if (itemPosition == (this.includeFirst ? 0 : 1))
            before = spacing;
        else if (itemPosition == itemCount - 1) {
            // Because of the else-if, a list with a single item gives position 0 leading spacing
            // but no trailing spacing.
            after = spacing;
        }

        // Position 0 never gets a divider offset. For example, a 2 px divider with 16 px padding
        // gives a leading offset of 18.
        if ((itemPosition > 0) && (shouldDrawDivider(view, parent)))
        {
            before += dividerPadding;

            if (this.orientation == RecyclerView.VERTICAL)
            {
                // In the vertical case, the divider height plus padding goes above the item and
                // end spacing below it. The horizontal case mirrors this on the left and right.
                outRect.set(0, this.divider.getIntrinsicHeight() + before, 0, after);
            } else {
                outRect.set(this.divider.getIntrinsicWidth() + before, 0, after, 0);
            }
        } else {
            if (this.orientation == RecyclerView.VERTICAL)
                outRect.set(0, before, 0, after);
            else
                outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        if (this.orientation == RecyclerView.VERTICAL)
        {
            // The divider spans the parent's width inside its horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            int height = this.divider.getIntrinsicHeight();

            // i counts attached children, not adapter positions, so whichever child is first on
            // screen is skipped, even after the list scrolls past position 0.
            for (int i = 1; i < childCount; ++i) {
                View child = parent.getChildAt(i);

                if (shouldDrawDivider(child, parent))
                {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                    // Translation is rounded to the nearest pixel so the divider follows item
                    // animations. For example, translation 2.6, top 100, margin 8 gives 95: the
                    // divider ends there, in the gap above the child.
                    int bottom = (int)(child.getTranslationY() + 0.5F) + child.getTop() - params.topMargin;
                    int top = bottom - height;
                    this.divider.setBounds(left, top, right, bottom);
                    this.divider.draw(canvas);
                }
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            int width = this.divider.getIntrinsicWidth();

            for (int i = 1; i < childCount; ++i) {
                View child = parent.getChildAt(i);

                if (shouldDrawDivider(child, parent))
                {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                    // Same rounding as the vertical case, applied on X: the divider ends at the
                    // child's left edge minus its left margin.
                    int right = (int)(child.getTranslationX() + 0.5F) + child.getLeft() - params.leftMargin;
                    int left = right - width;
                    this.divider.setBounds(left, top, right, bottom);
                    this.divider.draw(canvas);
                }
            }
        }
    }

    /**
     * View holders implement this to decide, item by item, whether a divider is drawn before them.
     */
    public interface DividerProvider
    {
        boolean shouldDraw();
    }
}
