/*
 * Holds the shared keys, event type codes and time limits of the analytics code. The EVENT_
 * strings are type codes that callers pass to AnalysisUtil.event, which stores one with each
 * event. Both limits are in milliseconds.
 */
package com.solberia.wisecamera.analysis;

public class AnalysisConstant {
    /**
     * Intent extra key that AnalysisService reads; when it is true, the upload interval check is
     * skipped.
     */
    public static final String ISFORECE_UPLOAD_KEY = "isforece_upload_key";
    public static final String EVENT_START_APP = "event_start_app";
    public static final String EVENT_ALBUM_IN = "event_album_in";
    public static final String EVENT_WARDROBE_IN = "event_wardrobe_in";
    public static final String EVENT_WARDROBE_ADD = "event_wardrobe_add";
    public static final String EVENT_MINE_IN = "event_mine_in";
    public static final String EVENT_DONATION_IN = "event_donation_in";
    public static final String EVENT_WASH_IN = "event_wash_in";
    public static final String EVENT_ACTIVITY_IN = "event_activity_in";
    public static final String EVENT_SHOPPING_IN="event_shopping_in";
    public static final String EVENT_MY_INVITE_IN="event_my_invite_in";
    public static final String EVENT_INVITE_IN = "event_invite_in";
    public static final String EVENT_SHARE_SENDHUABI_74="event_share_sendhuabi_74";
    public static final String EVENT_JUMP_TO_JD = "event_jump_to_jd";
    public static final String EVENT_JUMP_TO_TB="event_jump_to_tb";
    public static final String EVENT_SHARE_SUCCESS="event_share_success";
    public static final String EVENT_AWARD_IDENTIFY_EVERYDAY_SUCCESS="event_award_identify_everyday_success";
    public static final String EVENT_AWARD_IDENTIFY_SUCCESS="event_award_identify_success";

    /**
     * If the app has been away for more than this many milliseconds since the last accessOut,
     * accessIn records a new app start.
     */
    public static final int ACCESS_TIME_LIMIT = 30000;
    /**
     * Minimum milliseconds between a successful upload and the next one that is not forced.
     */
    public static final int EVENT_UPLOAD_TIME_LIMIT = 10000;
}
