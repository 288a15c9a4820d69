/*
 * Shows a confirmation screen after a wardrobe item is added, displaying the text passed under
 * KEY_ADD_WARDROBE_SUCCESS_CONTENT. Its button opens MyWardRobeActivity and records an analytics
 * event before closing this screen. It starts no requests, so onSuccess has nothing to handle.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.analysis.AnalysisUtil;

import huawei.wisecamera.foundation.view.FoundActivity;

public class WardRobeSuccessActivity extends FoundActivity {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    Unbinder unbinder;
    public static final String KEY_ADD_WARDROBE_SUCCESS_CONTENT = "key_add_wardrobe_success_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wardrobe_success);
        unbinder = ButterKnife.bind(this);
        // A missing extra yields null, which leaves the text view empty.
        String content = getIntent().getStringExtra(KEY_ADD_WARDROBE_SUCCESS_CONTENT);
        tvContent.setText(content);
    }

    @Override
    public void onSuccess(String path, Object obj) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_left, R.id.tv_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_btn:
                // This screen finishes right after launching the wardrobe list, so Back from the
                // list skips it.
                startActivity(new Intent(WardRobeSuccessActivity.this, MyWardRobeActivity.class));
                AnalysisUtil.getInstance().event("event_wardrobe_in", getResources().getString(R.string.event_wardrobe_in));
                finish();
                break;
        }
    }
}
