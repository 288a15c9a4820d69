/*
 * Stand-in for Alibaba Baichuan's AlibcTradeCommon, called members only: the SDK's
 * environment, always the online one here.
 */
package com.alibaba.baichuan.trade.common;

public class AlibcTradeCommon {

    public enum Environment {
        ONLINE, PRE, TEST
    }

    public static Environment getEnvironment() {
        return Environment.ONLINE;
    }
}
