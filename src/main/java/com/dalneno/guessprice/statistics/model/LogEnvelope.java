/*
 * Wrapper a log payload travels in: identifying fields, flags and a header, with the payload
 * itself held as the data string; all fields are @Expose-marked for Gson serialization.
 */
package com.dalneno.guessprice.statistics.model;

import com.google.gson.annotations.Expose;

/**
 * 统计日志信封
 */
public class LogEnvelope {
    /**
     * Created with the envelope, so getHeader never returns null and callers can set the zip flag
     * on it directly.
     */
    @Expose
    private Header header = new Header();
    @Expose
    private String version;
    @Expose
    private String uuid;
    @Expose
    private String level;
    @Expose
    private String appId;
    @Expose
    private String encryptFlag;
    /**
     * The payload is kept as one string, so any nested log has to be serialized before it is
     * stored here.
     */
    @Expose
    private String data;

    public static class Header {
        @Expose
        private String zipFlag;

        public void setZipFlag(String zipFlag) {
            this.zipFlag = zipFlag;
        }
    }

    public Header getHeader() {
        return header;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEncryptFlag(String encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
