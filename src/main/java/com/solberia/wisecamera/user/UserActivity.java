/*
 * Shows the user's profile screen: Yipai id, registration date, avatar, name, app version,
 * recognition count and several red badge dots whose visibility is stored as boolean flags in
 * SPUtils. Push events arriving over EventBus set those flags and show the dots, onResume re-reads
 * every flag so badges survive leaving and returning, and tapping an entry clears its own flag.
 * Login results and the recognition count arrive later through onSuccess, matched by the type
 * string passed with each request. Most entries need a non-null login record from GlobalHandle and
 * otherwise show a toast, while the name and avatar entry starts sign-in instead. A "type" extra
 * of -1 triggers an update check and makes closing the screen open CameraActivity.
 */
package com.solberia.wisecamera.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.analysis.View.AnalysisService;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.view.SignLoginActivity;
import com.solberia.wisecamera.messasge.bean.PushEvent;
import com.solberia.wisecamera.messasge.ui.MessageCenterActivity;
import com.solberia.wisecamera.update.entity.ResponseUserEntity;
import com.solberia.wisecamera.user.bean.RecgNumBean;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.user.ui.activity.FeedBackActivity;
import com.solberia.wisecamera.user.ui.activity.HistoryActivity;
import com.solberia.wisecamera.user.ui.activity.MyInviteActivity;
import com.solberia.wisecamera.user.ui.activity.NewModifyUserInfoActivity;
import com.solberia.wisecamera.util.NoFastClickUtils;
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.util.T;
import com.solberia.wisecamera.wardrobe.ui.MyWardRobeActivity;
import com.solberia.wisecamera.webview.view.WebViewActivity;
import com.solberia.wisecamera.welcome.GuideActivity;
import com.solberia.wisecamera.widget.ProtraitView;
import com.solberia.wisecamera.widget.RedDotView;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.log.FoundLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class UserActivity extends SignLoginActivity {

    /**
     * Message badge, shown while the "messageComing" flag is true; showRedDot and hideRedDot are
     * its only setters.
     */
    @BindView(R.id.red_cirlce)
    RedDotView redCirlce;
    /**
     * Update badge, driven by the "updateMessage" flag; set by push type -1 and cleared by tapping
     * the update entry.
     */
    @BindView(R.id.red_cirlce_update)
    RedDotView redCirlceUpdate;
    /**
     * Guide badge, visible while the global showGuide() value is false, which opening the guide
     * sets to true.
     */
    @BindView(R.id.red_cirlce_guide)
    RedDotView redCirlceGuide;
    /**
     * Flower-money badge, driven by the "flowerMoney" flag; set by push type 2 and cleared in
     * gotoHuabiCenter.
     */
    @BindView(R.id.red_cirlce_huabi)
    RedDotView redCirlceHuabi;
    @BindView(R.id.red_cirlce_headImge)
    RedDotView redCirlceHeadImge;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_versionname)
    TextView tvVersionname;
    @BindView(R.id.tv_ypid)
    TextView tvYpid;
    @BindView(R.id.pv_user)
    ProtraitView mProtrait;
    @BindView(R.id.tv_creatDate)
    TextView tvCreatDate;
    /**
     * Filled from the "GET_RECG_NUM" response, which is requested again on every onResume.
     */
    @BindView(R.id.tv_RecgNum)
    TextView tvRecgNum;//识别次数

    private Unbinder unbinder;
    /**
     * Launch mode read from the "type" extra with default 1; only -1 changes behaviour (update
     * check on arrival, CameraActivity on close). onNewIntent refreshes it.
     */
    private int mType;
    private final String getStr = "GET_USER_INFO";
    /**
     * Created in onCreate, so it exists before onResume first calls getRecgNum.
     */
    private UserInfoPresenter mUserInfoPresenter;//用户信息

    @Override
    public int getCheckLevel() {
        return 0;
    }

    @Override
    public void onNoUpdate() {
        T.showToast("已经是最新版本");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs below, or Android
        // throws at runtime.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Transition explode = TransitionInflater.from(this).inflateTransition(R.transition.explode);
        getWindow().setEnterTransition(explode);
        getWindow().setExitTransition(explode);
        // Must be set before onResume runs, since getRecgNum dereferences it there.
        mUserInfoPresenter = new UserInfoPresenter(this);
        getWindow().setReenterTransition(explode);
        setContentView(R.layout.activity_user_layout);
        // Binding has to follow setContentView so every @BindView field resolves; the Unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);
        String version = "";
        version += "V" + FoundEnvironment.versionName();
        // An absent extra yields 1, the ordinary case; -1 requests an update check.
        mType = getIntent().getIntExtra("type", 1);
        tvVersionname.setText(version);

        tvTitle.setText("我的");
        int ypId = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
        String creatDate = GlobalHandle.getInstance().getPfcGlobal().yiPaiCreateDate();
        // -1 means no Yipai id is stored, so the label keeps its layout text.
        if (ypId != -1) {
            String yipaiId = "衣拍号：" + ypId;
            tvYpid.setText(yipaiId);
        }
        if (!TextUtils.isEmpty(creatDate)) {
            tvCreatDate.setText("注册时间：" + creatDate);
        }
        // The update check runs automatically only for launches marked with type -1.
        if (mType == -1) {
            checkUpdate();
        }
        showRedDot();

    }

    /**
     * 获取识别次数
     */
    private void getRecgNum() {
        mUserInfoPresenter.getRecgNum("GET_RECG_NUM");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no login record, the name and id are reset so text from an earlier signed-in
        // session is not left on screen.
        if (GlobalHandle.getInstance().getPfcGlobal().getLoginInfo() == null) {
            tvUser.setText(getResources().getString(R.string.menu_user_default_text));//用户
            tvYpid.setText("");
        }
        // The stored value is cast to boolean, so each flag key must only ever be written with a
        // Boolean or the cast fails.
        boolean update = (boolean) SPUtils.get(this, "updateMessage", false);
        if (update) {
            showUpdateRedDot();
        } else {
            hideUpdateRedDot();
        }
        boolean msg = (boolean) SPUtils.get(this, "messageComing", false);
        if (msg) {
            showRedDot();
        } else {
            hideRedDot();
        }
        //花币
        boolean isHuabi = (boolean) SPUtils.get(this, "flowerMoney", false);
        if (isHuabi) {
            redCirlceHuabi.setVisibility(View.VISIBLE);
        } else {
            redCirlceHuabi.setVisibility(View.GONE);
        }
        // The guide dot stays visible until the guide entry is tapped, which sets showGuide(true).
        if (!GlobalHandle.getInstance().getPfcGlobal().showGuide()) {
            showGuideRedDot();
        } else {
            hideGuideRedDot();
        }
        // The reply comes back asynchronously through onSuccess with type "GET_RECG_NUM".
        getRecgNum();//获取识别次数
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, onCreate does not run again and
        // getIntent() still returns the old intent, so the type is read from the new one here.
        mType = intent.getIntExtra("type", 1);
        if (mType == -1) {
            checkUpdate();
        }
    }

    @Override
    public void onSuccess(String type, Object data) {
        // Responses are only applied while isCreate() is true; otherwise they are dropped.
        if (isCreate()) {
            if ("action_login".equals(type)) {
                ResponseUserEntity responseUserEntity = getUpdatePresenter().getParcel().opt(data, ResponseUserEntity.class);
                // Result code "200" counts as a successful login upload; any other code stores a
                // logged-out state and leaves the labels unchanged.
                if ("200".equals(responseUserEntity.getResultCode())) {
                    GlobalHandle.getInstance().getPfcGlobal().uploadLoginState(true);
                    GlobalHandle.getInstance().getPfcGlobal().yiPaiId(responseUserEntity.getYpId());
                    // Only the first 10 characters are kept, and only when the value is longer
                    // than 10; a 19-character time stamp keeps characters 0 to 9, while a value of
                    // 10 or fewer characters is not stored, so any earlier date stays.
                    if (!TextUtils.isEmpty(responseUserEntity.getYpRegistTime()) && responseUserEntity.getYpRegistTime().length() > 10) {
                        String createDate = responseUserEntity.getYpRegistTime().substring(0, 10);
                        GlobalHandle.getInstance().getPfcGlobal().yiPaiCreateDate(createDate);
                    }
                    String yipaiId = "衣拍号：" + responseUserEntity.getYpId();
                    tvYpid.setText(yipaiId);
                    // The date is read back from the global store, so if the response carried no
                    // usable time the previously stored date is shown.
                    String creatDate = GlobalHandle.getInstance().getPfcGlobal().yiPaiCreateDate();
                    if (!TextUtils.isEmpty(creatDate)) {
                        tvCreatDate.setText("注册时间：" + creatDate);
                    }
                } else {
                    GlobalHandle.getInstance().getPfcGlobal().uploadLoginState(false);
                }
                FoundLog.d("登录信息上传结果：" + responseUserEntity);
            } else if (type.equals("GET_RECG_NUM")) {//识别次数
                // Parsed with the user-info presenter's parcel; a null result leaves the count
                // text unchanged.
                RecgNumBean recgNumBean = mUserInfoPresenter.getParcel().opt(data, RecgNumBean.class);
                if (recgNumBean != null) {
                    tvRecgNum.setText(recgNumBean.getTotal());
                }
            } else {
                // Any other response type is left to the base class.
                super.onSuccess(type, data);
            }
        }
    }

    /**
     * Re-reads the flag instead of trusting the caller, so calling it after the flag was cleared
     * hides the dot.
     */
    void showRedDot() {
        boolean msg = (boolean) SPUtils.get(this, "messageComing", false);
        if (msg) {
            redCirlce.setVisibility(View.VISIBLE);
        } else {
            hideRedDot();
        }
    }

    void hideRedDot() {
        // INVISIBLE keeps the dot's layout space, unlike the GONE used for the other badges.
        redCirlce.setVisibility(View.INVISIBLE);
    }

    /**
     * Delivered on the main thread so views can be touched directly. The flag is written before
     * the dot is shown so onResume restores the same state later; type -1 is update, 1 and 3 are
     * messages, 2 is flower money, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(final PushEvent messageEvent) {
        if (messageEvent.getType() == -1) {
            SPUtils.put(this, "updateMessage", true);
            showUpdateRedDot();
        } else if (messageEvent.getType() == 1) {
            SPUtils.put(this, "messageComing", true);
            showRedDot();
        } else if (messageEvent.getType() == 3) {
            SPUtils.put(this, "messageComing", true);
            showRedDot();
        } else if (messageEvent.getType() == 2) {
            SPUtils.put(this, "flowerMoney", true);
            redCirlceHuabi.setVisibility(View.VISIBLE);
        }

    }

    void showUpdateRedDot() {
        redCirlceUpdate.setVisibility(View.VISIBLE);
    }

    void hideUpdateRedDot() {
        redCirlceUpdate.setVisibility(View.GONE);
    }


    void showGuideRedDot() {
        redCirlceGuide.setVisibility(View.VISIBLE);
    }

    void hideGuideRedDot() {
        redCirlceGuide.setVisibility(View.GONE);
    }

    @Override
    public void onSignSuccess(SignInHuaweiId account) {
        if (!TextUtils.isEmpty(account.getPhotoUrl())) {
            Glide.with(this).load(account.getPhotoUrl()).asBitmap().error(R.drawable.cameral_icon_portrait).into(mProtrait);
        }
        tvUser.setText(account.getDisplayName());
    }

    @Override
    public void onSignFail() {
        // Loading the default portrait through Glide into the same view replaces any avatar
        // request still pending for it, then all user labels are reset.
        Glide.with(this).load(R.drawable.cameral_icon_portrait).asBitmap().into(mProtrait);
        tvUser.setText(getResources().getString(R.string.menu_user_default_text));
        tvYpid.setText("");
        tvCreatDate.setText("");
    }

    /**
     * One handler serves every clickable row and dispatches on view.getId(); login-gated entries
     * also ignore taps that NoFastClickUtils reports as too fast, so repeated taps open one
     * screen.
     */
    @OnClick({R.id.rl_huabiCenter, R.id.ll_wardrobe, R.id.rl_feedBack, R.id.ll_mine_list, R.id.ll_mine_info, R.id.rl_newsCenter, R.id.ll_yipai, R.id.rl_history,
            R.id.rl_invite, R.id.ll_left, R.id.tv_user, R.id.pv_user, R.id.ll_collect, R.id.ll_comment, R.id.rl_guide, R.id.rl_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_user:
            case R.id.pv_user://登录或修改用户信息
                // A signed-in user goes to profile editing; otherwise sign() starts the sign-in
                // flow, whose result arrives in onSignSuccess or onSignFail.
                SignInHuaweiId account = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (account != null) {
                    if (!NoFastClickUtils.isFastClick()) {
                        Intent userInfoIntent = new Intent(UserActivity.this, NewModifyUserInfoActivity.class);
                        startActivity(userInfoIntent);
                    }
                } else {
                    sign();
                }
                break;
            case R.id.rl_feedBack:// 意见反馈
                if (!NoFastClickUtils.isFastClick()) {
                    Intent feedBackIntent = new Intent(UserActivity.this, FeedBackActivity.class);
                    startActivity(feedBackIntent);
                }
                break;
            case R.id.rl_guide://使用指南

                if (!NoFastClickUtils.isFastClick()) {
                    // The guide is marked as seen before it opens, so onResume hides the guide dot
                    // on return.
                    GlobalHandle.getInstance().getPfcGlobal().showGuide(true);
                    Intent guideIntent = new Intent(UserActivity.this, GuideActivity.class);
                    guideIntent.putExtra("key_is_activity", true);
                    startActivity(guideIntent);
                }
                break;
            case R.id.rl_history://浏览历史
                SignInHuaweiId history = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (history != null) {
                    if (!NoFastClickUtils.isFastClick()) {
                        Intent historyIntent = new Intent(UserActivity.this, HistoryActivity.class);
                        startActivity(historyIntent);
                    }
                } else {
                    showToastShort(getResources().getString(R.string.menu_user_unlogin_text));
                }
                break;
            case R.id.ll_wardrobe://我的衣橱
                SignInHuaweiId wardrobeLeft = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (wardrobeLeft != null) {
                    if (!NoFastClickUtils.isFastClick()) {
                        // An analytics event is recorded and AnalysisService started before the
                        // wardrobe opens; the invite entry follows the same order.
                        AnalysisUtil.getInstance().event("event_wardrobe_in", getResources().getString(R.string.event_wardrobe_in));
                        Intent analysisService = new Intent(this, AnalysisService.class);
                        startService(analysisService);
                        Intent wardRobeIntent = new Intent(UserActivity.this, MyWardRobeActivity.class);
                        startActivity(wardRobeIntent);
                    }
                } else {
                    showToastShort(getResources().getString(R.string.menu_user_unlogin_text));
                }
                break;
            case R.id.ll_comment://评论
                SignInHuaweiId commentLeft = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (commentLeft != null) {
                    if (!NoFastClickUtils.isFastClick()) {
                        // The page address carries the user's open id as a query parameter and is
                        // handed to WebViewActivity under the "url_rote" extra; the collect entry
                        // does the same with another page.
                        try {
                            String url = "https://app.example/static/myComment.html?openId=" + URLEncoder.encode(commentLeft.getOpenId(), "UTF-8");
                            Intent intent = new Intent(this, WebViewActivity.class);
                            intent.putExtra("url_rote", url);
                            startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showToastShort(getResources().getString(R.string.menu_user_unlogin_text));
                }
                break;
            case R.id.ll_collect://收藏
                SignInHuaweiId collectLeft = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (collectLeft != null) {
                    if (!NoFastClickUtils.isFastClick()) {
                        try {
                            String url = "https://app.example/static/collection.html?openId=" + URLEncoder.encode(collectLeft.getOpenId(), "UTF-8");
                            Intent intent = new Intent(this, WebViewActivity.class);
                            intent.putExtra("url_rote", url);
                            startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showToastShort(getResources().getString(R.string.menu_user_unlogin_text));
                }
                break;
            case R.id.ll_left://关闭页面
                // For type -1 launches CameraActivity is started first, so finishing this screen
                // lands on the camera.
                if (mType == -1) {
                    Intent intent = new Intent(UserActivity.this, CameraActivity.class);
                    intent.putExtra("key_is_hms_need_connect", true);
                    startActivity(intent);
                }
                onBackPressed();
                break;
            case R.id.rl_invite: //邀请有奖，先登录才让点击
                SignInHuaweiId accountLeft = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (accountLeft != null) {
                    if (!NoFastClickUtils.isFastClick()) {
                        AnalysisUtil.getInstance().event("event_my_invite_in", getResources().getString(R.string.event_my_invite_in));
                        Intent analysisService = new Intent(this, AnalysisService.class);
                        startService(analysisService);
                        Intent inviteIntent = new Intent(UserActivity.this, MyInviteActivity.class);
                        startActivity(inviteIntent);
                    }
                } else {
                    showToastShort(getResources().getString(R.string.menu_user_unlogin_text));
                }
                break;
            case R.id.rl_newsCenter://新消息
                SignInHuaweiId newsAccount = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (newsAccount != null) {
                    if (!NoFastClickUtils.isFastClick()) {
                        // The flag is cleared before the message center opens, so onResume will
                        // not show the dot again on return.
                        SPUtils.put(this, "messageComing", false);
                        hideRedDot();
                        Intent newsCenter = new Intent(UserActivity.this, MessageCenterActivity.class);
                        startActivity(newsCenter);
                    }
                } else {
                    showToastShort(getResources().getString(R.string.menu_user_unlogin_text));
                }
                break;
            case R.id.rl_update: //版本升级
                // Unlike the other entries, this one has no login check and no fast-click guard;
                // the badge is cleared and checkUpdate runs on every tap.
                SPUtils.put(this, "updateMessage", false);
                hideUpdateRedDot();
                checkUpdate();

                break;
            case R.id.rl_huabiCenter: //花币中心

                gotoHuabiCenter();

                break;

        }
    }

    /**
     * 进入花币中心
     */
    private void gotoHuabiCenter() {
        // The flag is cleared and the dot hidden before leaving, then an implicit intent with a
        // fixed action string is sent, so the target is whatever activity the system resolves for
        // that action.
        SPUtils.put(this, "flowerMoney", false);
        redCirlceHuabi.setVisibility(View.GONE);
        Intent intentTemp = new Intent("com.huawei.pay.intent.action.HCOIN");
        startActivity(intentTemp);
    }


    /**
     * 是否显示加载框
     */
    @Override
    public boolean isShowLoading() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared before the base teardown, and the views are unbound
        // after it.
        Glide.get(this).clearMemory();
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Calls finish() directly, bypassing the base class's back handling; the close entry
        // relies on this.
        finish();
    }
}
