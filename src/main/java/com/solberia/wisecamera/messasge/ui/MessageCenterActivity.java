/*
 * Shows the signed-in user's messages in a pull-to-refresh list loaded 20 at a time, and routes a
 * tap by message type. Refresh and load-more events from SwipeRecyclerView go to getMessage, which
 * asks MessagePresenter for a page tagged REFRESH_MESSAGE or LOADMORE_MESSAGE. onSuccess uses that
 * tag to replace or extend mList and the adapter, and onFinish stops the loading indicators. The
 * length of mList is the next skip value, and canLoadMore stays false after a short load-more page
 * until a refresh.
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
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.messasge.adapter.MessageAdapter;
import com.solberia.wisecamera.messasge.bean.MessageCenterBean;
import com.solberia.wisecamera.messasge.presenter.MessagePresenter;
import com.solberia.wisecamera.user.UserActivity;
import com.solberia.wisecamera.user.ui.decoration.LineItemDecoration;
import com.solberia.wisecamera.user.ui.view.SwipeRecyclerView;
import com.solberia.wisecamera.webview.view.CommonWebViewActivity;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 消息中心：消息列表页
 */
public class MessageCenterActivity extends FoundActivity {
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
    MessageAdapter mMessageAdapter;
    /**
     * Every message loaded since the last refresh. Its size is the skip offset for the next page.
     */
    ArrayList<MessageCenterBean> mList = new ArrayList<>();

    private MessagePresenter mPresenter;
    private Unbinder unbinder;
    /**
     * Set false by a short load-more page and true again by a refresh.
     */
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        unbinder = ButterKnife.bind(this);
        tvTitle.setText("消息中心");
        mMessageAdapter = new MessageAdapter(this);
        mPresenter = new MessagePresenter(this);
        // Runs after the adapter and presenter exist, because it attaches the adapter and its
        // listener sends requests through the presenter.
        initSwipeRecyclerView();

        mMessageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MessageCenterBean>() {
            @Override
            public void onItemClick(int position, MessageCenterBean data) {
                // Type -1 opens UserActivity and closes this page; types 2 and 3 only show a hint.
                // Any other type opens the item's url in the web view as given, without the
                // sign-in check or added parameters that the activity list uses.
                if (data.getType() == -1) {//跳转到用户信息
                    Intent intent = new Intent(MessageCenterActivity.this, UserActivity.class);
                    intent.putExtra("type", -1);
                    startActivity(intent);
                    finish();
                } else if (data.getType() == 2) {
                    showToastShort("请到花币中心查看");
                } else if (data.getType() == 3) {
                    showToastShort("请到转盘活动页面参与抽奖");
                } else {
                    Intent intent = new Intent(MessageCenterActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("url_rote", data.getUrl());
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("JUMP_TYPE", "in");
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
     * path is 1 or 2 and comes back as the tag in onSuccess. When there is no sign-in, nothing is
     * requested, so onFinish is called directly to stop the indicator.
     */
    private void getMessage(int skip, int limit, int path) {
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo != null) {
            mPresenter.getMessageHistory(path, userinfo.getOpenId(), skip + "", limit + "");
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
        mRecyclerView.setAdapter(mMessageAdapter);
        // Shown while the list is empty until onFail replaces it with the network error layout.
        View emptyView = getLayoutInflater().inflate(R.layout.message_empty_view, null);
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at offset 0 and clears the end-of-list state.
                canLoadMore = true;
                getMessage(0, LIMIT, REFRESH_MESSAGE);
            }

            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // Example: with 20 messages loaded this asks for skip 20, limit 20. If fewer
                    // than 20 are loaded, the first page was already the last one, so no request
                    // is made.
                    if (mList.size() >= LIMIT) {
                        getMessage(mList.size(), LIMIT, LOADMORE_MESSAGE);
                    } else {
                        mRecyclerView.onNoMore("-- 没有更多了 --");
                    }
                } else {
                    // No request is sent here, so complete ends the load-more state directly.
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
        // Parses the tag from getMessage back to 1 or 2; any other value changes nothing.
        int code = Integer.valueOf(path);
        switch (code) {
            case REFRESH_MESSAGE://刷新
                mList.clear();
                List<MessageCenterBean> tempList = mPresenter.getParcel().opts(obj, MessageCenterBean.class);
                // Fewer than 20 items means the list is complete, so the footer says there is no
                // more; a full page keeps load-more enabled.
                if (tempList.size() < LIMIT) {
                    mRecyclerView.onNoMore("-- 没有更多了 --");
                } else {
                    mRecyclerView.setLoadMoreEnable(true);
                }
                mList.addAll(tempList);
                // The adapter is cleared and refilled from mList so that it shows only the new
                // first page.
                mMessageAdapter.removeDates();
                mMessageAdapter.addDatas(mList);
                mMessageAdapter.notifyDataSetChanged();
                break;
            case LOADMORE_MESSAGE://加载
                List<MessageCenterBean> loadMoreList = mPresenter.getParcel().opts(obj, MessageCenterBean.class);
                // A short page here also clears canLoadMore. For example, skip 20 returning 8
                // items leaves 28 messages and no further requests until a refresh.
                if (loadMoreList.size() < LIMIT) {
                    canLoadMore = false;
                    mRecyclerView.onNoMore("-- 没有更多了 --");
                } else {
                    mRecyclerView.setLoadMoreEnable(true);
                }
                // The page goes into both mList and the adapter so that the next skip matches the
                // screen.
                mList.addAll(loadMoreList);
                mMessageAdapter.addDatas(loadMoreList);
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
        // Swaps the empty view for a network error layout, so an empty list shows the error text.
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
