/*
 * A transparent bottom menu bar with a take button, a menu button that switches between camera and
 * gallery mode, a user button and a wardrobe button. Each click is passed to the
 * CameraMenuListener set through setMenuListener. The int field mode picks which take callback
 * fires (onCamera or onGallery) and which direction viewTransform plays. A menu press while idle
 * runs viewTransform with the current mode. That builds an AnimatorSet moving ivTranslate on a
 * curve between the take and menu icons and crossfading the icons and label, then calls
 * clickHandle to flip mode and fire openGallery or openCamera. isAnimation blocks further menu
 * presses from the start of that set until its path animator ends.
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

public class CameraMenuView extends RelativeLayout implements View.OnClickListener {

    /**
     * Values for mode. CAMERA_MODE (0) is set in initView, and only clickHandle changes it
     * afterwards.
     */
    public static final int CAMERA_MODE = 0;
    public static final int GALLERY_MODE = 1;

    private LinearLayout llTake;
    private LinearLayout llMenu;

    private ImageView ivTake;
    private ImageView ivMenu;
    private TextView tvMenu;
    private ImageView ivTranslate;
    /**
     * Both containers are kept as fields and get click listeners in initView.
     */
    private LinearLayout llWardRobe;
    private LinearLayout llUser;
    private ImageView ivUser;
    /**
     * Set when viewTransform starts a transition and cleared when the path animator finishes.
     * onClick checks it, but calling viewTransform directly does not.
     */
    private boolean isAnimation;

    private int mode;

    private CameraMenuListener mMenuListener;

    /**
     * All three constructors call initView, so the layout is inflated however the view is created.
     */
    public CameraMenuView(Context context) {
        super(context);
        initView();
    }

    public CameraMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CameraMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public int getMode() {
        return mode;
    }

    /**
     * May be left null; each callback in this class is skipped while it is.
     */
    public void setMenuListener(CameraMenuListener popMenuListener) {
        this.mMenuListener = popMenuListener;
    }

    /**
     * Inflates camera_menu_layout into this view and caches the children by id. Any repeat call
     * inflates another copy and resets mode and isAnimation.
     */
    public void initView() {
        isAnimation = false;

        View.inflate(getContext(), R.layout.camera_menu_layout, this);
        // Transparent here, so whatever lies behind this view shows through the bar.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        llTake = findViewById(R.id.ll_take);
        llMenu = findViewById(R.id.ll_menu);
        llUser = findViewById(R.id.ll_user);
        llWardRobe = findViewById(R.id.ll_wardrobe);

        ivTake = findViewById(R.id.iv_take);
        ivMenu = findViewById(R.id.iv_menu);
        ivUser = findViewById(R.id.iv_user);
        tvMenu = findViewById(R.id.tv_menu);

        ivTranslate = findViewById(R.id.iv_translate);

        llTake.setOnClickListener(this);
        llMenu.setOnClickListener(this);
        llUser.setOnClickListener(this);
        llWardRobe.setOnClickListener(this);

        mode = CAMERA_MODE;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked container. Only the four containers registered in
        // initView send clicks here.
        switch (v.getId()) {
            case R.id.ll_take:
                // Uses mode as it is now. mode is flipped as soon as a transition starts, so a
                // take press mid-animation reports the new mode.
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
                if (mMenuListener != null) mMenuListener.onUser();
                break;
            case R.id.ll_wardrobe:
                if (mMenuListener != null) mMenuListener.onWardRobe();
                break;
            default:
                break;
        }
    }

    /**
     * The argument is the mode being left. CAMERA_MODE becomes GALLERY_MODE with openGallery, and
     * any other value becomes CAMERA_MODE with openCamera.
     */
    public void clickHandle(int currentMode) {
        if (currentMode == CAMERA_MODE) {
            mode = CameraMenuView.GALLERY_MODE;
            if (mMenuListener != null) mMenuListener.openGallery();
        } else {
            mode = CameraMenuView.CAMERA_MODE;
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
        // getX and getY are parent-relative. The container's position plus its icon's position
        // locates the icon in the container's parent, the coordinates that ivTranslate is then
        // moved in. The values are read at click time, after layout.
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
        // Shifts the target up and left by DisplayUtil.dip2px for 18. With llMenu at (600, 40),
        // ivMenu at (20, 10) and a result of 54, end is (566, -4).
        PointF end = new PointF(llMenuX + ivMenuX - dp2px, llMenuY + ivMenuY - dp2px);

        // The evaluators mix one coordinate from each end point. Camera to gallery pairs start.x
        // with end.y, and the other direction pairs end.x with start.y.
        BeizerEvaluator ctgEvaluator = new BeizerEvaluator(start.x, end.y);
        BeizerEvaluator gtcEvaluator = new BeizerEvaluator(end.x, start.y);

        AnimatorSet animatorSet = new AnimatorSet();

        // Camera to gallery: the moving icon travels from the take button towards the menu button.
        if (currentMode == CAMERA_MODE) {
            isAnimation = true;
            // Each frame copies the evaluated point into ivTranslate's X and Y.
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
            // Clearing the flag here is enough because this animator starts at 100 ms and ends at
            // 500 ms, together with the 500 ms fades and the second 250 ms label step.
            galleryAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimation = false;
                }
            });

            galleryAnimator.setInterpolator(new FastOutSlowInInterpolator());
            galleryAnimator.setDuration(400);

            // A 100 ms shrink to 0.46 that runs before the path animator starts.
            ObjectAnimator ivScaleXAnimator = ObjectAnimator.ofFloat(ivTranslate, "scaleX", 1f, 0.46f).setDuration(100);
            ObjectAnimator ivScaleYAnimator = ObjectAnimator.ofFloat(ivTranslate, "scaleY", 1f, 0.46f).setDuration(100);

            ObjectAnimator ivTakeAlphaAnimator = ObjectAnimator.ofFloat(ivTake, "alpha", 0f, 1f).setDuration(500);
            ObjectAnimator ivMenuAlphaAnimator = ObjectAnimator.ofFloat(ivMenu, "alpha", 1f, 0f).setDuration(500);
            // The label fades out over 250 ms, then its text changes when that fade ends, then
            // tvMenuAlphaShowAnimator fades it back in over 250 ms.
            ObjectAnimator tvMenuAlphaAnimator = ObjectAnimator.ofFloat(tvMenu, "alpha", 1f, 0f).setDuration(250);
            tvMenuAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tvMenu.setText(getContext().getString(R.string.menu_menu_camera_text));
                }
            });
            ObjectAnimator tvMenuAlphaShowAnimator = ObjectAnimator.ofFloat(tvMenu, "alpha", 0f, 1f).setDuration(250);

            // Timeline: the shrink, both icon fades and the label fade-out begin at 0 ms. The
            // label fade-in begins at 250 ms, and the path runs from 100 to 500 ms.
            animatorSet.play(ivScaleXAnimator).with(ivScaleYAnimator);
            animatorSet.play(ivTakeAlphaAnimator).with(ivScaleXAnimator);
            animatorSet.play(ivMenuAlphaAnimator).with(ivScaleXAnimator);
            animatorSet.play(tvMenuAlphaAnimator).with(ivScaleXAnimator);
            animatorSet.play(tvMenuAlphaShowAnimator).after(tvMenuAlphaAnimator);

            animatorSet.play(galleryAnimator).after(ivScaleXAnimator);
            animatorSet.start();
            // Changes the moving icon's image at 250 ms, partway along its 100–500 ms path. This
            // is posted to the view on its own rather than joined to the set.
            ivTranslate.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivTranslate.setImageResource(R.drawable.camera_default);
                }
            }, 250);
        } else {
            isAnimation = true;
            // Plays the path from end back to start, using gtcEvaluator.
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

            // Undoes the forward step: the icon grows from 0.46 to 1, the take icon fades out and
            // the menu icon fades back in.
            ObjectAnimator ivScaleXAnimator = ObjectAnimator.ofFloat(ivTranslate, "scaleX", 0.46f, 1f).setDuration(400);
            ObjectAnimator ivScaleYAnimator = ObjectAnimator.ofFloat(ivTranslate, "scaleY", 0.46f, 1f).setDuration(400);
            ObjectAnimator ivTakeAlphaAnimator = ObjectAnimator.ofFloat(ivTake, "alpha", 1f, 0f).setDuration(400);
            ObjectAnimator ivMenuAlphaAnimator = ObjectAnimator.ofFloat(ivMenu, "alpha", 0f, 1f).setDuration(400);
            // Two 200 ms label steps, with the gallery text set in between, keep the label within
            // this branch's 400 ms.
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
            // Set before the first frame, unlike the delayed swap in the camera branch.
            ivTranslate.setImageResource(R.drawable.camera);

        }
        // Runs once start() has returned, so mode and the open callback change when the transition
        // begins rather than when it ends.
        clickHandle(currentMode);
    }


}
