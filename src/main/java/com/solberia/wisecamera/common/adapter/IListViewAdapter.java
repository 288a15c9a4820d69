package com.solberia.wisecamera.common.adapter;

import java.util.List;

/**
 * T is the concrete adapter type returned by getAdapter; E is the item type.
 */
public interface IListViewAdapter<T, E> {
    /**
     * 该方法应该返回实例自身。
     *
     * @return Adapter
     */
    T getAdapter();

    /**
     * 刷新数据
     *
     * @param list     需要增加的数据
     * @param isNewAdd 是否为全新增加
     */
    boolean update(List<E> list, boolean isNewAdd);

    /**
     * 获取当前显示元素的数量
     */
    int getItemCount();

    /**
     * 获取当前list数据
     */
    List<E> getList();
}
