/* Stand-in for HMSAgent's sign-in callback (com.huawei.android.hms.agent.hwid.handler.SignInHandler). */
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface SignInHandler {
    /** rtnCode 0 with the account, else an error code and null. */
    void onResult(int rtnCode, SignInHuaweiId signInResult);
}
