/*
 * Shows the color filter page of the wardrobe search. One grid holds the color codes fetched from
 * the server, and a single-row grid holds the chosen colors. selectList starts from the
 * "colorList" argument. onViewCreated draws the chosen row, requests the colors and attaches both
 * listeners, and onSuccess fills mColors and list and then builds the palette. Tapping the palette
 * adds or removes a color, up to four. Tapping the chosen row removes that color and toggles its
 * palette cell. The search icon hands the selection to MyWardRobeActivity.
 */
package com.solberia.wisecamera.wardrobe.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeColorsAdapter;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeSelectColorsAdapter;
import com.solberia.wisecamera.wardrobe.bean.ColorEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseColorEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.ui.MyWardRobeActivity;

import huawei.wisecamera.foundation.view.FoundFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面 颜色选择
 */

public class WardRobeSearchColorFragment extends FoundFragment {
    @BindView(R.id.gv_colors_list)
    GridView gvColorsList;
    @BindView(R.id.et_item_color)
    EditText etItemColor;
    Unbinder unbinder;
    @BindView(R.id.gv_colors_text)
    GridView gvColorsText;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    Unbinder unbinder1;
    private WardRobeSelectColorsAdapter mAdapter;
    private WardRobePresenter mPresenter;
    /**
     * Palette positions index this list, since the palette adapter is built from it.
     */
    private List<String> list; // 服务端颜色列表对照
    /**
     * Replaced by the "colorList" argument if there is one; without it the list stays empty.
     */
    private List<String> selectList;  //接受传递的已选tag
    private List<ColorEntity> mColors; //服务器颜色列表原数据


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        selectList = new ArrayList<>();
        mColors = new ArrayList<>();
        mPresenter = new WardRobePresenter(this);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wardrobe_search_colors, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getStringArrayList("colorList") != null) {
            selectList = getArguments().getStringArrayList("colorList");
        }
        setColorText(selectList);
        // The palette is filled later, when the result reaches onSuccess.
        mPresenter.getMyColors();
        gvColorsList.setOnItemClickListener(colorListListener);
        gvColorsText.setOnItemClickListener(colorTextListener);
    }

    @Override
    public void onSuccess(String path, Object obj) {
        // A response that arrives when the fragment is not created or has no layout is dropped, so
        // no views are touched.
        if (!isCreate() || getLayout() == null)
            return;
        if (WardRobePresenter.ACTION_GET_MY_COLORS.equals(path)) {
            mColors.clear();
            list.clear();
            ResponseColorEntity entity = mPresenter.getParcel().opt(obj, ResponseColorEntity.class);
            // With a null or empty response both lists stay cleared, and the palette is still
            // rebuilt with no colors.
            if (null != entity && entity.getColors().size() > 0) {
                mColors.addAll(entity.getColors());
                for (ColorEntity colorEntity : mColors)
                    list.add(colorEntity.getColorCode());

            }
            setColorData(list);
        }
    }

    private void setColorData(List<String> listColors) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mAdapter = new WardRobeSelectColorsAdapter(getActivity(), listColors);

        float density = dm.density;
        // Widths are given in dp and turned into pixels; at density 3 the grid is 1080 px wide
        // with 210 px columns.
        int allWidth = (int) (( 360       ) * density);
        int itemWidth = (int) (70 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gvColorsList.setLayoutParams(params);
        gvColorsList.setColumnWidth(itemWidth);//设置每列宽度
        gvColorsList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends a new color request; the result comes back through onSuccess like the first one.
     */
    public void getColorsData() {
        mPresenter.getMyColors();
    }

    /**
     * 设置搜索颜色文字描述
     *
     * @param listColors
     */
    private void setColorText(List<String> listColors) {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WardRobeColorsAdapter wardRobeColorsAdapter = new WardRobeColorsAdapter(getActivity(), listColors);
        float density = dm.density;
        int listSize=listColors.size();
        // Each chosen color takes 42 dp of width, with 40 dp columns and row height; for 3 colors
        // at density 2 that is 252 px wide with 80 px columns.
        int allWidth = (int) (( 42 * listSize    ) * density);
        int itemWidth = (int) (40 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,itemWidth);
        gvColorsText.setLayoutParams(params);
        gvColorsText.setColumnWidth(itemWidth);//设置每列宽度
        gvColorsText.setStretchMode(GridView.NO_STRETCH);
        // One column per color with no stretching keeps the chosen colors on a single row.
        gvColorsText.setNumColumns(listSize); // 设置列数量=列表集合数
        gvColorsText.setAdapter(wardRobeColorsAdapter);
        wardRobeColorsAdapter.notifyDataSetChanged();
    }

    @Override
    public String getName() {
        return "颜色";
    }

    private void setEtView() {
        // The edit text is hidden while any color is chosen and shown when none are.
        if (null != selectList && selectList.size() > 0) {
            etItemColor.setVisibility(View.GONE);
        } else
            etItemColor.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the same list the click listeners change, not a copy.
     */
    public List<String> getSelectColors() {
        return selectList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder1 = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.iv_search)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // With nothing selected, tapping search does nothing.
                if (null != selectList && selectList.size() > 0) {
                    ((MyWardRobeActivity) getActivity()).refreshByColor(selectList);
                }
                break;
        }
    }

    //条目点击事件
    private AdapterView.OnItemClickListener colorListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (null != selectList) {
                // At four colors only removal is allowed: if the selection is a,b,c,d, tapping b
                // removes it and tapping e shows the toast and changes nothing.
                if (selectList.size() == 4) {
                    if (selectList.contains(list.get(position))) {
                        mAdapter.chiceState(position);
                        selectList.remove(list.get(position));
                    } else
                        showToastShort("最多选择4种颜色");
                } else if (selectList.size() < 4) {
                    mAdapter.chiceState(position);
                    if (!selectList.contains(list.get(position)))
                        selectList.add(list.get(position));
                    else
                        selectList.remove(list.get(position));
                } else {
                    // Reached only if the argument list held more than four colors; the tapped
                    // color is then appended without a check.
                    mAdapter.chiceState(position);
                    selectList.add(list.get(position));
                }
            }
            setEtView();
            setColorText(selectList);
        }
    };

    //条目点击事件
    private AdapterView.OnItemClickListener colorTextListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (null != selectList)
                if (selectList.size() > 0) {
                    // The row position equals the index in selectList, because the row adapter is
                    // built from that list.
                    String colorselect = selectList.get(position);
                    int pos = list.indexOf(colorselect);
                    // A chosen color that is not in the palette gives -1 and is only removed from
                    // the selection.
                    if (-1 != pos) {
                        mAdapter.chiceState(pos);
                    }
                    selectList.remove(position);
                }
            setEtView();
            setColorText(selectList);
        }
    };
}
