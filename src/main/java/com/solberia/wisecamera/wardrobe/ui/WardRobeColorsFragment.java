/*
 * Lets the user choose up to four colors for a garment. The full palette is read from colors.json
 * into list and shown in gvColorsList. The current choice lives in selectList, seeded from the
 * "colorList" argument, and is echoed in gvColorsText as a single row of chips. Every change in
 * either grid updates selectList, calls the palette adapter's chiceState for the affected color,
 * redraws the chip row and shows the free-text field only while nothing is chosen. Callers read
 * the result through getSelectColors.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeColorsAdapter;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeSelectColorsAdapter;
import com.solberia.wisecamera.wardrobe.utils.LocalJsonResolutionUtils;

import huawei.wisecamera.foundation.view.FoundFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WardRobeColorsFragment extends FoundFragment {
    @BindView(R.id.gv_colors_text)
    GridView gvColorsText;
    @BindView(R.id.gv_colors_list)
    GridView gvColorsList;
    @BindView(R.id.et_item_color)
    EditText etItemColor;
    Unbinder unbinder;
    Unbinder unbinder1;
    private WardRobeSelectColorsAdapter mAdapter;
    /**
     * list is the palette in file order, selectList is the live choice, and possSelectList holds
     * the argument colors that were found in the palette.
     */
    private List<String> list,selectList,possSelectList ;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        selectList = new ArrayList<>();
        possSelectList = new ArrayList<>();
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wardrobe_colors, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Replaces the empty list with the argument list itself; a missing key (null) starts
            // with no colour chosen.
            selectList = getArguments().getStringArrayList(WardRobeSelectColorActivity.COLOR_LIST);
            if (selectList == null) {
                selectList = new ArrayList<>();
            }
        }
        // Data is loaded after the views were bound in initView and before the listeners are
        // attached.
        initDate();
        gvColorsList.setOnItemClickListener(colorListListener);
        gvColorsText.setOnItemClickListener(colorTextListener);
    }
    @Override
    public void onSuccess(String path, Object obj) {
    }
    @Override
    public String getName() {
        return "颜色";
    }
    /**
     * 加载颜色数据
     */
    private void initDate() {
        String fileName = "colors.json";
        String foodJson = LocalJsonResolutionUtils.getJson(getActivity(), fileName);
        try {
            // Expects {"colors":[...]}; on a JSONException the palette keeps whatever was read
            // before the error. The palette is read anew each time the view is built.
            list.clear();
            JSONObject jsonObj = new JSONObject(foodJson);
            JSONArray m_jArry = jsonObj.getJSONArray("colors");
            for (int i = 0; i < m_jArry.length(); i++) {
                String value = m_jArry.getString(i);
                list.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Order matters: setColorSelectData marks rows through mAdapter, which setColorData
        // creates.
        setColorData(list);
        setColorSelectData(list);
    }

    /**
     * 颜色
     *
     * @param listColors
     */
    private void setColorData(List<String> listColors) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mAdapter = new WardRobeSelectColorsAdapter(getActivity(), listColors);
        float density = dm.density;
        // The palette grid gets a fixed 360dp width with 70dp columns, for example 1080px and
        // 210px at a density of 3.
        int allWidth = (int) (360 * density);
        int itemWidth = (int) (70 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gvColorsList.setLayoutParams(params);
        gvColorsList.setColumnWidth(itemWidth);
        gvColorsList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化选定颜色数据
     *
     * @param list
     */
    private void setColorSelectData(List<String> list) {
        // Argument colors that are not in the palette stay in selectList and appear as chips, but
        // no palette row is marked for them.
        if (selectList != null && selectList.size() > 0) {
            for (String colorselect : selectList) {
                int pos = list.indexOf(colorselect);
                if (-1 != pos) {
                    mAdapter.chiceState(pos);
                    String selectcolor=list.get(pos);
                    possSelectList.add(selectcolor);
                }
            }
        }
        setEtView();
        setColorText(selectList);
    }

    /***
     * 颜色选中文本
     *
     * @param listColors
     */
    private void setColorText(List<String> listColors) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WardRobeColorsAdapter wardRobeColorsAdapter = new WardRobeColorsAdapter(getActivity(), listColors);
        float density = dm.density;
        int gridviewWidth = listColors.size();
        // Width is 42dp per chosen color with 40dp columns and one column per color, so all chips
        // sit in one row; for example, 3 colors at density 2 give a width of 252px, 80px columns
        // and 3 columns.
        int allWidth = (int) (42 * gridviewWidth * density);
        int itemWidth = (int) (40 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, itemWidth);
        gvColorsText.setLayoutParams(params);
        //设置每列的列宽
        gvColorsText.setColumnWidth(itemWidth);
        //列宽不拉伸
        gvColorsText.setStretchMode(GridView.NO_STRETCH);
        //设置列数量=列表集合数
        gvColorsText.setNumColumns(gridviewWidth);
        gvColorsText.setAdapter(wardRobeColorsAdapter);
        wardRobeColorsAdapter.notifyDataSetChanged();
    }

    //颜色gridview的点击事件
    private AdapterView.OnItemClickListener colorListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (selectList != null) {
                // At the limit a tap can only remove a chosen color; tapping an unchosen one just
                // shows the toast.
                if (selectList.size() == 4) {//最多选4种颜色
                    if (selectList.contains(list.get(position))) {//删除已选颜色
                        mAdapter.chiceState(position);
                        selectList.remove(list.get(position));
                    } else {
                        showToastShort("最多选择4种颜色");
                    }

                } else if (selectList.size() < 4) {
                    mAdapter.chiceState(position);
                    if (!selectList.contains(list.get(position))) {//添加颜色
                        selectList.add(list.get(position));
                    } else {
                        selectList.remove(list.get(position));
                    }


                } else {
                    mAdapter.chiceState(position);
                    selectList.add(list.get(position));
                }
            }
            // Every tap, even a rejected one, refreshes the input visibility and rebuilds the chip
            // row.
            setEtView();
            setColorText(selectList);

        }
    };
    //颜色text的点击事件
    private AdapterView.OnItemClickListener colorTextListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The chip grid's adapter is built from selectList, so the tapped position is also the
            // index to remove; the palette mark is cleared only when the color exists in the
            // palette.
            if (selectList != null && selectList.size() > 0) {
                String colorselect = selectList.get(position);
                int pos = list.indexOf(colorselect);
                if (-1 != pos) {
                    mAdapter.chiceState(pos);
                }
                selectList.remove(position);
            }


            setEtView();
        setColorText(selectList);

    }
};

    /**
     * 显示隐藏输入框
     */
    private void setEtView(){
        // The free-text color field is only visible while no color is chosen.
        if (selectList!=null&&selectList.size()>0) {
            etItemColor.setVisibility(View.GONE);
        }else{
            etItemColor.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Returns the field itself, so later taps keep changing the list the caller holds.
     */
    public List<String> getSelectColors(){
        return selectList;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in initView.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the fields again to the root view that the base class returns, and keeps this
        // second Unbinder in unbinder1.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder1 = ButterKnife.bind(this, rootView);
        return rootView;
    }

}
