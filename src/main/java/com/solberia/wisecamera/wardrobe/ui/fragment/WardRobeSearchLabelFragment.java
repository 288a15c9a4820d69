/*
 * Lets the user choose one label to filter the wardrobe, either from their own labels shown in a
 * LabelsView or by typing one, and passes it to MyWardRobeActivity.refreshByLabel. mTags is the
 * current filter list. setOneTagMode and setNoTagMode switch the screen between one shown tag with
 * locked input and free input, and keep mTags in step with what is shown. myLabels holds label
 * names in the same order as mLabels, so a LabelsView position indexes both. A "label_list"
 * argument can fill mTags before the first query.
 */
package com.solberia.wisecamera.wardrobe.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.wardrobe.bean.LabelEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseLabelEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.ui.MyWardRobeActivity;

import huawei.wisecamera.foundation.view.FoundFragment;
import huawei.wisecamera.foundation.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

public class WardRobeSearchLabelFragment extends FoundFragment {

    @BindView(R.id.lv_label)
    LabelsView lvLabel;
    @BindView(R.id.tv_tag)
    CheckedTextView tvTag;

    @BindView(R.id.et_label)
    EditText etLabel;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    /**
     * Refilled only from a non-empty label response; myLabels is rebuilt from it in the same loop,
     * so position i in the LabelsView means mLabels.get(i) and myLabels.get(i).
     */
    private List<LabelEntity> mLabels;
    private List<String> mTags;
    private WardRobePresenter mPresenter;
    private List<String> myLabels;

    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // The lists are created here rather than with the view because they outlive the view;
        // setTags and both listeners rely on them being non-null.
        mLabels = new ArrayList<>();
        mTags = new ArrayList<>();
        myLabels = new ArrayList<>();
        mPresenter = new WardRobePresenter(this);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wardrobe_search_label, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This only fills mTags; the tag is not shown in tvTag. setTags ignores a null or empty
        // list, so mTags stays empty in that case.
        if (getArguments() != null) {
            setTags(getArguments().getStringArrayList("label_list"));
        }
        // The list is filled later, in onSuccess, when the ACTION_GET_MY_LABELS result comes in.
        mPresenter.getMyLabels();
        lvLabel.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // The bounds check drops any position that myLabels cannot index.
                if (position >= 0 && position < myLabels.size()) {
                    if (isSelect) {
                        setOneTagMode(myLabels.get(position));
                    } else {
                        // Deselecting clears the filter only when the deselected label is the one
                        // now shown; deselecting any other label leaves the shown tag and mTags
                        // unchanged.
                        if(myLabels.get(position).equals(tvTag.getText().toString())){
                            setNoTagMode();
                        }
                    }
                }
            }
        });
        etLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the search icon, this path does not call setNoTagMode after the query, so
                // the tag stays shown and mTags keeps it. The host must be a MyWardRobeActivity,
                // or the cast throws.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String strLabel = etLabel.getText().toString().trim();
                    if (!TextUtils.isEmpty(strLabel)) {
                        setOneTagMode(strLabel);
                        ((MyWardRobeActivity) getActivity()).refreshByLabel(mTags);
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Shows content as the single tag and locks the input until the tag is cleared. The tag
     * replaces any tags in mTags, so the filter holds just the tag shown.
     */
    public void setOneTagMode(String content) {
        tvTag.setVisibility(View.VISIBLE);
        tvTag.setText(content);
        // Unchecked, blue text and a hidden delete icon form the tag's idle look; clicking tv_tag
        // toggles between this and the checked look.
        tvTag.setChecked(false);
        tvTag.setTextColor(getResources().getColor(R.color.blue_border));
        ivDelete.setVisibility(View.GONE);

        etLabel.setText("");
        etLabel.setHint(getString(R.string.tag_click_hint));
        etLabel.setEnabled(false);

        // After this, mTags holds exactly one element, even if setTags filled it with several.
        mTags.clear();
        mTags.add(content);
    }

    /**
     * Reverses setOneTagMode: hides and empties the tag, empties mTags, re-enables typing and
     * clears every selection in the label list.
     */
    public void setNoTagMode() {
        tvTag.setVisibility(View.GONE);
        tvTag.setText("");
        mTags.clear();
        tvTag.setChecked(false);
        tvTag.setTextColor(getResources().getColor(R.color.blue_border));
        ivDelete.setVisibility(View.GONE);

        etLabel.setEnabled(true);
        etLabel.setHint(getString(R.string.tag_default_hint));

        lvLabel.clearAllSelect();
    }

    @Override
    public void onSuccess(String action, Object obj) {
        // Results that arrive when isCreate() is false or getLayout() is null are dropped, so
        // nothing here touches views that are gone.
        if (!isCreate() || getLayout() == null) {
            return;
        }
        if (WardRobePresenter.ACTION_GET_MY_LABELS.equals(action)) {
            ResponseLabelEntity entity = mPresenter.getParcel().opt(obj, ResponseLabelEntity.class);
            // An empty response keeps the labels already shown instead of blanking the list.
            if (entity != null && entity.getLables().size() > 0) {
                mLabels.clear();
                mLabels.addAll(entity.getLables());
                myLabels.clear();
                for (LabelEntity labelEntity : mLabels) {
                    myLabels.add(labelEntity.getLableName());
                }
                lvLabel.setLabels(myLabels);
            }
        }
    }

    /**
     * A null or empty list leaves mTags as it was; any other list replaces it.
     */
    public void setTags(List<String> tag) {
        if (tag != null && tag.size() > 0) {
            mTags.clear();
            mTags.addAll(tag);
        }
    }

    /**
     * Returns the field itself, so a caller sees later changes, such as the clear done by
     * setNoTagMode.
     */
    public List<String> getTags() {
        return mTags;
    }

    @Override
    public String getName() {
        return "标签";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are cleared, so code that runs later must not use them.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_tag, R.id.iv_delete, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                setNoTagMode();
                break;
            case R.id.tv_tag:
                // Toggles the tag's look: when checked it shows white text and the delete icon,
                // when unchecked blue text and no icon. For example, the first click after
                // setOneTagMode shows the delete icon and sets checked to true.
                if (tvTag.isChecked()) {
                    ivDelete.setVisibility(View.GONE);
                    tvTag.setTextColor(getResources().getColor(R.color.blue_border));
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    tvTag.setTextColor(getResources().getColor(R.color.white));
                }
                tvTag.setChecked(!tvTag.isChecked());
                break;
            case R.id.iv_search:
                String strLabel = etLabel.getText().toString().trim();
                // Typed text becomes the tag first, so the query below uses it.
                if (!TextUtils.isEmpty(strLabel)) {
                    // 添加标签
                    setOneTagMode(strLabel);
                }

                // With no typed text and no tag, nothing happens. After a query, setNoTagMode
                // resets the screen and empties mTags.
                if (mTags.size() > 0) {
                    // 查询标签
                    ((MyWardRobeActivity) getActivity()).refreshByLabel(mTags);

                    setNoTagMode();
                }
                break;
        }
    }
}
