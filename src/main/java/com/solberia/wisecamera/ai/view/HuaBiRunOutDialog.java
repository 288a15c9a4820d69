/*
 * Dialog with a fixed layout and a finish button; outside touches do not close it. build stores
 * the listener in a static field shared by every instance, and the button dismisses the dialog
 * before calling it. The constructor is protected, so code outside the package and its subclasses
 * has to go through build. setTitle and setMessage only store their text and do not change the
 * layout shown.
 */
package com.solberia.wisecamera.ai.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.solberia.wisecamera.R;

public class HuaBiRunOutDialog extends AlertDialog {

    private static onGiveHuabiClosed mListener;
    private CharSequence title, message;

    public static HuaBiRunOutDialog build(@NonNull Context context, onGiveHuabiClosed listener) {
        mListener = listener;
        HuaBiRunOutDialog dialog = new HuaBiRunOutDialog(context);
        return dialog;
    }

    protected HuaBiRunOutDialog(@NonNull Context context) {
        super(context, R.style.AlertActivity_AlertStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_out_give_huabi_dialog_layout);
        setCanceledOnTouchOutside(false);
        TextView tvSure = findViewById(R.id.tvFinish);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void show() {
        // Unlike the other dialogs here, there is no isShowing check, so only a finishing host
        // activity stops show.
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        super.show();
    }

    interface onGiveHuabiClosed {
        void onClose();
    }
}
