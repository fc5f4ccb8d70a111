/*
 * Sets up process-wide state when the app starts and exposes it through static members. onCreate
 * stores the application context, reads the server address, then initialises SPUtil and
 * RequestManager. The member lookups and the request URLs built from BASE_URL depend on onCreate
 * having run. The location, token, range and door-distance fields are plain static slots with no
 * logic here.
 */
package cn.com.gallelia.sxfs.globle;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.net.RequestManager;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

/**
 * 应用入口：服务器地址、登录凭证、最近一次定位，以及 SPUtil 和请求队列的初始化。
 */
public class MyApplication extends Application {
    /**
     * 服务器地址，来自 R.string.base_url
     */
    public static String BASE_URL = "";
    public static String mToken;
    /**
     * 最近一次定位
     */
    public static BDLocation mBdLocation;
    /**
     * 搜索范围（公里）
     */
    public static double searchRange = 2.0;
    /**
     * 开车门距离限制（米），为空时不限制
     */
    public static String unLockCarDoorDistance;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Until this runs BASE_URL is empty, so every request URL built from it would be only the
        // path.
        BASE_URL = getString(R.string.base_url);
        SPUtil.init(mContext);
        RequestManager.init(mContext);
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getMemberno() {
        // Returns an empty string when no member number is stored, and throws if called before
        // SPUtil.init has run in onCreate.
        return SPUtil.getString("memberNo", "");
    }

    /**
     * MainActivity 最近一次缓存的会员信息（个人中心），未登录或已退出时为 null
     */
    public static PersonalCenterBean getMember() {
        return SPUtil.getObject("PersonalCenterBean", PersonalCenterBean.class);
    }

    /**
     * 用户当前位置，尚无定位时为 null
     */
    public static LatLng getUserLatLng() {
        if (mBdLocation == null) {
            return null;
        }
        return new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Any failure, including an unknown package name, is caught and becomes null, so the version
     * getters fall back to 0 and an empty string.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
