/*
 * Shows the signed-in user's recognition history in a three-column pull-to-refresh grid, pages it
 * from the presenter in chunks of LIMIT, and lets the user open an entry or delete checked entries
 * or all of them. Refresh and load-more call getHistory with skip and a request code, and the
 * presenter answers through onSuccess, onFail and onFinish with that code as a string path, or
 * with the named path action_delete_history_list for a batch delete. The listeners and these
 * callbacks share skip, canLoadMore, checkVisibleState and selectDeleteNum: skip counts items
 * received since the last refresh, and checkVisibleState switches item clicks between opening a
 * result and toggling its selection.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.presenter.AiPresenter;
import com.solberia.wisecamera.ai.view.IdentifyResultsNewTwoActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.adapter.MyWardRobeHistoryAdapter;
import com.solberia.wisecamera.user.bean.HistoryBean;
import com.solberia.wisecamera.user.ui.decoration.LineItemDecoration;
import com.solberia.wisecamera.user.ui.view.SwipeRecyclerView;
import com.solberia.wisecamera.user.utils.ListUtils;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.wardrobe.view.ManagerDialog;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends FoundActivity {

    /**
     * Request code for opening a result screen; if that screen replies with REFRESH_CODE,
     * onActivityResult reloads the list.
     */
    public static final int REQUEST_CODE = 1001;
    public static final int REFRESH_CODE = 1002;
    /**
     * Request codes passed to the presenter and returned as the string path of its callbacks,
     * which is how the callbacks tell the operations apart.
     */
    private static final int CLEAR_HISTORY = 51;
    private static final int REFRESH_HISTORY = 52;
    private static final int LORDMORE_HISTORY = 53;
    /**
     * Page size; a page shorter than this is taken as the last one.
     */
    public static final int LIMIT = 20;
    @BindView(R.id.swipeRecyclerView)
    SwipeRecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_delete_box)
    LinearLayout llDeleteBox;
    @BindView(R.id.tv_delete_num)
    TextView tvDeleteNum;
    /**
     * Backing list handed to the adapter in onCreate, so it is changed in place and never
     * reassigned.
     */
    private ArrayList<HistoryBean> mDataList = new ArrayList<>();
    private Unbinder unbinder;
    private MyWardRobeHistoryAdapter mAdapter;
    private AiPresenter mPresenter;
    /**
     * 0 while browsing, 1 while selection boxes are shown; only setNoCheck and setCanCheck change
     * it.
     */
    private int checkVisibleState;
    /**
     * Count of checked items shown in the delete button label; a finished refresh and a clear-all
     * both reset it to 0.
     */
    private int selectDeleteNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Views must be bound before they are used below, and they are unbound in onDestroy.
        unbinder = ButterKnife.bind(this);
        mPresenter = new AiPresenter(this);
        tvTitle.setText("识别记录");
        tvRight.setText("管理");
        mAdapter = new MyWardRobeHistoryAdapter(mDataList, this);
        initSwipeRecyclerView();
    }

    /**
     * canLoadMore is cleared once a short or empty page arrives and set again on refresh; skip is
     * the offset of the next page, e.g. after pages of 20 and 20 it is 40.
     */
    private boolean canLoadMore = true;
    private int skip = 0;

    void initSwipeRecyclerView() {
        mRecyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.blue_border));
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.getRecyclerView().setLayoutManager(gridLayoutManager);
        mRecyclerView.getRecyclerView().addItemDecoration(
                new LineItemDecoration(5, getDrawable(R.drawable.line_drawable)));
        // Items of type 1 span all three columns and so fill a whole row; every other item takes
        // one cell.
        mRecyclerView.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mDataList.get(position).getType() == 1 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // Removes change animations, so the frequent notifyDataSetChanged calls redraw the grid
        // without them.
        mRecyclerView.getRecyclerView().setItemAnimator(null);
        mAdapter.setOnItemClickListener(new MyWardRobeHistoryAdapter.OnItemClickListener<HistoryBean>() {
            @Override
            public void onItemClick(int position, HistoryBean data) {
                // In browse mode a click opens the stored result; an entry without recInfo does
                // nothing.
                if (checkVisibleState == 0) {
                    if (data != null && !TextUtils.isEmpty(data.getRecInfo())) {
                        // Rebuilds the result object from the stored recInfo text through the
                        // presenter's parcel helper, then adds the URLs and record id that the
                        // result screen reads.
                        AiResultEntity entity = mPresenter.getParcel().object(data.getRecInfo(), AiResultEntity.class);
                        entity.setImgUrl(data.getThumbnailUrl());
                        entity.setOriginalUrl(data.getThumbnailUrl());
                        entity.setRecordId(data.getId());
                        Intent intent = new Intent(HistoryActivity.this, IdentifyResultsNewTwoActivity.class);
                        intent.putExtra("ai_result_entiyt", entity);
                        intent.putExtra("flag", false);
                        // Uses the local file when FileUtil reports that it exists, otherwise the
                        // remote image URL.
                        String imagePath = FileUtil.isImageExit(data.getLocalUrl()) ? data.getLocalUrl() : data.getImageUrl();
                        intent.putExtra("image_path", imagePath);
                        intent.putExtra("record_id", data.getId());
                        intent.putExtra("image_url", data.getImageUrl());
                        intent.putExtra("thumbnail_image_url", data.getThumbnailUrl());
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    // In selection mode a click toggles checkStates between 1 and 0 and keeps
                    // selectDeleteNum in step, e.g. checking two items and unchecking one shows
                    // 删除(1); at zero the count is dropped from the label.
                    if (data.getCheckStates() == 1) {
                        data.setCheckStates(0);
                        selectDeleteNum--;
                        if (selectDeleteNum > 0) {
                            tvDeleteNum.setText("删除(" + selectDeleteNum + ")");
                        } else {
                            tvDeleteNum.setText("删除");
                        }
                    } else {
                        data.setCheckStates(1);
                        selectDeleteNum++;
                        tvDeleteNum.setText("删除(" + selectDeleteNum + ")");
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging at offset 0 and enables load-more again.
                canLoadMore = true;
                skip = 0;
                getHistory(skip, LIMIT, REFRESH_HISTORY);
            }

            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // 如果全部的数目没有超过默认的加载数目，那么我们主动回调没有更多的方法，
                    // 如果超过了我们走网络请求动态的添加数据
                    if (mDataList.size() >= LIMIT) {
                        // 这里面是有网络请求的。当服务器没有更多了的时候，我们设置不能加载更多 canLoadMore = false，
                        // 并且主动回调没有更多了
                        getHistory(skip, LIMIT, LORDMORE_HISTORY);
                    } else {
                        mRecyclerView.complete();
                        canLoadMore = false;
                        mRecyclerView.onNoMore("-- 没有更多了 --");
                    }
                } else {
                    // Once paging has stopped, only a refresh sets canLoadMore again.
                    mRecyclerView.complete();
                    mRecyclerView.onNoMore("-- 没有更多了 --");
                }
            }
        });
        // Starts the first load through the refresh indicator; the same call is made after
        // returning from a result screen and after a batch delete.
        mRecyclerView.setRefreshing(true);
    }

    /**
     * Requests one page for the signed-in account, with skip and limit sent as strings and path as
     * the request code. Without a login it shows a toast and calls onFinish itself, so the
     * indicator for that request is still stopped.
     */
    private void getHistory(int skip, int limit, int path) {
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo != null) {
            mPresenter.getHistory(path, userinfo.getOpenId(), skip + "", limit + "");
        } else {
            showToastShort("账号未登陆，请登陆后再试！");
            onFinish(path + "");
        }
    }

    /**
     * Asks the presenter to clear all history for the account; the reply reaches onSuccess under
     * the given code.
     */
    private void clearHistory(int code) {
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo != null) {
            mPresenter.clearHistory(code, userinfo.getOpenId());
        } else {
            showToastShort("账号未登陆，请登陆后再试！");
        }
    }

    /**
     * ids is the comma-separated list built in the batch-delete dialog; the login check gates the
     * call, but only ids is sent, and the reply arrives under action_delete_history_list.
     */
    private void clearHistoryList(String ids) {
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo != null) {
            mPresenter.deleteHistoryItem(ids);
        } else {
            showToastShort("账号未登陆，请登陆后再试！");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the result screen returned REFRESH_CODE; the refresh is posted to a
        // Handler with a 200 ms delay instead of being started inside this callback.
        if ((requestCode == REQUEST_CODE) && (REFRESH_CODE == resultCode)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mRecyclerView.setRefreshing(true);
                }
            }, 200);
        }
    }

    @Override
    public void onFinish(String path) {
        super.onFinish(path);
        // The batch delete's named action has nothing more to finish here; every other path is a
        // numeric request code.
        if (isCreate() && !"action_delete_history_list".equals(path)) {
            switch (Integer.parseInt(path)) {
                // A refresh replaces the whole list, so finishing it also clears the selection
                // count and its label.
                case REFRESH_HISTORY:
                    mRecyclerView.complete();
                    tvDeleteNum.setText("删除");
                    selectDeleteNum = 0;
                    break;
                case LORDMORE_HISTORY:
                    mRecyclerView.complete();
                    break;
            }
            // Runs for every numeric path, including CLEAR_HISTORY, so the grid shows the emptied
            // list.
            notifyData(mAdapter);
        }
    }

    @Override
    public void onFail(String path, String msg) {
        super.onFail(path, msg);
        // The batch delete's named action only shows the message above.
        if ("action_delete_history_list".equals(path)) {
            return;
        }
        switch (Integer.parseInt(path)) {
            case REFRESH_HISTORY:
            case LORDMORE_HISTORY:
                // Both page loads put a network-error view in place of the list's empty view, and
                // the list contents stay as they were.
                View err_view = getLayoutInflater().inflate(R.layout.network_error_view, null);
                ((TextView) err_view.findViewById(R.id.tv_info)).setText("网络异常了~");
                mRecyclerView.setEmptyView(err_view);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String path, Object obj) {
        if (isCreate()) {
            // Each success puts the normal no-history view back as the empty view, replacing any
            // error view that onFail set.
            View empty_view = getLayoutInflater().inflate(R.layout.history_empty_view, null);
            mRecyclerView.setEmptyView(empty_view);
            HistoryBean oldLastDataBean;
            // After a batch delete the screen leaves selection mode and reloads through the
            // refresh indicator instead of removing the items from the list itself.
            if ("action_delete_history_list".equals(path)) {
                mRecyclerView.setRefreshing(true);
                tvRight.setText("管理");
                showToastShort("删除成功");
                setNoCheck();
                return;
            }
            switch (Integer.parseInt(path)) {
                // Clearing all history empties the list here and leaves selection mode.
                case CLEAR_HISTORY:
                    mDataList.clear();
                    tvRight.setText("管理");
                    tvDeleteNum.setText("删除");
                    selectDeleteNum = 0;
                    setNoCheck();
                    break;
                default:
                    // Parses the page and adds its size to skip before anything else, e.g. skip 20
                    // plus a page of 20 gives 40; a refresh reset skip to 0, so afterwards it
                    // equals the page size.
                    List<HistoryBean> tempList = mPresenter.getParcel().opts(obj, HistoryBean.class);
                    skip = skip + tempList.size();
                    switch (Integer.parseInt(path)) {
                        case REFRESH_HISTORY:
                            // A refresh replaces the list, so the old items are dropped before the
                            // new page is appended.
                            mDataList.clear();
                            break;
                        case LORDMORE_HISTORY:
                            // 加载更多时没有新数据，停止继续加载
                            if (tempList.size() == 0) {
                                mRecyclerView.complete();
                                canLoadMore = false;
                                mRecyclerView.onNoMore("-- 没有更多了 --");
                                return;
                            }
                            break;
                    }
                    // The current last item, or null when the list is empty, is passed to
                    // ListUtils.parse along with the new page.
                    if (mDataList.size() != 0) {
                        oldLastDataBean = mDataList.get(mDataList.size() - 1);
                    } else {
                        oldLastDataBean = null;
                    }
                    List<HistoryBean> tempListBean = ListUtils.parse(tempList, oldLastDataBean);
                    // A page shorter than LIMIT is the last one, e.g. 7 items with LIMIT 20 stops
                    // further loading; the page is still appended below.
                    if (tempList.size() < LIMIT) {
                        mRecyclerView.complete();
                        canLoadMore = false;
                        mRecyclerView.onNoMore("-- 没有更多了 --");
                    }
                    if (tempListBean != null) {
                        mDataList.addAll(tempListBean);
                    }
                    mRecyclerView.complete();
                    mRecyclerView.setRefreshing(false);
                    // Applies the current mode again so that new items get the same selection-box
                    // visibility as the rest.
                    if (checkVisibleState == 0) {
                        setNoCheck();
                    } else {
                        setCanCheck();
                    }
            }
        }
    }

    /**
     * Skips the refresh when no adapter is given.
     */
    private void notifyData(RecyclerView.Adapter targetAdapter) {
        if (targetAdapter != null) {
            targetAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.ll_left, R.id.ll_right, R.id.rl_all_detele, R.id.rl_detele_ids})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                if (checkVisibleState == 0) {
                    setCanCheck();
                    tvRight.setText("取消");
                } else {
                    setNoCheck();
                    tvRight.setText("管理");
                }
                break;
            case R.id.rl_all_detele:
                // Both delete actions stop at an empty list with a toast, before any dialog opens.
                if (mDataList == null || (mDataList.size() == 0)) {
                    showToastShort("您还没有识别内容，无法删除");
                    break;
                }
                final ManagerDialog selfDialog = new ManagerDialog(this);
                selfDialog.setYesOnclickListener("确定", new ManagerDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        clearHistory(CLEAR_HISTORY);
                        selfDialog.dismiss();
                    }
                });
                selfDialog.setNoOnclickListener("取消", new ManagerDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        selfDialog.dismiss();
                    }
                });
                selfDialog.show();
                break;
            case R.id.rl_detele_ids:
                if (mDataList == null || (mDataList.size() == 0)) {
                    showToastShort("您还没有识别内容，无法删除");
                    break;
                }
                // A batch delete also needs at least one checked item.
                if (selectDeleteNum == 0) {
                    showToastShort("请选择删除的识别内容");
                    break;
                }
                final ManagerDialog deleteIdsDialog = new ManagerDialog(this);
                deleteIdsDialog.setTitle("确认删除所选识别历史？");
                deleteIdsDialog.setYesOnclickListener("确定", new ManagerDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // Collects the ids of items with checkStates 1, in list order, into one
                        // comma-separated string for clearHistoryList.
                        StringBuilder deleteIdbuilder = new StringBuilder();
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (mDataList.get(i).getCheckStates() == 1) {
                                deleteIdbuilder.append(mDataList.get(i).getId());
                                if (i != mDataList.size() - 1) {
                                    deleteIdbuilder.append(",");
                                }
                            }
                        }
                        String ids = deleteIdbuilder.toString();
                        clearHistoryList(ids);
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
                break;
            default:
                break;
        }
    }

    /**
     * Marks every item to show its selection box, shows the delete bar and enters selection mode;
     * checkStates are left unchanged.
     */
    private void setCanCheck() {
        if (mDataList != null && mDataList.size() > 0) {
            for (HistoryBean temp : mDataList) {
                temp.setCanSelectVisible(1);
            }
        }
        mAdapter.notifyDataSetChanged();
        llDeleteBox.setVisibility(View.VISIBLE);
        checkVisibleState = 1;
    }

    /**
     * Hides the selection boxes and the delete bar and returns to browse mode; neither checkStates
     * nor selectDeleteNum is reset here.
     */
    private void setNoCheck() {
        if (mDataList != null && mDataList.size() > 0) {
            for (HistoryBean temp : mDataList) {
                temp.setCanSelectVisible(0);
            }
        }
        mAdapter.notifyDataSetChanged();
        llDeleteBox.setVisibility(View.GONE);
        checkVisibleState = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the views and releases the presenter after the superclass teardown.
        unbinder.unbind();
        mPresenter.onDestroy();
    }
}
