/*
 * Base class for the app's activities. It logs each created screen's class name and sends network
 * requests through RequestManager after a connectivity check. It also wraps the loading indicator
 * and the door-status dialog.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.com.gallelia.sxfs.net.RequestManager;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;

import com.android.volley.Request;

/**
 * 描述：activity基类
 */

public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs at error level with the simple class name of the concrete subclass.
        Log.e("acitivity", "onCreate: " + this.getClass().getSimpleName());
    }

    public void executeRequest(Request request) {
        // The one-argument form passes true as showProgress.
        executeRequest(request, true);
    }

    public void executeRequest(Request request, boolean showProgress) {
        // With no network, a toast is shown, the loading indicator is ended, and the request is
        // never queued.
        if (!CommUtil.isNetworkAvaliable()) {
            CommUtil.showToast(getApplicationContext(), "没有检测到网络");
            LoadingTool.EndLoading(this);
        } else
            RequestManager.addToRequestQueue(request, this);
    }

    public void showProgress() {
        LoadingTool.StartLoading(this);
    }

    /**
     * 弹出开关门
     */
    public void showDoorStatusDialog(int type) {
        DialogUtil.showDoorStatusDialog(this, type);
    }

    /**
     *取消加载等待
     */
    public void dismissProgress() {
        LoadingTool.EndLoading(this);

    }

    /**
     * 取消弹出开关门弹框
     */
    public void dismissDoor() {
        DialogUtil.dismissDoor();
    }
}
