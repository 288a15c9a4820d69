/*
 * Shows the signed-in user's activities in a pull-to-refresh list loaded 20 at a time, and opens a
 * tapped activity in CommonWebViewActivity. Refresh and load-more events from SwipeRecyclerView go
 * to getMessage, which asks ActivityPresenter for a page tagged REFRESH_MESSAGE or
 * LOADMORE_MESSAGE. onSuccess uses that tag to replace or extend mList and the adapter, and
 * onFinish stops the loading indicators. mList and canLoadMore hold the paging state: the list
 * length is the next skip value, and canLoadMore stays false after a short load-more page until
 * the next refresh.
 */
package com.solberia.wisecamera.messasge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.messasge.adapter.ActivityAdapter;
import com.solberia.wisecamera.messasge.bean.ActivityCenterBean;
import com.solberia.wisecamera.messasge.presenter.ActivityPresenter;
import com.solberia.wisecamera.user.ui.decoration.LineItemDecoration;
import com.solberia.wisecamera.user.ui.view.SwipeRecyclerView;
import com.solberia.wisecamera.webview.view.CommonWebViewActivity;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.view.FoundActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 活动中心：活动列表页
 */
public class ActivityCenterActivity extends FoundActivity {
    /**
     * Page size for every request; a page shorter than this is taken as the last one.
     */
    public static final int LIMIT = 20;
    /**
     * 刷新消息
     */
    private static final int REFRESH_MESSAGE = 1;
    /**
     * 加载消息
     */
    private static final int LOADMORE_MESSAGE = 2;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.swipeRecyclerView)
    SwipeRecyclerView mRecyclerView;
    ActivityAdapter mActivityAdapter;
    /**
     * Every item loaded since the last refresh, in order. Its size is the skip offset for the next
     * page.
     */
    ArrayList<ActivityCenterBean> mList = new ArrayList<>();

    private ActivityPresenter mPresenter;
    private Unbinder unbinder;
    /**
     * Cleared when a load-more page comes back short and set again on each refresh. While it is
     * false, scrolling to the end sends no request.
     */
    private boolean canLoadMore = true;
    /**
     * Holds only the tapped item's running state on its way into the web view intent.
     */
    private boolean activityFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_center);

        unbinder = ButterKnife.bind(this);
        tvTitle.setText("活动");
        mActivityAdapter = new ActivityAdapter(this);
        mPresenter = new ActivityPresenter(this);
        // Runs after the adapter and presenter exist, because it attaches the adapter and its
        // listener sends requests through the presenter.
        initSwipeRecyclerView();

        mActivityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ActivityCenterBean>() {
            @Override
            public void onItemClick(int position, ActivityCenterBean data) {
                // A flag of 1 means running, the same test ActivityAdapter uses for its status
                // label.
                if (1 == data.getActivityFlag()) {
                    activityFlag = true;
                } else {
                    activityFlag = false;
                }

                Intent intent = new Intent(ActivityCenterActivity.this, CommonWebViewActivity.class);

                // If there is no sign-in info, the tap does nothing and no web page opens.
                SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
                if (signInHuaweiId != null) {
                    // The identifiers go only to an activity address on https; any other opens
                    // as given.
                    String url = data.getActivityUrl();
                    if (url != null && url.startsWith("https://")) {
                        try {
                            // The right side is built in full before the assignment, so a failed
                            // encoding leaves url unchanged and the page opens without parameters.
                            // Every string value is URL-encoded; ypid is an int and is appended as
                            // it is.
                            url += "?openId=" + URLEncoder.encode(signInHuaweiId.getOpenId(), "UTF-8")
                                    + "&ypid=" + ypid
                                    + "&uid=" + URLEncoder.encode(signInHuaweiId.getUid(), "UTF-8")
                                    + "&imei=" + URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8")
                                    + "&androidId=" + URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8")
                                    + "&channel=" + URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8")
                                    + "&access_token=" + URLEncoder.encode(signInHuaweiId.getAccessToken(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The same url extra carries either the address with parameters or the address
                    // as the item gave it.
                    intent.putExtra("url_rote", url);
                    intent.putExtra("title", data.getName());
                    intent.putExtra("JUMP_TYPE", "in");
                    intent.putExtra("ACTIVITY_FLAG", activityFlag);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate.
        unbinder.unbind();
    }

    /**
     * path is 1 or 2 and travels through the presenter as the request tag. When there is no
     * sign-in, no request is sent, so onFinish is called directly to stop the indicator that
     * started the call.
     */
    private void getMessage(int skip, int limit, int path) {
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo != null) {
            mPresenter.getActivityHistory(path, userinfo.getOpenId(), skip + "", limit + "");
        } else {
            showToastShort("账号未登陆，请登陆后再试！");
            onFinish(path + "");
        }
    }

    void initSwipeRecyclerView() {
        mRecyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.colorBlue));

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.getRecyclerView().setLayoutManager(gridLayoutManager);
        mRecyclerView.getRecyclerView().addItemDecoration(new LineItemDecoration(20, getDrawable(R.drawable.line_drawable)));
        mRecyclerView.setAdapter(mActivityAdapter);
        // SwipeRecyclerView shows this layout while the list is empty; onFail swaps it for the
        // network error layout.
        View emptyView = getLayoutInflater().inflate(R.layout.message_empty_view, null);
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging at offset 0, so it also clears the end-of-list state
                // left by an earlier short page.
                canLoadMore = true;
                getMessage(0, LIMIT, REFRESH_MESSAGE);
            }

            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // Example: after a refresh of 20 items this requests skip 20, limit 20. If the
                    // refresh gave fewer than 20, everything is already loaded, so only the
                    // no-more footer is shown.
                    if (mList.size() >= LIMIT) {
                        getMessage(mList.size(), LIMIT, LOADMORE_MESSAGE);
                    } else {
                        mRecyclerView.onNoMore("-- 没有更多了 --");
                    }
                } else {
                    // No request is sent on this branch, so complete ends the load-more that
                    // triggered the call.
                    mRecyclerView.complete();
                    mRecyclerView.onNoMore("-- 没有更多了 --");
                }
            }
        });
        // Switched on last, after the load listener is attached.
        mRecyclerView.setRefreshing(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRecyclerView.stopLoadingMore();
    }

    @Override
    public void onSuccess(String path, Object obj) {
        // path is the tag given in getMessage, so it parses back to 1 or 2; any other value falls
        // through to default and changes nothing.
        int code = Integer.valueOf(path);
        switch (code) {
            case REFRESH_MESSAGE://刷新
                mList.clear();
                List<ActivityCenterBean> tempList = mPresenter.getParcel().opts(obj, ActivityCenterBean.class);
                // A full page of 20 keeps load-more enabled. A page of 12, for example, means
                // everything is shown, and the footer says there is no more.
                if (tempList.size() < LIMIT) {
                    mRecyclerView.onNoMore("-- 没有更多了 --");
                } else {
                    mRecyclerView.setLoadMoreEnable(true);
                }
                mList.addAll(tempList);
                // The adapter is emptied and refilled from mList so that it shows exactly the new
                // first page.
                mActivityAdapter.removeDates();
                mActivityAdapter.addDatas(mList);
                mActivityAdapter.notifyDataSetChanged();
                break;
            case LOADMORE_MESSAGE://加载
                List<ActivityCenterBean> loadMoreList = mPresenter.getParcel().opts(obj, ActivityCenterBean.class);
                // Unlike the refresh case, a short page here also clears canLoadMore. For example,
                // skip 40 returning 5 items ends paging at 45 until the next refresh.
                if (loadMoreList.size() < LIMIT) {
                    canLoadMore = false;
                    mRecyclerView.onNoMore("-- 没有更多了 --");
                } else {
                    mRecyclerView.setLoadMoreEnable(true);
                }
                // The page is added to both mList and the adapter, so the next skip value matches
                // what is on screen.
                mList.addAll(loadMoreList);
                mActivityAdapter.addDatas(loadMoreList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(String path) {
        super.onFinish(path);
        mRecyclerView.complete();
        mRecyclerView.stopLoadingMore();
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onFail(String path, String message) {
        super.onFail(path, message);
        // Replaces the empty view, so an empty list shows the network error text after a failed
        // request.
        View emptyView = getLayoutInflater().inflate(R.layout.network_error_view, null);
        TextView tv_info = emptyView.findViewById(R.id.tv_info);
        tv_info.setText("网络异常了~");
        mRecyclerView.setEmptyView(emptyView);
    }

    /**
     * The title bar's back area closes the page.
     */
    @OnClick({R.id.ll_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            default:
                break;
        }
    }


}
