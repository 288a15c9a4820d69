/* Stand-in for HMSAgent's connect callback (com.huawei.android.hms.agent.common.handler.ConnectHandler). */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    /** rst: 0 when connected, one of HMSAgent's error codes otherwise. */
    void onConnect(int rst);
}
