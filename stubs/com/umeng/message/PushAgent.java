// Stand-in for the push SDK's agent (the served 6.0.1 connects outside at getInstance): it keeps
// the handler that the app sets; the push service is played by handing it a UMessage.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    private UmengMessageHandler messageHandler;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * This stub does nothing, while the real SDK reports the app's launch to the push service for
     * its daily-activity statistics.
     */
    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
