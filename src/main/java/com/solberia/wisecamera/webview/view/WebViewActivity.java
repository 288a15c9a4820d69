/*
 * Hosts a single web page in a WebView borrowed from the shared WebviewManager, configured from
 * the launching Intent's extras, and adds WeChat sharing of that page. The header's right button
 * strips any access token from the current URL and either shares straight to moments or opens a
 * picker, depending on which page is shown. Sharing sets isSharing, and the onRestart/onResume
 * pair uses it with isResume to record share analytics after returning. EventBus events reload the
 * page after a share result or trigger a share-upload request, whose reply arrives in onSuccess
 * and may show a reward dialog.
 */
package com.solberia.wisecamera.webview.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.ShareBean;
import com.solberia.wisecamera.ai.presenter.AiPresenter;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.analysis.View.AnalysisService;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.remote.WXSdk;
import com.solberia.wisecamera.common.view.SignLoginActivity;
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.webview.manager.WebviewManager;
import com.solberia.wisecamera.widget.SharePopWindow;
import com.solberia.wisecamera.wxapi.WXShareEntity;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends SignLoginActivity {
    public static final String TAG ="WebViewActivity" ;
    /**
     * Intent extra keys a caller sets before starting this activity; URL_ROTE holds the page to
     * load, and the two SHARE_TRANSACTION values tag which share flow a WeChat request came from.
     */
    public static final String URL_ROTE = "url_rote";
    public static final String TITLE = "title";
    public static final String SHARE_DESC = "share_desc";
    public static final String SHARE_TITLE = "share_title";
    public static final String IS_SHOW_TITLE = "is_show_title";
    public static final String IS_SHOW_SHARE = "is_show_share";
    public static final String SHARE_TRANSACTION ="share_transaction" ;
    public static final String SHARE_TRANSACTION_TIME_LINE ="share_transaction_time_line" ;
    public String mUrl;
    private String mTitle;
    private String mShareDesc;
    private String mShareTitle;
    private WebView mWebView;
    /**
     * Amount read from the "Hfvalues" extra, 0 when absent; any nonzero value takes priority over
     * the stored per-user value when composing the moments text.
     */
    private int mhfValues;
    @BindView(R.id.ll_webview)
    FrameLayout mGroup;
    @BindView(R.id.rl_head)
    RelativeLayout mRlHead;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    private WXSdk wxSdk;
    /**
     * Set just before handing a share to WeChat and cleared in onResume or onRestart, so the
     * delayed analytics check in onRestart runs at most once per share.
     */
    private boolean isSharing = false;
    private AiPresenter mPresenter;
    /**
     * True only between onResume and onPause; the delayed runnable in onRestart reads it to tell
     * whether the activity came back to the foreground.
     */
    private boolean isResume = false;

    @Override
    public int getCheckLevel() {
        return 0;
    }

    @Override
    public boolean canCallSign() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before binding the WebView because loadUrl at the end of onCreate and every share
        // path depend on it.
        mUrl = getIntent().getStringExtra(URL_ROTE);
        setContentView(R.layout.webview_activity);
        ButterKnife.bind(this);
        boolean isShowTitle = getIntent().getBooleanExtra(IS_SHOW_TITLE, false);
        boolean isShowShare = getIntent().getBooleanExtra(IS_SHOW_SHARE, false);
        mTitle = getIntent().getStringExtra(TITLE);
        mShareDesc = getIntent().getStringExtra(SHARE_DESC);
        mShareTitle = getIntent().getStringExtra(SHARE_TITLE);
        mhfValues = getIntent().getIntExtra("Hfvalues",0);
        wxSdk = new WXSdk(this);
        mPresenter =new AiPresenter(this);
        // With the header shown, the manager is also given the progress bar; otherwise both are
        // hidden and the plain overload is used.
        if (isShowTitle) {
            mRlHead.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView = WebviewManager.getInstance().bindWebView(mGroup,  mProgressBar,this);
        } else {
            mRlHead.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mWebView = WebviewManager.getInstance().bindWebView(mGroup,  this);
        }
        if(isShowShare){
            mTvRight.setText(getResources().getString(R.string.title_layout_share));
        }else {
            // With sharing off the right button shows no text.
            mTvRight.setText("");
        }
        // The manager can return null, in which case the activity closes instead of running with
        // no WebView, since later lifecycle methods call mWebView directly.
        if (mWebView != null) {
            mWebView.loadUrl(mUrl);
        } else {
            Toast.makeText(this, "获取WebView失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onSignSuccess(SignInHuaweiId signInResult) {
        // Loading a blank page and clearing history first means the back key cannot return to a
        // page loaded with the old token.
        mWebView.loadUrl("about:blank");
        mWebView.clearHistory();
        // Keeps everything before the first token marker and appends the new token, e.g.
        // "a?x=1&access_token=old" becomes "a?x=1&access_token=NEW"; a URL without the marker
        // keeps its full text and gains the marker and token.
        String[] urls=mUrl.split("&access_token=");
        String newUrl=urls[0]+"&access_token="+signInResult.getAccessToken();
        mWebView.loadUrl(newUrl);
    }

    @Override
    public void onSignFail() {

    }

    public void setTitle(String title) {
        // A share title from the Intent wins over page titles; without one, the first title passed
        // in is stored and reused, so later titles do not replace it.
        if(TextUtils.isEmpty(mShareTitle)){
            mShareTitle = title;
        }
        mTvTitle.setText(mShareTitle);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // isSharing is cleared before posting so only one delayed check is scheduled per share.
        if(isSharing) {
            isSharing = false;
            Handler handler = new Handler();
            // The Handler is built on the main thread, so the runnable runs there 300 ms later; it
            // fires the analytics only if onResume has not run by then and the lottery page is
            // loaded.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if(!isResume && mUrl.equals("http://portal.example/luckDraw-canvas/index.html")) {
                        Log.i(TAG,"分享成功，留在微信");
                        //添加打点代码
                        AnalysisUtil.getInstance().event("event_share_success",getResources().getString(R.string.event_share_success));
                        //开启上传service，上传打点信息
                        Intent intent = new Intent(WebViewActivity.this, AnalysisService.class);
                        // Asks AnalysisService to upload immediately and passes a result entity
                        // tagged with SHARE_TRANSACTION.
                        intent.putExtra("isforece_upload_key", true);
                        WXShareEntity wxShareEntity=new WXShareEntity(0,"",SHARE_TRANSACTION,"");
                        intent.putExtra("wxshare_result", wxShareEntity);
                        startService(intent);
                    }
                }
            }, 300);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before and resumed before the superclass callbacks run.
        mWebView.onPause();
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onResume() {
        mWebView.onResume();
        super.onResume();
        isSharing = false;
        isResume = true;
    }

    @Override
    protected void onDestroy() {
        // The reference is dropped before unbinding so this activity holds no WebView the manager
        // may hand to another screen.
        mWebView = null;
        WebviewManager.getInstance().unBindWebView();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(WXShareEntity entity) {
        if (entity!=null) {
            // Guards against events delivered after onDestroy has nulled the WebView or before
            // creation finished.
            if (mWebView != null && isCreate()) {
                //分享成功后刷新webview
                Log.d(TAG, "WebView reload success!");
                mWebView.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(ShareBean temp) {
        // The reply is delivered to onSuccess with the same request type string.
        mPresenter.sendShareRequest("UPLOAD_SHARE_EVENT");
    }

    private void direceGotoFriendCircle(String title, String url, String desc) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        // A non-empty result from check() is a message explaining why WeChat sharing cannot
        // proceed; it is shown and nothing is shared.
        String wxCheckStr = wxSdk.check();
        if (!TextUtils.isEmpty(wxCheckStr)) {
            showToastShort(wxCheckStr);
            return;
        }
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo != null) {
            // The stored amount is keyed by "Hfvalues" plus the user's open id and defaults to an
            // empty string.
            String Hfvalues = (String) SPUtils.get(WebViewActivity.this, "Hfvalues" + userinfo.getOpenId(),"");
            isSharing = true;
            // scene 1: WeChat moments
            if(mhfValues!=0){
                wxSdk.shareWebPage(WebViewActivity.this,  url, "太棒了，我在衣拍领了"+mhfValues+"花币！", "华为手机的小伙伴，快来下载衣拍，1000花币等你领咯", 1,SHARE_TRANSACTION_TIME_LINE);
            }else if(!TextUtils.isEmpty(Hfvalues) && !Hfvalues.equals("0")){
                wxSdk.shareWebPage(WebViewActivity.this,  url, "太棒了，我在衣拍领了"+Hfvalues+"花币！", "华为手机的小伙伴，快来下载衣拍，1000花币等你领咯", 1,SHARE_TRANSACTION_TIME_LINE);
            }else{
                wxSdk.shareWebPage(WebViewActivity.this,  url, "衣拍送豪礼，华为手机用户最高可领1000花币~新鲜出炉，数量有限速来！速来！", desc, 1,SHARE_TRANSACTION_TIME_LINE);
            }
        } else {
            showToastShort("账号未登陆，请登陆后再试！");
        }
    }

    @Override
    public void onSuccess(String requetType, Object obj) {
        super.onSuccess(requetType, obj);
        // Only the share-upload reply is handled here; other request types go to the superclass
        // alone.
        if(requetType.equals("UPLOAD_SHARE_EVENT")){
            SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
            if (userinfo != null) {
                // The stored amount for this user is removed once the upload is acknowledged, so
                // the next moments share falls back to the Intent value or the generic text.
                SPUtils.remove(WebViewActivity.this, "Hfvalues"+userinfo.getOpenId());
            } else {
                showToastShort("账号未登陆，请登陆后再试！");
            }
            ShareBean mShareBean = mPresenter.getParcel().opt(obj, ShareBean.class);
            // The reward dialog appears only when the result code is "200" and the returned value
            // equals 2.
            if(mShareBean.getResultCode().equals("200")){
                if(mShareBean.getHfvalues() == 2){
                    GiveHuaFenDialog dialog =GiveHuaFenDialog.build(this, new GiveHuaFenDialog.onGiveHuabiClosed() {
                        @Override
                        public void onClose() {
                        }
                    });
                    dialog.show();
                }
            }
        }
    }


    public void showSharePopwindow(final String title, final String url, final String desc) {
        SharePopWindow sharePopWindow = new SharePopWindow(this, new SharePopWindow.OnShareSelectListener() {
            @Override
            public void onSelect(int id) {
                // Empty or null title and description become "" before being passed to the SDK.
                String shareTitle = title;
                String shareDesc = desc;
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = "";
                }
                if (TextUtils.isEmpty(shareDesc)) {
                    shareDesc = "";
                }
                String wxCheckStr = wxSdk.check();
                // Picker id 1 shares to chat (scene 0), id 2 to moments (scene 1); any other id
                // does nothing.
                switch (id) {
                    // WeChat chat (scene 0)
                    case 1:
                        if (!TextUtils.isEmpty(wxCheckStr)) {
                            showToastShort(wxCheckStr);
                        } else {
                            isSharing = true;
                            wxSdk.shareWebPage(WebViewActivity.this,  url, shareTitle, shareDesc, 0,SHARE_TRANSACTION);
                        }
                        break;
                    // WeChat moments (scene 1)
                    case 2:
                        if (!TextUtils.isEmpty(wxCheckStr)) {
                            showToastShort(wxCheckStr);
                        } else {
                            isSharing = true;
                            wxSdk.shareWebPage(WebViewActivity.this,  url, shareTitle, shareDesc, 1,SHARE_TRANSACTION);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        sharePopWindow.showAtLocation(mGroup, Gravity.TOP, 0, 0);
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                // The access token is cut from the URL so the shared link does not carry it, e.g.
                // "p.html?u=1&access_token=T" is shared as "p.html?u=1".
                String shareUrl="";
                if(mUrl.contains("&access_token=")){
                    String[] urls =mUrl.split("&access_token=");
                    shareUrl=urls[0];
                }else {
                    shareUrl=mUrl;
                }
                // Checks run in order and the first substring match wins; the recognition page
                // goes straight to moments without the picker, and unmatched pages share with the
                // Intent's title and description.
                if(shareUrl.contains("http://portal.example/smarteye/Distinguish-activity.html")){
                    direceGotoFriendCircle(mShareTitle, shareUrl, mShareDesc);
                }else if(shareUrl.contains("http://portal.example/smarteye/Inviting.html")){
                    showSharePopwindow("人脉就是钱脉，关系就是实力；现在邀请你的好友下载衣拍，可赚15花币，快来吧~", shareUrl, mShareDesc);
                }else if(shareUrl.contains("http://portal.example/smarteye/Immediate-invitation.html")){
                    showSharePopwindow("我在衣拍赚花币，最高可领1000花币，邀请你也一起来。（注册时，记得填入我的邀请码哦）", shareUrl, mShareDesc);
                }else if(shareUrl.contains("http://portal.example/luckDraw-canvas/index.html")){
                    showSharePopwindow("超级大转盘，每日都抽奖", shareUrl, "超高中奖率，实物礼品与花币皆有，只等你来抱走大奖~");
                }else {
                    showSharePopwindow(mShareTitle, shareUrl, mShareDesc);
                }
                break;
        }
    }

}
