/*
 * Shows a styled alert dialog with a title, a message and one confirm image that closes it. The
 * setters only store the title and message. onCreate copies them into the layout's text views, so
 * they must be set before the first show, and later calls do not change a dialog that has already
 * been created. show does nothing when the context is an Activity that is finishing.
 */
package com.solberia.wisecamera.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberia.wisecamera.R;

public class FoundInfoDialog extends AlertDialog {

    private CharSequence message;
    private CharSequence title;

    /**
     * Wraps the protected constructor; callers set the title and message on the returned dialog
     * before showing it.
     */
    public static FoundInfoDialog build(@NonNull Context context) {
        FoundInfoDialog foundInfoDialog = new FoundInfoDialog(context);

        return foundInfoDialog;
    }

    protected FoundInfoDialog(@NonNull Context context) {
        super(context, R.style.AlertActivity_AlertStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_info_dialog_layout);

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        ImageView ivSure = findViewById(R.id.iv_sure);

        ivSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Applies the values stored by setTitle and setMessage; null leaves the text view empty.
        tvTitle.setText(title);
        tvContent.setText(message);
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
        //判断Context类型是否是Activity，如果是，就需要判断是否结束
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        super.show();
    }
}
