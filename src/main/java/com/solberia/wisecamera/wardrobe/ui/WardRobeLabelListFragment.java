/*
 * Shows the signed-in user's wardrobe items in a paged three-column grid, lets the hosting
 * wardrobe activity narrow it by category, custom label, color or temperature, and deletes chosen
 * items or the whole wardrobe. The filter setters overwrite the other filter fields on one shared
 * request entity, switch the header through refreshHeadLayout and, 200 ms later, set the list
 * refreshing. The load listener's onRefresh and onLoadMore set the page on that request and call
 * the presenter. The presenter answers through onSuccess, onFail and onFinish, keyed by action
 * name. List answers replace or extend mList, and delete answers remove items from it. A selection
 * mode, tracked by checkVisibleState and selectDeleteNum, turns item clicks into ticks for
 * deletion.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.ui.decoration.LineItemDecoration;
import com.solberia.wisecamera.user.ui.view.SwipeRecyclerView;
import com.solberia.wisecamera.user.utils.ListUtils;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeColorsAdapter;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeListItemAdapter;
import com.solberia.wisecamera.wardrobe.bean.WardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.request.DeleteBean;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeListEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeListEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.view.ManagerDialog;

import huawei.wisecamera.foundation.log.FoundLog;
import huawei.wisecamera.foundation.view.FoundFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must be MyWardRobeActivity, because many handlers here cast getActivity() to it to read
 * its status and title or to switch its status.
 */
public class WardRobeLabelListFragment extends FoundFragment {

    /**
     * Page numbers start at 1. A response that arrives while page equals this value replaces the
     * list instead of extending it.
     */
    private static final int PAGE_FIRST = 1;
    private WardRobePresenter mPresenter;
    private WardRobeListItemAdapter mAdapter;
    /**
     * 0 means normal mode, where a click opens the modify screen. 1 means selection mode, where a
     * click ticks or unticks the item for deletion.
     */
    private int checkVisibleState;
    /**
     * The adapter and the span lookup both read this list directly, so every change to it is
     * followed by notifyDataSetChanged.
     */
    private List<WardRobeEntity> mList;
    /**
     * Holds the label filter. The editor action, setLabels and the search click hand it to the
     * request.
     */
    private List<String> mTags;
    /**
     * The page last asked for. onLoadMore raises it before the request, and onFail lowers it again
     * after a failed later page.
     */
    private int page;
    /**
     * Set to false once a response is the last page or an empty page. The wardrobe clear also
     * reads it to decide whether pages remain.
     */
    private boolean canLoadMore;
    /**
     * One request object is reused for every list call. The filter setters rewrite its fields, and
     * the load listener sets its page just before each call.
     */
    private RequestWardRobeListEntity requestWardRobeListEntity;
    @BindView(R.id.sr_list)
    SwipeRecyclerView srList;
    /**
     * Holds the view bindings made in initView and is released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_label_indicator)
    TextView tvLabelIndicator;
    @BindView(R.id.ll_colors)
    LinearLayout llColors;
    @BindView(R.id.tv_tag)
    CheckedTextView tvTag;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_temperature_indicator)
    TextView tvTemperatureIndicator;
    @BindView(R.id.iv_temperature_indicator)
    ImageView ivTemperatureIndicator;
    @BindView(R.id.ll_temperature_indicator)
    LinearLayout llTemperatureIndicator;
    @BindView(R.id.et_label)
    EditText etLabel;
    @BindView(R.id.ll_label)
    LinearLayout llLable;
    @BindView(R.id.ll_label_indicator)
    LinearLayout llLableIndicator;
    @BindView(R.id.rl_category_Layout)
    RelativeLayout rlCategoryLayout;
    @BindView(R.id.gv_colors_text)
    GridView gvColorsText;
    @BindView(R.id.tv_categoryItem)
    TextView tvCategoryItem;
    /**
     * This view is made visible only by setCanCheck and hidden by setNoCheck or a delete response.
     */
    @BindView(R.id.ll_delete_box)
    View ll_delete_box;
    /**
     * Shows the delete label, with the number of ticked items in brackets when that number is
     * above zero.
     */
    @BindView(R.id.tv_delete_num_)
    TextView tvDeleteNum;

    public WardRobeLabelListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its callback target, so its results come back
        // through onSuccess, onFail and onFinish below.
        mPresenter = new WardRobePresenter(this);
        requestWardRobeListEntity = new RequestWardRobeListEntity();
        // The open id is put into the request once, here, and is sent with every later list call.
        requestWardRobeListEntity.setOpenId(GlobalHandle.getInstance().getPfcGlobal().getLoginInfo().getOpenId());
        mList = new ArrayList<>();
        mTags = new ArrayList<>();
        page = PAGE_FIRST;
        canLoadMore = true;

    }

    @Nullable
    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wardrobe_list_layout, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The adapter is built over mList itself and must exist before initSwipeRecyclerView,
        // which registers its click listener and attaches it to the list.
        mAdapter = new WardRobeListItemAdapter(mList, getContext(), mPresenter.getParcel());
        initSwipeRecyclerView();
        initLabelHead();
        return view;
    }

    /**
     * onSuccess reads this after each result to reapply the current mode to newly loaded items.
     */
    public int getCheckVisibleState() {
        return checkVisibleState;
    }

    /**
     * Enters selection mode by showing every item's checkbox. On an empty list only the flag
     * changes, and the delete box keeps its visibility.
     */
    public void setCanCheck() {
        if (mList == null || mList.size() == 0) {
            checkVisibleState = 1;
            return;
        }
        for (WardRobeEntity temp : mList
                ) {
            temp.setCanSelectVisible(1);
        }
        mAdapter.notifyDataSetChanged();
        checkVisibleState = 1;
        ll_delete_box.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves selection mode and resets the tick counter and the delete label. On an empty list the
     * delete box keeps its visibility.
     */
    public void setNoCheck() {
        if (mList == null || mList.size() == 0) {
            selectDeleteNum = 0;
            tvDeleteNum.setText("删除");
            checkVisibleState = 0;
            return;
        }
        for (WardRobeEntity temp : mList
                ) {
            temp.setCanSelectVisible(0);
        }
        mAdapter.notifyDataSetChanged();
        selectDeleteNum = 0;
        tvDeleteNum.setText("删除");
        checkVisibleState = 0;
        ll_delete_box.setVisibility(View.GONE);
    }

    /**
     * Remembers whether select-all or cancel-all ran last, for the host to read through
     * getIsAllCheckState.
     */
    private boolean isAllCheck;

    /**
     * Ticks every item. Only the check states and isAllCheck change here; selectDeleteNum and the
     * delete label keep their values.
     */
    public void setallCheck() {
        if (mList == null || mList.size() == 0) {
            isAllCheck = true;
            return;
        }
        for (WardRobeEntity temp : mList
                ) {
            temp.setCheckStates(1);
        }
        mAdapter.notifyDataSetChanged();
        isAllCheck = true;
    }

    /**
     * Unticks every item. Like setallCheck, it leaves selectDeleteNum and the delete label as they
     * are.
     */
    public void setAllCancle() {
        if (mList == null || mList.size() == 0) {
            isAllCheck = false;
            return;
        }
        for (WardRobeEntity temp : mList
                ) {
            temp.setCheckStates(0);
        }
        mAdapter.notifyDataSetChanged();
        isAllCheck = false;
    }

    public boolean getIsAllCheckState() {
        return isAllCheck;
    }

    /**
     * Sets up the grid, the item clicks and the paging listener. initView calls it after the
     * adapter exists.
     */
    void initSwipeRecyclerView() {
        srList.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.blue_border));
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        srList.getRecyclerView().setLayoutManager(gridLayoutManager);
        srList.getRecyclerView().addItemDecoration(new LineItemDecoration(5, getContext().getDrawable(R.drawable.line_drawable)));
        srList.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item of type 1 takes all three spans, so it fills a whole row; any other item
                // takes one cell. For example, a type-1 item followed by three other items fills
                // one row and then a row of three.
                return mList.get(position).getType() == 1 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        mAdapter.setOnItemClickListener(new WardRobeListItemAdapter.OnItemClickListener<WardRobeEntity>() {
            @Override
            public void onItemClick(int position, WardRobeEntity wardRobeEntity) {
                // In normal mode the item opens the modify screen for a result. onActivityResult
                // reloads the list when that screen answers with RESPONSE_CODE.
                if (checkVisibleState == 0) {
                    Intent intent = new Intent(getActivity(), WardRobeModifyActivity.class);
                    intent.putExtra("titleName", ((MyWardRobeActivity) getActivity()).getTitleName());
                    intent.putExtra("wardRobeEntity", wardRobeEntity);
                    startActivityForResult(intent, MyWardRobeActivity.REQUEST_CODE);
                } else {
                    // In selection mode a click flips the tick and keeps the counter in step.
                    // Ticking two items shows "删除(2)", unticking one shows "删除(1)", and unticking
                    // the last restores the plain label.
                    if (wardRobeEntity.getCheckStates() == 1) {
                        wardRobeEntity.setCheckStates(0);
                        selectDeleteNum--;
                        if (selectDeleteNum > 0) {
                            tvDeleteNum.setText("删除(" + selectDeleteNum + ")");
                        } else {
                            tvDeleteNum.setText("删除");
                        }
                    } else {
                        wardRobeEntity.setCheckStates(1);
                        selectDeleteNum++;
                        tvDeleteNum.setText("删除(" + selectDeleteNum + ")");
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        srList.setAdapter(mAdapter);
        // Sets the no-more footer text up front, before any page has arrived.
        srList.onNoMore("-- 没有更多了 --");
        srList.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at the first page and re-enables load-more, and the
                // first-page response then clears mList in onSuccess.
                page = PAGE_FIRST;
                canLoadMore = true;
                srList.setLoadMoreEnable(true);
                requestWardRobeListEntity.setPage(page);
                mPresenter.getWardRobeList(requestWardRobeListEntity);
            }

            @Override
            public void onLoadMore() {
                // The next page is asked for only while canLoadMore holds. Otherwise the loading
                // indicator is stopped and load-more is turned off.
                if (canLoadMore) {
                    page++;
                    requestWardRobeListEntity.setPage(page);
                    mPresenter.getWardRobeList(requestWardRobeListEntity);
                } else {
                    srList.complete();
                    srList.setLoadMoreEnable(false);
                }
            }
        });
    }

    public void initLabelHead() {
        etLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key with non-empty text acts. It switches to a filter on that
                // single label and clears the color and category fields, while the temperature
                // field keeps its value.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(etLabel.getText().toString())) {
                        // setOneTagMode makes the text the one tag in mTags, which then becomes
                        // the label filter.
                        setOneTagMode(etLabel.getText().toString());
                        requestWardRobeListEntity.setColor("");
                        requestWardRobeListEntity.setLablesList(mTags);
                        requestWardRobeListEntity.setCategory("");
                        requestWardRobeListEntity.setSecondCategory("");
                        srList.setRefreshing(true);
                    }
                }
                // Returning false reports the action as not consumed, so the editor's default
                // handling still runs.
                return false;
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sets the list refreshing as soon as the view exists, for the first load.
        srList.setRefreshing(true);
    }

    @Override
    public void onFinish(String action) {
        super.onFinish(action);
        // Results are dropped when isCreate() is false, so none of the bound views below is
        // touched then.
        if (!isCreate()) {
            return;
        }
        if (WardRobePresenter.ACTION_GET_WARDROBE_LIST.equals(action)) {
            // Stops the refresh and load indicators once a list call ends, whether it succeeded or
            // failed.
            srList.complete();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(String action, String errorMsg) {
        if (!isCreate()) {
            return;
        }
        if (WardRobePresenter.ACTION_GET_WARDROBE_LIST.equals(action)) {
            // A failed load-more gives its page back, so the next one asks for it again; a
            // clear of the whole wardrobe that was loading its pages stops here.
            if (page > PAGE_FIRST) {
                page--;
            }
            pendingClear = null;
            // A failed list call swaps in a network-error view as the list's empty view. Other
            // actions fall through to the base handling.
            View errorView = getLayoutInflater().inflate(R.layout.network_error_view, null);
            ((TextView) errorView.findViewById(R.id.tv_info)).setText("网络异常了~");
            srList.setEmptyView(errorView);

        } else {
            super.onFail(action, errorMsg);
        }
    }

    /**
     * Counts the items ticked in selection mode. It is reset by setNoCheck and by a first-page
     * response, and the click listener raises or lowers it.
     */
    private int selectDeleteNum;
    /**
     * The confirmed clear of the whole wardrobe while it still loads the remaining pages.
     */
    private ManagerDialog.onYesOnclickListener pendingClear;

    @Override
    public void onSuccess(String action, Object response) {
        if (!isCreate()) {
            return;
        }
        // The empty-data view is rebuilt on every success. Its button opens the camera screen and
        // finishes the host.
        View mNullDataView = getLayoutInflater().inflate(R.layout.view_wardrobe_null, null);
        TextView tvBtn = mNullDataView.findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        srList.setEmptyView(mNullDataView);
        if (WardRobePresenter.ACTION_GET_WARDROBE_LIST.equals(action)) {

            ResponseWardRobeListEntity entity = mPresenter.getParcel().opt(response, ResponseWardRobeListEntity.class);
            FoundLog.d("ResponseWardRobeListEntity entity =  " + entity);
            if (entity != null) {
                // A first-page answer replaces the list and resets the selection counter and the
                // delete label.
                if (page == PAGE_FIRST) {
                    mList.clear();
                    selectDeleteNum = 0;
                    tvDeleteNum.setText("删除");
                }
                // The current last item goes to parseWardrobeList together with the new wardrobes,
                // so the new page is built relative to what is already shown.
                WardRobeEntity old = null;
                if (mList.size() != 0) {
                    old = mList.get(mList.size() - 1);
                }
                List<WardRobeEntity> tempListBean = ListUtils.parseWardrobeList(entity.getWardrobes(), old);
                if (entity.getWardrobes().size() > 0) {
                    mList.addAll(tempListBean);
                    // A page is the last when curPage equals the total, so page 3 of 3 stops
                    // load-more while page 2 of 3 keeps it.
                    if (entity.getCurPage() == entity.getTotalPag()) {
                        canLoadMore = false;
                        srList.setLoadMoreEnable(false);
                        srList.onNoMore("-- 没有更多了 --");

                    } else {
                        canLoadMore = true;
                        srList.setLoadMoreEnable(true);
                    }
                } else {
                    // An empty page also ends paging.
                    canLoadMore = false;
                    srList.onNoMore("-- 没有更多了 --");
                    srList.setLoadMoreEnable(false);
                }
                mAdapter.notifyDataSetChanged();
                // A pending wardrobe clear reruns the dialog's yes handler after each page.
                // canLoadMore is updated above first, so the handler either asks for the next page
                // or, after the last one, deletes every loaded id.
                if (pendingClear != null) {
                    pendingClear.onYesClick();
                }
            }
        } else if (WardRobePresenter.ACTION_DELETE_LIST.equals(action)) {
            // Each id in the delete answer removes the first item in mList with that id.
            DeleteBean entity = mPresenter.getParcel().opt(response, DeleteBean.class);
            if (entity != null) {
                List<WardRobeEntity> tempList = new ArrayList<>();
                for (int n = 0; n < 2; n++) {
                    for (int i : entity.getIds()
                            ) {
                        for (WardRobeEntity temp : mList
                                ) {
                            if (temp.getId() == i) {
                                tempList.add(temp);
                                break;
                            }
                        }
                    }
                    mList.removeAll(tempList);
                }
                ((MyWardRobeActivity) getActivity()).setRightText("管理");
                setNoCheck();
                mAdapter.notifyDataSetChanged();
            }
            // The delete box is hidden even when the answer does not parse, and the host refreshes
            // its tag counts and colors.
            ll_delete_box.setVisibility(View.GONE);
            ((MyWardRobeActivity) getActivity()).refreshTagNum();
            ((MyWardRobeActivity) getActivity()).refreshColors();
        }
        // The mode is reapplied after every success, so items loaded in selection mode also show
        // checkboxes.
        if (getCheckVisibleState() == 0) {
            setNoCheck();
        } else {
            setCanCheck();
        }
    }

    @Override
    public String getName() {
        // The title this fragment reports, meaning "all items".
        return "所有单品";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in initView.
        unbinder.unbind();
    }

    //置空查询条件
    public void setNone() {
        // Every filter field is emptied, with the label list set to null, and the header follows
        // the host's current status.
        refreshHeadLayout();

        requestWardRobeListEntity.setColor("");
        requestWardRobeListEntity.setLablesList(null);
        requestWardRobeListEntity.setCategory("");
        requestWardRobeListEntity.setSecondCategory("");
        requestWardRobeListEntity.setTemperature("");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                srList.setRefreshing(true);
            }
        }, 200);
    }

    /**
     * A second category of "全部" (all) is sent as an empty value, so only the main category filters
     * the list.
     */
    public void setCategroy(String category, String secondCategory) {
        requestWardRobeListEntity.setColor("");
        requestWardRobeListEntity.setLablesList(null);

        requestWardRobeListEntity.setCategory(category);
        if (secondCategory.trim().equals("全部")) {
            requestWardRobeListEntity.setSecondCategory("");
        } else {
            requestWardRobeListEntity.setSecondCategory(secondCategory);
        }
        requestWardRobeListEntity.setTemperature("");
        refreshHeadLayout();
        // The header shows both parts as given, "全部" included, for example "Tops  >>  全部".
        String caregoryDesc = category + "  >>  " + secondCategory;
        tvCategoryItem.setText(caregoryDesc);
        // Tapping the category header asks the host to switch back to its category status.
        tvCategoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyWardRobeActivity) getActivity()).select(MyWardRobeActivity.STATUS_CATEGORY);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                srList.setRefreshing(true);
            }
        }, 200);
    }

    /**
     * Expects at least one label, because mTags.get(0) throws on an empty list. setOneTagMode
     * keeps that first label as the only tag.
     */
    public void setLabels(List<String> labels) {
        // The labels are copied into mTags before the request gets it. setOneTagMode then cuts
        // mTags down to its first entry.
        mTags.clear();
        mTags.addAll(labels);
        requestWardRobeListEntity.setColor("");
        requestWardRobeListEntity.setLablesList(mTags);
        requestWardRobeListEntity.setCategory("");
        requestWardRobeListEntity.setSecondCategory("");
        requestWardRobeListEntity.setTemperature("");
        refreshHeadLayout();
        setOneTagMode(mTags.get(0));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                srList.setRefreshing(true);
            }
        }, 200);
    }

    /**
     * Colors are joined, each followed by ";". For example, ["#FF0000","#00FF00"] gives
     * "#FF0000;#00FF00;", and an empty list gives an empty string.
     */
    public void setColors(List<String> colors) {

        setColorText(colors);
        StringBuilder mColorshex = new StringBuilder();
        for (int i = 0; i < colors.size(); i++) {
            mColorshex.append(colors.get(i)).append(";");
        }

        requestWardRobeListEntity.setColor(mColorshex.toString());
        requestWardRobeListEntity.setLablesList(null);
        requestWardRobeListEntity.setCategory("");
        requestWardRobeListEntity.setSecondCategory("");
        requestWardRobeListEntity.setTemperature("");

        refreshHeadLayout();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                srList.setRefreshing(true);
            }
        }, 200);
    }

    public void setTemperature(String temperature) {
        requestWardRobeListEntity.setColor("");
        requestWardRobeListEntity.setLablesList(null);
        requestWardRobeListEntity.setCategory("");
        requestWardRobeListEntity.setSecondCategory("");
        requestWardRobeListEntity.setTemperature(temperature);
        // The header reads the temperature title, then the separator string, then the chosen
        // value.
        String temperatureIndicator = getResources().getString(R.string.my_wardrobe_temperature_title) +
                getResources().getString(R.string.label_seperator) + temperature;

        tvTemperatureIndicator.setText(temperatureIndicator);
        refreshHeadLayout();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                srList.setRefreshing(true);
            }
        }, 200);
    }

    /**
     * Reloads the list with the current filters unchanged. onActivityResult calls it after an item
     * is modified.
     */
    public void refreshData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                srList.setRefreshing(true);
            }
        }, 200);
    }

    /**
     * Shows only the header for the host's current status, hides the others, and shows none for
     * STATUS_ALL. An unknown status leaves every header's visibility as it was.
     */
    public void refreshHeadLayout() {
        int status = ((MyWardRobeActivity) getActivity()).getStatus();
        switch (status) {
            case MyWardRobeActivity.STATUS_ALL://清空
                llLable.setVisibility(View.GONE);
                llLableIndicator.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                rlCategoryLayout.setVisibility(View.GONE);
                llTemperatureIndicator.setVisibility(View.GONE);
                break;
            case MyWardRobeActivity.STATUS_CATEGORY://类型
                rlCategoryLayout.setVisibility(View.VISIBLE);
                llLable.setVisibility(View.GONE);
                llLableIndicator.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                llTemperatureIndicator.setVisibility(View.GONE);

                break;
            case MyWardRobeActivity.STATUS_LABEL://自定义标签
                llLable.setVisibility(View.VISIBLE);
                llLableIndicator.setVisibility(View.VISIBLE);
                llColors.setVisibility(View.GONE);
                rlCategoryLayout.setVisibility(View.GONE);
                llTemperatureIndicator.setVisibility(View.GONE);

                break;
            case MyWardRobeActivity.STATUS_COLOR://颜色
                rlCategoryLayout.setVisibility(View.GONE);
                llLable.setVisibility(View.GONE);
                llLableIndicator.setVisibility(View.GONE);
                llColors.setVisibility(View.VISIBLE);
                llTemperatureIndicator.setVisibility(View.GONE);

                break;
            case MyWardRobeActivity.STATUS_TEMPERATURE:
                rlCategoryLayout.setVisibility(View.GONE);
                llLable.setVisibility(View.GONE);
                llLableIndicator.setVisibility(View.GONE);
                llColors.setVisibility(View.GONE);
                llTemperatureIndicator.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Shows one unchecked tag chip and disables the text field. The content replaces any tags in
     * mTags, so the filter holds just the tag shown.
     */
    public void setOneTagMode(String content) {
        tvTag.setVisibility(View.VISIBLE);
        tvTag.setText(content);
        tvTag.setChecked(false);
        tvTag.setTextColor(getResources().getColor(R.color.blue_border));
        String labelIndicator = getResources().getString(R.string.my_label) +
                getResources().getString(R.string.label_seperator) + content;

        tvLabelIndicator.setText(labelIndicator);
        ivDelete.setVisibility(View.GONE);

        etLabel.setText("");
        etLabel.setHint(getString(R.string.tag_click_hint));
        // Typing is disabled while a tag is shown. setNoTagMode, reached through iv_delete or
        // iv_label_indicator, enables it again.
        etLabel.setEnabled(false);
        mTags.clear();
        mTags.add(content);
    }

    /**
     * Clears the tag and mTags and enables the text field again. The request's label field is not
     * touched here.
     */
    public void setNoTagMode() {
        tvTag.setVisibility(View.GONE);
        tvTag.setText("");
        mTags.clear();
        tvTag.setChecked(false);
        tvTag.setTextColor(getResources().getColor(R.color.blue_border));
        tvLabelIndicator.setText(getResources().getString(R.string.my_label));
        ivDelete.setVisibility(View.GONE);
        etLabel.setEnabled(true);
        etLabel.setHint(getString(R.string.tag_default_hint));

    }

    /**
     * Sizes the color grid as one row wide enough for every color. Each slot takes 42 dp of width,
     * while each column and the height are 40 dp.
     */
    private void setColorText(List<String> listColors) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WardRobeColorsAdapter wardRobeColorsAdapter = new WardRobeColorsAdapter(getActivity(), listColors);
        float density = dm.density;
        // For example, 3 colors at density 2.0 give a width of 3 × 42 × 2 = 252 px and a height
        // and column width of 80 px.
        int gridviewWidth = (int) (listColors.size() * (32 + 10) * density);
        int itemWidth = (int) (40 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, itemWidth);
        gvColorsText.setLayoutParams(params);
        gvColorsText.setColumnWidth(itemWidth);
        gvColorsText.setStretchMode(GridView.NO_STRETCH);
        gvColorsText.setNumColumns(listColors.size());
        gvColorsText.setAdapter(wardRobeColorsAdapter);
        wardRobeColorsAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tv_tag, R.id.iv_delete, R.id.iv_temperature_indicator, R.id.iv_label_indicator, R.id.iv_search,
            R.id.rl_all_detele, R.id.rl_detele_ids})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_tag:
                // The check state is read before it is flipped. A checked chip becomes unchecked,
                // with blue text and no delete icon; an unchecked chip becomes checked, with white
                // text and the delete icon.
                if (tvTag.isChecked()) {
                    ivDelete.setVisibility(View.GONE);
                    tvTag.setTextColor(getResources().getColor(R.color.blue_border));
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    tvTag.setTextColor(getResources().getColor(R.color.white));
                }
                tvTag.setChecked(!tvTag.isChecked());
                break;
            case R.id.rl_all_detele:
                // Clearing the wardrobe needs the id of every item, including pages not loaded
                // yet, which the yes handler loads first.
                final ManagerDialog deleteAllDialog = new ManagerDialog(getContext());
                deleteAllDialog.setTitle("确认清空衣橱？");
                deleteAllDialog.setYesOnclickListener("确定", new ManagerDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // "Clear wardrobe" sends the ids of every item, so the pages not loaded
                        // yet are loaded first: each page that arrives calls this again.
                        if (canLoadMore) {
                            pendingClear = this;
                            page++;
                            requestWardRobeListEntity.setPage(page);
                            mPresenter.getWardRobeList(requestWardRobeListEntity);
                            deleteAllDialog.dismiss();
                            return;
                        }
                        // Reached once no page remains. The ids of every item now in mList are
                        // sent in one delete.
                        pendingClear = null;
                        ArrayList<Integer> tempList = new ArrayList<>();
                        for (WardRobeEntity temp :
                                mList) {
                            tempList.add(temp.getId());
                        }
                        // The delete goes out only with login info present; otherwise a "not
                        // logged in" toast (尚未登录) is shown.
                        if (GlobalHandle.getInstance().getPfcGlobal().getLoginInfo() != null) {
                            DeleteBean temp = new DeleteBean(tempList, GlobalHandle.getInstance().getPfcGlobal().getLoginInfo().getOpenId());
                            mPresenter.deleteItem(temp);
                        } else {
                            Toast.makeText(getContext(), "尚未登录", Toast.LENGTH_SHORT).show();
                        }

                        deleteAllDialog.dismiss();
                    }
                });
                deleteAllDialog.setNoOnclickListener("取消", new ManagerDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        deleteAllDialog.dismiss();
                    }
                });
                deleteAllDialog.show();
                break;
            case R.id.rl_detele_ids:
                // The ticked ids are collected before the dialog opens, so the confirm handler
                // deletes exactly these ids even if the ticks change afterwards.
                final ArrayList<Integer> tempList = new ArrayList<>();
                for (WardRobeEntity temp :
                        mList) {
                    if (temp.getCheckStates() == 1) {
                        tempList.add(temp.getId());
                    }
                }
                if (GlobalHandle.getInstance().getPfcGlobal().getLoginInfo() != null) {
                    // The confirm dialog appears only when at least one item is ticked; otherwise
                    // a toast asks the user to pick items.
                    if (tempList != null && tempList.size() > 0) {
                        final ManagerDialog deleteIdsDialog = new ManagerDialog(getContext());
                        deleteIdsDialog.setTitle("确认删除所选衣品吗？");
                        deleteIdsDialog.setYesOnclickListener("确定", new ManagerDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                DeleteBean temp = new DeleteBean(tempList, GlobalHandle.getInstance().getPfcGlobal().getLoginInfo().getOpenId());
                                mPresenter.deleteItem(temp);
                                deleteIdsDialog.dismiss();
                            }
                        });
                        deleteIdsDialog.setNoOnclickListener("取消", new ManagerDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                deleteIdsDialog.dismiss();
                            }
                        });
                        deleteIdsDialog.show();
                    } else {
                        showToastShort("请选择要删除的单品");
                    }
                } else {
                    Toast.makeText(getContext(), "尚未登录", Toast.LENGTH_SHORT).show();
                }
                break;
            // The temperature header's icon asks the host to switch to its temperature status.
            case R.id.iv_temperature_indicator:
                ((MyWardRobeActivity) getActivity()).select(MyWardRobeActivity.STATUS_TEMPERATURE);
                break;
            // The tag's delete icon and the label header's icon both drop the tag and ask the host
            // to switch to its label status.
            case R.id.iv_delete:
                setNoTagMode();
                ((MyWardRobeActivity) getActivity()).select(MyWardRobeActivity.STATUS_LABEL);
                break;
            case R.id.iv_label_indicator:
                setNoTagMode();
                ((MyWardRobeActivity) getActivity()).select(MyWardRobeActivity.STATUS_LABEL);

                break;
            case R.id.iv_search:
                // A search reuses the tag in mTags. With no tag it does nothing.
                if (mTags.size() > 0) {
                    requestWardRobeListEntity.setColor("");
                    requestWardRobeListEntity.setLablesList(mTags);
                    requestWardRobeListEntity.setCategory("");
                    requestWardRobeListEntity.setSecondCategory("");
                    srList.setRefreshing(true);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the modify screen's request code, combined with RESPONSE_CODE as the result,
        // reloads the list. Any other result leaves it as it is.
        if (requestCode == MyWardRobeActivity.REQUEST_CODE && resultCode == MyWardRobeActivity.RESPONSE_CODE) {
            refreshData();
        }
    }


}
