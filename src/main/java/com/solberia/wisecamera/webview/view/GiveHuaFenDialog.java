/*
 * Shows a fixed-layout dialog that cannot be closed by touching outside; its finish button
 * dismisses it and then calls the listener passed to build. The listener lives in a static field,
 * so every build call replaces it for all instances. setTitle writes straight into the layout's
 * title view, and show does nothing when the owning activity is finishing or the dialog is already
 * showing.
 */
package com.solberia.wisecamera.webview.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.solberia.wisecamera.R;

public class GiveHuaFenDialog extends AlertDialog {
    private CharSequence title;
    private CharSequence message;
    /**
     * Static, so it is shared by every instance and holds the listener from the latest build call.
     */
    private static onGiveHuabiClosed mListener;
    private TextView tvTitle;

    /**
     * Stores the listener first, then creates the dialog.
     */
    public static GiveHuaFenDialog build(@NonNull Context context,onGiveHuabiClosed listener){
        mListener=listener;
        return new GiveHuaFenDialog(context);
    }



    public GiveHuaFenDialog(@NonNull Context context) {
        super(context, R.style.AlertActivity_AlertStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_huabi_dialog_layout_2huabi);
        setCanceledOnTouchOutside(false);
        TextView tvSure = findViewById(R.id.tvFinish);

        tvTitle = findViewById(R.id.tvTitle);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs after the dialog has closed.
                dismiss();
                if (mListener!=null) {
                    mListener.onClose();
                }
            }
        });
    }

    @Override
    public void setMessage(CharSequence message) {
        // Keeps the text in a field without passing it to the parent or the layout.
        this.message = message;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // Looks the view up again instead of relying on the field from onCreate, and never calls
        // super, so the title appears only in this layout view.
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);

    }

    @Override
    public void show() {
        // Skips showing when the context is an Activity that is already finishing.
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (!isShowing())
            super.show();
    }

    /**
     * Package-private callback that the finish button fires after dismissing.
     */
    interface onGiveHuabiClosed {
        void onClose();
    }
}
