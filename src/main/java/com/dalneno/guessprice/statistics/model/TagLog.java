/*
 * ActionLog for a tagged event, with a tag, a name and an optional extra object. TagLogExtra has
 * no setters or constructor parameters, so its id and name can only be filled reflectively, for
 * example by Gson.
 */
package com.dalneno.guessprice.statistics.model;

import com.google.gson.annotations.Expose;

/**
 * 事件标签日志
 */
public class TagLog extends ActionLog {
    @Expose
    private String tag;
    @Expose
    private String name;
    @Expose
    private TagLogExtra extra;

    /**
     * 事件附加信息
     */
    public static class TagLogExtra {
        @Expose
        private String id;
        @Expose
        private String name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(TagLogExtra extra) {
        this.extra = extra;
    }
}
