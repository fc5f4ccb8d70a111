/*
 * Holds the customer-service phone number as one shared constant.
 */
package cn.com.gallelia.sxfs.config;

public class TelePhoneConfig {

    /**客服电话*/
    public static final String TELEPHONE = "400-000-0000";
}
