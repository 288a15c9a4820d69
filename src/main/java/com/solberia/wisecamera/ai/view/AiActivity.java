/*
 * Shows a picture and runs AI recognition on it, then hands the result to
 * IdentifyResultsNewTwoActivity and closes. onCreate reads the picture path, lottery URL, flag and
 * an optional HistoryBean from the Intent. A history record switches the request from recognizing
 * the picture to a lookup by record ID. Both request paths first check connectivity and offer a
 * retry-or-cancel alert when offline. AiPresenter reports back through onSuccess and onFail, which
 * either forward the parsed AiResultEntity or show an alert, and every outcome ends by finishing
 * this screen.
 */
package com.solberia.wisecamera.ai.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.presenter.AiPresenter;
import com.solberia.wisecamera.user.bean.HistoryBean;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;

import huawei.wisecamera.foundation.http.NetworkUtil;
import huawei.wisecamera.foundation.view.FoundActivity;
import huawei.wisecamera.foundation.widget.AlertTemple;

import java.io.File;

public class AiActivity extends FoundActivity {

    /**
     * Intent extra keys, used both for the Intent this screen receives and for the one it builds
     * in onSuccess.
     */
    public static final String IMAGE_PATH = "image_path";
    public static final String LOTTERY_URL = "lottery_url";
    public static final String HISTORY_BEAN = "history_bean";
    public static final String POSITON = "record_positon";
    public static final String RECORD_ID = "record_id";
    public static final String CLASSILY_ITEM = "classilyItem";
    public static final String FLAG = "flag";
    public static final String IMAGE_URL = "image_url";
    public static final String THUMBNAIL_IMAGE_URL = "thumbnail_image_url";
    public static final String AI_RESULT_ENTIYT = "ai_result_entiyt";
    @BindView(R.id.iv_display)
    ImageView ivDisplay;
    private Unbinder unbinder;
    /**
     * Picture that is shown and recognized. It comes from IMAGE_PATH or, for a history record,
     * from the record's local file or remote URL.
     */
    private String mPath;
    private AiPresenter mPresenter;
    //来自抽奖页面
    public static final String FROM_WEB = "web";
    //取景器中自己识别页面
    public static final String FROM_CUSTOM = "custom";
    //抽奖时的产品的链接
    private String lotteryUrl;
    //是否抽奖来的
    private boolean flag;
    private HistoryBean mHistory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Content transitions must be requested before setContentView, so this comes first. The
        // same fade is used for entering, exiting and re-entering.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Transition enterTransition = TransitionInflater.from(this).inflateTransition(R.transition.fade);
        window.setEnterTransition(enterTransition);
        window.setExitTransition(enterTransition);
        window.setReenterTransition(enterTransition);
        setContentView(R.layout.ai_activity);
        unbinder = ButterKnife.bind(this);
        mPath = getIntent().getStringExtra(IMAGE_PATH);
        lotteryUrl = getIntent().getStringExtra(LOTTERY_URL);
        flag = getIntent().getBooleanExtra(FLAG, false);
        mPresenter = new AiPresenter(this);
        mHistory = getIntent().getParcelableExtra(HISTORY_BEAN);
        // A history record overrides IMAGE_PATH: its local file is used when FileUtil.isImageExit
        // accepts it, otherwise its remote image URL.
        if (mHistory != null) {
            Log.i("mHistory", mHistory.getId() + "");
            if (FileUtil.isImageExit(mHistory.getLocalUrl())) {
                mPath = mHistory.getLocalUrl();
            } else {
                mPath = mHistory.getImageUrl();
            }
        }
        // Covers both a missing extra and a history record with no usable path. Returning here
        // stops the image load and the request below.
        if (TextUtils.isEmpty(mPath)) {
            showToastShort("传入的图片地址不能为空");
            finish();
            return;
        }
        ImageLoader.load(this, mPath, ivDisplay);
        // Without a record the picture itself is sent; with one, the request goes by the record's
        // ID.
        if (mHistory == null) {
            requestAi(mPath);
        } else {
            requestByHisId(mHistory.getId());
        }
    }

    /**
     * 根据历史记录ID对图片分析
     *
     * @param hisId
     */
    public void requestByHisId(final int hisId) {
        // A network type of 0 is treated as offline. Retry calls this method again, so
        // connectivity is checked afresh each time, and cancel closes the screen.
        int typeNetWork = NetworkUtil.getNetworkType();
        if (typeNetWork == NetworkUtil.NETWORK_NONE) {
            AlertTemple alertTemple = new AlertTemple("", "请检查你的手机是否联网");
            alertTemple.setPositiveText("重试");
            alertTemple.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestByHisId(hisId);
                }
            });
            alertTemple.setNegativeText("取消");
            alertTemple.setNegativeClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AiActivity.this.finish();
                }
            });
            showAlert(alertTemple, false);
        } else {
            aiByHisId(hisId);
        }
    }

    /**
     * Same offline handling as requestByHisId, but retry re-sends the picture path.
     */
    public void requestAi(final String mpath) {
        int typeNetWork = NetworkUtil.getNetworkType();
        if (typeNetWork == NetworkUtil.NETWORK_NONE) {
            AlertTemple alertTemple = new AlertTemple("", "请检查你的手机是否联网");
            alertTemple.setPositiveText("重试");
            alertTemple.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAi(mpath);
                }
            });
            alertTemple.setNegativeText("取消");
            alertTemple.setNegativeClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AiActivity.this.finish();
                }
            });
            showAlert(alertTemple, false);
        } else {
            aiRequest(mpath);
        }
    }

    public void aiRequest(String mPath) {
        // Tells the presenter where the picture came from: an empty or missing lottery URL means
        // FROM_CUSTOM, and any other value means FROM_WEB.
        if (TextUtils.isEmpty(lotteryUrl)) {
            mPresenter.aiRecognition(mPath, FROM_CUSTOM);
        } else {
            mPresenter.aiRecognition(mPath, FROM_WEB);
        }
    }

    public void aiByHisId(int hisID) {
        mPresenter.detectByHisId(hisID);
    }

    @Override
    public void onSuccess(String path, Object obj) {
        // Callbacks are ignored once the activity no longer reports as created, and only the
        // action_ai_recognition path is handled.
        if (isCreate()) {
            if ("action_ai_recognition".equals(path)) {
                // A null entity means the response could not be parsed into AiResultEntity, so a
                // toast replaces the results screen.
                AiResultEntity entity = mPresenter.getParcel().opt(obj,
                        AiResultEntity.class);
                if (entity != null) {
                    Intent intent = new Intent(AiActivity.this, IdentifyResultsNewTwoActivity.class);
                    intent.putExtra(AI_RESULT_ENTIYT, entity);
                    intent.putExtra(FLAG, flag);
                    intent.putExtra(IMAGE_PATH, mPath);
                    // For a history record, the record ID and URLs come from the record itself.
                    // For a fresh recognition they come from the returned entity, and only in that
                    // case is the lottery URL passed on.
                    if (mHistory != null) {
                        intent.putExtra(RECORD_ID, mHistory.getId());
                        intent.putExtra(IMAGE_URL, mHistory.getImageUrl());
                        intent.putExtra(THUMBNAIL_IMAGE_URL, mHistory.getThumbnailUrl());
                    } else {
                        intent.putExtra(RECORD_ID, entity.getRecordId());
                        intent.putExtra(IMAGE_URL, entity.getOriginalUrl());
                        intent.putExtra(THUMBNAIL_IMAGE_URL, entity.getImgUrl());
                        intent.putExtra(LOTTERY_URL, lotteryUrl);
                    }
                    startActivity(intent);
                } else {
                    showToastShort("识别失败");
                }
                // Finishes whether or not the results screen was opened, so this screen never
                // stays behind after a recognition result.
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly.
        finish();
    }

    @Override
    public void onFail(String path, String error) {
        if ("action_ai_recognition".equals(path)) {
            AlertTemple temple = new AlertTemple();
            // The error string imageEmpty gets a damaged-picture message; any other error gets a
            // retry-later message. Pressing OK closes the screen.
            temple.setMessage("imageEmpty".equals(error) ? "图片已损坏，请重新选择" : "识别失败，请稍后重试");
            temple.setNegativeText("");
            temple.setPositiveText("确定");
            temple.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            showAlert(temple, false);
        } else {
            // Failures for other paths fall back to the base activity's handling.
            super.onFail(path, error);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // Releases the presenter and deletes compress_temp.jpg from the camera image folder
            // before the base teardown. The view binding is released last.
            mPresenter.onDestroy();
        }
        FileUtil.deleteFile(FileUtil.getCameraImageFolder() + File.separator + "compress_temp.jpg");
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.ll_bottom)
    public void onViewClicked(View view) {
        // Tapping the bottom area closes the screen.
        switch (view.getId()) {
            case R.id.ll_bottom:
                finish();
                break;
            default:
                break;
        }
    }
}
