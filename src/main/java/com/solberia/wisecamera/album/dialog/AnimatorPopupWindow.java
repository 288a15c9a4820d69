package com.solberia.wisecamera.album.dialog;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * PopupWindow that animates its content in once it is laid out, and animates it out before it
 * really closes: dismiss() starts animateOut(), and the subclass calls onAnimationEnd() when that
 * animation is over.
 */
public abstract class AnimatorPopupWindow extends PopupWindow {
    private OnDismissAnimatorListener mDismissListener;
    private boolean isDismissing;

    public AnimatorPopupWindow() {
        super();
    }

    protected abstract void animateIn();

    protected abstract void animateOut();

    public interface OnDismissAnimatorListener {
        void onStartDismiss();

        void onDismiss();
    }

    public void setOnDismissAnimatorListener(OnDismissAnimatorListener listener) {
        this.mDismissListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        animateInAfterLayout();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        animateInAfterLayout();
    }

    private void animateInAfterLayout() {
        final View view = getContentView();
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                animateIn();
                return true;
            }
        });
    }

    @Override
    public void dismiss() {
        if (isDismissing) {
            return;
        }
        if (!isShowing()) {
            super.dismiss();
            return;
        }
        isDismissing = true;
        if (mDismissListener != null) {
            mDismissListener.onStartDismiss();
        }
        animateOut();
    }

    /**
     * Called by the subclass when its out animation has ended: closes the window for real.
     */
    protected void onAnimationEnd() {
        isDismissing = false;
        super.dismiss();
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }
}
