/*
 * Runs a search over the user's wardrobe from typed text or from a tapped label, and shows the
 * results in a paged, pull-to-refresh grid. Two label panels feed the search box: fixed categories
 * from a string array, and the user's own labels loaded through the presenter at startup. Every
 * search goes through mPresenter.seachmywardrobe tagged with SEARCH_PATH. The answers come back
 * through onSuccess, onFail and onFinish, which route on that tag. page and canLoadMore are shared
 * between the refresh and load-more callbacks and the success handler, and they decide whether a
 * response replaces the list or appends to it.
 */
package com.solberia.wisecamera.wardrobe.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.decoration.SpacesItemDecoration;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.ui.view.SwipeRecyclerView;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeListItemAdapter;
import com.solberia.wisecamera.wardrobe.bean.LabelEntity;
import com.solberia.wisecamera.wardrobe.bean.SearchBean;
import com.solberia.wisecamera.wardrobe.bean.WardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseLabelEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeListEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.ui.WardRobeModifyActivity;
import com.google.gson.Gson;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;
import huawei.wisecamera.foundation.widget.LabelsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends FoundActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_search_condition)
    EditText etSearchCondition;
    @BindView(R.id.ll_search_box)
    LinearLayout llSearchBox;
    @BindView(R.id.label_category)
    LabelsView labelCategory;
    @BindView(R.id.lv_label)
    LabelsView lvLabel;
    @BindView(R.id.sr_list)
    SwipeRecyclerView srList;
    @BindView(R.id.ns_scroll_view)
    NestedScrollView nsScrollView;
    /**
     * Filled only from the label response in onSuccess, and backs the lvLabel panel, so every item
     * lvLabel hands to its listener is a LabelEntity.
     */
    private List<LabelEntity> mLabels = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so it is always changed in place
     * (clear/addAll) and never reassigned, followed by notifyDataSetChanged.
     */
    private List<WardRobeEntity> mResultList = new ArrayList<>();
    private WardRobeListItemAdapter mAdapter;

    private WardRobePresenter mPresenter;

    /**
     * Sent as the page of every fresh search, and compared with page in onSuccess to decide
     * whether a response replaces the list rather than appending to it.
     */
    private final static int PAGE_FIRST = 1;

    //填充数据的页码
    private int page;

    //判断底部是否可以继续加载更多
    private boolean canLoadMore = false;

    /**
     * Tag passed with each search request so the shared presenter callbacks can tell search
     * results apart from the label response.
     */
    private static final String SEARCH_PATH = "SEARCH_PATH";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        ButterKnife.bind(this);
        tvTitle.setText("我的衣橱");
        // The presenter must exist before the adapter, because the adapter is built with the
        // presenter's parcel; the label list requested here arrives later under
        // "action_get_my_labels".
        mPresenter = new WardRobePresenter(this);
        mPresenter.getMyLabels();
        mAdapter = new WardRobeListItemAdapter(mResultList, SearchActivity.this, mPresenter.getParcel());
        etSearchCondition.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Any search action is consumed (returns true) even when the box is empty; an
                // empty box only sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String condition = etSearchCondition.getText().toString();
                    if (!TextUtils.isEmpty(condition)) {
                        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                        // Old results are dropped before the request, so the answer for page 1
                        // never mixes with hits from an earlier query.
                        mResultList.clear();
                        page = PAGE_FIRST;
                        mPresenter.seachmywardrobe(new SearchBean(userinfo.getOpenId(), etSearchCondition.getText().toString(), PAGE_FIRST), SEARCH_PATH);
                    }
                    result = true;
                }
                return result;
            }
        });
        // Both setup methods use mAdapter, so they run only after it has been created above.
        initLabel();
        initSwipeRecyclerView();
    }

    void initSwipeRecyclerView() {
        srList.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.blue_border));
        // Results are laid out three per row, with 20 as the spacing passed to
        // SpacesItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        srList.getRecyclerView().setLayoutManager(gridLayoutManager);
        srList.getRecyclerView().addItemDecoration(new SpacesItemDecoration(20));
        mAdapter.setOnItemClickListener(new WardRobeListItemAdapter.OnItemClickListener<WardRobeEntity>() {
            @Override
            public void onItemClick(int position, WardRobeEntity wardRobeEntity) {
                Intent intent = new Intent(SearchActivity.this, WardRobeModifyActivity.class);
                intent.putExtra("titleName", "修改单品");
                intent.putExtra("wardRobeEntity", wardRobeEntity);
                // Opens the edit screen for the tapped item with request code 100.
                startActivityForResult(intent, 100);
            }
        });
        srList.setAdapter(mAdapter);
        // Shown by the list while the adapter is empty; onFail swaps it for a network-error view
        // when a search fails.
        View emptyView = getLayoutInflater().inflate(R.layout.search_empty_view, null);
        srList.setEmptyView(emptyView);
        srList.onNoMore("-- 没有更多了 --");
        srList.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 and re-enables paging, so in onSuccess page
                // equals PAGE_FIRST and the response replaces the list.
                page = PAGE_FIRST;
                canLoadMore = true;
                srList.setLoadMoreEnable(true);
                SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                mPresenter.seachmywardrobe(new SearchBean(userinfo.getOpenId(), etSearchCondition.getText().toString(), page), SEARCH_PATH);
            }

            @Override
            public void onLoadMore() {
                // When the last page has already arrived, the spinner is stopped and load-more is
                // switched off instead of sending a request.
                if (canLoadMore) {
                    // Increments before the request, e.g. page 2 becomes 3 and the request asks
                    // for page 3 with the current box text.
                    page++;
                    SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    mPresenter.seachmywardrobe(new SearchBean(userinfo.getOpenId(), etSearchCondition.getText().toString(), page), SEARCH_PATH);
                } else {
                    srList.complete();
                    srList.setLoadMoreEnable(false);
                }
            }
        });
    }

    private void initLabel() {
        String[] classifyItems = getResources().getStringArray(R.array.select_classify_items);
        // Category labels are plain strings from the resource array, so their listener below can
        // use data.toString() as the search text.
        labelCategory.setLabels(Arrays.asList(classifyItems));
        labelCategory.clearAllSelect();
        lvLabel.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // Items in lvLabel come from mLabels, so data can be cast to LabelEntity here.
                String labelText = ((LabelEntity) data).getLableName();
                Log.e("", "");
                List<Integer> temp = labelCategory.getSelectLabels();

                // Selecting a user label clears any category selection, so only one label from
                // either panel drives the search box at a time.
                if (temp != null && temp.size() != 0) {
                    if (isSelect) {

                        labelCategory.clearAllSelect();

                    }
                }

                if (isSelect) {
                    // The label text becomes the query, and the request is sent with PAGE_FIRST
                    // after the visible list is emptied.
                    etSearchCondition.setText(labelText);


                    SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    mResultList.clear();
                    mAdapter.notifyDataSetChanged();
                    page = PAGE_FIRST;
                    mPresenter.seachmywardrobe(new SearchBean(userinfo.getOpenId(), etSearchCondition.getText().toString(), PAGE_FIRST), SEARCH_PATH);
                    // Moves the cursor to the end of the text just inserted.
                    etSearchCondition.setSelection(etSearchCondition.getText().length());
                } else {

                    // Deselecting a label empties the box without sending a new search.
                    etSearchCondition.setText("");

                }


            }
        });
        labelCategory.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                String labelText = data.toString();
                Log.e("", "");
                List<Integer> temp = lvLabel.getSelectLabels();

                // Mirror of the lvLabel listener: choosing a category clears any selected user
                // label before searching.
                if (temp != null && temp.size() != 0) {
                    if (isSelect) {

                        lvLabel.clearAllSelect();

                    }
                }

                if (isSelect) {
                    etSearchCondition.setText(labelText);


                    SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    mResultList.clear();
                    mAdapter.notifyDataSetChanged();
                    page = PAGE_FIRST;
                    mPresenter.seachmywardrobe(new SearchBean(userinfo.getOpenId(), etSearchCondition.getText().toString(), PAGE_FIRST), SEARCH_PATH);
                    etSearchCondition.setSelection(etSearchCondition.getText().length());
                } else {

                    etSearchCondition.setText("");

                }


            }
        });
    }

    @Override
    public void onFinish(String path) {
        super.onFinish(path);
        // Updates are skipped unless isCreate() holds; only a search completion stops the list's
        // loading indicator, while the keyboard is hidden after any request.
        if (isCreate()) {
            if (SEARCH_PATH == path) {
                srList.complete();
                mAdapter.notifyDataSetChanged();
            }
            hideInput(llSearchBox);
        }
    }

    @Override
    public void onFail(String path, String failreason) {
        if (isCreate()) {

            // A failed search replaces the list's empty view with a network-error view; other
            // failures go to the base class handling.
            if (SEARCH_PATH.equals(path)) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > PAGE_FIRST) {
                    page--;
                }
                View emptyView = getLayoutInflater().inflate(R.layout.network_error_view, null);
                TextView tvInfo = emptyView.findViewById(R.id.tv_info);
                tvInfo.setText("网络异常了~");
                srList.setEmptyView(emptyView);
            } else {
                super.onFail(path, failreason);
            }
        }
    }

    @Override
    public void onSuccess(String path, Object result) {
        if (isCreate()) {
            switch (path) {
                case WardRobePresenter.ACTION_GET_MY_LABELS:
                    ResponseLabelEntity labelResponse = mPresenter.getParcel().opt(result, ResponseLabelEntity.class);
                    // An empty or missing label response leaves the panel as it was, because the
                    // list is replaced only when at least one label came back.
                    if (labelResponse != null && labelResponse.getLables().size() > 0) {
                        mLabels.clear();
                        mLabels.addAll(labelResponse.getLables());
                        lvLabel.setLabels(mLabels, new LabelsView.LabelTextProvider<LabelEntity>() {
                            @Override
                            public CharSequence getLabelText(TextView label, int position, LabelEntity data) {
                                return data.getLableName();
                            }
                        });
                        lvLabel.clearAllSelect();
                    }
                    break;
                case SEARCH_PATH:
                    Gson gson = new Gson();
                    // The result arrives as a plain Object, so it is turned back into JSON and
                    // parsed again to obtain the typed list response.
                    String json = gson.toJson(result);
                    ResponseWardRobeListEntity entity = gson.fromJson(json, ResponseWardRobeListEntity.class);
                    if (entity != null) {
                        // Any non-null search response hides the label panel and the search box
                        // and shows the result grid, even when it holds no items.
                        nsScrollView.setVisibility(View.GONE);
                        llSearchBox.setVisibility(View.GONE);
                        srList.setVisibility(View.VISIBLE);
                        // After a refresh (page == PAGE_FIRST) the response replaces the list;
                        // after load-more it is appended.
                        if (page == PAGE_FIRST) {
                            mResultList.clear();
                        }
                        if (entity.getWardrobes().size() > 0) {
                            mResultList.addAll(entity.getWardrobes());
                            // Paging stops on the last page: curPage 3 of totalPag 3 turns
                            // load-more off, while curPage 1 of 3 keeps it on.
                            if (entity.getCurPage() == entity.getTotalPag()) {
                                canLoadMore = false;
                                srList.setLoadMoreEnable(false);
                            } else {
                                canLoadMore = true;
                                srList.setLoadMoreEnable(true);
                            }
                        } else {
                            // A page with no items also ends paging.
                            canLoadMore = false;
                            srList.setLoadMoreEnable(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    Log.e("", "");
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.ll_left, R.id.rl_clear_text, R.id.rl_search_box})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_clear_text:
                // Clearing returns to the label panels, drops both label selections and empties
                // the box; the result list is hidden, not emptied.
                nsScrollView.setVisibility(View.VISIBLE);
                llSearchBox.setVisibility(View.VISIBLE);
                srList.setVisibility(View.GONE);
                labelCategory.clearAllSelect();
                lvLabel.clearAllSelect();
                etSearchCondition.setText("");
                break;
            case R.id.rl_search_box:
                String condition = etSearchCondition.getText().toString();
                // Same as the keyboard search action: nothing is sent for empty text, otherwise
                // the list is emptied and page 1 is requested.
                if (!TextUtils.isEmpty(condition)) {
                    SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    mResultList.clear();
                    mAdapter.notifyDataSetChanged();
                    page = PAGE_FIRST;
                    mPresenter.seachmywardrobe(new SearchBean(userinfo.getOpenId(), etSearchCondition.getText().toString(), PAGE_FIRST), SEARCH_PATH);
                }
                break;
            default:
                break;
        }

    }
}
