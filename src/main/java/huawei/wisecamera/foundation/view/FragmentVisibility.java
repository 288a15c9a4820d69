/*
 * Tracks whether a FoundFragment is seen by the user: resumed, with a true user-visible hint (a
 * pager page) and not hidden. Each change calls the fragment's onVisible or onInvisible once.
 */
package huawei.wisecamera.foundation.view;

import android.os.Bundle;

class FragmentVisibility {

    private static final String KEY_HINT = "found_visibility_hint";
    private static final String KEY_HIDDEN = "found_visibility_hidden";

    private FoundFragment fragment;
    private boolean resumed;
    /**
     * Starts true, the same default as Fragment's user-visible hint. A fragment that never
     * receives a hint therefore counts as visible once it is resumed and not hidden.
     */
    private boolean userVisible = true;
    private boolean hidden;
    /**
     * The last state reported to the fragment. update() compares against it, so repeated events
     * that change nothing call nothing.
     */
    private boolean visible;

    FragmentVisibility(FoundFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Restores the hint and hidden flags written by onSaveInstanceState. resumed and visible are
     * not restored, so the first onResume after recreation reports onVisible again.
     */
    void onCreate(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            userVisible = savedInstanceState.getBoolean(KEY_HINT, userVisible);
            hidden = savedInstanceState.getBoolean(KEY_HIDDEN, hidden);
        }
    }

    void onResume() {
        resumed = true;
        update();
    }

    void onPause() {
        resumed = false;
        update();
    }

    void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        update();
    }

    void onHiddenChanged(boolean isHidden) {
        hidden = isHidden;
        update();
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_HINT, userVisible);
        outState.putBoolean(KEY_HIDDEN, hidden);
    }

    boolean visible() {
        return visible;
    }

    /**
     * Reports onInvisible if the fragment was visible, then drops the reference so that later
     * update() calls return early.
     */
    void destroy() {
        resumed = false;
        update();
        fragment = null;
    }

    private void update() {
        // Example: resumed and hinted but hidden gives false; a later onHiddenChanged(false) flips
        // it to true and calls onVisible once.
        boolean now = resumed && userVisible && !hidden;
        if (now == visible || null == fragment) {
            return;
        }
        visible = now;
        if (now) {
            fragment.onVisible();
        } else {
            fragment.onInvisible();
        }
    }
}
