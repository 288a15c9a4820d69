/*
 * Takes MotionEvents, reports whether scaling is underway, and forwards gestures to an
 * OnGestureListener.
 */
package com.solberia.wisecamera.wardrobe.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

        boolean onTouchEvent(MotionEvent ev);

        boolean isScaling();

        void setOnGestureListener(OnGestureListener listener);

}
