/*
 * Feeds push messages straight into the message handler installed on the push agent and reads back
 * the notification it posts under id 100. The test checks the notification's title and text views,
 * the message kept in AppConfig, and where its tap leads. The type field of the custom JSON
 * decides whether the notification gets a tap intent at all.
 */
package com.dalneno.guessprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.ui.activity.MainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: a push message becomes a notification whose tap opens MainActivity on the message's page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The push service hands the message to the handler the app set at start. */
    private static Notification push(UMessage message) {
        // The handler is called directly rather than through the push service, and the
        // notification is then looked up under id 100.
        PushAgent.getInstance(TestSupport.app()).getMessageHandler().dealWithCustomMessage(TestSupport.app(), message);
        NotificationManager manager = (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(100);
    }

    private static UMessage message(String custom) {
        UMessage message = new UMessage();
        message.custom = custom;
        return message;
    }

    /**
     * Applies the notification's custom RemoteViews to a throwaway parent so its TextViews can be
     * read.
     */
    private static String text(Notification notification, int id) {
        FrameLayout parent = new FrameLayout(TestSupport.app());
        TextView view = notification.contentView.apply(TestSupport.app(), parent).findViewById(id);
        return view.getText().toString();
    }

    @Test
    public void tapOpensTheMessagePage() throws Exception {
        UMessage message = message("{\"title\":\"Sale\",\"content\":\"Half price\",\"type\":0,\"data\":\"https://site.test/sale\"}");
        Notification notification = push(message);
        // The handler also keeps the last message it handled in AppConfig.pushMessage.
        assertEquals(message, AppConfig.pushMessage);
        assertEquals("Sale", text(notification, R.id.push_title));
        assertEquals("Half price", text(notification, R.id.push_content));

        // Sending the tap intent records an activity start on the application, and starting
        // MainActivity with that intent must load the message's data address.
        notification.contentIntent.send();
        Intent tap = shadowOf(TestSupport.app()).getNextStartedActivity();
        MainActivity main = TestSupport.start(MainActivity.class, tap).get();
        assertEquals("https://site.test/sale", TestSupport.page(main).getLastLoadedUrl());
    }

    @Test
    public void emptyTextFallsBackAndOtherTypesHaveNoTap() {
        // With no title or content, the fixed fallback title and text are shown, and type 2 gets
        // no content intent, so tapping it does nothing.
        Notification notification = push(message("{\"type\":2,\"data\":\"https://site.test/x\"}"));
        assertEquals("猜价", text(notification, R.id.push_title));
        assertEquals("您有一条新消息", text(notification, R.id.push_content));
        assertNull(notification.contentIntent);
    }
}
