/*
 * A thin alias for MD5.Md5_, with the same empty-string result on failure.
 */
package cn.com.gallelia.sxfs.utils;

/**
 * 签名用的 MD5，32 位小写十六进制
 */
public class Md5Util {

    public static String GetMD5Code(String strObj) {
        return MD5.Md5_(strObj);
    }
}
