/*
 * Payload of a custom push message, filled by Gson from the message's custom JSON in
 * CustomApplication; with no setters, its fields are set reflectively and only read through the
 * getters.
 */
package com.dalneno.guessprice.push;

import java.io.Serializable;

/**
 * 推送消息内容
 */
public class PushBean implements Serializable {

    private String title;

    private String content;

    /** 类型 | 0、1：点击打开data的url，其他：点击无动作 */
    private int type;

    /** 要打开的url */
    private String data;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
