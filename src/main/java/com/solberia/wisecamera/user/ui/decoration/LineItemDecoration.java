/*
 * Reserves space for and paints a divider around each RecyclerView item. getItemOffsets adds mSize
 * pixels below every item, and to its right under a GridLayoutManager; onDraw then fills exactly
 * those gaps with the drawable on each pass over the visible children.
 */
package com.solberia.wisecamera.user.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable in a gap of the given size below every row; in a grid also to the
 * right of every cell.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSize;
    private final Drawable mDivider;

    public LineItemDecoration(int size, Drawable divider) {
        mSize = size;
        mDivider = divider;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the check must name the grid class to tell
     * the two apart.
     */
    private boolean isGrid(RecyclerView parent) {
        return parent.getLayoutManager() instanceof GridLayoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with mSize 2 in a grid, each cell gets 2 px on its right and 2 px below,
        // including the last cell of each row.
        outRect.set(0, 0, isGrid(parent) ? mSize : 0, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no drawable the offsets still apply, leaving blank gaps.
        if (mDivider == null) {
            return;
        }
        boolean grid = isGrid(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            // In a grid the bottom line runs mSize further so it also covers the corner where it
            // meets the right-hand gap.
            int right = child.getRight() + lp.rightMargin + (grid ? mSize : 0);
            int top = child.getBottom() + lp.bottomMargin;
            mDivider.setBounds(left, top, right, top + mSize);
            mDivider.draw(c);
            if (grid) {
                // The vertical strip starts above the top margin and stops at top, where the
                // horizontal line begins, so the two do not overlap.
                int x = child.getRight() + lp.rightMargin;
                mDivider.setBounds(x, child.getTop() - lp.topMargin, x + mSize, top);
                mDivider.draw(c);
            }
        }
    }
}
