/*
 * Classifies the active connection into one of the NET_ categories. It asks ConnectivityManager
 * for the active network and, for mobile links, asks TelephonyManager for the radio type. Every
 * public check calls getNetworkCategory afresh and compares the result, with no caching. Wi-Fi is
 * marked with a sentinel that classifyNetworkType turns into NET_WIFI. On that path it also starts
 * a background ping, and a failed ping posts a toast through the main-thread handler.
 */
package com.dalneno.guessprice.rx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dalneno.guessprice.CustomApplication;

import java.io.IOException;

/**
 * Web网络工具
 */
public class NetworkUtils {

    // Defines the statics for network type.
    private static final int NET_UNKNOWN = 0;
    private static final int NET_2G = 1;
    private static final int NET_3G = 2;
    private static final int NET_WIFI = 3;
    private static final int NET_4G = 4;
    private static final int NET_5G = 5;
    // No active connected network; a connected one of an unlisted type is NET_UNKNOWN.
    private static final int NET_NONE = -1;

    // Defines label for network type.
    private static final String WIFI_LABEL = "wifi";
    private static final String UNKNOWN_LABEL = "unknown";
    private static final String LABEL_2G = "2G";
    private static final String LABEL_3G = "3G";
    private static final String LABEL_4G = "4G";
    private static final String LABEL_5G = "5G";

    /**
     * Value of TelephonyManager.NETWORK_TYPE_LTE_CA.
     */
    private static final int NET_LTE_CA = 19;

    /**
     * Negative, so it cannot match any TelephonyManager network type code; this lets
     * classifyNetworkType tell Wi-Fi apart from radio types.
     */
    private static final int WIFI_SENTINEL = -101;

    /**
     * Bound to the main looper so the ping thread can show a toast; message 0 is the only one
     * handled. It is created when the class loads, so the application context must exist by then.
     */
    private static Handler toastHandler = new Handler(CustomApplication.getAppContext()
            .getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(CustomApplication.getInstance(), "当前网络不可用", Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
            }
        }
    };

    private static int getNetworkCategory(Context context) {
        // Starting at NETWORK_TYPE_UNKNOWN means two cases end up as NET_UNKNOWN: a connected
        // network that is neither Wi-Fi nor mobile, and an exception while querying. isConnected
        // still counts NET_UNKNOWN as connected.
        int networkCategory = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connMgr.getActiveNetworkInfo();
            if (ni == null || !ni.isAvailable() || !ni.isConnected()) {
                // Returned directly rather than classified, because classifyNetworkType would map
                // -1 to NET_UNKNOWN through its default branch.
                return NET_NONE;
            }

            final int networkType = ni.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                networkCategory = WIFI_SENTINEL;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                networkCategory = telMgr.getNetworkType();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return classifyNetworkType(networkCategory);
    }

    public static boolean isConnected(Context context) {
        return getNetworkCategory(context) != NET_NONE;
    }

    public static boolean isWifi(Context context) {
        return getNetworkCategory(context) == NET_WIFI;
    }

    /**
     * True only for the NET_2G through NET_5G categories.
     */
    public static boolean isMobileConnected(Context context) {
        int networkType = getNetworkCategory(context);
        return (networkType != NET_WIFI && networkType != NET_UNKNOWN && networkType != NET_NONE);
    }

    /**
     * Example: an LTE radio classifies to NET_4G and yields "4G", while NET_UNKNOWN and NET_NONE
     * both fall through to "unknown".
     */
    public static String getNetworkName(Context context) {
        int networkType = getNetworkCategory(context);
        String name = UNKNOWN_LABEL;
        switch (networkType) {
        case NET_2G:
            name = LABEL_2G;
            break;
        case NET_3G:
            name = LABEL_3G;
            break;
        case NET_4G:
            name = LABEL_4G;
            break;
        case NET_5G:
            name = LABEL_5G;
            break;
        case NET_WIFI:
            name = WIFI_LABEL;
            break;
        case NET_UNKNOWN:
        default:
            break;
        }
        return name;
    }

    /**
     * Maps a TelephonyManager type code to a NET_ category; for example, NETWORK_TYPE_HSPAP
     * becomes NET_3G and IWLAN becomes NET_4G. Unlisted codes become NET_UNKNOWN. Only
     * WIFI_SENTINEL breaks out of the switch to reach the ping and the final NET_WIFI.
     */
    private static int classifyNetworkType(int networkCategory) {
        switch (networkCategory) {
        case WIFI_SENTINEL:
            break;
        case TelephonyManager.NETWORK_TYPE_NR:
            return NET_5G;
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_IWLAN:
        case NET_LTE_CA:
            return NET_4G;
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            return NET_3G;
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case TelephonyManager.NETWORK_TYPE_GSM:
            return NET_2G;
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        default:
            return NET_UNKNOWN;
        }

        // 检查网络是否可用，不可用时给出提示
        new Thread() {
            @Override
            public void run() {
                Process process = null;
                // Sends one ping with a three-second deadline and waits for its exit status on
                // this thread. If exec or waitFor throws, status stays 0, so no toast is shown.
                String ipAddress = "www.baidu.com";
                int status = 0;
                try {
                    process = Runtime.getRuntime()
                            .exec("/system/bin/ping -c 1 -w 3 " + ipAddress);
                    status = process.waitFor();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (status != 0) {
                    toastHandler.sendEmptyMessage(0);
                }
            }
        }.start();

        // The ping runs asynchronously, so Wi-Fi is reported as NET_WIFI whatever the ping's
        // outcome. Every Wi-Fi check starts another ping thread.
        return NET_WIFI;
    }
}
