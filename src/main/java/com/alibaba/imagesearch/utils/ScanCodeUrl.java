/*
 * Builds an HTTPS link to a mobile scan-code page, taking the host from the trade SDK's current
 * environment and passing the code type and URL-encoded barcode as query parameters.
 */
package com.alibaba.imagesearch.utils;

import com.alibaba.baichuan.trade.common.AlibcTradeCommon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ScanCodeUrl {
    private static String getH5Host() {
        String host = "h5.m.taobao.com";
        // Any environment other than these three keeps the online host set above.
        switch (AlibcTradeCommon.getEnvironment()) {
            case ONLINE:
                host = "h5.m.taobao.com";
                break;
            case PRE:
                host = "h5.wapa.taobao.com";
                break;
            case TEST:
                host = "h5.waptest.taobao.net";
                break;
        }
        return host;
    }

    public static String buildScanCodeUrl(int type,String barcode){
        try {
            barcode = URLEncoder.encode(barcode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, type 1 and barcode "a b" give "...?type=1&barcode=a+b&spm=...", since
        // URLEncoder turns spaces into plus signs.
        return "https://"+getH5Host() +"/scancode/external.html?type="+type+"&barcode="+barcode+"&spm=w-a2141.7934109";
    }
}
