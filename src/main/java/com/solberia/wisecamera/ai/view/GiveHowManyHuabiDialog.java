/*
 * Dialog with a title and a finish button that cannot be closed by touching outside it. Tapping
 * the button dismisses the dialog and then notifies the listener given to build. The listener
 * lives in a static field, so each build call replaces it for every instance. setTitle only stores
 * the text, and onCreate copies it into tvTitle, so the title must be set before the dialog is
 * first shown.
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

public class GiveHowManyHuabiDialog extends AlertDialog {

    private static onGiveHuabiClosed mListener;
    private CharSequence title, message;
    private TextView tvTitle;

    public static GiveHowManyHuabiDialog build(@NonNull Context context, onGiveHuabiClosed listener) {
        mListener = listener;
        GiveHowManyHuabiDialog dialog = new GiveHowManyHuabiDialog(context);
        return dialog;
    }

    public GiveHowManyHuabiDialog(@NonNull Context context) {
        super(context, R.style.AlertActivity_AlertStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_how_many_huabi_dialog_layout);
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
        tvTitle.setText(title);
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
        Context context = getContext();
        // Showing is skipped while the owning activity is finishing, and a dialog already on
        // screen is not shown a second time.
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
     * Called after the finish button has dismissed the dialog.
     */
    interface onGiveHuabiClosed {
        void onClose();
    }
}
