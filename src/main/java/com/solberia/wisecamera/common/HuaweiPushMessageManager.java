/*
 * Routes incoming push messages by their numeric usetype field to one of three handlers: a
 * launch-screen update, a forced upload of analytics events, or a banner update. Launch and banner
 * payloads are parsed with Gson into entities and compared with the copies kept in the PfcGlobal
 * reached through GlobalHandle. When the new entity wins, the old local image is deleted where
 * needed, the new info is stored, and DownLoadImgService is started with the image URL and a
 * versioned file name. Banner results are also posted on the default EventBus. JSON errors in
 * dispatch, and any exception inside the launch and banner handlers, are caught and printed.
 */
package com.solberia.wisecamera.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solberia.wisecamera.analysis.View.AnalysisService;
import com.solberia.wisecamera.common.entity.BannerEntity;
import com.solberia.wisecamera.common.entity.LaunchEntity;
import com.solberia.wisecamera.update.view.DownLoadImgService;
import com.solberia.wisecamera.util.FileUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushMessageManager {

    private static final String TAG = "HuaweiPushManager";

    /**
     * These are the values of the usetype field; any other value, or a missing field, is ignored
     * by dispatch.
     */
    public static final int TYPE_LAUNCH = 1, TYPE_EVENT_UPLOAD = 2, TYPE_BANNER = 3;

    /**
     * Parses message as a JSON object only to read usetype, then passes the whole original string
     * to the chosen handler, which parses it again into its own entity. Malformed JSON or a
     * non-numeric usetype throws JSONException, which is printed and not rethrown.
     */
    public static void dispatch(String message, Context context) {
        try {
            int usretype;
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("usetype")) {
                usretype = jsonObject.getInt("usetype");
                if (usretype == TYPE_LAUNCH) {
                    Log.i(TAG, "the push message is patch to handlerLaunchMessage!");
                    handlerLaunchMessage(message, context);
                } else if (usretype == TYPE_EVENT_UPLOAD) {
                    Log.i(TAG, "the push message is patch to uploadEvent!");
                    uploadEvent(context);
                } else if (usretype == TYPE_BANNER) {
                    Log.i(TAG, "the push message is patch to banner!");
                    banner(message, context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored launch info only when none is stored or the new version is strictly
     * higher. For example, with stored version 3, a pushed 3 keeps the old info and a pushed 4
     * replaces it. The raw message string is stored, not a re-serialized entity.
     */
    private static void handlerLaunchMessage(String message, Context context) {
        Gson gson = new Gson();
        LaunchEntity launchEntity;
        try {
            launchEntity = gson.fromJson(message, LaunchEntity.class);
            if (launchEntity != null) {
                LaunchEntity oldLaunchEntity = GlobalHandle.getInstance().getPfcGlobal().getLaunchInfo();
                if (oldLaunchEntity == null || launchEntity.getVersion() > oldLaunchEntity.getVersion()) {
                    // The superseded image file is removed before the new one is fetched, so it is
                    // not left on disk.
                    if (oldLaunchEntity != null && FileUtil.isImageExit(oldLaunchEntity.getLocalImgUrl())) {
                        FileUtil.deleteFile(oldLaunchEntity.getLocalImgUrl());
                    }
                    GlobalHandle.getInstance().getPfcGlobal().launchInfo(message);
                    // The file name comes from the version, so version 4 gives launchV4.jpg and
                    // each version gets a distinct name.
                    String imgName = "launchV" + launchEntity.getVersion() + ".jpg";
                    Intent intent = new Intent(context, DownLoadImgService.class);
                    intent.putExtra("app_download_url", launchEntity.getImgurl());
                    intent.putExtra("app_name", imgName);
                    context.startService(intent);
                    Log.i(TAG, "save launch info and download launch image!");
                } else {
                    Log.i(TAG, "the version of the old launch info is not up the version of the new launch info!");
                }
            } else {
                // Gson produced no entity, so the stored launch info is reset.
                GlobalHandle.getInstance().getPfcGlobal().setLaunchInfo(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts AnalysisService with the force-upload flag set to true. No exception handling wraps
     * this call, so a failing startService propagates out of dispatch.
     */
    private static void uploadEvent(Context context) {
        Intent intent = new Intent(context, AnalysisService.class);
        intent.putExtra("isforece_upload_key", true);
        context.startService(intent);
    }

    /**
     * Stores the entity before the download starts, then asks DownLoadImgService for the image
     * under a versioned name, such as bannerV7.jpg for version 7.
     */
    private static void saveAndDownLoadBannerImg(BannerEntity bannerEntity, Context context) {
        GlobalHandle.getInstance().getPfcGlobal().setBannerInfo(bannerEntity);
        String imgName = "bannerV" + bannerEntity.getVersion() + ".jpg";
        Intent intent = new Intent(context, DownLoadImgService.class);
        intent.putExtra("app_download_url", bannerEntity.getImageUrl());
        intent.putExtra("app_name", imgName);
        context.startService(intent);
    }

    /**
     * Handles three cases: no stored banner, a newer-or-equal banner, and an older banner. A
     * banner is active when currentTime - endTime < 0; currentTime 100 with endTime 150 gives -50
     * (active), while endTime 100 gives 0 (expired). An active banner is kept only when showType
     * is 1. Any other showType, or expiry, clears the stored banner by writing an empty string.
     */
    private static void banner(String message, Context context) {
        Gson gson = new Gson();
        BannerEntity bannerEntity;
        try {
            bannerEntity = gson.fromJson(message, BannerEntity.class);
            if (bannerEntity != null) {
                BannerEntity oldBannerEntity = GlobalHandle.getInstance().getPfcGlobal().getBannerInfo();
                if (oldBannerEntity == null) {
                    if (bannerEntity.getCurrentTime() - bannerEntity.getEndTime() < 0) {
                        if (bannerEntity.getShowType() == 1) {
                            saveAndDownLoadBannerImg(bannerEntity, context);
                            Log.i(TAG, "old banner is empty,Banner activity is active,download img and save info!");
                        } else {
                            GlobalHandle.getInstance().getPfcGlobal().bannerInfo("");
                            Log.i(TAG, "Banner activity is finish because showtype is 2!");
                        }
                    } else {
                        GlobalHandle.getInstance().getPfcGlobal().bannerInfo("");
                        Log.i(TAG, "Banner activity is finish because activty have expired!");
                    }
                } else if (bannerEntity.getVersion() >= oldBannerEntity.getVersion()) {
                    if (bannerEntity.getCurrentTime() - bannerEntity.getEndTime() < 0) {
                        if (bannerEntity.getShowType() == 1) {
                            // The same image URL means the downloaded file can be reused: the old
                            // local path is copied onto the new entity and no download is started.
                            if (oldBannerEntity.getImageUrl().equals(bannerEntity.getImageUrl())) {
                                bannerEntity.setLocalImgUrl(oldBannerEntity.getLocalImgUrl());
                                GlobalHandle.getInstance().getPfcGlobal().setBannerInfo(bannerEntity);
                                Log.i(TAG, "old banner is exist,New banner img is same as old banner img,so save info!");
                            } else {
                                // The image changed, so the old local file is deleted if present
                                // and the new image is fetched.
                                if (FileUtil.isImageExit(oldBannerEntity.getLocalImgUrl())) {
                                    FileUtil.deleteFile(oldBannerEntity.getLocalImgUrl());
                                }
                                saveAndDownLoadBannerImg(bannerEntity, context);
                                Log.i(TAG, "old banner is exist,New banner img is not same as old banner img,so download img and save info!");
                            }
                        } else {
                            GlobalHandle.getInstance().getPfcGlobal().bannerInfo("");
                            Log.i(TAG, "Banner activity is finish because showtype is 2!");
                        }
                    } else {
                        GlobalHandle.getInstance().getPfcGlobal().bannerInfo("");
                        Log.i(TAG, "Banner activity is finish because activty have expired!");
                    }
                }
            }
            // The parsed entity is posted whether or not it was stored, so subscribers also
            // receive expired, hidden or older-version banners.
            EventBus.getDefault().post(bannerEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
