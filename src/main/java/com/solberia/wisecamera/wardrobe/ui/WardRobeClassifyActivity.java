/*
 * Lets the user pick a top-level clothing category from a list built from two parallel resource
 * arrays, then hands off to WardRobeClassifyNextActivity for the second-level choice. Every extra
 * it receives (position, flag, id, category names, label and color lists, temperature, price) is
 * forwarded unchanged to that screen, except that a tapped category other than the incoming one
 * goes without the incoming sub-category. This happens automatically in onCreate when a category is
 * already known, or when the user taps a row. When the next screen finishes with
 * RESULT_CODE_NEXT_CLASSILY, onActivityResult copies its category, sub-category and position into
 * a new result with code 301 and closes this screen too, so the caller gets a single answer.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.wardrobe.WardRobeActivity;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeItemAdapter;
import com.solberia.wisecamera.wardrobe.bean.WardRobeItemBean;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

public class WardRobeClassifyActivity extends FoundActivity {
    /**
     * Request code for the sub-category screen; onActivityResult only reacts when both this and
     * RESULT_CODE_NEXT_CLASSILY match.
     */
    public static final int REQUEST_CODE_NEXT_CLASSILY = 400;
    public static final int RESULT_CODE_NEXT_CLASSILY = 401;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listview)
    ListView mListView;
    private Unbinder unbinder;

    private String[] classifyItems;
    private TypedArray classifyIcons;
    private List<WardRobeItemBean> list = new ArrayList<>();
    /**
     * Index of the chosen category: it starts as the incoming extra, is replaced in onCreate by
     * the index of a matching name, and later by the value returned in onActivityResult.
     */
    private int position;
    private List<String> labelList = new ArrayList<>();
    private List<String> colorList = new ArrayList<>();
    private String str_temperature;
    /**
     * Only forwarded to the next screen; this activity never branches on it.
     */
    private boolean flag;
    private String str_classily, str_classilyItem, str_left,str_price;
    private int mId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView, or the window rejects the
        // feature request; the same explode transition is then reused for enter, exit and reenter.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Transition explode = TransitionInflater.from(this).inflateTransition(R.transition.explode);
        getWindow().setEnterTransition(explode);
        getWindow().setExitTransition(explode);
        getWindow().setReenterTransition(explode);
        setContentView(R.layout.activity_wardrobe_classify);
        unbinder = ButterKnife.bind(this);
        tvTitle.setText("分类");

        position = getIntent().getIntExtra("position", -1);
        flag = getIntent().getBooleanExtra("flag", false);
        mId = getIntent().getIntExtra("id", 0);
        str_price=getIntent().getStringExtra("price");
        str_classily = getIntent().getStringExtra("str_classily");
        str_classilyItem = getIntent().getStringExtra("str_classily_item");
        str_temperature = getIntent().getStringExtra("temperature");
        // getStringArrayListExtra returns null when the extra is absent, so these fields can
        // become null and are then forwarded as null.
        labelList = getIntent().getStringArrayListExtra("label_list");
        colorList = getIntent().getStringArrayListExtra("colorList");

        classifyItems = getResources().getStringArray(R.array.select_classify_items);
        // Icons are looked up by the same index as classifyItems, so both arrays must list the
        // categories in the same order.
        classifyIcons = getResources().obtainTypedArray(R.array.select_classify_icons);
        initList();
        WardRobeItemAdapter itemAdapter = new WardRobeItemAdapter(this, list);
        mListView.setAdapter(itemAdapter);
        // Auto-forward only when a category name came in and the caller supplied a position; with
        // the -1 default the user starts on this list instead.
        if(StringUtils.isNotEmpty(str_classily)&&position!=-1) {

            // Turns the name back into its index in select_classify_items; with duplicate names
            // the last match wins, and with no match the incoming position is kept.
            for (int i = 0; i < classifyItems.length; i++) {
                if (str_classily.equals(classifyItems[i])){
                    position=i;
                }
            }
            Intent intent = new Intent(getApplicationContext(), WardRobeClassifyNextActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("flag", flag);
            intent.putExtra("id", mId);
            intent.putExtra("str_classily", str_classily);
            intent.putExtra("str_classily_item", str_classilyItem);
            intent.putStringArrayListExtra("colorList", (ArrayList<String>)colorList);
            intent.putStringArrayListExtra("label_list", (ArrayList<String>) labelList);
            intent.putExtra("temperature", str_temperature);
            intent.putExtra("price", str_price);
             startActivityForResult(intent,WardRobeClassifyActivity.REQUEST_CODE_NEXT_CLASSILY);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped row and shadows the field; the row's name replaces
                // str_classily, so the next screen gets the category just chosen rather than the
                // incoming one. A sub-category belongs to its own category, so another category
                // starts without one.
                if (!list.get(position).getName().equals(str_classily)) {
                    str_classilyItem = null;
                }
                str_classily = list.get(position).getName();
                Intent intent = new Intent(getApplicationContext(), WardRobeClassifyNextActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("flag", flag);
                intent.putExtra("id", mId);
                intent.putExtra("str_classily", str_classily);
                intent.putExtra("str_classily_item", str_classilyItem);
                intent.putStringArrayListExtra("colorList", (ArrayList<String>) colorList);
                intent.putStringArrayListExtra("label_list", (ArrayList<String>) labelList);
                intent.putExtra("temperature", str_temperature);
                intent.putExtra("price", str_price);

                startActivityForResult(intent,REQUEST_CODE_NEXT_CLASSILY);
            }
        });

    }
    @Override
    public void onSuccess(String path, Object obj) {
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request or result code, including the user backing out of the next screen,
        // leaves this screen open.
        if(requestCode==WardRobeClassifyActivity.REQUEST_CODE_NEXT_CLASSILY&&resultCode== RESULT_CODE_NEXT_CLASSILY){
            // Defaults to -1 if the next screen sent no position.
            position=data.getIntExtra("position",-1);
            String classily=data.getStringExtra("str_classily");
            String classilyItem=data.getStringExtra("str_classily_item");
            Intent intent =new Intent();
            intent.putExtra("str_classily",classily);
            intent.putExtra("str_classily_item", classilyItem);
            intent.putExtra("position", position);
            // The code is RESULT_CODE_CLASSILY (301) and not RESULT_CODE_NEXT_CLASSILY, so the
            // caller of this screen has to check for 301.
            setResult(WardRobeActivity.RESULT_CODE_CLASSILY, intent);
            finish();
        }
    }

    /**
     * list数据
     */
    private void initList() {
        // Builds one row per category name; getResourceId returns 0 when the icon array has no
        // resource at index i, for example when it is shorter than the names array.
        for (int i = 0; i < classifyItems.length; i++) {
            int p = classifyIcons.getResourceId(i, 0);
            WardRobeItemBean it = new WardRobeItemBean(classifyItems[i], p, "", false);
            list.add(it);
        }
    }

    @OnClick({R.id.ll_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife-bound view fields once the activity is torn down.
        unbinder.unbind();
    }

}
