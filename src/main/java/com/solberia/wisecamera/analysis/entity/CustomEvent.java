/*
 * Maps one analytics event to a row of custom_event through the provider's @Table and @Column
 * annotations; values go in through setters, and the database assigns id.
 */
package com.solberia.wisecamera.analysis.entity;

import huawei.wisecamera.foundation.provider.anno.Column;
import huawei.wisecamera.foundation.provider.anno.Table;

/**
 * One analytics event: a row of the local table until AnalysisService uploads it, then an item of
 * the behavior/v1/userbehavior body.
 */
@Table(db = AnalysisDataBase.class, name = "custom_event")
public class CustomEvent {
    /**
     * Primary key with autoIncrement, so the database numbers rows on insert; there is no setter,
     * and the field stays 0 on a new object.
     */
    @Column(name = "id", type = Column.FieldType.INTEGER, primary = true, autoIncrement = true)
    private int id;
    @Column(name = "eventType")
    private String eventType;
    @Column(name = "eventName")
    private String eventName;
    @Column(name = "imei")
    private String imei;
    @Column(name = "androidId")
    private String androidId;
    @Column(name = "openId")
    private String openId;
    /**
     * Declared LONG so the whole long value is stored; the other columns use the annotation's
     * default type.
     */
    @Column(name = "eventTime", type = Column.FieldType.LONG)
    private long eventTime;
    @Column(name = "channel")
    private String channel;
    @Column(name = "extra")
    private String extra;

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
