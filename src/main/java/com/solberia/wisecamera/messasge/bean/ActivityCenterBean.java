/*
 * Read-only record of one campaign filled from the JSON reply; it has getters only.
 */
package com.solberia.wisecamera.messasge.bean;

/**
 * One campaign of the activity centre (activity/activityList). activityFlag 1 = ongoing.
 */
public class ActivityCenterBean {
    private String name;
    private String imageUrl;
    /**
     * Start and end stay strings as received; nothing here parses them.
     */
    private String startTime;
    private String endTime;
    private int activityFlag;
    private String activityUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getActivityFlag() {
        return activityFlag;
    }

    public String getActivityUrl() {
        return activityUrl;
    }
}
