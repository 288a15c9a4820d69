/*
 * Tab fragment that renders one recognized item: its name with similarity, its logo, and label
 * rows for colors, textures and styles. initView pulls the current ItemEntity from the host
 * IdentifyResultsActivity and, if there is one, calls each refresh method. Each section is hidden
 * when its data is empty. Label rows are widened to 100dp per label so that the
 * HorizontalScrollView around them can scroll. The refresh methods touch bound views, so they may
 * only be called between initView and onDestroyView.
 */
package com.solberia.wisecamera.ai.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.util.DisplayUtil;

import huawei.wisecamera.foundation.view.FoundFragment;
import huawei.wisecamera.foundation.widget.LabelsView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IdentifyItemFragment extends FoundFragment {


    @BindView(R.id.tv_item)
    TextView tvItem;
    @BindView(R.id.tv_logo_reminder)
    TextView tvLogoReminder;
    @BindView(R.id.tv_logo)
    TextView tvLogo;
    @BindView(R.id.hs_color)
    HorizontalScrollView hsColor;
    @BindView(R.id.lv_color)
    LabelsView lvColor;
    @BindView(R.id.hs_texture)
    HorizontalScrollView hsTexture;
    @BindView(R.id.lv_texture)
    LabelsView lvTexture;
    @BindView(R.id.hs_style)
    HorizontalScrollView hsStyle;
    @BindView(R.id.lv_style)
    LabelsView lvStyle;
    @BindView(R.id.tv_color_reminder)
    TextView tvColorReminder;
    @BindView(R.id.tv_texture_reminder)
    TextView tvTextureReminder;
    @BindView(R.id.tv_style_reminder)
    TextView tvStyleReminder;
    Unbinder unbinder;
    /**
     * Gives at least one integer digit and exactly two decimals, so a score of 0.5, scaled by 100,
     * prints as 50.00.
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    @Override
    public String getName() {
        return "信息结果";
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_identify_item, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (getActivity() != null) {
            // Requires the host to be an IdentifyResultsActivity. With no current item, every view
            // keeps its layout defaults.
            ItemEntity itemEntity = ((IdentifyResultsActivity) getActivity()).getCurrentItemEntity();
            if (itemEntity != null) {
                refreshItemData(itemEntity);
                refreshLogoData(itemEntity);
                refreshColorData(itemEntity.getColors(), itemEntity.getColorpercent());
                refreshTextureData(itemEntity.getTextures());
                refreshStyleData(itemEntity.getLabels());
            }
        }
        return view;
    }

    public void refreshItemData(ItemEntity itemEntity) {
        String itemText = "";
        // A score of exactly "1" shows the item name alone. Any other non-empty score is parsed as
        // a fraction and appended as a percentage, so 0.5 gives "name  相似度:50.00%". A null or
        // empty score leaves the text empty, and a non-numeric score throws NumberFormatException.
        if ("1".equals(itemEntity.getScore())) {
            itemText = itemEntity.getItem();
        } else if (!TextUtils.isEmpty(itemEntity.getScore())) {
            double xiangShiDu = Double.parseDouble(itemEntity.getScore());
            itemText = itemEntity.getItem() + "  相似度:" + df.format(xiangShiDu * 100) + "%";
        }
        tvItem.setText(itemText);
    }


    public void refreshLogoData(ItemEntity itemEntity) {
        // The caption and the logo text are hidden together, so no empty caption is left on
        // screen.
        if (TextUtils.isEmpty(itemEntity.getLogo())) {
            tvLogoReminder.setVisibility(View.GONE);
            tvLogo.setVisibility(View.GONE);
        } else {
            tvLogoReminder.setVisibility(View.VISIBLE);
            tvLogo.setVisibility(View.VISIBLE);
            tvLogo.setText(itemEntity.getLogo());
        }
    }

    public void refreshColorData(List<String> colors, List<String> colorPercent) {
        // Colors need both lists. If either list is null or empty, the row, its scroller and its
        // caption are all hidden.
        if (colors == null || colors.size() == 0 || colorPercent == null || colorPercent.size() == 0) {
            hsColor.setVisibility(View.GONE);
            lvColor.setVisibility(View.GONE);
            tvColorReminder.setVisibility(View.GONE);
        } else {
            hsColor.setVisibility(View.VISIBLE);
            lvColor.setVisibility(View.VISIBLE);
            tvColorReminder.setVisibility(View.VISIBLE);
            // Pairs colors with percentages by index and drops the extras from the longer list.
            // For example, three colors and two percentages give two labels, such as "red 42.00%"
            // for 0.42.
            int colorSize = Math.min(colors.size(), colorPercent.size());
            List<String> labels = new ArrayList<>(colorSize);
            for (int i = 0; i < colorSize; ++i) {
                double xiangShiDu = Double.parseDouble(colorPercent.get(i));
                String item = colors.get(i) + " " + df.format(xiangShiDu * 100) + "%";
                labels.add(item);
            }
            // Each label gets 100dp converted to pixels, so two labels make the row 200dp wide and
            // its width grows with the label count.
            int labelsWidth = DisplayUtil.dip2px(getContext(), 100.0F) * labels.size();
            ViewGroup.LayoutParams params = lvColor.getLayoutParams();
            params.width = labelsWidth;
            lvColor.setLayoutParams(params);
            lvColor.setLabels(labels);
        }
    }

    public void refreshTextureData(List<String> textures) {
        // Same hide-or-size logic as colors, with the texture strings used unchanged as labels.
        if (textures == null || textures.size() == 0) {
            hsTexture.setVisibility(View.GONE);
            lvTexture.setVisibility(View.GONE);
            tvTextureReminder.setVisibility(View.GONE);
        } else {
            hsTexture.setVisibility(View.VISIBLE);
            lvTexture.setVisibility(View.VISIBLE);
            tvTextureReminder.setVisibility(View.VISIBLE);
            int labelsWidth = DisplayUtil.dip2px(getContext(), 100.0F) * textures.size();
            ViewGroup.LayoutParams params = lvTexture.getLayoutParams();
            params.width = labelsWidth;
            lvTexture.setLayoutParams(params);
            lvTexture.setLabels(textures);
        }
    }

    public void refreshStyleData(List<String> styles) {
        // Styles follow the texture pattern: hidden when empty, otherwise 100dp of width per
        // label.
        if (styles == null || styles.size() == 0) {
            hsStyle.setVisibility(View.GONE);
            lvStyle.setVisibility(View.GONE);
            tvStyleReminder.setVisibility(View.GONE);
        } else {
            hsStyle.setVisibility(View.VISIBLE);
            lvStyle.setVisibility(View.VISIBLE);
            tvStyleReminder.setVisibility(View.VISIBLE);
            int labelsWidth = DisplayUtil.dip2px(getContext(), 100.0F) * styles.size();
            ViewGroup.LayoutParams params = lvStyle.getLayoutParams();
            params.width = labelsWidth;
            lvStyle.setLayoutParams(params);
            lvStyle.setLabels(styles);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onSuccess(String path, Object obj) {

    }
}
