/*
 * Generic RecyclerView adapter that keeps its items in one internal list and leaves view binding
 * to subclasses through convert. Each view holder is built from the layout id returned by
 * getLayoutId. At creation it gets click and long-click handlers, which forward to the registered
 * OnItemClickListener after checking that the holder's adapter position still falls inside the
 * list. Data changes go through update, which does not notify the RecyclerView.
 */
package com.solberia.wisecamera.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> implements IListViewAdapter<CommonAdapter<T>, T> {

    /**
     * The adapter owns this list and never replaces it. getList returns this same list, so edits
     * made outside the adapter change what is shown.
     */
    private final List<T> data = new ArrayList<>();

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public CommonAdapter(Context context) {
        mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        CommonViewHolder holder = CommonViewHolder.create(mContext, parent, layoutId);
        setListener(holder);
        return holder;
    }

    /**
     * By default the view type is used directly as the layout resource id. A subclass must
     * therefore return layout ids from getItemViewType or override this method.
     */
    protected int getLayoutId(int viewType) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    /**
     * Optionally clears the list, then appends a non-null, non-empty list, and returns whether the
     * list was changed. For example, update(null, false) returns false, and update(empty, true)
     * clears and returns true. The caller must still call a notify method for the RecyclerView to
     * redraw.
     */
    @Override
    public boolean update(List<T> list, boolean clear) {
        boolean effect = false;
        if (clear) {
            data.clear();
            effect = true;
        }
        if (list != null && list.size() > 0) {
            data.addAll(list);
            effect = true;
        }
        return effect;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public List<T> getList() {
        return data;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 抽象函数，由实现者定义View与对象的绑定关系。
     *
     * @param viewHolder ViewHolder
     * @param item       对象
     * @param position   索引
     */
    abstract public void convert(CommonViewHolder viewHolder, T item, int position);

    @Override
    public CommonAdapter<T> getAdapter() {
        return this;
    }

    /**
     * Handlers are attached only when a holder is created, and only if a listener is already set.
     * setOnItemClickListener must therefore be called before the RecyclerView creates its holders.
     */
    protected void setListener(final CommonViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 when the holder has no current position, so
                    // the range check keeps an invalid index from reaching the listener.
                    int position = viewHolder.getAdapterPosition();
                    if (position >= 0 && position < getList().size()) {
                        mOnItemClickListener.onItemClick(v, viewHolder, position);
                    } else {
                        Log.e("CommonAdapter", "the result viewHolder.getAdapterPosition() is -1");
                    }
                }
            });
            viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    boolean result = false;
                    if (position >= 0 && position < getList().size()) {
                        result = mOnItemClickListener.onItemLongClick(v, viewHolder, position);
                    } else {
                        Log.e("CommonAdapter", "the result viewHolder.getAdapterPosition() is -1");
                        // Reports the long press as handled, so it does not also fire a plain
                        // click.
                        result = true;
                    }
                    return result;
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击回调
     */
    public interface OnItemClickListener {

        /**
         * 包括空View点击及子元素之外的点击事件
         *
         * @param view       被点击的View
         * @param viewHolder ViewHolder
         * @param position   索引
         */
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);

        /**
         * 包括空View点击及子元素之外的长按点击事件
         *
         * @param view       被点击的View
         * @param viewHolder ViewHolder
         * @param position   索引
         */
        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);

        /**
         * 子元素点击事件
         *
         * @param view            被点击的View
         * @param viewHolder      ViewHolder
         * @param position        当前点击的位置
         * @param elementPosition 子元素点击的位置
         */
        void onItemElementClick(View view, RecyclerView.ViewHolder viewHolder, int position, int elementPosition);
    }

    /**
     * Gives subclasses access to the listener, for example to call onItemElementClick from child
     * views set up in convert.
     */
    protected final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }
}
