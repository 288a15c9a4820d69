/*
 * Single-method callback for a pull action.
 */
package com.solberia.wisecamera.common.listener;

public interface PullListener {
    void onPull();
}
