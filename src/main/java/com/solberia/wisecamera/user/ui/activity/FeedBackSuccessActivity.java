/*
 * Shows a static feedback confirmation page; both the back control and the finish button just
 * close it.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solberia.wisecamera.R;

/**
 * 反馈成功页
 */

public class FeedBackSuccessActivity extends AppCompatActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_success);
        ButterKnife.bind(this);
        tvTitle.setText("问题与建议");
    }

    @OnClick({R.id.ll_left, R.id.iv_right, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
            // Falls through from ll_left, so back and finish behave the same.
            case R.id.btn_finish:
                finish();
                break;
            default:
                break;
        }
    }
}
