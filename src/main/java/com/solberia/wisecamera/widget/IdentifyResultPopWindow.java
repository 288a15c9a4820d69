/*
 * Full-screen popup showing an identification result, closed by tapping the close icon or the
 * rl_group view. A tap sets flag to true, calls the optional listener and dismisses the popup. The
 * flag stays true until setflag resets it, so callers can read flag() to see whether a tap closed
 * the popup. OnClose dismisses without touching the flag or the listener.
 */
package com.solberia.wisecamera.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.util.DisplayUtil;

public class IdentifyResultPopWindow extends PopupWindow implements View.OnClickListener {

    private OnCloseSelectListener mListener;

    private boolean flag = false;

    public IdentifyResultPopWindow(Context context, OnCloseSelectListener listener) {

        this.mListener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_identify_result_layout, null, false);

        ImageView iv_close = view.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(this);
        view.findViewById(R.id.rl_group).setOnClickListener(this);

        // Uses the full screen size from DisplayUtil, so the popup covers the screen.
        Point screenMetrics = DisplayUtil.getScreenMetrics(context);
        setWidth(screenMetrics.x);
        setHeight(screenMetrics.y);

        setContentView(view);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_group:
            case R.id.iv_close:
                // Set before the listener runs, so flag() already returns true inside onClose.
                flag = true;
                if (mListener != null) {
                    mListener.onClose();
                }
                dismiss();
                break;
        }
    }

    public void OnClose(){
        dismiss();
    }

    public boolean flag(){
        return flag;
    }

    public void setflag(boolean flag){
        this.flag = flag;
    }

    public interface OnCloseSelectListener {

        void onClose();
    }
}
