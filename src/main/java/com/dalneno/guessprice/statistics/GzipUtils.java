/*
 * Compresses data with gzip entirely in memory: gzipString encodes text as UTF-8, passes the bytes
 * to gzipBytes, and turns each compressed byte into one ISO-8859-1 char so the result can be
 * carried as a String. Both methods return null instead of throwing, and gzipString also returns
 * null for null or empty text.
 */
package com.dalneno.guessprice.statistics;

import android.text.TextUtils;


import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 字符串压缩成zip文件流
     *
     * @param source 要压缩的字符串
     * @return ISO-8859-1字符串，每个字符对应一个gzip字节，可用getBytes("ISO-8859-1")还原
     */
    public static String gzipString(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            byte[] bytes = gzipBytes(source.getBytes("UTF-8"));
            if (bytes == null) {
                return null;
            }
            // ISO-8859-1 maps each byte value 0–255 to exactly one char, so getBytes("ISO-8859-1")
            // restores the gzip bytes; decoding them as UTF-8 would replace invalid sequences and
            // lose data.
            return new String(bytes, "ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 字节数组压缩成gzip数据
     *
     * @param source 要压缩的字节数组
     * @return zip pack bytes
     */
    public static byte[] gzipBytes(byte[] source) {
        try {
            // 创建一个新的 byte 数组输出流
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 使用默认缓冲区大小创建新的压缩输出流
            GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
            // 写入输出流
            gzip.write(source);
            // close() writes the last compressed block and the gzip trailer, so it must run before
            // toByteArray or the output is cut short.
            gzip.close();
            // 关闭 byte 数组输出流
            byte[] bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            // A null source makes write throw, which also ends here.
            return null;
        }
    }

}
