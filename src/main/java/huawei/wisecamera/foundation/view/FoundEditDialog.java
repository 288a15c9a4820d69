/*
 * Shows a styled dialog with a title, a prefilled text field, and cancel and confirm buttons.
 * setTitle and setMessage only store their values, and onCreate pushes them into the views when
 * the dialog is first shown, so both must be set before showing. Either button dismisses the
 * dialog first and then calls its listener. The confirm listener receives the field's current
 * text.
 */
package huawei.wisecamera.foundation.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import huawei.wisecamera.foundation.R;

public class FoundEditDialog extends AlertDialog {

    private View.OnClickListener cancelListener;

    private FoudEditDialogListener sureListener;

    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvSure;
    private EditText etContent;
    private CharSequence title;
    private CharSequence message;


    /**
     * Either listener may be null. A null listener means that button only closes the dialog.
     */
    public static FoundEditDialog build(@NonNull Context context, View.OnClickListener cancelListener, FoudEditDialogListener sureListener) {
        return new FoundEditDialog(context, cancelListener, sureListener);
    }

    public static FoundEditDialog build(@NonNull Context context, FoudEditDialogListener sureListener) {
        return new FoundEditDialog(context, null, sureListener);
    }


    protected FoundEditDialog(@NonNull Context context, View.OnClickListener cancelListener, FoudEditDialogListener sureListener) {
        super(context, R.style.AlertActivity_AlertStyle);
        this.cancelListener = cancelListener;
        this.sureListener = sureListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_edit_dialog_layout);
        tvTitle = findViewById(R.id.tvTitle);
        etContent = findViewById(R.id.et_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        tvSure = findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (sureListener != null) {
                    // The text passed on is read from etContent at click time, not from the stored
                    // message, so it includes the user's edits.
                    sureListener.onSure(v, getContent());
                }
            }
        });
        tvTitle.setText(title);
        etContent.setText(message);
        // Puts the cursor after the prefilled text. With a null message the field is empty and the
        // cursor lands at 0.
        etContent.setSelection(etContent.getText().length());
    }


    /**
     * etContent is assigned only in onCreate, so calling this before the dialog was first shown
     * dereferences null.
     */
    public String getContent() {
        return etContent.getText().toString();
    }


    @Override
    public void setMessage(CharSequence message) {
        // The text is only kept here and applied in onCreate, so calls made after the dialog was
        // created do not change the field.
        this.message = message;
    }


    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }


    @Override
    public void show() {
        Context context = getContext();
        // Showing a dialog for an Activity that is finishing is skipped, so the call silently does
        // nothing in that case.
        if (null != context && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        super.show();
        // clear window flag avoid can't enter input method in soft keyboard.
        Window window = getWindow();
        if (null != window) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }
}
