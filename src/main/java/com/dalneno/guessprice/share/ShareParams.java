/*
 * Holds the share title, description and page url, parsed from a JSON string, with app-resource
 * defaults for missing text.
 */
package com.dalneno.guessprice.share;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.guessprice.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享内容：标题、描述和分享的网页地址
 */
public class ShareParams {
    private final Context context;
    public String title;
    public String content;
    public String url;

    public ShareParams(Context context) {
        this.context = context;
    }

    public void parseJson(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // optString gives an empty string for absent keys, so a JSON object with only url gets the
        // app name as title and the default share text as content; url has no default and stays
        // empty when missing.
        title = json.optString("title");
        content = json.optString("content");
        url = json.optString("url");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(content)) {
            content = context.getString(R.string.share_content);
        }
    }
}
