// Stand-in for the Weibo SDK's web page message (not served).
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String title;
    public String description;
    public String actionUrl;
}
