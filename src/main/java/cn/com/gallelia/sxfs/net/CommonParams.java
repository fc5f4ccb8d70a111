/*
 * Supplies parameters shared by requests: fixed app and merchant identifiers, a map of version and
 * device values read from shared preferences, and a query string of channel, version and device
 * fields. The single instance comes from the synchronized getIntace. getParam refreshes and
 * returns the same map on every call. getCommonParams rebuilds the static params string on each
 * call.
 */
package cn.com.gallelia.sxfs.net;

import android.os.Build;
import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    private static final String CONFIG_APPID = "5";
    private static final String CONFIG_MERID = "36";//商户号

    private static String params = "";
    private static CommonParams instance;
    /**
     * Public and reassignable, unlike CONFIG_APPID. getCommonParams writes this field into the
     * query, while getAppid always returns the constant.
     */
    public static String appid = CONFIG_APPID; // appid
    private String chnl = "";//渠道号
    private String cver = "";//版本号
    private String vername = "";//版本名
    private String imei = "";// imei
    private String imsi = "";// imsi
    private String deviceid = "";// deviceid
    private String settype = "";// setType
    private String sysver = "";// sysver
    private String plattype = "1";// plattype
    private Map<String, String> param = new HashMap<>();

    private CommonParams() {

    }

    public static String getAppid() {
        return CONFIG_APPID;
    }

    // 商户号
    public static String getMerid() {
        return CONFIG_MERID;
    }

    public static synchronized CommonParams getIntace() {
        if (instance == null) {

            instance = new CommonParams();

        }
        return instance;
    }



    public Map<String, String> getParam() {
        // Integer settings are read with 0 as the default and stored in the map as strings, so a
        // versionCode of 0 becomes "0".
        param.put("versionCode", "" + SPUtil.getInt("versionCode", 0));
        param.put("versionName", SPUtil.getString("versionName", ""));
        param.put("imei", SPUtil.getString("phone_imei", ""));
        param.put("imsi", SPUtil.getString("phone_imsi", ""));
        param.put("deviceid", SPUtil.getString("phone_deviceid", ""));
        param.put("sdk_int", "" + SPUtil.getInt("phone_sdk_int", 0));

        return param;

    }


    public String getCommonParams() {

        MyApplication.getContext();
        if (TextUtils.isEmpty(params)) {
        }

        chnl = "BAIDU";
        // 版本号
        cver = "1";
        // 版本名
        vername = "1.0.1";
        // imsi
        imsi = "0000000";
        // imei
        imei = "123456";
        // android id
        deviceid = "548791456789";
        // Spaces are removed from the device model, so "Model X 1" becomes "ModelX1". None of
        // these values is URL-encoded when joined below.
        settype = android.os.Build.MODEL.replace(" ", "");
        // api版本
        sysver = "" + android.os.Build.VERSION.SDK_INT;
        plattype = "1"; // 1是安卓

        // The string ends with a trailing '&' after the appid pair.
        params = "chnl=" + chnl +
                "&cver=" + cver +
                "&vername=" + vername +
                "&imei=" + imei +
                "&imsi=" + imsi +
                "&deviceid=" + deviceid +
                "&settype=" + settype +
                "&sysver=" + sysver +
                "&plattype=" + plattype +
                "&appid=" + appid +
                "&";

        return params;
    }


}
