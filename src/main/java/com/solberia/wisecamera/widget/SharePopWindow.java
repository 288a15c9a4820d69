/*
 * Popup offering two share targets that reports the tapped one to an optional listener as one of
 * two int codes, then dismisses. It is as wide as the screen and as tall as the screen minus 20
 * dp. Clicks from both targets and from the root view go through one onClick switch keyed by view
 * id; the root dismisses the popup only if its id is rl_group. The one-argument constructor shows
 * the targets without a listener, so a tap only closes the popup.
 */
package com.solberia.wisecamera.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.util.DisplayUtil;

public class SharePopWindow extends PopupWindow implements View.OnClickListener {

    private OnShareSelectListener mListener;

    /**
     * Kept to convert 20 dp to pixels when sizing the popup.
     */
    private Context mContext;

    /**
     * Codes passed to onSelect, 1 and 2, one for each target.
     */
    public static final int WECHAT = 0x1;
    public static final int WECHAT_CIRCLE = 0x2;

    public SharePopWindow(Context context) {
        this(context, null);
    }

    public SharePopWindow(Context context, OnShareSelectListener listener) {

        this.mListener = listener;

        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.share_popwindow_layout, null, false);

        LinearLayout llWechat = view.findViewById(R.id.ll_wechat);

        LinearLayout llWechatCircle = view.findViewById(R.id.ll_wechat_circle);

        llWechat.setOnClickListener(this);
        llWechatCircle.setOnClickListener(this);
        // Routes taps on the root view to onClick, so they can close the popup when the root's id
        // is rl_group.
        view.setOnClickListener(this);

        Point screenMetrics = DisplayUtil.getScreenMetrics(context);
        setWidth(screenMetrics.x);
        // Example: on a screen 1920 px tall, where 20 dp converts to 60 px, the height is 1860 px.
        setHeight(screenMetrics.y - DisplayUtil.dip2px(mContext, 20));

        setContentView(view);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_wechat:
                if (mListener != null) {
                    mListener.onSelect(WECHAT);
                }
                dismiss();
                break;
            case R.id.ll_wechat_circle:
                if (mListener != null) {
                    mListener.onSelect(WECHAT_CIRCLE);
                }
                dismiss();
                break;
            case R.id.rl_group:
                dismiss();
                break;
        }
    }

    /**
     * Receives the target code before the popup is dismissed.
     */
    public interface OnShareSelectListener {

        void onSelect(int type);
    }
}
