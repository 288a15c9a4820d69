/*
 * Shows a guide screen in one of two modes, chosen by the KEY_IS_ACTIVITY boolean extra. When the
 * extra is true, the header is recoloured at once, a back icon replaces the right-hand text and
 * the content group loses its margins. Otherwise the group starts inset, and the first scroll past
 * 200 px runs scale, which animates the insets to zero and then calls scaleChange to recolour the
 * header. In that mode the first back press, or a tap on tv_right, swaps the group for the llKnow
 * panel instead of closing, and flips isActivity so later back presses close the screen normally.
 */
package com.solberia.wisecamera.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.util.DisplayUtil;

public class GuideActivity extends AppCompatActivity {
    /**
     * Intent extra read in onCreate; when it is absent it reads as false, which selects the
     * scrolling-guide mode.
     */
    public static final String KEY_IS_ACTIVITY  ="key_is_activity";
    private double mLeftMargin;
    private double mTopMargin;
    /**
     * Set once the header has switched or the shrink animation has started, so further scrolling
     * never starts a second animation.
     */
    private boolean isScale;
    private boolean isActivity;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ns_content)
    NestedScrollView nsContent;
    @BindView(R.id.ll_group)
    LinearLayout llGroup;
    @BindView(R.id.ll_know)
    LinearLayout llKnow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content has been added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Transition explode = TransitionInflater.from(this).
                inflateTransition(R.transition.explode);
        getWindow().setEnterTransition(explode);
        getWindow().setExitTransition(explode);
        getWindow().setReenterTransition(explode);
        setContentView(R.layout.activity_guide);
        // Binding has to follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        isActivity=getIntent().getBooleanExtra(KEY_IS_ACTIVITY,false);
        if (isActivity){
            isScale=true;
            scaleChange();
            ivLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llGroup.getLayoutParams();
            layoutParams.setMargins(0,0,0,0);
            llGroup.setLayoutParams(layoutParams);
        }else {

            isScale=false;
            ivLeft.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
            // Start insets in pixels that scale() shrinks to zero; they are set only in this mode,
            // which is also the only mode that calls scale().
            mLeftMargin= DisplayUtil.dip2px(this,32);
            mTopMargin=DisplayUtil.dip2px(this,61);
            nsContent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // scrollY is in pixels and this listener fires on every scroll step, so
                    // isScale limits the shrink to a single run.
                    if (scrollY>200&&!isScale){
                        isScale=true;
                        scale();
                    }
                }
            });
        }
    }

    public void scale(){
        // Animates a factor from 1 down to 0 over 500 ms, and each frame multiplies the stored
        // insets by it; with mLeftMargin at 96 px, a frame at 0.5 gives floor(48.0) = 48 px on
        // both left and right.
        ValueAnimator valueAnimator=ValueAnimator.ofFloat(1,0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int leftMargin=(int) Math.floor(value * mLeftMargin);
                int topMargin=(int) Math.floor(value * mTopMargin);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llGroup.getLayoutParams();
                layoutParams.setMargins(leftMargin,topMargin,leftMargin,topMargin);
                llGroup.setLayoutParams(layoutParams);
            }
        });
        // The header is recoloured only when the animation ends, after the group has reached zero
        // insets.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scaleChange();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    public void scaleChange(){
        rlTop.setBackgroundResource(R.color.colorPrimary);
        tvTitle.setTextColor(Color.WHITE);
        tvRight.setTextColor(Color.WHITE);
        tvRight.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onBackPressed() {
        if (isActivity){
            super.onBackPressed();
        }else {
            // The first back press in guide mode replaces the content with the llKnow panel, and
            // setting isActivity makes the next press close the activity.
            llGroup.setVisibility(View.GONE);
            llKnow.setVisibility(View.VISIBLE);
            isActivity=true;
        }
    }

    @OnClick({R.id.iv_left, R.id.tv_know, R.id.tv_right, R.id.tv_use})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_know:
                GuideActivity.this.finish();
                break;
            case R.id.tv_right:
                llGroup.setVisibility(View.GONE);
                llKnow.setVisibility(View.VISIBLE);
                isActivity=true;
                break;
            case R.id.tv_use:
                finish();
                break;
        }
    }
}
