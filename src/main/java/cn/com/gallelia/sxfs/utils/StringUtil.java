/*
 * Static helpers for null-safe strings, whole-string regex checks of phone numbers, passwords and
 * emails, ID-number masking and DecimalFormat-based number text.
 */
package cn.com.gallelia.sxfs.utils;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 转为 ""，其余取 toString
     */
    public static String toStringValues(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * 11 位手机号，以 1 开头
     */
    public static boolean isMobileNo(String mobile) {
        // matches needs the whole string to fit, so 13800138000 passes while a +86 prefix, spaces
        // or 12 digits fail.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    /**
     * 6-20 位字母或数字
     */
    public static boolean isPassWord(String password) {
        return password != null && password.matches("^[A-Za-z0-9]{6,20}$");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 去掉所有空白字符
     */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /**
     * 身份证号只显示首尾各 4 位，中间用 * 代替
     */
    public static String setIdCard(String idCard) {
        // With 8 or fewer characters there is no middle to hide, so the value comes back as it is;
        // null gives "".
        if (idCard == null || idCard.length() <= 8) {
            return toStringValues(idCard);
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        // Each middle character becomes one star: 18 characters give 4 kept, 10 stars, 4 kept.
        for (int i = 4; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }

    /**
     * 保留两位小数
     */
    public static String toDoubleFloat(double value) {
        // Rounds with DecimalFormat's default HALF_EVEN mode and the default locale's symbols; 3
        // becomes 3.00.
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 保留一位小数
     */
    public static String toSingleFloat(double value) {
        return new DecimalFormat("0.0").format(value);
    }

    /**
     * 去掉小数末尾的 0，如 100.0 → "100"，12.50 → "12.5"
     */
    public static String avoid0(double value) {
        // A # digit is dropped when it is zero: 3.14159 gives 3.14 and 2.0 gives 2.
        return new DecimalFormat("0.##").format(value);
    }
}
