/*
 * A bottom menu bar with a take button, a menu button that switches between camera and gallery
 * mode, and a user button, each passing its click to the CameraMenuListener set through
 * setMenuListener. The int field mode decides whether the take button reports onCamera or
 * onGallery, and which way viewTransform animates. A menu press while no transition is running
 * calls viewTransform with the current mode. That method starts an AnimatorSet that moves
 * ivTranslate along a curve between the take and menu icons and crossfades the icons and the
 * label, then calls clickHandle, which flips mode and fires openGallery or openCamera. isAnimation
 * is raised when the set starts and cleared when its path animator ends, so menu presses in
 * between are ignored.
 */
package com.solberia.wisecamera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.listener.CameraMenuListener;
import com.solberia.wisecamera.util.DisplayUtil;

public class CameraMenuTwoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Values for mode. initView starts at CAMERA_MODE (0), and clickHandle is the only other place
     * that writes mode.
     */
    public static final int CAMERA_MODE = 0;
    public static final int GALLERY_MODE = 1;

    private LinearLayout llTake;
    private LinearLayout llMenu;

    private ImageView ivTake;
    private ImageView ivMenu;
    private TextView tvMenu;
    private ImageView ivTranslate;
    private ImageView ivUser;
    /**
     * True from the start of a transition in viewTransform until its path animator ends. Only
     * onClick reads it, so a direct call to viewTransform skips this guard.
     */
    private boolean isAnimation;

    private int mode;

    private CameraMenuListener mMenuListener;

    /**
     * Every constructor runs initView, so the layout is inflated whichever constructor the
     * framework or the code uses.
     */
    public CameraMenuTwoView(Context context) {
        super(context);
        initView();
    }

    public CameraMenuTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CameraMenuTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public int getMode() {
        return mode;
    }

    /**
     * The listener may be null; every callback in this class is skipped while it is.
     */
    public void setMenuListener(CameraMenuListener popMenuListener) {
        this.mMenuListener = popMenuListener;
    }

    /**
     * Inflates camera_menu_two_layout into this view itself and caches the children by id. Each
     * call inflates another copy and resets mode and isAnimation, so the constructors are where it
     * runs.
     */
    public void initView() {
        isAnimation = false;

        View.inflate(getContext(), R.layout.camera_menu_two_layout, this);
        setBackgroundColor(getResources().getColor(R.color.white));
        llTake = findViewById(R.id.ll_take);
        llMenu = findViewById(R.id.ll_menu);
        // Kept as a local because only its click listener is needed. The user icon inside it is
        // still reachable through getIvUser.
        LinearLayout llUser = findViewById(R.id.ll_user);

        ivTake = findViewById(R.id.iv_take);
        ivMenu = findViewById(R.id.iv_menu);
        ivUser = findViewById(R.id.iv_user);
        tvMenu = findViewById(R.id.tv_menu);

        ivTranslate = findViewById(R.id.iv_translate);

        llTake.setOnClickListener(this);
        llMenu.setOnClickListener(this);
        llUser.setOnClickListener(this);

        mode = CAMERA_MODE;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked container's id. Only the three containers registered in
        // initView reach this method.
        switch (v.getId()) {
            case R.id.ll_take:
                // Reads mode as it is now. clickHandle flips mode when a transition starts, so a
                // take press during the animation already reports the new mode.
                if (mode == CAMERA_MODE) {
                    if (mMenuListener != null) mMenuListener.onCamera();
                } else {
                    if (mMenuListener != null) mMenuListener.onGallery();
                }

                break;
            case R.id.ll_menu:
                // Passes the current mode, which viewTransform treats as the mode being left.
                if (!isAnimation) viewTransform(mode);
                break;
            case R.id.ll_user:
                if (mMenuListener != null) mMenuListener.onActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the mode being left, not the target. CAMERA_MODE switches to GALLERY_MODE and reports
     * openGallery, and any other value switches to CAMERA_MODE and reports openCamera.
     */
    public void clickHandle(int currentMode) {
        if (currentMode == CAMERA_MODE) {
            mode = CameraMenuTwoView.GALLERY_MODE;
            if (mMenuListener != null) mMenuListener.openGallery();
        } else {
            mode = CameraMenuTwoView.CAMERA_MODE;
            if (mMenuListener != null) mMenuListener.openCamera();
        }
    }

    public ImageView getIvUser() {
        return ivUser;
    }

    /**
     * 按钮移动动画
     */
    public void viewTransform(int currentMode) {
        // getX and getY are relative to each view's parent. Adding a container's position to its
        // icon's position gives the icon's place in the container's parent, and ivTranslate is
        // then placed in those coordinates. The values are read at click time, after layout.
        float llTakeX = llTake.getX();
        float llTakeY = llTake.getY();

        float ivTakeX = ivTake.getX();
        float ivTaleY = ivTake.getY();

        float llMenuX = llMenu.getX();
        float llMenuY = llMenu.getY();

        float ivMenuX = ivMenu.getX();
        float ivMenuY = ivMenu.getY();

        PointF start = new PointF(llTakeX + ivTakeX, llTakeY + ivTaleY);
        int dp2px = DisplayUtil.dip2px(getContext(), 18.0f);
        // Moves the target up and left by the pixel amount from DisplayUtil.dip2px for 18. With
        // llMenu at (600, 40), ivMenu at (20, 10) inside it and 54 returned, end is (566, -4).
        PointF end = new PointF(llMenuX + ivMenuX - dp2px, llMenuY + ivMenuY - dp2px);

        // Each evaluator gets one coordinate from each end point. Camera to gallery uses start.x
        // with end.y, and gallery to camera uses end.x with start.y.
        BeizerEvaluator ctgEvaluator = new BeizerEvaluator(start.x, end.y);
        BeizerEvaluator gtcEvaluator = new BeizerEvaluator(end.x, start.y);

        AnimatorSet animatorSet = new AnimatorSet();

        // Camera to gallery: the moving icon leaves the take button and lands near the menu
        // button.
        if (currentMode == CAMERA_MODE) {
            isAnimation = true;
            // Each frame writes the evaluated point straight into ivTranslate's X and Y.
            ValueAnimator galleryAnimator = ValueAnimator.ofObject(ctgEvaluator, start, end);
            galleryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    PointF pointF = (PointF) animation.getAnimatedValue();
                    ivTranslate.setX(pointF.x);
                    ivTranslate.setY(pointF.y);
                    invalidate();
                }
            });
            // Clearing the flag here works because this animator starts last (at 100 ms) and ends
            // at 500 ms, the same moment the 500 ms fades and the second label step finish.
            galleryAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimation = false;
                }
            });

            galleryAnimator.setInterpolator(new FastOutSlowInInterpolator());
            galleryAnimator.setDuration(400);

            // Shrinks the moving icon to 0.46 in 100 ms, before it starts to travel.
            ObjectAnimator ivScaleXAnimator = ObjectAnimator.ofFloat(ivTranslate, "scaleX", 1f, 0.46f).setDuration(100);
            ObjectAnimator ivScaleYAnimator = ObjectAnimator.ofFloat(ivTranslate, "scaleY", 1f, 0.46f).setDuration(100);

            ObjectAnimator ivTakeAlphaAnimator = ObjectAnimator.ofFloat(ivTake, "alpha", 0f, 1f).setDuration(500);
            ObjectAnimator ivMenuAlphaAnimator = ObjectAnimator.ofFloat(ivMenu, "alpha", 1f, 0f).setDuration(500);
            // The label fades out over 250 ms, its text is swapped when that fade ends, and
            // tvMenuAlphaShowAnimator fades it back in over the next 250 ms.
            ObjectAnimator tvMenuAlphaAnimator = ObjectAnimator.ofFloat(tvMenu, "alpha", 1f, 0f).setDuration(250);
            tvMenuAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tvMenu.setText(getContext().getString(R.string.menu_menu_camera_text));
                }
            });
            ObjectAnimator tvMenuAlphaShowAnimator = ObjectAnimator.ofFloat(tvMenu, "alpha", 0f, 1f).setDuration(250);

            // Resulting timeline: the shrink, both icon fades and the label fade-out start at 0
            // ms. The label fade-in starts at 250 ms, and the path runs from 100 to 500 ms.
            animatorSet.play(ivScaleXAnimator).with(ivScaleYAnimator);
            animatorSet.play(ivTakeAlphaAnimator).with(ivScaleXAnimator);
            animatorSet.play(ivMenuAlphaAnimator).with(ivScaleXAnimator);
            animatorSet.play(tvMenuAlphaAnimator).with(ivScaleXAnimator);
            animatorSet.play(tvMenuAlphaShowAnimator).after(tvMenuAlphaAnimator);

            animatorSet.play(galleryAnimator).after(ivScaleXAnimator);
            animatorSet.start();
            // Swaps the moving icon's image 250 ms after start, while it is travelling along its
            // 100–500 ms path. This is posted to the view separately rather than joined to the
            // set.
            ivTranslate.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivTranslate.setImageResource(R.drawable.camera_default);
                }
            }, 250);
        } else {
            isAnimation = true;
            // Runs the path from end back to start, with gtcEvaluator.
            ValueAnimator galleryAnimator = ValueAnimator.ofObject(gtcEvaluator, end, start);
            galleryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    PointF pointF = (PointF) animation.getAnimatedValue();
                    ivTranslate.setX(pointF.x);
                    ivTranslate.setY(pointF.y);
                    invalidate();
                }
            });

            galleryAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimation = false;
                }
            });

            galleryAnimator.setInterpolator(new FastOutSlowInInterpolator());
            galleryAnimator.setDuration(400);

            // The reverse of the forward step: the icon grows from 0.46 back to 1, the take icon
            // fades out and the menu icon fades in.
            ObjectAnimator ivScaleXAnimator = ObjectAnimator.ofFloat(ivTranslate, "scaleX", 0.46f, 1f).setDuration(400);
            ObjectAnimator ivScaleYAnimator = ObjectAnimator.ofFloat(ivTranslate, "scaleY", 0.46f, 1f).setDuration(400);
            ObjectAnimator ivTakeAlphaAnimator = ObjectAnimator.ofFloat(ivTake, "alpha", 1f, 0f).setDuration(400);
            ObjectAnimator ivMenuAlphaAnimator = ObjectAnimator.ofFloat(ivMenu, "alpha", 0f, 1f).setDuration(400);
            // The label fades out and in for 200 ms each, 400 ms in total, which matches the rest
            // of this branch. The gallery text is set between the two fades.
            ObjectAnimator tvMenuAlphaAnimator = ObjectAnimator.ofFloat(tvMenu, "alpha", 1f, 0f).setDuration(200);
            tvMenuAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tvMenu.setText(getContext().getString(R.string.menu_menu_gallery_text));
                }
            });
            ObjectAnimator tvMenuAlphaShowAnimator = ObjectAnimator.ofFloat(tvMenu, "alpha", 0f, 1f).setDuration(200);

            animatorSet.play(galleryAnimator).with(ivScaleXAnimator);
            animatorSet.play(ivScaleYAnimator).with(ivScaleXAnimator);
            animatorSet.play(ivTakeAlphaAnimator).with(ivScaleXAnimator);
            animatorSet.play(ivMenuAlphaAnimator).with(ivScaleXAnimator);
            animatorSet.play(tvMenuAlphaAnimator).with(ivScaleXAnimator);
            animatorSet.play(tvMenuAlphaShowAnimator).after(tvMenuAlphaAnimator);
            animatorSet.start();
            // Here the image is set at once, before the first frame, unlike the delayed swap in
            // the other branch.
            ivTranslate.setImageResource(R.drawable.camera);

        }
        // Runs right after start() returns, so mode flips and openGallery or openCamera fire when
        // the transition begins, not when it ends.
        clickHandle(currentMode);
    }


}
