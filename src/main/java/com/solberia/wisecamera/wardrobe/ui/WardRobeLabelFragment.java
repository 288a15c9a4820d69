/*
 * Lets the user edit the tags for one item, combining a free-text tag field (EditTag) with a
 * LabelsView of the user's saved labels. Both widgets stay in step through the shared list mTags.
 * Starting tags come from the arguments under LABEL_LIST. onViewCreated then asks the presenter
 * for the saved labels, and onSuccess lists them and preselects those already in mTags. Toggling a
 * label adds it to or removes it from both mTags and the edit field, and getSelectTags reads the
 * final list back from EditTag.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.wardrobe.bean.LabelEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseLabelEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;

import huawei.wisecamera.foundation.view.FoundFragment;
import huawei.wisecamera.foundation.widget.LabelsView;
import huawei.wisecamera.foundation.widget.edittag.EditTag;

import java.util.ArrayList;
import java.util.List;

public class WardRobeLabelFragment extends FoundFragment {

    @BindView(R.id.et_tag)
    EditTag etTag;
    @BindView(R.id.lv_label)
    LabelsView lvLabel;

    Unbinder unbinder;

    /**
     * mLabels holds the entities from the server and myLabels their names in the same order, so a
     * LabelsView position indexes myLabels directly; mTags is the list handed to etTag.
     */
    private List<LabelEntity> mLabels;
    private List<String> mTags;
    private List<String> myLabels;

    private WardRobePresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are built here, before any view exists, so setTags in onViewCreated always has
        // a list to fill.
        mLabels = new ArrayList<>();
        mTags = new ArrayList<>();
        myLabels = new ArrayList<>();
        mPresenter = new WardRobePresenter(this);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wardrobe_label, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Seeds mTags before the list is handed to etTag, so the incoming tags show up in the
            // edit field.
            setTags(getArguments().getStringArrayList(WardRobeLabelActivity.LABEL_LIST));
        }

        // Requested before the listeners are set; the result arrives in onSuccess under
        // "action_get_my_labels".
        mPresenter.getMyLabels();

        etTag.setTagList(mTags);
        etTag.setTagAddCallBack(new EditTag.TagAddCallback() {
            @Override
            public boolean onTagAdd(String tagValue) {
                // Typed tags are mirrored into mTags, and returning true accepts the tag.
                mTags.add(tagValue);
                return true;
            }
        });
        etTag.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
            @Override
            public void onTagDelete(String deletedTagValue) {
                mTags.remove(deletedTagValue);
            }
        });
        lvLabel.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // Positions outside myLabels are ignored, so a change event that arrives before
                // the labels load does nothing.
                if(position >= 0 && position < myLabels.size()) {
                    String selectLabel = myLabels.get(position);
                    if(isSelect) {
                        // The contains check stops a label that was already typed from being added
                        // a second time.
                        if(!mTags.contains(selectLabel)) {
                            mTags.add(selectLabel);
                            etTag.addTag(selectLabel);
                        }
                    } else {
                        mTags.remove(selectLabel);
                        etTag.removeTag(selectLabel);
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(String path, Object data) {
        // Handled only while a layout exists, since the LabelsView is updated below.
        if (isCreate() && getLayout() != null && WardRobePresenter.ACTION_GET_MY_LABELS.equals(path)) {
            ResponseLabelEntity responseEntity = mPresenter.getParcel().opt(data, ResponseLabelEntity.class);
            List<Integer> selecIndex = new ArrayList<>();
            // An empty label list leaves the previously shown labels untouched.
            if(responseEntity != null && responseEntity.getLables().size() > 0) {
                mLabels.clear();
                mLabels.addAll(responseEntity.getLables());

                myLabels.clear();
                int labelIndex = 0;
                for(LabelEntity entity : mLabels) {
                    String label = entity.getLableName();
                    // Records the position of every label that matches a current tag; for example,
                    // mTags ["a"] with labels ["b","a"] gives selecIndex [1].
                    for(String tag : mTags) {
                        if(tag.equals(label)) {
                            selecIndex.add(labelIndex);
                        }
                    }
                    myLabels.add(label);
                    labelIndex ++;
                }
                // Labels are set before selections, so the indexes refer to the new list.
                lvLabel.setLabels(myLabels);
                lvLabel.setSelects(selecIndex);
            }
        }
    }

    public void setTags(List<String> tag) {
        // A null or empty list leaves the current tags as they are instead of clearing them.
        if (tag == null || tag.size() <= 0) return;
        mTags.clear();
        mTags.addAll(tag);
    }

    public List<String> getSelectTags() {
        return etTag.getTagList();
    }

    @Override
    public String getName() {
        return "标签";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter made in onCreate is released with the fragment.
        mPresenter.onDestroy();
    }
}
