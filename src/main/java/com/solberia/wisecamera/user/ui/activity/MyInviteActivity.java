/*
 * Shows the signed-in user's invitation summary. On creation it asks UserInfoPresenter for invite
 * info under the "GET_INVITE_INFO" key. The reply comes back through onSuccess, which converts it
 * into a MyInviteBean, fills the reward and people counts, and lays out the invited people as a
 * single-row grid. The invite button opens WebViewActivity with share extras and a query string
 * built from the current sign-in, device identifiers and channel. peopleList is replaced by each
 * result and read by setGvPeopleView.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.analysis.View.AnalysisService;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.adapter.MyInvitePeopleAdapter;
import com.solberia.wisecamera.user.bean.MyInviteBean;
import com.solberia.wisecamera.user.bean.MyInviteItemBean;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.webview.view.WebViewActivity;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.view.FoundActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的邀请页面
 *
 */
public class MyInviteActivity extends FoundActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_people)
    TextView tvPeople;
    @BindView(R.id.tv_people_null)
    TextView tvPeopleNull;
    @BindView(R.id.gv_list)
    GridView gvList;

    /**
     * Base page for the invite web view; the click handler appends the query parameters to it.
     */
    public static final String URL_ROTE = "https://invite.example/web/Immediate-invitation.html";
    public static final String SHARE_TITLE = "衣拍识别赚花币";
    public static final String SHARE_DESC = "我在衣拍赚花币，最高可领1000花币，邀请你也一起来。";

    private MyInviteBean myInviteBean;
    /**
     * Starts empty, and onSuccess replaces it with the bean's list, which may be null;
     * setGvPeopleView handles both cases.
     */
    private List<MyInviteItemBean> peopleList = new ArrayList<>();
    private UserInfoPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);

        ButterKnife.bind(this);
        mPresenter = new UserInfoPresenter(this);
        tvTitle.setText("我的邀请");
        // The reply arrives later, through onSuccess.
        mPresenter.getQueryFriendAndReward("GET_INVITE_INFO");
    }

    @OnClick({R.id.ll_left, R.id.tv_invite_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_invite_btn:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("is_show_title", true);
                intent.putExtra("is_show_share", true);
                intent.putExtra("share_title", SHARE_TITLE);
                intent.putExtra("share_desc", SHARE_DESC);
                SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
                // Without a signed-in account the tap does nothing: no analytics event, no service
                // start and no web page, because the query needs the account's openId, uid and
                // access token.
                if (null != signInHuaweiId) {
                    AnalysisUtil.getInstance().event("event_invite_in", getResources().getString(R.string.event_invite_in));
                    Intent serviceIntent = new Intent(this,AnalysisService.class);
                    startService(serviceIntent);
                    try {
                        // Every string value is URL-encoded as UTF-8, while ypid is an int and is
                        // appended as is. Java platforms must support UTF-8, so the catch only
                        // logs.
                        String url = URL_ROTE + "?openId=" + URLEncoder.encode(signInHuaweiId.getOpenId(), "UTF-8") + "&ypid=" + ypid + "&uid=" + URLEncoder.encode(signInHuaweiId.getUid(), "UTF-8") + "&event=" + "event_invite_in" + "&imei=" + URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8") + "&androidId=" + URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8") + "&" +
                                "channel=" + URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8") +"&access_token=" + URLEncoder.encode(signInHuaweiId.getAccessToken(), "UTF-8");
                        intent.putExtra("url_rote", url);
                        startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String path, Object obj) {
        // Results are applied only while isCreate() returns true; otherwise they are dropped.
        if (isCreate()) {
            // If the conversion yields null, the counts and grid already shown stay unchanged.
            myInviteBean = mPresenter.getParcel().opt(obj, MyInviteBean.class);
            if (myInviteBean != null) {
                tvMoney.setText(myInviteBean.getTotalReward() + "花币");
                tvPeople.setText(myInviteBean.getTotalPeople() + "人");
                peopleList = myInviteBean.getList();
                setGvPeopleView();
            }
        }
    }

    private void setGvPeopleView(){
        // A null or empty list hides the grid and shows the empty-state label instead.
        if (peopleList!=null && peopleList.size()>0) {
            tvPeopleNull.setVisibility(View.GONE);
            gvList.setVisibility(View.VISIBLE);
            setPeopleData(peopleList);
        }else{
            tvPeopleNull.setVisibility(View.VISIBLE);
            gvList.setVisibility(View.GONE);
        }
    }

	/**
	 * Sizes the grid so every invited person sits in one row. Width is count × 45dp plus a 20dp
	 * margin, height is 45dp, and both are converted to pixels by the screen density. For example,
	 * 3 people at density 2.0 give (int)(3×45×2) + (int)(20×2) = 270 + 40 = 310 px wide and
	 * (int)(45×2) = 90 px high.
	 */
	private void setPeopleData(List<MyInviteItemBean> lists) {
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		MyInvitePeopleAdapter adapter = new MyInvitePeopleAdapter(this, lists);
		float density = dm.density;
		
	    int margin = 20;
		int columncount = lists.size();
	    int items = 45;
	    int allWidth = (int) (columncount * items * density) + (int) (margin * density);
	    int height = (int) (items * density);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, height);
	    gvList.setLayoutParams(params);
	    // Column width reuses the 45dp height in pixels, so each cell is square; NO_STRETCH keeps
	    // columns at that width instead of spreading them across the row.
	    gvList.setColumnWidth(height);  
	    gvList.setStretchMode(GridView.NO_STRETCH);
	    gvList.setNumColumns(columncount);// 设置列表项的列数      
	    gvList.setAdapter(adapter);
	    adapter.notifyDataSetChanged();
    }
}
