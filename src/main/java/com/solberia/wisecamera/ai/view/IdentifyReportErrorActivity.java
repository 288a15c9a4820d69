/*
 * Lets the user send a correction for one recognised item. The intent carries the ItemEntity under
 * IDENTIFY_ITEM and the image URL under IDENTIFY_IMAGE_URL, and the submit button passes the typed
 * text through AiPresenter.reportError. The presenter's reply comes back through onSuccess with
 * the path "action_report_error", where a result code of "200" closes the screen. The presenter is
 * created in onCreate and released in onDestroy.
 */
package com.solberia.wisecamera.ai.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.ai.entity.ReportErrorResponseEntity;
import com.solberia.wisecamera.ai.presenter.AiPresenter;

import huawei.wisecamera.foundation.view.FoundActivity;

public class IdentifyReportErrorActivity extends FoundActivity {
    public static final String IDENTIFY_ITEM="identify_item";
    public static final String IDENTIFY_IMAGE_URL="identify_image_url";
    /**
     * Used only as the denominator of the character counter; this class does not cut input to this
     * length.
     */
    private static final int MAX_LENGTH =10;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text_num)
    TextView tvTextNum;
    @BindView(R.id.et_content)
    EditText etContent;
    private AiPresenter aiPresenter;
    private ItemEntity itemEntity;
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_error_layout);
        ButterKnife.bind(this);
        aiPresenter=new AiPresenter(this);

        itemEntity= getIntent().getParcelableExtra(IDENTIFY_ITEM);
        imgUrl=getIntent().getStringExtra(IDENTIFY_IMAGE_URL);
        if(itemEntity==null||TextUtils.isEmpty(imgUrl)){
            showToastShort("识别信息异常，请稍后重试");
            finish();
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after three characters are typed the counter reads "3/10".
                String strNum=s.length()+"/"+MAX_LENGTH;
                tvTextNum.setText(strNum);
            }
        });
        tvTitle.setText("纠错");

    }

    @Override
    public void onSuccess(String path, Object result) {
        // Replies that arrive while isCreate() reports false are ignored, so no toast or finish
        // runs for them.
        if(!isCreate()){
            return;
        }
        if("action_report_error".equals(path)){
            ReportErrorResponseEntity errorResponseEntity =aiPresenter.getParcel().opt(result,ReportErrorResponseEntity.class);
            // Only the exact string "200" counts as success; a reply that could not be read or
            // has no result code is a failure.
            if(errorResponseEntity!=null&&"200".equals(errorResponseEntity.getResultCode())){
                showToastShort("纠错成功");
                finish();
            }else {
                showToastShort("纠错失败，请稍后重试");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter made in onCreate; the null check covers the case where it was
        // never created.
        if(aiPresenter!=null){
            aiPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @OnClick({R.id.ll_left, R.id.tv_submit})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_submit:
                // The typed text is sent as the corrected name, together with the item's current
                // name, the whole entity and the image URL.
                String type=etContent.getText().toString();
                // Empty input is rejected before any request; whitespace-only text still passes,
                // since TextUtils.isEmpty checks only for null or zero length.
                if(TextUtils.isEmpty(type)){
                    showToastShort("纠错信息不能为空");
                    return;
                }

                aiPresenter.reportError(imgUrl,itemEntity.getItem(),type,itemEntity);
                break;
        }
    }
}
