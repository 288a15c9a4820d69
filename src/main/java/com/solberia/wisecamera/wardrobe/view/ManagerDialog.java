/*
 * Each setter stores its text or listener in a field. Once onCreate has found the TextViews, the
 * setter also writes the text to the view, and onCreate applies whatever was stored earlier. So
 * values may be set before or after the dialog is shown. The click wrappers read the listener
 * fields at click time, so a later setter call changes the action without rebinding.
 */
package com.solberia.wisecamera.wardrobe.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solberia.wisecamera.R;

/**
 * Two-button confirm dialog: a title, a "yes" and a "no" button whose texts and actions the caller
 * sets; the caller dismisses it from its listeners.
 */
public class ManagerDialog extends Dialog {
    private TextView titleTv;
    private TextView yesTv;
    private TextView noTv;
    private String titleStr;
    private String yesStr;
    private String noStr;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public ManagerDialog(Context context) {
        super(context);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it. A call with a
     * CharSequence that is not a String goes to Dialog's own title, not to tv_dialog_title.
     */
    public void setTitle(String title) {
        titleStr = title;
        // titleTv is null until onCreate runs; in that case the stored titleStr is applied there.
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        yesStr = text;
        yesOnclickListener = listener;
        if (yesTv != null) {
            yesTv.setText(text);
        }
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        noStr = text;
        noOnclickListener = listener;
        if (noTv != null) {
            noTv.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manager_wardrobe);
        // A touch outside does not cancel the dialog, though the back key still can, since
        // setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
        titleTv = findViewById(R.id.tv_dialog_title);
        yesTv = findViewById(R.id.tv_dialog_yes);
        noTv = findViewById(R.id.tv_dialog_no);
        // A null here means the setter was never called, so the layout's own text stays.
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (yesStr != null) {
            yesTv.setText(yesStr);
        }
        if (noStr != null) {
            noTv.setText(noStr);
        }
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button without a listener does nothing on a tap and does not dismiss the
                // dialog.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }
}
