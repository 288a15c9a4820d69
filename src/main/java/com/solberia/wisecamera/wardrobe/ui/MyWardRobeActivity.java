/*
 * Runs the wardrobe screen: a paged view holds four fragments, with the clothing list at page 0
 * and the category, color and temperature pickers after it, and a row of tabs switches pages and
 * highlights the chosen tab. When a picker page reports a choice, it calls one of the refreshBy
 * methods. These jump back to page 0, pass the filter to the list fragment, and leave its
 * selection mode. The right-hand text button toggles that list fragment between a checkable manage
 * mode and normal mode, hiding the floating card while checking. Every method indexes into the
 * fragment list that initFragment fills, so that list must be built before any of them runs.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.wardrobe.adapter.TabFragmentPagerAdapter;
import com.solberia.wisecamera.wardrobe.ui.activity.SearchActivity;
import com.solberia.wisecamera.wardrobe.ui.fragment.NewCategoryFragment;
import com.solberia.wisecamera.wardrobe.ui.fragment.WardRobeSearchColorFragment;
import com.solberia.wisecamera.wardrobe.ui.fragment.WardRobeTemperatureFragment;
import com.solberia.wisecamera.wardrobe.view.ViewPagerSlide;
import com.solberia.wisecamera.webview.view.CommonWebViewActivity;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyWardRobeActivity extends FoundActivity {

    /**
     * Pages in pager order; other methods cast entries by fixed index, so the order set in
     * initFragment must not change.
     */
    private List<Fragment> list;
    @BindView(R.id.vp_pager)
    ViewPagerSlide vpPager;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.v_label)
    View vLabel;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.v_category)
    View vCategory;
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.v_color)
    View vColor;
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    @BindView(R.id.v_temperature)
    View vTemperature;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.v_all)
    View vAll;

    public static final int REQUEST_CODE = 100;
    Unbinder unbinder;

    private String[] titleArray;
    /**
     * Last tab chosen through select; getTitleName uses it as an index into titleArray.
     */
    private int status;
    public static final int STATUS_ALL = 0;
    public static final int STATUS_CATEGORY = 1;
    public static final int STATUS_LABEL = 2;
    public static final int STATUS_COLOR = 3;
    public static final int STATUS_TEMPERATURE = 4;

    public static final int RESPONSE_CODE = 101;

    /**
     * Result code that onActivityResult answers by reloading the category page's counts.
     */
    public static final int REFRESH_NUM_CODE = 102;

    @BindView(R.id.cv_float)
    CardView cvFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ward_robe);
        unbinder = ButterKnife.bind(this);
        tvTitle.setText("我的衣橱");
        //预加载数据
        vpPager.setOffscreenPageLimit(4);
        // Must exist before initFragment appends the pages to it.
        list = new ArrayList<>();
        initFragment();
        // Only the field is set here; select is not called, so the tab highlight shown at start is
        // whatever the layout defines.
        status = STATUS_ALL;

        tvRight.setVisibility(View.VISIBLE);
        //改为可见
        cvFloat.setVisibility(View.VISIBLE);
        tvRight.setText("管理");
    }

    /**
     * Fixes the page indexes the rest of the class relies on: 0 clothing list, 1 category, 2
     * color, 3 temperature, with titles taken from the select_mywardrobe_items array.
     */
    private void initFragment() {
        titleArray = getResources().getStringArray(R.array.select_mywardrobe_items);
        //获取衣服列表
        list.add(new WardRobeLabelListFragment());
        //新版分类
        list.add(new NewCategoryFragment());
        //颜色
        list.add(new WardRobeSearchColorFragment());
        //温度
        list.add(new WardRobeTemperatureFragment());

        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list, titleArray);
        //给ViewPager设置适配器
        vpPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreate.
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSuccess(String path, Object obj) {

    }

    public void refreshTagNum() {
        // Page 1 is always a NewCategoryFragment; the null check only covers an empty slot, and
        // any other type would fail the cast.
        NewCategoryFragment categoryFragment = (NewCategoryFragment) list.get(STATUS_CATEGORY);
        if (categoryFragment != null) {
            categoryFragment.getcategorynum();
        }
    }

    public void refreshColors() {
        // The color page sits at index 2 while STATUS_COLOR is 3, because no label page is added;
        // the same shift applies to temperature.
        WardRobeSearchColorFragment colorsFragment = (WardRobeSearchColorFragment) list.get(2);
        if (colorsFragment != null) {
            colorsFragment.getColorsData();
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * status must stay below the array length; for example status 0 returns the first title.
     */
    public String getTitleName() {
        return titleArray[status];
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    /**
     * Shows the manage button again, which clearBg hid, and asks the list fragment to setNone.
     */
    public void refreshByAll() {
        tvRight.setVisibility(View.VISIBLE);

        WardRobeLabelListFragment fragment = (WardRobeLabelListFragment) list.get(STATUS_ALL);
        fragment.setNone();
    }

    /**
     * Switches to page 0 without animation before filtering, then resetCheck restores normal mode.
     * The other refreshBy methods follow the same three steps with a different filter.
     */
    public void refreshByCategory(String classify, String categories) {
        vpPager.setCurrentItem(STATUS_ALL, false);
        WardRobeLabelListFragment fragment = (WardRobeLabelListFragment) list.get(STATUS_ALL);
        fragment.setCategroy(classify, categories);
        resetCheck(fragment);
    }

    public void refreshByLabel(List<String> labels) {
        vpPager.setCurrentItem(STATUS_ALL, false);
        WardRobeLabelListFragment fragment = (WardRobeLabelListFragment) list.get(STATUS_ALL);
        fragment.setLabels(labels);
        resetCheck(fragment);
    }

    public void refreshByColor(List<String> color_list) {
        vpPager.setCurrentItem(STATUS_ALL, false);
        WardRobeLabelListFragment fragment = (WardRobeLabelListFragment) list.get(STATUS_ALL);
        fragment.setColors(color_list);
        resetCheck(fragment);
    }

    public void refreshByTemperature(String temperature) {
        vpPager.setCurrentItem(STATUS_ALL, false);
        WardRobeLabelListFragment fragment = (WardRobeLabelListFragment) list.get(STATUS_ALL);
        fragment.setTemperature(temperature);
        resetCheck(fragment);
    }

    /**
     * Mirror of the "cancel" branch of the tv_right click: manage text, floating card shown, and
     * checks turned off in the list fragment.
     */
    public void resetCheck(WardRobeLabelListFragment fragment) {
        tvRight.setVisibility(View.VISIBLE);//改为可见
        cvFloat.setVisibility(View.VISIBLE);//改为可见
        tvRight.setText("管理");
        fragment.setNoCheck();
    }

    @OnClick({R.id.ll_left, R.id.ll_search, R.id.rl_all, R.id.rl_category, R.id.rl_label, R.id.rl_color,
            R.id.rl_temperature, R.id.tv_right, R.id.ll_census})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //统计
            case R.id.ll_census:
                // The statistics page opens only when login info exists; if it is null the click
                // does nothing.
                SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (signInHuaweiId != null) {
                    Intent countintent = new Intent(this, CommonWebViewActivity.class);
                    // The account's open id is appended as a query parameter so the web page can
                    // show that user's statistics.
                    String rote_url = "https://service.example/clothespress.html?openId=";
                    try {
                        rote_url += URLEncoder.encode(signInHuaweiId.getOpenId(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Address, title and share text travel to the web view activity as string
                    // extras.
                    countintent.putExtra("url_rote", rote_url);
                    countintent.putExtra("title", "衣橱统计");
                    countintent.putExtra("share_title", "你了解自己的衣橱吗？");
                    countintent.putExtra("DESC", "拍照识别衣物信息,一键加入，自动生成衣橱统计，让你对自己的衣橱更加了解，快来试试吧!");
                    countintent.putExtra("JUMP_TYPE", "in");
                    startActivity(countintent);
                }

                break;

            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.rl_all:
                select(STATUS_ALL);
                break;
            case R.id.rl_category:
                select(STATUS_CATEGORY);
                break;
            case R.id.rl_label:
                select(STATUS_LABEL);
                break;
            case R.id.rl_color:
                select(STATUS_COLOR);
                break;
            case R.id.rl_temperature:
                select(STATUS_TEMPERATURE);
                break;
            case R.id.tv_right:
                tvRight.setVisibility(View.VISIBLE);

                WardRobeLabelListFragment temp = (WardRobeLabelListFragment) list.get(STATUS_ALL);
                // A check state of 0 is read as normal mode. The click then enters check mode,
                // shows "取消" and hides the floating card; any other state reverts to "管理" with the
                // card shown.
                if (temp.getCheckVisibleState() == 0) {
                    temp.setCanCheck();
                    tvRight.setText("取消");
                    cvFloat.setVisibility(View.GONE);//改为不可见
                } else {
                    temp.setNoCheck();
                    tvRight.setText("管理");
                    cvFloat.setVisibility(View.VISIBLE);//改为可见
                }
                break;
        }
    }

    /**
     * clearBg first resets every tab so that exactly one gets the underline and larger text. Only
     * the "all" case shows the right button again, since clearBg hid it. A status with no case,
     * such as STATUS_LABEL, still gets stored, but only the reset takes effect.
     */
    public void select(int selectStatus) {
        clearBg();
        status = selectStatus;
        switch (selectStatus) {
            case STATUS_ALL:
                vAll.setVisibility(View.VISIBLE);
                vpPager.setCurrentItem(STATUS_ALL, false);
                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_xxl));
                tvRight.setVisibility(View.VISIBLE);

                refreshByAll();
                break;
            case STATUS_CATEGORY:
                vCategory.setVisibility(View.VISIBLE);
                vpPager.setCurrentItem(STATUS_CATEGORY, false);
                tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_xxl));
                break;
            case STATUS_COLOR:
                vColor.setVisibility(View.VISIBLE);
                // Tab status 3 maps to page 2 and status 4 maps to page 3, matching the page order
                // from initFragment.
                vpPager.setCurrentItem(2, false);
                tvColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_xxl));
                break;
            case STATUS_TEMPERATURE:
                vTemperature.setVisibility(View.VISIBLE);
                vpPager.setCurrentItem(3, false);
                tvTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_xxl));
                break;
        }
    }

    /**
     * Hides the right button, shrinks every tab label to text_size_x and hides every underline, so
     * select starts from a state with nothing highlighted.
     */
    void clearBg() {
        tvRight.setVisibility(View.GONE);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_x));
        tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_x));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_x));
        tvColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_x));
        tvTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_x));
        tvAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_x));
        vLabel.setVisibility(View.GONE);
        vCategory.setVisibility(View.GONE);
        vLabel.setVisibility(View.GONE);
        vColor.setVisibility(View.GONE);
        vTemperature.setVisibility(View.GONE);
        vAll.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any child activity that returns
        // REFRESH_NUM_CODE triggers a reload of the category counts.
        switch (resultCode) {
            case REFRESH_NUM_CODE:
                NewCategoryFragment temp = (NewCategoryFragment) list.get(STATUS_CATEGORY);
                temp.getcategorynum();
                break;
            default:
                break;
        }
    }
}
