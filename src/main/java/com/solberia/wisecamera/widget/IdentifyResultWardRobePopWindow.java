/*
 * Full-screen popup for a second identification-result layout, closed by tapping the close icon or
 * rl_group. It keeps no local flag. A tap marks the result as shown by setting it to true on the
 * object from GlobalHandle, then calls the listener and dismisses. onClose dismisses without
 * changing that global value or calling the listener.
 */
package com.solberia.wisecamera.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.util.DisplayUtil;

public class IdentifyResultWardRobePopWindow extends PopupWindow implements View.OnClickListener {

    private OnCloseSelectListener mListener;


    public IdentifyResultWardRobePopWindow(Context context, OnCloseSelectListener listener) {


        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_identify_result_ward_layout, null, false);

        ImageView iv_close = view.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(this);
        view.findViewById(R.id.rl_group).setOnClickListener(this);

        Point screenMetrics = DisplayUtil.getScreenMetrics(context);
        setWidth(screenMetrics.x);
        setHeight(screenMetrics.y);

        setContentView(view);
        setFocusable(true);

        // onClick calls this listener without checking it, so callers pass a non-null one.
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_group:
            case R.id.iv_close:
                // Written before the listener runs, so the listener sees the updated global value.
                GlobalHandle.getInstance().getPfcGlobal().setIdentifyResult(true);
                mListener.onClose();
                dismiss();
                break;
        }
    }

    public void onClose(){
        dismiss();
    }


    public interface OnCloseSelectListener {

        void onClose();
    }
}
