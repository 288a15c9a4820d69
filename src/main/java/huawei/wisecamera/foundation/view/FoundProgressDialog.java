/*
 * Shows a simple progress dialog with one line of text, falling back to a fixed default text when
 * no usable message is given. show() does nothing when the owning Activity is finishing.
 */
package huawei.wisecamera.foundation.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import huawei.wisecamera.foundation.R;

public class FoundProgressDialog extends AlertDialog {

    private final String DEFAULT_MSG = "请稍候...";
    private TextView tvContent;
    private CharSequence message;

    protected FoundProgressDialog(@NonNull Context context) {
        super(context, R.style.FoundProgressDialog);
    }

    public static FoundProgressDialog build(@NonNull Context context) {
        return new FoundProgressDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_dialog_layout);
        tvContent = findViewById(R.id.tvContent);
        // The stored text is applied only here, when the dialog is first created. A null or empty
        // text becomes the default.
        message = TextUtils.isEmpty(message) ? DEFAULT_MSG : message;
        tvContent.setText(message);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Messages longer than 16 characters are replaced by the default. For example, a
        // 20-character text shows the default, while a 16-character one is kept.
        if(!TextUtils.isEmpty(message) && message.length() > 16) {
            message = DEFAULT_MSG;
        }
        this.message = message;
        // A dialog that was already created shows the new text at once.
        if (null != tvContent) {
            tvContent.setText(TextUtils.isEmpty(message) ? DEFAULT_MSG : message);
        }
    }

    @Override
    public void show() {
        Context context = getContext();
        if(null != context && context instanceof Activity) {
            Activity activity = (Activity) context;
            if(activity.isFinishing()) {
                return;
            }
        }
        super.show();
    }
}
