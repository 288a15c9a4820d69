/*
 * Base activity, the twin of FoundFragment: a reusable loading dialog, short and long toasts, a
 * two-button alert and hiding the soft keyboard. The request callbacks start, onFinish and onFail
 * drive the loading dialog and the error toast; onSuccess and onProgress are empty by default.
 * Subclasses set their own content view.
 */
package huawei.wisecamera.foundation.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.widget.AlertTemple;

public abstract class FoundActivity extends AppCompatActivity implements IFoundView, DialogInterface.OnCancelListener {

    /**
     * True from onCreate until onDestroy.
     */
    private boolean isCreate = false;

    private AlertDialog alertDialog;

    /**
     * Created on the first showLoading and reused afterwards.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    public void showLoading(CharSequence text, boolean isCancelable) {
        hideLoading();
        if (null == progressDialog) {
            progressDialog = FoundProgressDialog.build(this);
        }
        progressDialog.setMessage(text);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }

    public void hideLoading() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToastShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showAlert(@NonNull final AlertTemple iAlertTemple, boolean canCancel) {
        hideAlert();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
                .setCancelable(canCancel)
                .setTitle(iAlertTemple.title())
                .setMessage(iAlertTemple.message());
        // A button is added only when its text is non-empty; its listener receives a null view.
        if (!TextUtils.isEmpty(iAlertTemple.positiveText())) {
            alertBuilder.setPositiveButton(iAlertTemple.positiveText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideAlert();
                    if (null != iAlertTemple.onPositiveClick()) {
                        iAlertTemple.onPositiveClick().onClick(null);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(iAlertTemple.negativeText())) {
            alertBuilder.setNegativeButton(iAlertTemple.negativeText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideAlert();
                    if (null != iAlertTemple.onNegtiveClick()) {
                        iAlertTemple.onNegtiveClick().onClick(null);
                    }
                }
            });
        }
        alertDialog = alertBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    public void hideAlert() {
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    /**
     * Hides the soft keyboard shown for the window that holds the given view.
     */
    public void hideInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm && null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isCreate() {
        return isCreate;
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void start(String path, String message, boolean canCancel) {
        // An empty message means the request runs without a loading dialog.
        if (!TextUtils.isEmpty(message)) {
            showLoading(message, canCancel);
        }
    }

    /**
     * Current first, then total, as every caller passes them.
     */
    @Override
    public void onProgress(String path, int current, int total) {

    }

    @Override
    public void onFail(String path, String message) {
        showToastShort(TextUtils.isEmpty(message) ? "网络请求异常" : message);
    }

    @Override
    public void onFinish(String path) {
        hideLoading();
    }

    @Override
    public void onSuccess(String path, Object result) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    protected void onDestroy() {
        hideLoading();
        hideAlert();
        isCreate = false;
        super.onDestroy();
    }
}
