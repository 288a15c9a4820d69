/*
 * A full-screen popup built from popwindow_camera_layout. A tap on its close icon or on the
 * rl_group container sets setShowCamera(true) on the object GlobalHandle returns and dismisses the
 * popup. OnClose dismisses without setting that flag.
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

public class CameraPopWindow extends PopupWindow implements View.OnClickListener {

    public CameraPopWindow(Context context) {
        // Inflated with no parent, so the layout's root size attributes are not applied and the
        // size is set below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_camera_layout, null, false);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        View rlGroup = contentView.findViewById(R.id.rl_group);
        rlGroup.setOnClickListener(this);

        // Width and height come from the Point returned by DisplayUtil.getScreenMetrics, x as
        // width and y as height.
        Point screenMetrics = DisplayUtil.getScreenMetrics(context);
        setWidth(screenMetrics.x);
        setHeight(screenMetrics.y);

        setContentView(contentView);
        // Focusable lets the popup take key input, such as the back key.
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids share this case, so either tap sets the flag before closing.
            case R.id.rl_group:
            case R.id.iv_close:
                GlobalHandle.getInstance().getPfcGlobal().setShowCamera(true);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void OnClose() {
        dismiss();
    }


}
