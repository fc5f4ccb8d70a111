/*
 * Holds the log tag string for the main page.
 */
package cn.com.gallelia.sxfs.config;

public class LogConfig {

    public static final String TAG_MIANACTIVITY = "TAG_MIANACTIVITY";//主要页面
}
