/*
 * A single static helper; any cipher or encoding failure is thrown to the caller rather than
 * handled here.
 */
package cn.com.gallelia.sxfs.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密，16 字节密钥同时作为向量，结果为 Base64（不换行）
 */
public class AESCipher {

    public static String aesEncryptString(String content, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A CBC IV must be 16 bytes, so init throws unless the key is exactly 16 UTF-8 bytes, for
        // example 16 ASCII characters.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
