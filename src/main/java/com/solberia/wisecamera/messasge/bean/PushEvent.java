package com.solberia.wisecamera.messasge.bean;

/**
 * A pass-through push message (and the app's own red-dot signals) on EventBus; type says what
 * came: 1 and 3 messages, 2 flower money, -1 an update, 11 an award.
 */
public class PushEvent {
    private String title;
    private int type;
    private String content;

    public PushEvent(String title, int type, String content) {
        this.title = title;
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }
}
