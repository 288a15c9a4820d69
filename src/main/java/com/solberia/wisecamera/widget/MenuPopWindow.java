/*
 * Full-screen menu popup with two entries; a tap reports the chosen entry to an optional listener
 * as FIRST_MENU or SECOND_MENU, then dismisses the popup. Clicks from both entries and from the
 * root view all go through one onClick switch keyed by view id; an id that matches no case does
 * nothing. The one-argument constructor builds the menu without a listener, so a selection only
 * closes it.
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

public class MenuPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Codes passed to onSelect, 1 and 2, one for each entry.
     */
    public static final int FIRST_MENU = 0x1;
    public static final int SECOND_MENU = 0x2;

    private OnMenuSelectListener mListener;


    public MenuPopWindow(Context context) {
        this(context, null);
    }

    public MenuPopWindow(Context context, OnMenuSelectListener listener) {

        this.mListener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.menu_popwindow_layout, null, false);

        LinearLayout firstMenu = view.findViewById(R.id.ll_first_menu);
        LinearLayout secondMenu = view.findViewById(R.id.ll_second_menu);

        firstMenu.setOnClickListener(this);
        secondMenu.setOnClickListener(this);
        // The root view is also routed to onClick, so a tap outside both entries can close the
        // menu, but only if the root's id is rl_group.
        view.setOnClickListener(this);

        Point screenMetrics = DisplayUtil.getScreenMetrics(context);
        setWidth(screenMetrics.x);
        setHeight(screenMetrics.y);

        setContentView(view);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_first_menu:
                if (mListener != null) {
                    mListener.onSelect(FIRST_MENU);
                }
                dismiss();
                break;
            case R.id.ll_second_menu:
                if (mListener != null) {
                    mListener.onSelect(SECOND_MENU);
                }
                dismiss();
                break;
            case R.id.rl_group:
                dismiss();
                break;
        }
    }

    /**
     * Receives FIRST_MENU or SECOND_MENU; it is called before the popup is dismissed.
     */
    public interface OnMenuSelectListener {

        void onSelect(int type);
    }
}
