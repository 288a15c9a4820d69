/*
 * Lets the user check any of the seasons listed in select_season_items and returns the choice to
 * the caller. The incoming "select_season" index list preselects rows; an empty list or exactly
 * three entries starts with every row checked. Row clicks only update the adapter's selection map.
 * The confirm button rebuilds the index list from that map, builds a display string, and returns
 * everything with result code 2.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeChooseSeasonAdapter;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

public class WardRobeChooseSeasonActivity extends FoundActivity {

    private Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.lv_season)
    ListView lvSeason;
    private String[] seasonItems;
    private String str_seasonItems;
    private WardRobeChooseSeasonAdapter mAdapter;
    /**
     * Season names in array order; a row's position is the index stored in select_season.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Replaced in onCreate by the caller's list; holds the indexes of checked rows.
     */
    private List<Integer> select_season = new ArrayList<>();
    private int checkNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wardrobe_choose_season);
        unbinder = ButterKnife.bind(this);
        /**
         * 初始化数据
         */
        initDate();
        /**
         * 设置数据到listview
         */
        mAdapter = new WardRobeChooseSeasonAdapter(list, this);
        lvSeason.setAdapter(mAdapter);
        /**
         * 获取已选择的季节
         */
        select_season = getIntent().getIntegerArrayListExtra("select_season");
        // getIntegerArrayListExtra returns null when the extra is absent, so callers must always
        // pass "select_season", even if it is empty.
        if (select_season.size() != 0) {
            // Exactly three entries is treated like no entries, with all rows checked. Otherwise
            // every row is cleared and only the listed indexes are set; for example [0, 2] checks
            // rows 0 and 2 and gives checkNum 2.
            if (3 != select_season.size()) {
                for (int i = 0; i < list.size(); i++) {
                    mAdapter.getIsSelected().put(i, false);
                }
                for (int i = 0; i < select_season.size(); i++) {
                    mAdapter.getIsSelected().put(select_season.get(i), true);
                }
                checkNum = select_season.size();
                mAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < list.size(); i++) {
                    mAdapter.getIsSelected().put(i, true);
                    select_season.add(i);
                }
                checkNum = list.size();
                mAdapter.notifyDataSetChanged();
            }

        } else {
            // Every row gets a map entry in each branch, which the confirm loop depends on when it
            // unboxes map values.
            for (int i = 0; i < list.size(); i++) {
                mAdapter.getIsSelected().put(i, true);
                select_season.add(i);
            }
            checkNum = list.size();
            mAdapter.notifyDataSetChanged();
        }

        lvSeason.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter storing its ViewHolder as the row tag. The checkbox's new
                // state is written to the map, and select_season is left alone until confirm.
                WardRobeChooseSeasonAdapter.ViewHolder holder = (WardRobeChooseSeasonAdapter.ViewHolder) view.getTag();
                holder.cb.toggle();
                mAdapter.getIsSelected().put(position, holder.cb.isChecked());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccess(String path, Object obj) {

        if (isCreate()) {

        }
    }

    private void initDate() {
        tvTitle.setText("季节");
        tvRight.setText("确定");
        seasonItems = getResources().getStringArray(R.array.select_season_items);
        for (int i = 0; i < seasonItems.length; i++) {
            list.add(seasonItems[i]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                // Clearing first keeps the rebuild from appending indexes to the old list.
                if (select_season != null && select_season.size() > 0) {
                    select_season.clear();
                    checkNum = 0;
                }
                for (int i = 0; i < list.size(); i++) {
                    // Unboxes the stored Boolean, so every position must have an entry; onCreate
                    // guarantees this.
                    if (mAdapter.getIsSelected().get(i)) {
                        select_season.add(i);
                        checkNum++;
                    }
                }

                if (select_season != null && select_season.size() > 0) {
                    // One season gives its name, two give both names joined by a full-width comma,
                    // three or more give "全年", and none gives an empty string; for example [1, 3]
                    // yields name 1 + "，" + name 3.
                    if (1 == select_season.size()) {
                        str_seasonItems = list.get(select_season.get(0));
                    } else if (2 == select_season.size()) {
                        str_seasonItems = list.get(select_season.get(0)) + "，" + list.get(select_season.get(1));
                    } else {
                        str_seasonItems = "全年";
                    }
                } else {
                    str_seasonItems = "";
                }

                Intent positonIntent = new Intent();
                positonIntent.putExtra("seasonItems", str_seasonItems);
                positonIntent.putExtra("checkNum", checkNum);
                positonIntent.putIntegerArrayListExtra("select_season", (ArrayList<Integer>) select_season);
                // Result code 2 carries the display text, the count and the index list for the
                // caller to store and pass back next time.
                setResult(2, positonIntent);
                finish();
                break;
        }
    }
}
