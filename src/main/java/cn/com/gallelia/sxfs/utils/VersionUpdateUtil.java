/*
 * Checks the server for a newer build and drives the download notification. checkUpdate compares
 * the reported build with the installed version code. Unless the update is forced, it shows the
 * dialog at most once for a given month and day, remembered in SPUtil. Confirming the dialog
 * creates the notification manager, builder and notification kept in static fields, which
 * setProgress then updates, so setProgress needs a prior confirm. At 100 percent the notification
 * gets an install intent, the install starts and the handler re-posts the notification a second
 * later.
 */
package cn.com.gallelia.sxfs.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.view.View;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.BaseActivity;
import cn.com.gallelia.sxfs.bean.UpdateBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.inface.OnCheckVersionListener;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.CheckForUpdateParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.CheckForUpdateResponse;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.Calendar;

public class VersionUpdateUtil {
    private static NotificationManager manager;
    private static Notification notification;
    private static NotificationCompat.Builder builder;
    private static int month, day;//当前月份，日期
    /**
     * Message 100 re-sends the current notification under id 100; returning false lets the
     * Handler's own handleMessage run too.
     */
    private static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 100:
                    manager.notify(100, notification);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 检查版本更新
     *
     * @param context
     * @param onCheckVersionListener
     */
    public static void checkUpdate(final Context context, final OnCheckVersionListener onCheckVersionListener) {
        // The context must be a BaseActivity, since it is cast and used to run the request.
        final BaseActivity activity = (BaseActivity) context;
        CheckForUpdateParam param = new CheckForUpdateParam();
        activity.executeRequest(new BaseRequest<CheckForUpdateResponse>(param, new MyResponseListener<CheckForUpdateResponse>(activity) {
            @Override
            public void onResponse(CheckForUpdateResponse checkForUpdateResponse) {
                super.onResponse(checkForUpdateResponse);
                if (checkForUpdateResponse != null && checkForUpdateResponse.getData() != null) {
                    final UpdateBean updateBean = checkForUpdateResponse.getData();
                    // Only a strictly greater build counts as new. An equal or lower build, a null
                    // response or null data each report onHaventNew, and a Volley error reports
                    // onError.
                    if (updateBean.getBuild() > MyApplication.getVersionCode(activity)) { //最新版本大于当前版本号
                        Calendar mCalendar = Calendar.getInstance();
                        month = mCalendar.get(Calendar.MONTH);//get方法获取月份数是从0开始计数
                        day = mCalendar.get(Calendar.DAY_OF_MONTH);
                        // A forced update always shows the dialog. Otherwise a dialog already
                        // shown on the same month and day suppresses it; the year is not compared,
                        // so the same month and day a year later also counts as shown.
                        if (updateBean.isForce()) {
                            onShowUpdateDialog(updateBean, onCheckVersionListener, month, day, context);
                        } else {
                            if (month == SPUtil.getInt("updateMonth", 0)) {//同月
                                if (day == SPUtil.getInt("updateDay", 0)) {//同一天
                                    onCheckVersionListener.onHaventNew();//没有最新版本，之后的处理
                                } else {//一天内只执行一次
                                    onShowUpdateDialog(updateBean, onCheckVersionListener, month, day, context);

                                }
                            } else {//不同月
                                onShowUpdateDialog(updateBean, onCheckVersionListener, month, day, context);
                            }
                        }

                    } else {
                        onCheckVersionListener.onHaventNew();
                    }

                } else {
                    onCheckVersionListener.onHaventNew();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onCheckVersionListener.onError();
            }
        }), false);

    }

    public static void onShowUpdateDialog(final UpdateBean updateBean, final OnCheckVersionListener onCheckVersionListener, final int month
            , final int day, final Context context) {
        final BaseActivity activity = (BaseActivity) context;
        // The date is stored before the dialog appears, so closing the dialog still counts as that
        // day's showing.
        SPUtil.put("updateMonth", month);
        SPUtil.put("updateDay", day);
        DialogUtil.showUpdateDialog(activity, updateBean, new DialogUtil.OnDialogDoubleClickListener() {
            @Override
            public void onConfirm(View view) {
                // Builds the ongoing 0% notification under id 100 and keeps manager, builder and
                // notification in the static fields that setProgress reuses. Both buttons end with
                // onHaveNew, and no download is started in this class.
                manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                builder = new NotificationCompat.Builder(activity);
                builder.setSmallIcon(R.drawable.app_icon);
                builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon));
                builder.setShowWhen(false);
                builder.setContentTitle("正在下载 " + activity.getResources().getString(R.string.app_name)+"         "+0+"%");
                builder.setProgress(100, 0, false);
                builder.setOngoing(true);
                builder.setShowWhen(false);
                notification = builder.build();
                manager.notify(100, notification);
                onCheckVersionListener.onHaveNew();

            }

            @Override
            public void onClose(View view) {
                onCheckVersionListener.onHaveNew();
            }
        });
    }

    /**
     * 更新进度
     * @param progress
     */
    public static void setProgress(int progress, Context context) {
        // Below 100 only the percentage in the title changes. At 100 or more the title says the
        // download finished, and the notification gets a content intent that opens the APK at
        // DownLoadUtil.savePath with the package-archive type.
        if (progress < 100) {
            builder.setContentTitle("正在下载 " + context.getResources().getString(R.string.app_name)+"         "+progress+"%");
        } else {
            builder.setContentTitle("下载完成 点击安装         "+progress+"%");
            Intent notificationIntent = new Intent();
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setAction(Intent.ACTION_VIEW);
            // 设置类型
            notificationIntent.setDataAndType(Uri.fromFile(new File(DownLoadUtil.savePath)), "application/vnd.android.package-archive");
            // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with request code 0 but replaces
            // its extras, and FLAG_IMMUTABLE stops the intent from being altered by its receiver.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }
        builder.setProgress(100, progress, false);
        notification = builder.build();
        manager.notify(100, notification);
        // Once the download is complete, the install is started and the handler posts the
        // notification again a second later; the ongoing flag set in onConfirm is not cleared
        // here.
        if (progress >= 100) {
            DownLoadUtil.getInstance().onInstall(context.getPackageName());
            handler.sendEmptyMessageDelayed(100, 1000); //更新通知
        }

    }
}
