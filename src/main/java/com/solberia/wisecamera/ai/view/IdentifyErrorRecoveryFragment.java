/*
 * Tab fragment for submitting error-report text. It keeps a live character counter beside the
 * input and, on submit, passes the text to the host IdentifyResultsActivity and clears the field.
 * The host must be an IdentifyResultsActivity, because the click handler casts getActivity to it.
 */
package com.solberia.wisecamera.ai.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;

import huawei.wisecamera.foundation.view.FoundFragment;

public class IdentifyErrorRecoveryFragment extends FoundFragment {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_text_num)
    TextView tvTextNum;
    Unbinder unbinder;
    /**
     * Denominator of the counter text; for example, three typed characters display as 3/10.
     */
    public static final int MAX_LENGTH = 10;

    @Override
    public String getName() {
        return "信息报错";
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error_recovery_item, container, false);
        unbinder = ButterKnife.bind(this, view);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText("") after submit, which resets the
                // counter to 0/10.
                String numStr = editable.length() + "/" + MAX_LENGTH;
                tvTextNum.setText(numStr);

            }
        });
        return view;
    }

    @Override
    public void onSuccess(String path, Object obj) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released in onDestroyView because the bound views belong to the view that is being torn
        // down.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // Skipped when the fragment is detached. The field is cleared only after its text
                // has been handed to the activity.
                if (getActivity() != null) {
                    ((IdentifyResultsActivity) getActivity()).errorRecoverItem(etContent.getText().toString());
                    etContent.setText("");
                }
                break;
            default:
                break;
        }
    }
}
