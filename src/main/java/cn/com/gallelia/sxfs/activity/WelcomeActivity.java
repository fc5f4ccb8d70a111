/*
 * Splash screen shown full-screen without a title bar. onCreate sends a request for
 * vehicle-control settings, and the response is copied into MyApplication statics and SPUtil keys.
 * On API 23 and up it then checks runtime permissions; on older systems it goes straight to setup.
 * Once permissions are granted, or at once on older systems, it creates the app folders, saves
 * version and telephony identifiers through getPhoneState, and calls onReturnActivity, which waits
 * two seconds and replaces itself with MainActivity. Several paths reach onReturnActivity, so the
 * mReturnScheduled flag lets only the first call post the navigation.
 */
package cn.com.gallelia.sxfs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.CarControlParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.CarControlResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.DownLoadUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * @Nnmae WelcomeActivity
 * @Description 欢迎界面
 */
public class WelcomeActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Set to the running instance in onCreate so other classes can reach this activity statically.
     */
    public static WelcomeActivity instace;
    /**
     * True once onReturnActivity has posted the delayed navigation; later calls return early, so
     * MainActivity is started only once.
     */
    private boolean mReturnScheduled;
    private TextView mTvProgressBar;
    private ProgressBar mProgressBar;
    private int day;
    private int month;
    private AlertDialog mAlertDialog;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult compares incoming
     * codes against it through the state field.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//Android 6.0及以上授权返回结果

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        instace = this;
        // With no network the delayed jump to MainActivity is scheduled at once. The config
        // request and permission check below still run, and the guard flag stops the
        // granted-permission path from scheduling a second jump.
        if (!CommUtil.isNetworkAvaliable()) {

            onReturnActivity();
        }



        //查询车辆控制接口
        CarControlParam carControlParam = new CarControlParam();
        BaseRequest request = new BaseRequest(carControlParam,
                new MyResponseListener<CarControlResponse>(WelcomeActivity.this) {
                    @Override
                    public void onResponse(CarControlResponse carControlResponse) {
                        super.onResponse(carControlResponse);
                        // Nothing is stored when the response or its data is null, so values saved
                        // on an earlier launch stay in place.
                        if (carControlResponse != null && carControlResponse.getData() != null) {
                            MyApplication.unLockCarDoorDistance = carControlResponse.getData().getUnLockCarDoorDistance();
                            SPUtil.put("phone", carControlResponse.getData().getPhone());
                            //车辆控制启停
                            if(!TextUtils.isEmpty(carControlResponse.getData().getFindCar())){
                                SPUtil.put("carFind",carControlResponse.getData().getFindCar());
                            }
                            //车辆控制锁车
                            if(!TextUtils.isEmpty(carControlResponse.getData().getLockCarDoor())){
                                SPUtil.put("carLock",carControlResponse.getData().getLockCarDoor());
                            }
                            //车辆控制解锁
                            if(!TextUtils.isEmpty(carControlResponse.getData().getUnLockCarDoor())){
                                SPUtil.put("carUnlock",carControlResponse.getData().getUnLockCarDoor());
                            }

                            // A range of 0 or below keeps MyApplication.searchRange at its current
                            // value; for example a response range of 5.0 replaces it, while 0.0
                            // does not.
                            if( carControlResponse.getData().getRange()>0.0){
                                MyApplication.searchRange = carControlResponse.getData().getRange();
                            }
                            //是否需要解密(0 不需要，1 需要)
                            String isDecrypt = carControlResponse.getData().getIsDecrypt();
                            SPUtil.put("isDecrypt",isDecrypt);

                        }
                    }
                },
                new MyResponseErrorListener(this));
        executeRequest(request,false);


        // Below API 23 permissions are granted at install time, so setup and navigation run
        // immediately without a prompt.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermission();
        } else {
            DownLoadUtil.getInstance().crateFiles();
            getPhoneState();
            onReturnActivity();
        }

    }



    /**
     * 检测是否获取知道权限，6.0以上系统
     */
    public void checkPermission() {
        // All four permissions must be granted to skip the prompt. If any one is missing, all four
        // are requested together under BAIDU_READ_PHONE_STATE, and the outcome arrives in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            //权限已经授予
            //初始化项目文件夹
            DownLoadUtil.getInstance().crateFiles();
            getPhoneState();
            onReturnActivity();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // 使用请求权限请求，返回自定义
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
            }
        }
    }


    /**
     * Holds the request code this activity handles in onRequestPermissionsResult; the retry from
     * the denial dialog reuses it, so its result comes back to the same branch.
     */
    private int state = BAIDU_READ_PHONE_STATE;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /*
         * 申请状态返回码
         */
        LogUtil.e("requestCode: " + requestCode);

        if (requestCode == state) {
            // verifyPermissions decides from grantResults alone. On success, navigation is
            // scheduled before the folders and device info are written; this works because the
            // jump is delayed by two seconds.
            if (CommUtil.verifyPermissions(grantResults) == true) {
                onReturnActivity();
                getPhoneState();
                //初始化项目文件夹
                DownLoadUtil.getInstance().crateFiles();
            } else {
                // On denial the dialog offers a retry. The retry requests again under the same
                // code and so returns here, repeating until permission is granted or the user
                // closes the dialog, which finishes this activity.
                DialogUtil.showHintDialog(this, "没有相关权限，无法使用后续功能，是否开启权限", new DialogUtil.OnDialogDoubleClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, state);
                        }
                    }

                    @Override
                    public void onClose(View view) {
                        WelcomeActivity.this.finish();
                    }
                });
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 保存版本号及设备信息
     */

    private void getPhoneState() {
        //获取手机当前授权版本,
        SPUtil.put("versionCode", MyApplication.getVersionCode(this));
        SPUtil.put("versionName", MyApplication.getVersionName(this));
        SPUtil.put("phone_sdk_int", Build.VERSION.SDK_INT);

        // getSystemService can return null, so both telephony blocks check tm before use.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            int phoneState = tm.getSimState();
            // The IMSI is saved only while the SIM reports SIM_STATE_READY; otherwise any
            // previously saved phone_imsi is left as it was.
            if (phoneState == TelephonyManager.SIM_STATE_READY) {
                SPUtil.put("phone_imsi", StringUtil.toStringValues(tm.getSubscriberId()));
            }

        }

        if (tm != null) {
            // phone_imei and phone_deviceid are both filled from getDeviceId, so they hold the
            // same string.
            String imei = tm.getDeviceId();
            String deviceid = tm.getDeviceId();//获取智能设备唯一编号
            SPUtil.put("phone_imei", StringUtil.toStringValues(imei));
            SPUtil.put("phone_deviceid", StringUtil.toStringValues(deviceid));
       }
    }

    private void onReturnActivity() {
        // Guards against double navigation: with no network onCreate calls this early, and the
        // permission paths call it again.
        if (mReturnScheduled) {
            return;
        }
        mReturnScheduled = true;

        Handler handler = new Handler();
        // The Handler is created on the main thread, so the Runnable runs there 2000 ms after the
        // first call.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Either value of FIRST_OPEN leads to the same step: MainActivity is started and
                // this activity finishes, so the splash is not kept behind it.
                boolean isFirst = SPUtil.getBoolean("FIRST_OPEN", true);
                if (isFirst) {
                    //第一次进入应用的操作
                    //跳转到主页
                    WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    //不管哪种方式进入应用2秒后都会到达主页，所以结束此界面
                    WelcomeActivity.this.finish();

                } else {
                    //跳转到主页
                    WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    //不管哪种方式进入应用2秒后都会到达主页，所以结束此界面
                    WelcomeActivity.this.finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; onResume and onPause are paired so the analytics SDK can time
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
