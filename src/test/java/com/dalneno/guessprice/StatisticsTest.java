/*
 * Exercises the statistics pipeline: EventStatistics.onEvent sends start intents to
 * StatisticsService, which POSTs each log to the mock server, while LogSubmitTask, TaskWorker and
 * the AES and gzip helpers are also checked on their own. Posted bodies are a JSON envelope with a
 * header and a Base64 data field holding the log JSON. Logs whose upload fails are kept in the
 * save_log_sp preferences with a prefix and resent on the next run.
 */
package com.dalneno.guessprice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dalneno.guessprice.statistics.EventStatistics;
import com.dalneno.guessprice.statistics.GzipUtils;
import com.dalneno.guessprice.statistics.LogSubmitTask;
import com.dalneno.guessprice.statistics.StatisticsAesUtils;
import com.dalneno.guessprice.statistics.StatisticsService;
import com.dalneno.guessprice.statistics.task.Task;
import com.dalneno.guessprice.statistics.task.TaskWorker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** J10: statistics events are queued, POSTed, kept when the server fails and resent. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private MockWebServer server;
    private SharedPreferences saved;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // save_log_sp holds the logs whose upload failed.
        saved = TestSupport.app().getSharedPreferences("save_log_sp", Context.MODE_PRIVATE);
    }

    /**
     * Queues one response per code; the service's POSTs consume them in order.
     */
    private void answers(int... codes) {
        for (int code : codes) {
            server.enqueue(new MockResponse().setResponseCode(code));
        }
    }

    /** Android starts the statistics service with each intent the app sent; waits until it stops itself. */
    private void runService() throws InterruptedException {
        ServiceController<StatisticsService> service = null;
        // Every pending start intent goes to one service instance, created on the first and reused
        // after it, with start id 1 each time. At least one intent must be pending, or service is
        // still null below.
        for (Intent i; (i = shadowOf(TestSupport.app()).getNextStartedService()) != null; ) {
            service = (service == null ? Robolectric.buildService(StatisticsService.class, i).create()
                    : service.withIntent(i)).startCommand(0, 1);
        }
        StatisticsService started = service.get();
        // The service stopping itself is the signal that its uploads are done.
        TestSupport.idleUntil(() -> shadowOf(started).isStoppedBySelf());
        assertTrue(shadowOf(started).isStoppedBySelf());
    }

    private static String body() throws InterruptedException {
        return TestSupport.takeRequest().getBody().readUtf8();
    }

    private static JSONObject payload(String body) throws Exception {
        // Decodes the envelope's data field from unwrapped Base64 as UTF-8 into the log JSON.
        String data = new JSONObject(body).getString("data");
        return new JSONObject(new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8"));
    }

    /**
     * Runs one task on the test thread and returns the payload of the request it sent, so a server
     * reply must be queued first.
     */
    private static JSONObject submit(Intent intent) throws Exception {
        new LogSubmitTask(intent).runTask();
        return payload(body());
    }

    @Test
    public void eventsArePostedInOrder() throws Exception {
        answers(200, 200);
        // Two events and two 200 replies, so the logs must arrive in the order sent. An extra
        // given as JSON comes back as an object.
        EventStatistics.onEvent("100050", "微信登录成功", "");
        EventStatistics.onEvent("100053", "QQ登录成功", "{\"id\":\"7\"}");
        runService();

        String first = body();
        JSONObject envelope = new JSONObject(first);
        assertEquals("1", envelope.getJSONObject("header").getString("zipFlag"));
        JSONObject log = payload(first);
        assertEquals("100050", log.getString("tag"));
        assertEquals("微信登录成功", log.getString("name"));
        assertEquals("5", log.getString("type"));
        assertEquals("YOUR_CHANNEL", log.getString("appChannel"));
        assertTrue(Long.parseLong(log.getString("time")) > 0);
        log = payload(body());
        assertEquals("100053", log.getString("tag"));
        assertEquals("7", log.getJSONObject("extra").getString("id"));
    }

    @Test
    public void failedLogIsKeptResentAndDroppedAfterThreeTries() throws Exception {
        // Three 500s: one entry is kept, with its value starting 1-----0-----, and the three POSTs
        // are drained from the server here.
        answers(500, 500, 500);
        EventStatistics.onEvent("100054", "QQ登录取消", "");
        runService();
        assertEquals(1, saved.getAll().size());
        String kept = (String) saved.getAll().values().iterator().next();
        assertTrue(kept, kept.startsWith("1-----0-----"));
        String failed = body();
        body();
        body();

        // On the next run the new event posts first, then the kept log is resent with a body
        // identical to the failed one, and the store empties.
        answers(200, 200);
        EventStatistics.onEvent("100055", "QQ登录失败", "");
        runService();
        assertEquals("100055", payload(body()).getString("tag"));
        assertEquals(failed, body());
        assertTrue(saved.getAll().isEmpty());

        // A kept entry whose first field is 3 is removed after its resend fails again, instead of
        // being kept.
        saved.edit().putString("1", "3-----0-----" + failed).commit();
        answers(200, 500, 500, 500);
        EventStatistics.onEvent("100056", "微博登录成功", "");
        runService();
        assertTrue(saved.getAll().isEmpty());
    }

    @Test
    public void payloadsByType() throws Exception {
        answers(200, 200, 200);
        // Type 1 carries channel and version name, type 2 echoes time_key as time, and type 11
        // carries messageId and the push app id.
        JSONObject common = submit(new Intent().putExtra("type_key", 1).putExtra("time_key", "11"));
        assertEquals("1", common.getString("type"));
        assertEquals("YOUR_CHANNEL", common.getString("channel"));
        assertEquals("1.0.0", common.getString("versionName"));
        JSONObject action = submit(new Intent().putExtra("type_key", 2).putExtra("time_key", "12"));
        assertEquals("2", action.getString("type"));
        assertEquals("12", action.getString("time"));
        JSONObject message = submit(new Intent().putExtra("type_key", 11).putExtra("type", "0")
                .putExtra("messageId", "m-1"));
        assertEquals("11", message.getString("type"));
        assertEquals("m-1", message.getString("messageId"));
        assertEquals("YOUR_PUSH_APP_ID", message.getString("pushAppId"));

        int before = server.getRequestCount();
        // Type 7 sends nothing and keeps nothing.
        new LogSubmitTask(new Intent().putExtra("type_key", 7)).runTask();
        assertEquals(before, server.getRequestCount());
        assertTrue(saved.getAll().isEmpty());
    }

    @Test
    public void workerSkipsCancelledTasksAndExitsWhenDrained() throws Exception {
        List<String> ran = new ArrayList<>();
        List<Task> queue = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            queue.add(new Task() {
                @Override
                protected void execute() {
                    ran.add(name);
                }
            });
        }
        queue.get(1).cancel();
        boolean[] exited = {false};
        // nextTask peeks at the head and recycleTask removes it, so every task is recycled whether
        // it ran or was cancelled; a null from nextTask ends the worker.
        TaskWorker worker = new TaskWorker(new TaskWorker.Listener() {
            @Override
            public Task nextTask() {
                return queue.isEmpty() ? null : queue.get(0);
            }

            @Override
            public void recycleTask(Task task) {
                queue.remove(0);
            }

            @Override
            public void onWorkerExit(TaskWorker taskWorker) {
                exited[0] = true;
            }
        });
        worker.start();
        // The bounded join makes a worker that never exits fail the test instead of hanging it.
        worker.join(5000);
        assertEquals(Arrays.asList("a", "c"), ran);
        assertTrue(exited[0]);
    }

    @Test
    public void aesAndGzipHelpers() throws Exception {
        // AES round-trips text that mixes Chinese and ASCII; empty input, bad Base64 and null all
        // give null instead of throwing.
        String secret = StatisticsAesUtils.encrypt("统计 log");
        assertEquals("统计 log", StatisticsAesUtils.decrypt(secret));
        assertNull(StatisticsAesUtils.encrypt(""));
        assertNull(StatisticsAesUtils.decrypt("not base64 !"));
        assertNull(StatisticsAesUtils.encodeToBase64(null));

        // gzipBytes writes standard gzip that GZIPInputStream can read.
        byte[] zipped = GzipUtils.gzipBytes("abcabcabc".getBytes("UTF-8"));
        byte[] back = new byte[9];
        new GZIPInputStream(new ByteArrayInputStream(zipped)).read(back);
        assertEquals("abcabcabc", new String(back, "UTF-8"));
        // gzipString gives the same bytes as an ISO-8859-1 string, one character per byte, and
        // both helpers return null for null input.
        assertArrayEquals(zipped, GzipUtils.gzipString("abcabcabc").getBytes("ISO-8859-1"));
        assertNull(GzipUtils.gzipString(null));
        assertNull(GzipUtils.gzipBytes(null));
    }
}
