/*
 * Dialog with a fixed layout that touching outside cannot close. Its finish button dismisses it
 * and then calls the listener that build stores in a static field, and each build call replaces
 * that listener for all instances. Here setTitle writes straight into tvTitle, which is only
 * assigned by findViewById in onCreate. So setTitle is usable only once the dialog has been
 * created, that is, after the first show.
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

public class GiveHuaFenDialog extends AlertDialog {

    private static onGiveHuabiClosed mListener;
    private CharSequence title, message;
    private TextView tvTitle;

    public static GiveHuaFenDialog build(@NonNull Context context, onGiveHuabiClosed listener) {
        mListener = listener;
        GiveHuaFenDialog dialog = new GiveHuaFenDialog(context);
        return dialog;
    }

    public GiveHuaFenDialog(@NonNull Context context) {
        super(context, R.style.AlertActivity_AlertStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_huabi_dialog_layout);
        setCanceledOnTouchOutside(false);
        TextView tvSure = findViewById(R.id.tvFinish);
        tvTitle = findViewById(R.id.tvTitle);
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
        tvTitle.setText(title);
    }

    @Override
    public void show() {
        Context context = getContext();
        // Skips showing while the host activity is finishing, and never re-shows a dialog that is
        // already visible.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * Called after the finish button has dismissed the dialog. This interface is nested in this
     * class, separate from the same-named ones in the other dialogs.
     */
    interface onGiveHuabiClosed {
        void onClose();
    }
}
