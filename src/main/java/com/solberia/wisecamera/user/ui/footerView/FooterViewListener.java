/*
 * Callbacks a list footer receives for end of data, errors, loading more and network connectivity
 * changes.
 */
package com.solberia.wisecamera.user.ui.footerView;

public interface FooterViewListener {
    void onNoMore(CharSequence errorMsg);

    void onError(CharSequence errorMsg);

    void onLoadingMore();

    void onNetChange(boolean netConnect);
}
