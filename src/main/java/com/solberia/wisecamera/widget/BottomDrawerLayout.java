/*
 * Bottom drawer container with two children: child 0 is the content, laid out at its margins, and
 * child 1 is a menu that starts with only mMinDrawerMargin of its top showing. A ViewDragHelper
 * lets the user drag the menu, or drag up from the bottom edge, between that peek position and
 * fully revealed, then settles it open or closed on release while computeScroll drives the
 * settling. onLayout records the peek and open tops, which the drag callback turns into a progress
 * fraction for the BottomDrawerListener. onMeasure must run before onLayout because it stores the
 * child references.
 */
package com.solberia.wisecamera.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public
class BottomDrawerLayout extends ViewGroup {
    private View mBottomMenuView;//菜单的布局
    private View mContentView;//内容布局
    private ViewDragHelper mHelper;
    //菜单收起时底部露出的高度
    private int mMinDrawerMargin;
    /**
     * Peek height in dp; init converts it to pixels with rounding, so 100 × 2.75 + 0.5 = 275.5
     * becomes 275.
     */
    private static final int MIN_DRAWER_MARGIN = 100;//单位：dp
    /**
     * Scaled to pixels and passed to ViewDragHelper, which reports slower releases as zero
     * velocity, so those fall through to the half-open rule.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    private BottomDrawerListener mDrawerListener;
    //松手时菜单露出超过一半则滑动到顶部,否则滑动到底部
    public BottomDrawerLayout(Context context) {
        super(context);
        init();
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        final float density = getResources().getDisplayMetrics().density;
        final float minVel = MIN_FLING_VELOCITY * density;
        mMinDrawerMargin = (int) (MIN_DRAWER_MARGIN * density + 0.5f);

        //以下的代码完成对ViewDragHelper.Callback的实现
        mHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the menu can be dragged; touches that start on the content are never
                // captured.
                return child == mBottomMenuView;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // yPercent is 1 at the peek position and 0 when fully open. For example, startTop
                // 1700 and endTop 1200 give dTop 500; a top of 1450 then gives moveY 250 and
                // yPercent 0.5.
                moveY = Math.abs(startTop - top);
                //计算出滑动的百分比
                yPercent = 1 - moveY * 1.0f / dTop;
                if (mDrawerListener != null){
                    mDrawerListener.move(dTop,startTop,endTop,yPercent,dy);
                }
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // A drag from the bottom edge captures the menu even when the touch did not start
                // on it.
                mHelper.captureChildView(mBottomMenuView, pointerId);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                final int childHeight = releasedChild.getMeasuredHeight();
                //percentOpen表示“releasedChild的top所处于getMeasuredHeight()与-childHeight中的位置比‘
                // 计算公式为    percentOpen = （getMeasuredHeight()-releasedChild.getTop()）/childHeight;
                float percentOpen = (float) (getMeasuredHeight() - releasedChild.getTop()) * 1.0f / childHeight;
                int finalTop;
                // Any downward fling above the minimum closes the menu and any upward one opens
                // it, whatever its position.
                if (yvel > 0) { //当滑动的速度大于0时，默认直接滑动到底部
                    finalTop = getMeasuredHeight() - mMinDrawerMargin;
                } else if (yvel < 0) {//当滑动的速度小于0时，默认直接滑动到顶部
                    finalTop = getMeasuredHeight() - releasedChild.getMeasuredHeight();
                } else if (percentOpen >= 0.5) {//否则，则根据“percentOpen”的百分比来判断是向上滑动还是向下滑动
                    finalTop = getMeasuredHeight() - releasedChild.getMeasuredHeight();
                } else {//同上
                    finalTop = getMeasuredHeight() - mMinDrawerMargin;
                }
                mHelper.settleCapturedViewAt(releasedChild.getLeft(), finalTop);
                invalidate();
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                // A nonzero range for the menu lets ViewDragHelper treat vertical moves over it as
                // drags when deciding whether to intercept.
                return mBottomMenuView == child ? child.getMeasuredHeight() : 0;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                final int topBound = getMeasuredHeight() - child.getMeasuredHeight();
                final int bottomBound = getMeasuredHeight() - mMinDrawerMargin;
                // Keeps the menu between fully revealed (topBound) and peeking (bottomBound), so
                // it can never be dragged off the bottom or above its open position.
                return Math.min(Math.max(top, topBound), bottomBound);
            }
        });
        mHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        mHelper.setMinVelocity(minVel);
    }

    public void setDrawerListener(BottomDrawerListener drawerListener){
        mDrawerListener = drawerListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽、高测量的大小
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize,heightSize);

        // Assumes at least two children, content first and menu second; the references are kept
        // for onLayout and the drag callbacks.
        View bottomMenu = getChildAt(1);
        View content = getChildAt(0);
        mBottomMenuView = bottomMenu;
        mContentView = content;
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(bottomMenu, widthMeasureSpec, 0, heightMeasureSpec, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View menuView = mBottomMenuView;
        final View contentView = mContentView;

        // This cast relies on the generateLayoutParams overrides below, which give every child
        // MarginLayoutParams.
        final MarginLayoutParams contentLp = (MarginLayoutParams) contentView.getLayoutParams();
        contentView.layout(contentLp.leftMargin,//left
                contentLp.topMargin,//top
                contentLp.leftMargin + contentView.getMeasuredWidth(),//right
                contentLp.topMargin + contentView.getMeasuredHeight());//bottom

        final MarginLayoutParams lp = (MarginLayoutParams) menuView.getLayoutParams();
        final int childHeight = menuView.getMeasuredHeight();
        // 菜单初始只在底部露出mMinDrawerMargin的高度
        int childTop = getMeasuredHeight()-mMinDrawerMargin;
        //获取三个位置坐标
        startTop=childTop;
        endTop=getMeasuredHeight() - menuView.getMeasuredHeight();
        dTop=Math.abs(startTop-endTop);
        menuView.layout(lp.leftMargin,//left
                childTop,//top
                lp.leftMargin + menuView.getMeasuredWidth(),//right
                childTop + childHeight);//bottom
        // rejust is called only after startTop, endTop and dTop, which move reports, have been
        // recomputed.
        if (mDrawerListener != null){
            mDrawerListener.rejust();
        }
    }
    /**
     * 开始关注事件传递，并且判断是否应该中断传递
     * 交给ViewDragHandler来处理事件拦截逻辑
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mHelper.shouldInterceptTouchEvent(ev);
    }
    /**
     * onTouchEvent中接收事件，交给ViewDragHelper处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mHelper.processTouchEvent(event);
        // Returning true keeps the gesture's later events coming here, so the helper can follow
        // the whole drag.
        return true;
    }
    /**
     * 如果ViewDragHelper的触发是持续移动，则需要重写computeScroll来判断
     */
    private int endTop;
    private int moveY;
    private int dTop;
    private int startTop;
    private float yPercent;
    @Override
    public void computeScroll() {
        // Runs on each redraw; while the helper is still settling toward its target it moves the
        // view, and invalidate asks for another frame.
        if (mHelper.continueSettling(true)){
            invalidate();
        }
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer(){
        final View menuView = mBottomMenuView;
        mHelper.smoothSlideViewTo(menuView,menuView.getLeft(),getMeasuredHeight() - mMinDrawerMargin);
        // smoothSlideViewTo only starts the settling; this invalidate makes computeScroll carry
        // the animation through.
        invalidate();
    }
    /**
     * 打开抽屉
     */
    public void openDrawer(){
        final View menuView = mBottomMenuView;
        mHelper.smoothSlideViewTo(menuView,menuView.getLeft(),getMeasuredHeight() - menuView.getMeasuredHeight());
        invalidate();
    }
    //重写下面三个方法，让每个child使用MarginLayoutParams
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without attributes fill the layout and have zero margins.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

}
