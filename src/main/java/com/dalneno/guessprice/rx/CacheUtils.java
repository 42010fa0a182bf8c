/*
 * Measures the app's cache directories and picks the directory for camera images, preferring
 * external cache storage and falling back to internal storage.
 */
package com.dalneno.guessprice.rx;

import android.content.Context;

import com.dalneno.guessprice.CustomApplication;

import java.io.File;

/**
 * 缓存工具
 */
public class CacheUtils {

    //应用缓存目录的大小（字节）
    public static long getCacheSize(Context context) {
        // The external cache dir can be null when external storage is unavailable, and
        // getFolderSize counts that as 0.
        return getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
    }

    //拍照图片保存目录
    public static File getCacheDir() {
        Context context = CustomApplication.getAppContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * Recursive byte count: a file gives its length and a directory gives the sum of its children.
     * For example, files of 10 and 20 bytes plus a subfolder holding 5 give 35; null, missing or
     * unlistable entries count as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
