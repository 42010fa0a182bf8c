/*
 * Builds one statistics record from the extras of an Intent, wraps it in a LogEnvelope and POSTs
 * the Gson JSON to AppConfig.STATISTICS_URL. execute picks the record kind from the "type_key"
 * extra and hands the JSON to submitWithRetry, which calls postLog up to three times. A send that
 * keeps failing is stored with a count in the "save_log_sp" SharedPreferences file. After a later
 * successful send, resendSavedLogs removes each stored entry and passes it to resendLog. resendLog
 * stores a failed entry again with its count raised by one, until the count reaches
 * MAX_RETRY_COUNT.
 */
package com.dalneno.guessprice.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.config.AppConfig;
import com.dalneno.guessprice.statistics.model.ActionLog;
import com.dalneno.guessprice.statistics.model.LogCommonInfo;
import com.dalneno.guessprice.statistics.model.LogEnvelope;
import com.dalneno.guessprice.statistics.model.MessageLog;
import com.dalneno.guessprice.statistics.model.TagLog;
import com.dalneno.guessprice.statistics.task.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 统计打点日志提交任务
 */
public class LogSubmitTask extends Task {

    /**
     * Joins the count, zip flag and body of a stored entry; resendLog splits on it and needs
     * exactly three parts, so a body that itself contains this sequence is not resent.
     */
    private static final String SEPARATOR = "-----";
    private static final String SP_NAME = "save_log_sp";
    private static final String ZIP_FLAG_TRUE = "1";
    private static final String LOG_LEVEL = "INFO";
    /**
     * Bounds both the attempts in one submitWithRetry call and the count a stored entry may reach.
     */
    private static final int MAX_RETRY_COUNT = 3;

    public static final MediaType MEDIA_TYPE_FORM = MediaType
            .parse("application/x-www-form-urlencoded;charset=utf-8");

    private Intent intent = null;

    public LogSubmitTask(Intent intent) {
        // Copies the Intent so the task keeps its extras even if the caller changes its own Intent
        // before the task runs; a null intent throws here.
        this.intent = (Intent) intent.clone();
    }

    @Override
    protected void execute() {
        // Header and envelope fields are the same for every record kind; only data and the encrypt
        // flag are set per case below.
        LogEnvelope envelope = new LogEnvelope();
        envelope.getHeader().setZipFlag(ZIP_FLAG_TRUE);
        envelope.setVersion("1");
        envelope.setUuid("");
        envelope.setLevel(LOG_LEVEL);
        envelope.setAppId(AppConfig.STATISTICS_APP_ID);

        // Only fields marked @Expose are written, so a model field without the annotation never
        // reaches the server; the same Gson writes both the record and the envelope.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // A missing extra gives 0, which falls to the default case and sends nothing.
        int statisticInfoType = intent.getIntExtra("type_key", 0);
        CommonInfoProvider provider = CommonInfoProvider.getInstance();
        // The other kinds take channel and device id from this object; kind 1 sends the object
        // itself after overwriting its time, type, version and channel.
        LogCommonInfo commonLog = provider.getCommonInfo(CustomApplication.getAppContext());
        switch (statisticInfoType) {
            case 1:
                commonLog.setTime(intent.getStringExtra("time_key"));
                commonLog.setType("1");
                commonLog.setVersionName(AppConfig.VERSION_NAME);
                commonLog.setVersionCode(AppConfig.VERSION_CODE);
                commonLog.setChannel(AppConfig.CHANNEL);
                // encodeToBase64 only Base64-encodes the UTF-8 JSON without AES, matching the
                // encrypt flag "0"; it returns null on empty input or failure, and the check after
                // the switch then skips the send.
                envelope.setData(StatisticsAesUtils.encodeToBase64(gson.toJson(commonLog)));
                envelope.setEncryptFlag("0");
                break;
            case 2:
                // Set on the shared provider after getCommonInfo has already run above, so this
                // task's commonLog is built before the flag changes.
                provider.cacheEnabled = false;
                ActionLog pageLog = new ActionLog();
                pageLog.setTime(intent.getStringExtra("time_key"));
                pageLog.setType("2");
                pageLog.setVersionName(AppConfig.VERSION_NAME);
                pageLog.setVersionCode(AppConfig.VERSION_CODE);
                pageLog.setAppChannel(commonLog.getChannel());
                pageLog.setDeviceId(commonLog.getDeviceId());
                envelope.setData(StatisticsAesUtils.encodeToBase64(gson.toJson(pageLog)));
                envelope.setEncryptFlag("0");
                break;
            case 3:
                // Kinds 3 and 4 build the same TagLog from "tag_key" and "name_key" and differ
                // only in the type string.
                TagLog tagLog = new TagLog();
                tagLog.setTime(intent.getStringExtra("time_key"));
                tagLog.setTag(intent.getStringExtra("tag_key"));
                tagLog.setName(intent.getStringExtra("name_key"));
                tagLog.setType("3");
                tagLog.setVersionName(AppConfig.VERSION_NAME);
                tagLog.setVersionCode(AppConfig.VERSION_CODE);
                tagLog.setAppChannel(commonLog.getChannel());
                tagLog.setDeviceId(commonLog.getDeviceId());
                envelope.setData(StatisticsAesUtils.encodeToBase64(gson.toJson(tagLog)));
                envelope.setEncryptFlag("0");
                break;
            case 4:
                TagLog tagLog2 = new TagLog();
                tagLog2.setTime(intent.getStringExtra("time_key"));
                tagLog2.setTag(intent.getStringExtra("tag_key"));
                tagLog2.setName(intent.getStringExtra("name_key"));
                tagLog2.setType("4");
                tagLog2.setVersionName(AppConfig.VERSION_NAME);
                tagLog2.setVersionCode(AppConfig.VERSION_CODE);
                tagLog2.setAppChannel(commonLog.getChannel());
                tagLog2.setDeviceId(commonLog.getDeviceId());
                envelope.setData(StatisticsAesUtils.encodeToBase64(gson.toJson(tagLog2)));
                envelope.setEncryptFlag("0");
                break;
            case 5:
                TagLog tagLog3 = new TagLog();
                tagLog3.setTime(intent.getStringExtra("time_key"));
                tagLog3.setTag(intent.getStringExtra("tag_key"));
                tagLog3.setName(intent.getStringExtra("name_key"));

                // Kind 5 also reads an optional JSON object from "extra_key"; a missing or empty
                // extra leaves extra unset, while malformed JSON throws from fromJson and is not
                // caught in this method.
                String extra = intent.getStringExtra("extra_key");
                if (!TextUtils.isEmpty(extra)) {
                    // A plain Gson reads the extra, so parsing does not apply the @Expose filter
                    // of the writer above.
                    Gson gson2 = new Gson();
                    TagLog.TagLogExtra tagExtra = gson2.fromJson(extra, TagLog.TagLogExtra.class);
                    tagLog3.setExtra(tagExtra);
                }
                tagLog3.setType("5");
                tagLog3.setVersionName(AppConfig.VERSION_NAME);
                tagLog3.setVersionCode(AppConfig.VERSION_CODE);
                tagLog3.setAppChannel(commonLog.getChannel());
                tagLog3.setDeviceId(commonLog.getDeviceId());
                envelope.setData(StatisticsAesUtils.encodeToBase64(gson.toJson(tagLog3)));
                envelope.setEncryptFlag("0");
                break;
            case 11:
                // Kind 11 reads the "type" and "messageId" extras rather than names ending in
                // _key.
                MessageLog pushLog = new MessageLog();
                pushLog.setType("11");
                pushLog.setVersionName(AppConfig.VERSION_NAME);
                pushLog.setVersionCode(AppConfig.VERSION_CODE);
                pushLog.setTime(intent.getStringExtra("time_key"));
                pushLog.setAppChannel(commonLog.getChannel());
                pushLog.setDeviceId(commonLog.getDeviceId());
                pushLog.setMessageType(intent.getStringExtra("type"));
                pushLog.setMessageId(intent.getStringExtra("messageId"));
                pushLog.setPushAppId(AppConfig.PUSH_APP_ID);
                envelope.setData(StatisticsAesUtils.encodeToBase64(gson.toJson(pushLog)));
                envelope.setEncryptFlag("0");
                break;
            default:
                // Unknown kinds null the envelope, so the check below returns without sending or
                // saving.
                envelope = null;
                break;
        }

        if (envelope == null || TextUtils.isEmpty(envelope.getData())) {
            return;
        }
        String result = gson.toJson(envelope);
        if (TextUtils.isEmpty(result)) {
            return;
        }

        // 提交统计信息打点
        if (submitWithRetry(result, false)) {
            resendSavedLogs();
        } else {
            // A first failure is stored with count 1; resendLog raises the count on each later
            // failure.
            saveLog(1, result, false);
        }
    }

    /**
     * Attempts follow each other with no delay and stop at the first success; false means all
     * MAX_RETRY_COUNT attempts failed.
     */
    private boolean submitWithRetry(String log, boolean isZip) {
        boolean isSuccess = false;
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            isSuccess = postLog(log, isZip);
            if (isSuccess) {
                Log.e("StatisticsRunTask", "Submit log success!!");
                return true;
            }
        }
        return false;
    }

    /**
     * 提交统计信息
     *
     * @param log 统计信息
     */
    private boolean postLog(String log, boolean isZip) {
        Log.e("StatisticsRunTask", log);
        if (TextUtils.isEmpty(log)) {
            return false;
        }
        // A new client is made for every attempt, so no client state carries over between
        // attempts.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = RequestBody.create(MEDIA_TYPE_FORM, log);
        Request request = null;
        // isZip only adds the Content-Encoding header; the body is the given string either way, so
        // the caller decides whether it holds gzip data.
        if (isZip) {
            request = new Request.Builder()
                    .url(AppConfig.STATISTICS_URL)
                    .addHeader("Content-Encoding", "gzip")
                    .post(formBody)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(AppConfig.STATISTICS_URL)
                    .post(formBody)
                    .build();
        }
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            // Success means an HTTP 2xx status; the response body is only logged, and any network
            // or read exception counts as failure.
            String resultJson = response.body().string();
            Log.e("StatisticsRunTask", "response = " + resultJson);
            return response.isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally releases the connection even when reading the body throws.
            if (response != null) {
                response.close();
            }
        }
    }

    private void saveLog(int count, String log, boolean isZip) {
        Log.e("StatisticsRunTask", "Save log and save count = " + count + " isZip = " + isZip + " log = " + log);
        if (TextUtils.isEmpty(log)) {
            return;
        }
        // Example: count 1, not zipped, body B gives "1-----0-----B".
        String logStr = count + SEPARATOR + (isZip ? ZIP_FLAG_TRUE : "0") + SEPARATOR + log;
        SharedPreferences sp = CustomApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is the save time in milliseconds, so two saves in the same millisecond share a
        // key and the later one replaces the earlier.
        editor.putString("" + System.currentTimeMillis(), logStr);
        // commit writes synchronously, so the entry is stored before the task goes on.
        editor.commit();
    }

    private void resendSavedLogs() {
        SharedPreferences sp = CustomApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // In the shown code only saveLog writes to this file, so every value is a String.
        Map<String, String> logs = (Map<String, String>) sp.getAll();
        if (logs != null) {
            Iterator<Map.Entry<String, String>> iterator = logs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String log = next.getValue();

                // Each entry is removed and committed before its resend, so a failed resend leaves
                // only the copy that resendLog saves under a new key with a higher count, never
                // the old one.
                editor.remove(key);
                editor.commit();

                resendLog(log);
            }
        }
    }

    private void resendLog(String log) {
        Log.e("StatisticsRunTask", "Save log = " + log);
        if (TextUtils.isEmpty(log)) {
            return;
        }
        String[] infos = log.split(SEPARATOR);
        // Entries with the wrong number of parts or a non-numeric count are dropped, since they
        // were already removed from storage.
        if (infos != null && infos.length == 3) {
            int count = 0;
            boolean isZip = false;
            String statisticsLog = null;
            try {
                count = Integer.parseInt(infos[0]);
            } catch (Exception e) {
                return;
            }
            isZip = ZIP_FLAG_TRUE.equals(infos[1]);
            statisticsLog = infos[2];
            boolean isSubmitSuccess = submitWithRetry(statisticsLog, isZip);
            // Example: an entry saved by execute has count 1; a failure here stores it as 2, then
            // 3, and a failure at count 3 drops it. A record is therefore stored at most three
            // times, and each try makes up to three POSTs.
            if (!isSubmitSuccess && count < MAX_RETRY_COUNT) {
                saveLog(count + 1, statisticsLog, isZip);
            }
        }
    }

}
