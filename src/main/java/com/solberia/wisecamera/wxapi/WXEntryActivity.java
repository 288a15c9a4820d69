/*
 * Receives WeChat SDK callbacks for share and auth results through an invisible activity. onCreate
 * shows an empty transparent layout, creates a WXSdk and hands it the launching intent with this
 * activity as the event handler, finishing at once if the intent is not handled. onResp turns the
 * response code into a toast. On success it also follows up by transaction tag: a friend share
 * logs an analytics event and starts AnalysisService, while a timeline share posts a ShareBean on
 * EventBus. onDestroy detaches the SDK wrapper.
 */
package com.solberia.wisecamera.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.ShareBean;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.analysis.View.AnalysisService;
import com.solberia.wisecamera.common.remote.WXSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import huawei.wisecamera.foundation.view.FoundActivity;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends FoundActivity implements IWXAPIEventHandler {

    /**
     * Extra key under which the copied share response is passed to AnalysisService.
     */
    public static final String WXSHARE_RESULT = "wxshare_result";

    /**
     * Created in onCreate and detached and cleared in onDestroy, so onDestroy relies on onCreate
     * having assigned it.
     */
    private WXSdk wxSdk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) { // 微信授权/分享回调该方法
        super.onCreate(savedInstanceState);
        // 透明背景的空布局
        LinearLayout ll = new LinearLayout(getBaseContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(lp);
        // Alpha 0 makes the background fully transparent, so nothing is visible while the callback
        // is processed.
        ll.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.setContentView(ll);

        wxSdk = new WXSdk(getBaseContext());

        if(!wxSdk.handleIntent(getIntent(), this)){ // 若无法处理该意图，则退出
            finish();
        }
    }

    /**
     * Inbound requests are ignored; only responses lead to any action.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String message;
        switch (baseResp.errCode) { // 微信错误码
            // 同意
            case BaseResp.ErrCode.ERR_OK:
                // Only these two literal tags get follow-up work; a success with any other tag
                // just shows the toast.
                if ("share_transaction".equals(baseResp.transaction)) { // 分享到好友

                    AnalysisUtil.getInstance().event("event_share_success",getResources().getString(R.string.event_share_success));

                    Intent intent = new Intent(this, AnalysisService.class);
                    // The response is passed as a copy built by WXShareEntity rather than as the
                    // BaseResp itself.
                    intent.putExtra(WXSHARE_RESULT, WXShareEntity.copyFromBaseResp(baseResp));
                    // 强制更新未上传的统计事件
                    intent.putExtra("isforece_upload_key", true);
                    startService(intent);

                } else if ("share_transaction_time_line".equals(baseResp.transaction)) { // 分享到朋友圈
                    EventBus.getDefault().post(new ShareBean());
                }
                message = "\u5206\u4eab\u6210\u529f";
                break;
            // 取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = "\u7528\u6237\u53d6\u6d88";
                break;
            // 拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                message = "\u8ba4\u8bc1\u88ab\u5426\u51b3";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                message = "\u5fae\u4fe1\u4e0d\u652f\u6301";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                message = "\u53d1\u9001\u5931\u8d25";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                message = "\u4e00\u822c\u6027\u9519\u8bef";
                break;
            case BaseResp.ErrCode.ERR_BAN:
                message = "\u5e94\u7528\u7b7e\u540d\u7ed1\u5b9a\u9519\u8bef";
                break;
            // Any code not listed falls through to a generic message.
            default:
                message = "\u5176\u4ed6\u9519\u8bef";
                break;
        }
        // Every branch assigns message, so each response shows exactly one toast before the
        // activity closes.
        showToastShort(message);
        finish();
    }

    /**
     * No-op; nothing here uses this callback.
     */
    @Override
    public void onSuccess(String path, Object obj) {

    }

    @Override
    protected void onDestroy() {
        wxSdk.detach();
        wxSdk = null;
        super.onDestroy();
    }
}
