/*
 * findSnapView picks the target view and calculateDistanceToFinalSnap returns how far to scroll so
 * that view's start meets the start padding; both share one cached horizontal OrientationHelper.
 */
package com.solberia.wisecamera.album.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a horizontal strip so that one item sits at its start edge: the first visible item when at
 * least half of it shows, else the next one. At the end of the list nothing is snapped.
 */
public class GallerySnapHelper extends LinearSnapHelper {
    private OrientationHelper mHorizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = horizontal(layoutManager);
            // Distance is the item's decorated start minus the start padding: with padding 0 and
            // the item starting at -140, the result -140 scrolls it back to the edge. Vertical
            // managers get {0, 0}.
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Other layout managers and vertical lists fall back to LinearSnapHelper's own choice.
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION
                || manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
            return null;
        }
        View firstView = manager.findViewByPosition(first);
        OrientationHelper helper = horizontal(layoutManager);
        int visible = helper.getDecoratedEnd(firstView) - helper.getStartAfterPadding();
        // Compares twice the visible part with the full width to avoid division: an item 300 wide
        // ending 160 past the padding gives 320 >= 300 and is kept; ending at 140 gives 280 and
        // the next item wins.
        if (visible * 2 >= helper.getDecoratedMeasurement(firstView)) {
            return firstView;
        }
        // Null when that position is not laid out, in which case no snap happens.
        return manager.findViewByPosition(first + 1);
    }

    private OrientationHelper horizontal(RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt when the RecyclerView gets a different layout manager.
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
