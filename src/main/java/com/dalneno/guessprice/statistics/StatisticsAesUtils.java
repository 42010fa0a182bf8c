/*
 * Converts text to Base64, and encrypts and decrypts text with AES in CBC mode with PKCS5 padding,
 * using a fixed key and IV from the constants. encodeToBase64 applies no cipher. encrypt goes
 * through encryptBytes and decrypt through decryptBytes, and both get a fresh Cipher from
 * createCipher. The public methods return null for empty input or any exception.
 */
package com.dalneno.guessprice.statistics;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;


import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StatisticsAesUtils {

    /**
     * Key and IV become bytes through UTF-8; AES accepts only 16-, 24- or 32-byte keys and CBC
     * needs a 16-byte IV, so strings of other lengths make createCipher fail and every cipher call
     * return null.
     */
    private static final String AES_KEY = "PLACEHOLDER_KEY_";
    private static final String AES_IV = "edc01881f98e1bb6";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 字符串转换成base64编码
     */
    public static String encodeToBase64(String source) {
        Log.e("StatisticsAESUtils", "encode2Base64 = " + source);

        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            // NO_WRAP leaves out line breaks, so the output stays on one line inside the JSON
            // envelope.
            return new String(Base64.encode(source.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 加密
     *
     * @param content 明文
     * @return base64数据
     */
    public static String encrypt(String content) {
        Log.e("StatisticsAESUtils", "encode = " + content);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return encryptBytes(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密
     *
     * @param source 明文数据
     * @return base64编码
     */
    private static String encryptBytes(byte[] source) {
        if (source == null || source.length == 0) {
            return null;
        }
        try {
            Cipher localCipher = createCipher(Cipher.ENCRYPT_MODE);
            // PKCS5 padding always fills up to the next 16-byte block: 5 input bytes give 16
            // output bytes, and 16 give 32.
            byte[] result = localCipher.doFinal(source);
            return new String(Base64.encode(result, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     *
     * @param encoded base64编码内容
     * @return 解密数据
     */
    public static String decrypt(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            // Decoding uses the same NO_WRAP flag as encoding; malformed Base64 throws and ends up
            // as null.
            return decryptBytes(Base64.decode(encoded, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param source 密文数据
     * @return 解密数据
     */
    private static String decryptBytes(byte[] source) {
        try {
            Cipher localCipher = createCipher(Cipher.DECRYPT_MODE);
            byte[] result = localCipher.doFinal(source);
            // The plaintext is decoded with the platform charset, which is UTF-8 on Android, and
            // trim removes leading and trailing whitespace, so such whitespace does not survive a
            // round trip.
            return new String(result).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 输出cipher
     */
    private static Cipher createCipher(int workMode) {
        try {
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");
            IvParameterSpec localIvParameterSpec = new IvParameterSpec(AES_IV.getBytes("UTF-8"));
            Cipher localCipher = Cipher.getInstance(AES_TRANSFORMATION);
            // On failure null is returned; the caller's doFinal then throws on the null cipher,
            // and its catch returns null.
            localCipher.init(workMode, localSecretKeySpec, localIvParameterSpec);
            return localCipher;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
