/*
 * Shows an update prompt in a custom layout with a title, a message, a close link and an update
 * button, and can later turn that button into a progress display. Instances come only from build,
 * which attaches the listener run when the update button is tapped. The title and message setters
 * only store their values, which onCreate applies with defaults when they are empty. update and
 * recover then switch the bottom area between a progress bar with count text and the button.
 */
package com.solberia.wisecamera.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solberia.wisecamera.R;

public class FoundUpdateDialog extends AlertDialog {

    private static final String DEFAULT_MSG = "暂无更新记录";
    private static final String DEFAULT_TITLE = "发现新版本!";

    /**
     * Set once by build; when it is null, tapping update does nothing.
     */
    private View.OnClickListener updateListener;
    private CharSequence message;
    private CharSequence title;

    /**
     * These views stay null until onCreate inflates the layout, which is why update and recover
     * check each one.
     */
    private Button btUpdate;
    private ProgressBar pbUpdate;
    private TextView tvUpdate;

    public static FoundUpdateDialog build(@NonNull Context context,
                                          View.OnClickListener listener) {
        FoundUpdateDialog updateDialog = new FoundUpdateDialog(context);
        updateDialog.setUpdateListener(listener);
        return updateDialog;
    }

    private FoundUpdateDialog(@NonNull Context context) {
        super(context, R.style.AlertActivity_AlertStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);

        btUpdate = findViewById(R.id.bt_update);
        pbUpdate = findViewById(R.id.pb_update);
        tvUpdate = findViewById(R.id.tv_update);

        TextView tvClose = findViewById(R.id.tv_close);

        // Values set after onCreate are not shown, because the setters below only store the field
        // and the views are filled only here.
        message = TextUtils.isEmpty(message) ? DEFAULT_MSG : message;
        title = TextUtils.isEmpty(title) ? DEFAULT_TITLE : title;

        tvTitle.setText(title);
        tvContent.setText(message);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    updateListener.onClick(v);
                }
            }
        });

    }

    private void setUpdateListener(View.OnClickListener updateListener) {
        this.updateListener = updateListener;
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
        // The theme wraps the owning activity; showing is skipped while that activity is finishing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            // Unwraps one layer per pass until an Activity is found or the context is no longer a
            // wrapper; in the second case the finishing check is skipped and the dialog is shown.
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity ac = (Activity) context;
            if (ac.isFinishing()) {
                return;
            }
        }

        super.show();
    }


    public void update(int process, int total) {
        // Calls are ignored while the dialog is hidden; the bar takes process as its value, and
        // total appears only in the text, e.g. 30 and 100 show 30/100.
        if (isShowing()) {
            if (btUpdate != null && btUpdate.getVisibility() == View.VISIBLE) {
                btUpdate.setVisibility(View.GONE);
            }
            if (pbUpdate != null) {
                if (pbUpdate.getVisibility() == View.GONE) {
                    pbUpdate.setVisibility(View.VISIBLE);
                }
                pbUpdate.setProgress(process);
            }
            if (tvUpdate != null) {
                if (tvUpdate.getVisibility() == View.GONE) {
                    tvUpdate.setVisibility(View.VISIBLE);
                }
                String progressStr = process + "/" + total;
                tvUpdate.setText(progressStr);
            }
        }

    }

    public void recover(String updateName) {

        // Reverses update: the button comes back with the given label, the progress is reset to
        // zero, and the bar and count text are hidden again.
        if (btUpdate != null) {
            btUpdate.setText(updateName);
            btUpdate.setVisibility(View.VISIBLE);
        }

        if (pbUpdate != null) {
            pbUpdate.setProgress(0);
            pbUpdate.setVisibility(View.GONE);
        }
        if (tvUpdate != null) {
            tvUpdate.setText("");
            tvUpdate.setVisibility(View.GONE);
        }
    }

}
