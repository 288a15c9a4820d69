/* Stand-in for HMSAgent's push-token callback (com.huawei.android.hms.agent.push.handler.GetTokenHandler). */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    /** rtnCode 0 when the request went out; the token itself reaches the app's PushReceiver. */
    void onResult(int rtnCode);
}
