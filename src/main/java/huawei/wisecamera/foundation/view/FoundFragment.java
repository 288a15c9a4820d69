/*
 * Base fragment that builds its view through the abstract initView and gives subclasses a reusable
 * loading dialog, short and long toasts, and a two-button alert. The request callbacks start,
 * onFinish and onFail drive the loading dialog and the error toast. Lifecycle, hint and hidden
 * events are forwarded to a lazily created FragmentVisibility helper, which also answers
 * visible(). onDestroyView tears down both dialogs and the layout reference.
 */
package huawei.wisecamera.foundation.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import huawei.wisecamera.foundation.arch.protocol.IFragment;
import huawei.wisecamera.foundation.widget.AlertTemple;

public abstract class FoundFragment extends Fragment implements IFragment, DialogInterface.OnCancelListener {

    /**
     * True from onCreateView until onDestroyView, that is, while the fragment's view exists.
     */
    boolean isCreate = false;

    private ViewGroup layout;

    private AlertDialog alertDialog;

    /**
     * Created on the first showLoading and reused afterwards.
     */
    private AlertDialog progressDialog;

    private FragmentVisibility visibility;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visibility().onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isCreate = true;
        layout = (ViewGroup) initView(inflater, container, savedInstanceState);
        return layout;
    }




    public void showLoading(CharSequence text, boolean isCancelable) {
        // Any showing loading dialog is dismissed first so only one is visible, and the same
        // instance is then reconfigured.
        hideLoading();
        if(null == progressDialog) {
            progressDialog = FoundProgressDialog.build(getContext());
        }
        progressDialog.setMessage(text);
        progressDialog.setCancelable(isCancelable);
        // When cancelling is allowed, a cancel reaches this fragment's onCancel, which is empty
        // here and can be overridden by subclasses.
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }

    public void hideLoading() {
        if(null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToastShort(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgress(String path, int current, int total) {

    }

    @Override
    public void onFail(String path, String message) {
        // An empty or null message is replaced by a fixed fallback text, so a toast is always
        // shown.
        showToastShort(TextUtils.isEmpty(message)? "网络请求异常" : message);
    }


    @Override
    public void onFinish(String path) {
        hideLoading();
    }

    @Override
    public void start(String path, String message, boolean canCancel) {
        // An empty message means the request runs without a loading dialog. onFinish still calls
        // hideLoading, which then does nothing.
        if (!TextUtils.isEmpty(message)) {
            showLoading(message, canCancel);
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {

    }

    public ViewGroup getLayout() {
        return layout;
    }


    public void showAlert(@NonNull final AlertTemple iAlertTemple, boolean canCancel) {
        // Only one alert is kept: a showing one is dismissed before the new one is built.
        hideAlert();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder = alertBuilder.setCancelable(canCancel);
        alertBuilder = alertBuilder.setTitle(iAlertTemple.title());
        alertBuilder = alertBuilder.setMessage(iAlertTemple.message());

        // A button is added only when its text is non-empty. With neither text the alert has no
        // buttons, and the user can close it only by cancelling, if canCancel allows it.
        if(!TextUtils.isEmpty(iAlertTemple.positiveText())) {
            alertBuilder = alertBuilder.setPositiveButton(iAlertTemple.positiveText(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideAlert();
                            if(null != iAlertTemple.onPositiveClick()) {
                                // The template's listener is a View.OnClickListener and always
                                // receives a null view here, so it must not use its argument.
                                iAlertTemple.onPositiveClick().onClick(null);
                            }

                        }
                    });
        }

        if(!TextUtils.isEmpty(iAlertTemple.negativeText())) {
            alertBuilder = alertBuilder.setNegativeButton(iAlertTemple.negativeText(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideAlert();
                            if(null != iAlertTemple.onNegtiveClick()) {
                                iAlertTemple.onNegtiveClick().onClick(null);
                            }
                        }
                    });
        }
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    public void hideAlert() {
        if(null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
            // The reference is cleared only when the alert was showing.
            alertDialog = null;
        }
    }


    @Override
    public Context context() {
        return getContext();
    }

    public boolean isCreate() {
        return isCreate;
    }


    /***************************fragment visibility************************************************************/
    protected FragmentVisibility visibility() {
        // Lazy creation lets callbacks that can arrive before onCreate, such as
        // setUserVisibleHint, still find the helper.
        if(null == visibility) {
            visibility = new FragmentVisibility(this);
        }
        return visibility;
    }


    public abstract String getName();


    public abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);


    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        // This is forwarded after super.onResume, while onPause forwards before super.onPause, so
        // the helper sees the fragment resumed on both calls.
        visibility().onResume();
    }


    @Override
    @CallSuper
    public void onPause() {
        visibility().onPause();
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // Both dialogs are dismissed before the view goes away so neither outlives it. layout is
        // nulled, so getLayout returns null until the next onCreateView.
        hideLoading();
        hideAlert();
        isCreate = false;
        layout = null;
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        // Destroys the helper once per fragment instance. A later call to visibility() would
        // create a fresh one, because the field is not cleared.
        visibility().destroy();
        super.onDestroy();
    }


    @Override
    public void onVisible() {

    }


    @Override
    public void onInvisible() {

    }


    @Override
    public final boolean visible() {
        return visibility().visible();
    }


    @Override
    @CallSuper
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibility().setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibility().onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gives the helper the bundle that a later onCreate receives back as savedInstanceState.
        visibility().onSaveInstanceState(outState);
    }

}
