/*
 * Shows a dialog with the MyDialog style and the lottery layout, and forwards taps on its two text
 * views to optional callbacks. The callbacks are set through the two setters. The views are looked
 * up in onCreate, and the listeners read the callback fields at tap time, so callbacks can be set
 * before or after showing. A callback left null makes its tap do nothing. Tapping outside the
 * dialog dismisses it.
 */
package com.solberia.wisecamera.ai.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solberia.wisecamera.R;

/**
 * @Description: 自定义Dialog
 */
public class LotteryDialog extends Dialog {
    private onSkipOnclickListener skipOnclickListener;
    private onLotteryOnclickListener lotteryOnclickListener;
    private TextView tvSkip;
    private TextView tvLottery;



    public void setSkipOnclickListener(
            onSkipOnclickListener listener) {
        skipOnclickListener = listener;
    }

    public void setLotteryOnclickListener(
            onLotteryOnclickListener listener) {
        lotteryOnclickListener = listener;
    }

    public LotteryDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_lottery_layout);
        setCanceledOnTouchOutside(true);

        initView();

        initEvent();

    }

    private void initEvent() {

        // Each callback is null-checked, so a caller may register only one of them.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skipOnclickListener != null) {
                    skipOnclickListener.onSkipClick();


                }
            }
        });

        tvLottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lotteryOnclickListener != null) {
                    lotteryOnclickListener.onLotteryClick();
                }
            }
        });
    }

    private void initView() {

        // The skip view is found under the id tv_right in this dialog's own layout.
        tvSkip = findViewById(R.id.tv_right);
        tvLottery = findViewById(R.id.tv_lottery);


    }


    public interface onLotteryOnclickListener {
        public void onLotteryClick();
    }

    public interface onSkipOnclickListener {
        public void onSkipClick();
    }

}
