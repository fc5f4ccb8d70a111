/*
 * Static helpers with no shared state: connectivity and installed-app checks, toast and empty-view
 * display, permission-result checks, price formatting, image Uri to path lookup and 18-digit ID
 * number validation. isNetworkAvaliable reads the application context from MyApplication, so it
 * needs onCreate to have run.
 */
package cn.com.gallelia.sxfs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.gallelia.sxfs.globle.MyApplication;

import java.text.DecimalFormat;

/**
 * 通用工具：网络、提示、权限、价格格式、证件号校验等
 */
public class CommUtil {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvaliable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String text) {
        // A null context or empty text shows nothing instead of throwing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 所有权限都已授予
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // A null or empty result array counts as not granted, which is what Android delivers when
        // a permission request is cancelled.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Only NameNotFoundException is caught; other errors propagate to the caller.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 价格保留两位小数，如 12.5 → "12.50"
     */
    public static String getDecimalFormatPrice(double price) {
        // DecimalFormat rounds HALF_EVEN by default, so 0.125 becomes "0.12" and 0.375 becomes
        // "0.38".
        return new DecimalFormat("0.00").format(price);
    }

    /**
     * 列表为空时显示 emptyView：emptyView 放在列表所在的布局里
     */
    public static void setEmptyView(View listView, View emptyView) {
        ViewGroup parent = (ViewGroup) listView.getParent();
        // emptyView is added only once, with the list's layout params, and only when the list has
        // a parent.
        if (parent != null && emptyView.getParent() == null) {
            parent.addView(emptyView, listView.getLayoutParams());
        }
        // A view that is not an AdapterView is only placed, not shown or hidden automatically.
        if (listView instanceof AdapterView) {
            ((AdapterView) listView).setEmptyView(emptyView);
        }
    }

    /**
     * 相册返回的 Uri 转为文件路径
     */
    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, so no query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Any failure is logged and yields null, and the cursor is always closed.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 18 位身份证号：出生日期合法且校验位正确
     */
    public static boolean isRealIDCard(String idCard) {
        // The string must be seventeen digits followed by a digit or an X in either case; anything
        // else fails before any parsing.
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        String birth = idCard.substring(6, 14);
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd");
            // Strict parsing rejects impossible fields such as month 13 or day 32, and birth dates
            // after today also fail.
            format.setLenient(false);
            if (format.parse(birth).after(new java.util.Date())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // This builds the weighted digit sum. For example, a sum of 178 gives 178 % 11 = 2, so
            // the last character must be X or x.
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == checks[sum % 11];
    }
}
