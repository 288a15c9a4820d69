/*
 * Nests a RecyclerView and an empty-view box in a FrameLayout inside a SwipeRefreshLayout inside
 * this view. The caller's adapter is never handed to the RecyclerView: WrapAdapter delegates to it
 * and appends the footer, while mObserver turns each change into a full rebind of the wrapper and
 * an empty-view check. Paging state lives in mLoadingMore, mNoMore and mLoadMoreEnable; refresh
 * clears the first two and loadMore sets mLoadingMore. The footer's look is kept in mFooterState
 * and mFooterText and copied onto whichever FooterView was bound last, so a state set before the
 * footer exists appears when it is bound.
 */
package com.solberia.wisecamera.user.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solberia.wisecamera.user.ui.footerView.FooterViewListener;

import java.util.List;

/**
 * A pull-to-refresh list with paging: a SwipeRefreshLayout around a RecyclerView, an empty view
 * shown while the list has no rows, and a footer row after the last item that shows loading, no
 * more or an error. setRefreshing(true) starts a refresh itself (onRefresh), as a pull does;
 * scrolling down onto the footer asks for the next page (onLoadMore) until complete(),
 * stopLoadingMore() or onNoMore() answers it.
 */
public class SwipeRecyclerView extends FrameLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The caller's adapter must never return this view type, since onCreateViewHolder builds a
     * footer for it.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 7;
    /**
     * Footer states applied by showFooterState: idle shows blank text, loading a spinner, no-more
     * the given message.
     */
    private static final int FOOTER_IDLE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;

    private final SwipeRefreshLayout mRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final FrameLayout mEmptyBox;
    /**
     * The caller's adapter; the RecyclerView itself always holds mWrapAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    private final WrapAdapter mWrapAdapter = new WrapAdapter();
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    private OnLoadListener mListener;
    /**
     * The footer view bound most recently, null until the footer row is first bound; setFooter
     * changes it in place.
     */
    private FooterView mFooter;
    private int mFooterState = FOOTER_IDLE;
    private CharSequence mFooterText = "";
    private boolean mLoadMoreEnable = true;
    /**
     * mLoadingMore blocks a second request while one is pending; mNoMore blocks paging until
     * refresh or setLoadMoreEnable(true) clears it.
     */
    private boolean mLoadingMore;
    private boolean mNoMore;

    /**
     * Every kind of change, even one changed item, becomes notifyDataSetChanged on the wrapper,
     * because the footer's position moves with the item count and the empty view must be
     * rechecked.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dataChanged();
        }
    };

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mEmptyBox = new FrameLayout(context);
        mEmptyBox.setVisibility(GONE);
        FrameLayout content = new FrameLayout(context);
        // The empty box is added after the RecyclerView, so it draws above it when visible.
        content.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mEmptyBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefreshLayout.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The pull starts only when the list is at its top; the box around it never scrolls.
        mRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return mEmptyBox.getVisibility() != VISIBLE && mRecyclerView.canScrollVertically(-1);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull goes through the same refresh as setRefreshing(true), so paging state
                // resets either way; here the layout is already showing its spinner.
                refresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count; repeated scroll events at the bottom reach
                // loadMore, whose guards turn the repeats into no-ops.
                if (dy > 0 && isFooterShown()) {
                    loadMore();
                }
            }
        });
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mListener = listener;
    }

    /**
     * Shows the adapter's rows followed by the footer row.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this list.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Setting the wrapper again makes the RecyclerView drop its views and rebind from the new
        // adapter.
        mRecyclerView.setAdapter(mWrapAdapter);
        // Takes effect only if a GridLayoutManager is already set on getRecyclerView(); set the
        // layout manager before the adapter, or call setSpanSizeLookup afterwards.
        applySpanSizeLookup();
        updateEmptyView();
    }

    /**
     * The lookup is asked about the adapter's positions only; the footer row always fills the
     * whole width.
     */
    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup lookup) {
        mSpanSizeLookup = lookup;
        applySpanSizeLookup();
    }

    /**
     * Shown in place of the list while the adapter has no rows.
     */
    public void setEmptyView(View emptyView) {
        mEmptyBox.removeAllViews();
        if (emptyView != null) {
            // A view can have only one parent, so it is detached from any earlier one first.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            mEmptyBox.addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        updateEmptyView();
    }

    /**
     * true shows the refresh spinner and starts a refresh through onRefresh(); false only hides
     * the spinner.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
        if (refreshing) {
            refresh();
        }
    }

    /**
     * Ends a refresh or a page load.
     */
    public void complete() {
        // The spinner is hidden first because loadMore refuses to start while isRefreshing() is
        // true.
        mRefreshLayout.setRefreshing(false);
        stopLoadingMore();
    }

    public void stopLoadingMore() {
        mLoadingMore = false;
        // Keeps the no-more message on screen if onNoMore already ran.
        if (!mNoMore) {
            setFooter(FOOTER_IDLE, "");
        }
    }

    /**
     * The last page has come: the footer shows the message and no more pages are asked for until
     * the next refresh.
     */
    public void onNoMore(CharSequence message) {
        mNoMore = true;
        mLoadingMore = false;
        setFooter(FOOTER_NO_MORE, message);
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        // Turning paging back on also clears an earlier no-more state; turning it off leaves the
        // footer as it is.
        if (enable && mNoMore) {
            mNoMore = false;
            setFooter(FOOTER_IDLE, "");
        }
    }

    private void refresh() {
        // A refresh forgets the last page, so the next scroll to the bottom may ask again.
        mNoMore = false;
        mLoadingMore = false;
        setFooter(FOOTER_IDLE, "");
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void loadMore() {
        // Refuses during a pending load, after the last page, during a refresh, or with no rows,
        // so each request calls onLoadMore once until it is answered.
        if (mListener == null || !mLoadMoreEnable || mNoMore || mLoadingMore || mRefreshLayout.isRefreshing()
                || mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        // Set before calling the listener so a scroll event during onLoadMore cannot start a
        // second load.
        mLoadingMore = true;
        setFooter(FOOTER_LOADING, "");
        mListener.onLoadMore();
    }

    private boolean isFooterShown() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclass GridLayoutManager can answer; any other layout
        // manager never pages. Example: 20 rows plus the footer make 21 items, so the footer
        // counts as shown once position 20 is visible.
        return manager instanceof LinearLayoutManager && mWrapAdapter.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 1;
    }

    private void dataChanged() {
        mWrapAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        boolean empty = mAdapter == null || mAdapter.getItemCount() == 0;
        // The box appears only when it holds a view; with no empty view set, an empty list just
        // shows the blank RecyclerView.
        mEmptyBox.setVisibility(empty && mEmptyBox.getChildCount() > 0 ? VISIBLE : GONE);
    }

    private void applySpanSizeLookup() {
        if (!(mRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: in a 3-column grid with 10 rows, position 10 is the footer and gets
                // span 3; positions 0 to 9 ask the caller's lookup, or take one span each without
                // one.
                if (mAdapter == null || position >= mAdapter.getItemCount()) {
                    return manager.getSpanCount();
                }
                return mSpanSizeLookup != null ? mSpanSizeLookup.getSpanSize(position) : 1;
            }
        });
    }

    private void setFooter(int state, CharSequence text) {
        mFooterState = state;
        mFooterText = text;
        // Before the footer has been bound only the stored state changes; onBindViewHolder applies
        // it later.
        if (mFooter != null) {
            showFooterState(mFooter);
        }
    }

    private void showFooterState(FooterView footer) {
        switch (mFooterState) {
            case FOOTER_LOADING:
                footer.onLoadingMore();
                break;
            case FOOTER_NO_MORE:
                footer.onNoMore(mFooterText);
                break;
            // FOOTER_IDLE and any other value clear the footer.
            default:
                footer.idle();
                break;
        }
    }

    /**
     * The footer row: a spinner while a page loads, a line of text otherwise.
     */
    private static class FooterView extends LinearLayout implements FooterViewListener {
        private final ProgressBar mProgress;
        private final TextView mText;

        FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 12 dp of padding in pixels; the spinner is twice that, 24 dp, on each side.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            setPadding(pad, pad, pad, pad);
            mProgress = new ProgressBar(context);
            mText = new TextView(context);
            mText.setTextColor(0xFF888888);
            addView(mProgress, new LayoutParams(pad * 2, pad * 2));
            addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Starts blank so a new footer shows nothing until showFooterState sets it.
            idle();
        }

        void idle() {
            mProgress.setVisibility(GONE);
            mText.setText("");
        }

        @Override
        public void onNoMore(CharSequence errorMsg) {
            mProgress.setVisibility(GONE);
            mText.setText(errorMsg);
        }

        @Override
        public void onError(CharSequence errorMsg) {
            mProgress.setVisibility(GONE);
            mText.setText(errorMsg);
        }

        @Override
        public void onLoadingMore() {
            mProgress.setVisibility(VISIBLE);
            mText.setText("正在加载...");
        }

        @Override
        public void onNetChange(boolean netConnect) {
            mProgress.setVisibility(GONE);
            mText.setText(netConnect ? "" : "网络不可用");
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(FooterView itemView) {
            super(itemView);
        }
    }

    /**
     * The caller's adapter with the footer row after its last row (none while it is empty).
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private boolean isFooter(int position) {
            // A null adapter makes every position the footer, but getItemCount then reports 0, so
            // none is asked for.
            return mAdapter == null || position >= mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            // No footer while the list is empty, so the empty view stands alone; 5 rows become 6
            // items.
            return count == 0 ? 0 : count + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : mAdapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // The footer row carries no stable id.
            return isFooter(position) ? RecyclerView.NO_ID : mAdapter.getItemId(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                FooterView footer = new FooterView(parent.getContext());
                footer.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new FooterHolder(footer);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterHolder) {
                // The view is remembered so setFooter can change it without a rebind; the state is
                // reapplied on each bind because the view may be new or recycled.
                mFooter = (FooterView) holder.itemView;
                showFooterState(mFooter);
            } else {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof FooterHolder) {
                // Payloads mean nothing to the footer, so it is fully rebound.
                onBindViewHolder(holder, position);
            } else {
                mAdapter.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
