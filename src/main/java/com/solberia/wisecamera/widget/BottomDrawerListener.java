/*
 * Callback receiving drawer drag progress from BottomDrawerLayout, plus post-layout notification.
 */
package com.solberia.wisecamera.widget;

public
interface BottomDrawerListener {
    void move(int dTop,int startTop,int endTop,float yPercent,int dy);
    void rejust();
}
