/*
 * Shows a web page in a WebView supplied by WebviewManager, under a title bar whose left area goes
 * back and whose right text opens a share popup. onCreate reads the URL, titles and flags from
 * intent extras. When no URL extra is given, it parses the query of the intent's data URI as JSON
 * into a MessageCenterBean, and bean types -1 and 2 open another screen and finish before any
 * layout is set. The loaded URL, title and description are kept in mUrl, mTitle and mDesc for the
 * share listener to read later. The WebView is bound in onCreate, gets pause and resume forwarded
 * to it, and is unbound in onDestroy.
 */
package com.solberia.wisecamera.webview.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.remote.WXSdk;
import com.solberia.wisecamera.messasge.bean.MessageCenterBean;
import com.solberia.wisecamera.user.UserActivity;
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.webview.manager.WebviewManager;
import com.solberia.wisecamera.widget.SharePopWindow;
import com.google.gson.Gson;

import huawei.wisecamera.foundation.view.FoundActivity;

public class CommonWebViewActivity extends FoundActivity implements View.OnClickListener {


    /**
     * Intent extra keys for the page URL, title, description, back mode, activity status flag and
     * share title.
     */
    public static final String URL_ROTE = "url_rote";
    public static final String TITLE = "title";
    public static final String DESC = "DESC";
    public static final String JUMP_TYPE = "JUMP_TYPE";
    public static final String ACTIVITY_FLAG = "ACTIVITY_FLAG";
    public static final String SHARE_TITLE = "share_title";


    private WebView mWebView;

    /**
     * URL actually loaded: it comes from the parsed bean when there is one, otherwise from the
     * extra, and it is also the link that gets shared.
     */
    public String mUrl;
    private String mTitle;
    private String mDesc;
    private String mShareTitle;
    /**
     * Controls back: null or empty relaunches CameraActivity, "in" only finishes, and any other
     * value makes back do nothing.
     */
    private String jumpType;
    /**
     * Defaults to true when the extra is absent; false makes the activity status label visible.
     */
    private boolean activityFlag;
    private MessageCenterBean bean;
    private TextView tvRight;
    private TextView tvActivityStatus;
    /**
     * Raw query of the launching intent's data URI, used as message JSON when no URL extra was
     * passed.
     */
    private String query;
    private WXSdk wxSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(URL_ROTE);
        final String title = getIntent().getStringExtra(TITLE);
        final String desc = getIntent().getStringExtra(DESC);
        mShareTitle = getIntent().getStringExtra(SHARE_TITLE);
        jumpType = getIntent().getStringExtra(JUMP_TYPE);
        activityFlag = getIntent().getBooleanExtra(ACTIVITY_FLAG, true);
        if (getIntent().getData() != null) {
            query = getIntent().getData().getQuery();
        }
        if (TextUtils.isEmpty(url)){
            // 没有传入url时，从uri的query中解析消息
            url = query;
            Gson gson = new Gson();
            // An empty query leaves bean null, so the title, description and url from the extras
            // are used further down.
            if (!TextUtils.isEmpty(url)) {
                try {
                    bean = gson.fromJson(url, MessageCenterBean.class);

                } catch (Exception e) {
                    // Any parse failure is replaced by a fixed default message, so the type checks
                    // below still have a bean to read.
                    bean = new MessageCenterBean("http://baidu.com", "百度", 1);
                }
                if (bean.getType() == -1) { // 跳转到用户中心页面
                    Intent intent = new Intent(this, UserActivity.class);
                    intent.putExtra("type", -1);
                    startActivity(intent);
                    finish();
                    // Returning here means a redirect never sets the layout or binds a WebView.
                    return;
                }else if (bean.getType() == 2){ //花币消息
                    // Stores false under flowerMoney before opening the screen for the coin intent
                    // action.
                    SPUtils.put(this,"flowerMoney",false);
                    Intent intentTemp = new Intent("com.huawei.pay.intent.action.HCOIN");
                    startActivity(intentTemp);
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.common_webview_activity);
        // Used only by the share listener, both to check availability and to send the page.
        wxSdk=new WXSdk(getBaseContext());
        final FrameLayout group = findViewById(R.id.ll_webview2);
        TextView tvTitle = findViewById(R.id.tv_title);

        tvRight = findViewById(R.id.tv_right);
        tvActivityStatus = findViewById(R.id.tv_activity_status);
        tvRight.setText(getResources().getString(R.string.title_layout_share));
        tvRight.setOnClickListener(this);
        ProgressBar mProgressBar = findViewById(R.id.progressBar);
        LinearLayout llLeft = findViewById(R.id.ll_left);
        llLeft.setOnClickListener(this);

        // Title and description from a parsed bean take precedence over the extras; only the
        // description from the extras is defaulted to an empty string.
        if (bean != null) {
            mTitle = bean.getTitle();
            mDesc = bean.getContentDesc();
        } else {
            mTitle = title;
            mDesc = TextUtils.isEmpty(desc) ? "" : desc;
        }

        tvTitle.setText(mTitle);

        // The manager places its WebView into group with the progress bar; a null result shows a
        // toast and ends the activity before any URL is loaded.
        mWebView = WebviewManager.getInstance().bindWebView(group, mProgressBar, this);
        if (null == mWebView) {
            Toast.makeText(this, "获取WebView失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (bean != null) {
            mUrl = bean.getUrl();
        } else {
            mUrl = url;
        }

        mWebView.loadUrl(mUrl);

        if (!activityFlag){
            tvActivityStatus.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only when there is none does it fall to
        // the default handling, which reaches onBackPressed below.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mWebView.onResume();
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The reference is cleared before the manager unbinds its shared WebView.
        mWebView = null;
        WebviewManager.getInstance().unBindWebView();
        super.onDestroy();
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                showSharePopwindow();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK together with CLEAR_TOP brings CameraActivity to the front and clears anything
        // above it, and this activity then finishes.
        if (TextUtils.isEmpty(jumpType)) {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_MAIN);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.setClass(this, CameraActivity.class);
            it.putExtra("key_is_hms_need_connect", true);
            startActivity(it);
            finish();
        } else if (jumpType.equals("in")) {
            finish();
        }
    }

    public void showSharePopwindow() {
        SharePopWindow sharePopWindow = new SharePopWindow(this, new SharePopWindow.OnShareSelectListener() {
            @Override
            public void onSelect(int position) {
                // A non-empty string from check() is shown as a toast instead of sharing.
                String wxCheckStr = wxSdk.check();
                // Falls back to the page title when no share title was passed; two specific page
                // URLs override it, and the second one also overwrites mDesc for the rest of this
                // activity's life.
                String shareTitle = TextUtils.isEmpty(mShareTitle) ? mTitle : mShareTitle;
                if (mUrl.contains("http://web.example/app/Immediate-invitation.html")){
                    shareTitle = "我在衣拍赚花币，最高可领1000花币，邀请你也一起来。（注册时，记得填入我的邀请码哦）";
                }else if (mUrl.contains("http://web.example/luckDraw-canvas/index.html")){
                    shareTitle = "超级大转盘，每日都抽奖";
                    mDesc = "超高中奖率，实物礼品与花币皆有，只等你来抱走大奖~";
                }
                // Position 1 shares with a final argument of 0 and position 2 with 1; any other
                // position does nothing.
                switch (position) {
                    case 1:
                        if (!TextUtils.isEmpty(wxCheckStr)) {
                            showToastShort(wxCheckStr);
                        }else {
                            wxSdk.shareWebPage(CommonWebViewActivity.this, mUrl, shareTitle, mDesc, 0);
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(wxCheckStr)) {
                            showToastShort(wxCheckStr);
                            
                        }else {
                            wxSdk.shareWebPage(CommonWebViewActivity.this, mUrl, shareTitle, mDesc, 1);
                        }
                        break;
                }
            }
        });
        // Anchored to the share text's window at top gravity, with no offset.
        sharePopWindow.showAtLocation(tvRight, Gravity.TOP, 0, 0);
    }

    /**
     * Overrides the base class callback with no action.
     */
    @Override
    public void onSuccess(String path, Object body) {
    }
}
