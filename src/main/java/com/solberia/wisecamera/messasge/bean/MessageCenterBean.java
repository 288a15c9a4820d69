package com.solberia.wisecamera.messasge.bean;

/**
 * One message of the message centre (message/v1/list), also the JSON a push deep link carries in
 * its query. type: -1 update, 2 flower coins, 3 lottery, anything else a web page at url.
 */
public class MessageCenterBean {
    private String url;
    private String title;
    private String contentDesc;
    private int type;

    public MessageCenterBean(String url, String title, int type) {
        this.url = url;
        this.title = title;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public int getType() {
        return type;
    }
}
