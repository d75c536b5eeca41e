/*
 * Uses key and iv's UTF-8 bytes directly as AES key and IV; any cipher failure is rethrown as
 * IllegalStateException.
 */
package com.pdragon.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the framework's AES helper: AES/CBC/PKCS5Padding, Base64 text; "" stays "" both ways.
 */
public class AesUtils {

    public static String encrypt(String text, String key, String iv) {
        if (text.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key, iv), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key, String iv) {
        if (text.isEmpty()) {
            return "";
        }
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key, iv), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
