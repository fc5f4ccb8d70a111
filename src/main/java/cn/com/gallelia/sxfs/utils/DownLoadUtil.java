/*
 * Downloads an update APK and hands it to the system installer, through one shared instance from
 * getInstance. onDown checks its input and storage, saves the file name and MIME type under the
 * SPUtil keys downName and downMimeType, then streams the URL on a background thread into
 * ROOT_DIR_APP and reports progress and failures as UpdateProgressBean events on EventBus.
 * onInstall later reads those same saved keys to build the view intent. So it only acts after
 * onDown has saved a name, and it relies on WelcomeActivity.instace to start the installer.
 * crateFiles makes the app and image folders under external storage.
 */
package cn.com.gallelia.sxfs.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.com.gallelia.sxfs.activity.WelcomeActivity;
import cn.com.gallelia.sxfs.bean.UpdateBean;
import cn.com.gallelia.sxfs.bean.UpdateProgressBean;
import cn.com.gallelia.sxfs.globle.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：文件下载管理类
 */

public class DownLoadUtil {
    /**
     * Lazily created by getInstance; synchronized there so concurrent first calls still build only
     * one instance.
     */
    private static DownLoadUtil mInstance;
    //日志调试TAG
    private String TAG = DownLoadUtil.class.getSimpleName();
    /**
     * 下载的apk保存路径
     */
    public static String savePath;
    //文件存储根目录
    public static final String ROOT_DIR_UJ = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "uj" + File.separator;
    /**
     * onDown writes and onInstall reads files under this path, so both sides must keep using the
     * same directory.
     */
    public static final String ROOT_DIR_APP = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fs" + File.separator + "app" + File.separator;
    public static final String ROOT_DIR_IMG = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fs" + File.separator + "img" + File.separator;
    //系统DownloadManage下载服务
    private DownloadManager downloadManager;

    /**
     * Reads MyApplication.getContext(), so the application context has to be available before the
     * first getInstance call.
     */
    private DownLoadUtil() {
        downloadManager = (DownloadManager) MyApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }


    public static synchronized DownLoadUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DownLoadUtil();
        }
        return mInstance;
    }

    /**
     * 创建下载目录
     */
    public void crateFiles() {
        // Each folder is made only when missing, so repeat calls do nothing; mkdirs also creates
        // any missing parent folders.
        LogUtil.e("创建");
        //app
        File file = new File(ROOT_DIR_APP);
        if (!file.exists()) {
            LogUtil.e("创建ROOT_DIR_APP");
            file.mkdirs();
        }
        //图片
        File fileimg = new File(ROOT_DIR_IMG);
        if (!fileimg.exists()) {
            LogUtil.e("创建ROOT_DIR_IMG");
            fileimg.mkdirs();
        }
    }

    /**
     * Does nothing unless onDown has saved a downName. packgeName plus ".fileprovider" must match
     * a FileProvider authority the app declares. The request codes 1 and 2 let the activity's
     * result handler tell the two branches apart.
     */
    public void onInstall(String packgeName) {
        String downName = SPUtil.getString("downName", "");
        String downMimeType = SPUtil.getString("downMimeType", "");
        if (!TextUtils.isEmpty(downName)) {
            Intent intent = new Intent();
            //FLAG_ACTIVITY_NEW_TASK TaskManager.除了在AndroidManifest.xml文件中设置Activity的启动模式外, 还可以直接在代码中控制Activity的启动模式，通过Intent.addFlags方法实现
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            //判断版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From Android 7 on, file URIs may not be passed to other apps, so a FileProvider
                // content URI with a read grant is used instead.
                Uri apkUri = FileProvider.getUriForFile(MyApplication.getContext(), packgeName + ".fileprovider", new File(ROOT_DIR_APP + downName));
                intent.setDataAndType(apkUri, downMimeType);
                WelcomeActivity.instace.startActivityForResult(intent, 1);
            } else {
                // Older releases accept a plain file URI built from the same directory and saved
                // name.
                intent.setDataAndType(Uri.parse("file://" + ROOT_DIR_APP + downName), downMimeType);
                WelcomeActivity.instace.startActivityForResult(intent, 2);
            }

        }

    }

    /**
     * 下载App
     */
    public synchronized void onDown(final UpdateBean updateBean) {
        // A null bean posts code 101 and stops before anything is saved or deleted.
        if (updateBean == null) {//升级提示没了
            EventBus.getDefault().post(new UpdateProgressBean(101));
            return;
        }
        //判断是否SD卡存在
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Without mounted external storage it posts code 102, so no file path under it is
            // used.
            EventBus.getDefault().post(new UpdateProgressBean(102));
            return;
        }
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's file extension; getMimeTypeFromExtension returns null
        // when the extension is unknown.
        String mimeTyp = myMime.getMimeTypeFromExtension(myMime.getFileExtensionFromUrl(updateBean.getUpdate_url()));

        // The name comes from the version, e.g. version 2.1 gives 2.1.apk. It is saved before the
        // download starts, so onInstall sees it even if the download later fails.
        String downName = updateBean.getVersion() + ".apk";
        SPUtil.put("downName", downName);
        SPUtil.put("downMimeType", mimeTyp);
        File file = new File(ROOT_DIR_APP + downName);
        if (file.exists()) {
            file.delete();
        }
        // Network I/O must not run on Android's main thread, so the transfer runs on a new thread,
        // and EventBus posts also come from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                int len = 0;
                OutputStream os = null;
                URL url = null;
                HttpURLConnection connection = null;
                try {
                    //下载App apk地址
                    url = new URL(updateBean.getUpdate_url());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // Any status other than 200 posts code 103 and returns; the finally block
                    // still disconnects.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {//不等于200，下载失败
                        EventBus.getDefault().post(new UpdateProgressBean(103));
                        return;
                    }

                    // getContentLength returns -1 when the size is unknown, and then no progress
                    // events are posted.
                    int tempFileLength = connection.getContentLength();
                    is = connection.getInputStream();
                    savePath = ROOT_DIR_APP + updateBean.getVersion() + ".apk";
                    os = new FileOutputStream(savePath);
                    byte[] buffer = new byte[1024 * 4];
                    long totalReaded = 0;

                    while ((len = is.read(buffer)) != -1) {
                        totalReaded += len;
                        os.write(buffer, 0, len);
                        //下载进度
                        if (tempFileLength > 0) {
                            // Multiplying as a long avoids int overflow on large files; e.g.
                            // 2,048,000 of 4,096,000 bytes gives 50. An event is posted for every
                            // 4 KB chunk, so the same percentage can repeat.
                            int progress = (int) ((100 * totalReaded) / tempFileLength);
                            EventBus.getDefault().post(new UpdateProgressBean(100, progress));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while connecting, reading or writing posts code 104 instead of
                    // a progress value.
                    EventBus.getDefault().post(new UpdateProgressBean(104));
                } finally {
                    // The streams are closed in the finally block and errors from close are
                    // ignored.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


}
