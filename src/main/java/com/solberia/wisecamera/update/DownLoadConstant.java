/*
 * Action codes and extra key names for checking for an update and re-downloading.
 */
package com.solberia.wisecamera.update;

public class DownLoadConstant {
    public static final int ACTION_CHECK_UPDATE = 0x00;
    public static final int ACTION_REDOWNLOAD = 0x01;

    public static final String KEY_CHECK_UPDATE_IS_SHOE_LOADING = "key_check_update_is_shoe_loading";
    public static final String KEY_TYPE_ACTION = "type_action";
    public static final String KEY_DOWNLOAD_URL = "key_download_url";
}
