/*
 * Records analytics events in a local SQLite table and supplies the timing checks for uploading
 * them. One shared instance owns one query builder, and every operation resets it with clear()
 * before adding conditions, so one call's where clause never carries into the next. accessIn and
 * accessOut bracket app use through a stored timestamp. The upload flow queries events by a start
 * time and, once the server accepts them, deletes with the same eventTime condition.
 */
package com.solberia.wisecamera.analysis;

import android.util.Log;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.analysis.entity.CustomEvent;
import com.solberia.wisecamera.common.GlobalHandle;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.provider.core.SQLiteBuilder;

import java.util.List;

public class AnalysisUtil {
    private static final String TAG="AnalysisUtil";
    private static AnalysisUtil instance;

    private SQLiteBuilder<CustomEvent> mBuilder = null;
    private AnalysisUtil() {
        mBuilder = new SQLiteBuilder<>(FoundEnvironment.getApplication(), CustomEvent.class);

    }
    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static AnalysisUtil getInstance() {
        if (instance == null) {
            synchronized (AnalysisUtil.class) {
                if (instance == null) {
                    instance = new AnalysisUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Records an app start only after a long enough absence. For example, out at 100000 and back
     * at 140000 gives 40000 > 30000, so one start event is stored; back at 120000 stores nothing.
     */
    public void accessIn() {
        long inTime = System.currentTimeMillis();
        long outTime = GlobalHandle.getInstance().getPfcGlobal().access();

        if(inTime - outTime > AnalysisConstant.ACCESS_TIME_LIMIT) {
           access(inTime);
        }
    }

    public void accessOut() {
        GlobalHandle.getInstance().getPfcGlobal().access(System.currentTimeMillis());
    }

    private void access(long time) {
        insert(AnalysisConstant.EVENT_START_APP,
                FoundEnvironment.getApplication().getResources().getString(R.string.event_start_app),
                time);
    }

    public void event(String type, String name) {
        event(type, name, System.currentTimeMillis());
    }

    public void event(String type, String name, long time) {
        insert(type, name, time);
    }

    /**
     * Builds one event row. openId is set only when a sign-in is stored, and extra is always
     * empty.
     */
    private void insert(String type, String name, long time) {
        SignInHuaweiId signInHuaweiId=GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        CustomEvent customEvent = new CustomEvent();
        customEvent.setEventType(type);
        customEvent.setEventName(name);
        customEvent.setImei(SweetApplication.CONTEXT.getImei());
        customEvent.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
        if(null!=signInHuaweiId){
            customEvent.setOpenId(signInHuaweiId.getOpenId());
        }
        customEvent.setEventTime(time);
        customEvent.setChannel(FoundEnvironment.getChanal());
        customEvent.setExtra("");

        // Resets the shared builder so that conditions left by an earlier query or delete do not
        // filter this insert.
        mBuilder.clear();
        int lines = mBuilder.insert(customEvent);
        if(lines > 0) {
            Log.d(TAG,"成功插入"+lines+"行");
        }else{
            Log.d(TAG,"插入失败！");
        }
    }

    public List<CustomEvent> queryEvent(long time){
        mBuilder.clear();
        // Uses the same eventTime condition as clearEvent, so the rows sent and the rows later
        // deleted are chosen alike.
        mBuilder.whereDown("eventTime", Long.toString(time));
        return mBuilder.query();
    }

    public void clearEvent(long time) {
        mBuilder.clear();
        mBuilder.whereDown("eventTime", Long.toString(time));
        int lines = mBuilder.delete();

        if(lines > 0) {
            Log.d(TAG,"成功删除"+lines+"条数据！");
        }else{
            Log.d(TAG,"删除失败！");
        }
    }

    /**
     * A stored time of 0 counts as never uploaded. Otherwise, a last upload at 50000 and now at
     * 58000 is 8000, which is too soon; now at 60000 reaches the limit.
     */
    public boolean isEventNeedUpload(long curTime) {
        long lastUploadTime = GlobalHandle.getInstance().getPfcGlobal().eventUploadTime();
        if(lastUploadTime == 0) {
            return true;
        }
        return (curTime - lastUploadTime >= AnalysisConstant.EVENT_UPLOAD_TIME_LIMIT);
    }

    public void setUploadTime(long time) {
        GlobalHandle.getInstance().getPfcGlobal().eventUploadTime(time);
    }
}
