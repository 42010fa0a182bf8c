/*
 * ActionLog for a push message, adding its message type, message id and push app id, all
 * @Expose-marked and write-only from outside.
 */
package com.dalneno.guessprice.statistics.model;

import com.google.gson.annotations.Expose;

/**
 * 推送消息日志
 */
public class MessageLog extends ActionLog {
    @Expose
    private String messageType;
    @Expose
    private String messageId;
    @Expose
    private String pushAppId;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPushAppId(String pushAppId) {
        this.pushAppId = pushAppId;
    }
}
