/*
 * Measures and places children in wrapped rows. onMeasure runs the wrapping once to find the size,
 * and onLayout repeats the same wrapping to position each child at its measured size. GONE
 * children take no space and get no margin. setMargins starts a new measure and layout pass.
 */
package huawei.wisecamera.foundation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit; wordMargin
 * separates children in a line, lineMargin separates lines.
 */
public class FlowLayout extends ViewGroup {

    private int wordMargin;
    private int lineMargin;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMargins(int wordMargin, int lineMargin) {
        this.wordMargin = wordMargin;
        this.lineMargin = lineMargin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so all children stay on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Example: maxWidth 100, wordMargin 10, children 40, 40 and 30. 40 + 10 + 40 = 90
            // fits, but 90 + 10 + 30 = 130 does not, so the 30 starts a second line. The first
            // child is never wrapped, and a child wider than maxWidth still takes a line of its
            // own.
            if (!first && lineWidth + wordMargin + w > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight + lineMargin;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += first ? w : wordMargin + w;
                lineHeight = Math.max(lineHeight, h);
            }
            first = false;
        }
        // Closes the last line, which the loop only accumulates. With no visible children both
        // values stay 0 and only the padding remains.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge for content is in the view's own coordinates, because child.layout
        // positions are relative to this layout.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (!first && x + wordMargin + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                // The line height restarts for each new line. Each line is as tall as its tallest
                // child, and children are aligned to the line's top.
                lineHeight = 0;
            } else if (!first) {
                x += wordMargin;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
            first = false;
        }
    }
}
