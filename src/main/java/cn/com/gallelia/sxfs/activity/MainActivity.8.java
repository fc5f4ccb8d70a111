package cn.com.gallelia.sxfs.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.SelectCarAdapter;
import cn.com.gallelia.sxfs.bean.BlueToothStatBean;
import cn.com.gallelia.sxfs.bean.BlueToothState;
import cn.com.gallelia.sxfs.bean.UpdateProgressBean;
import cn.com.gallelia.sxfs.bluetooth.BlueToothServer;
import cn.com.gallelia.sxfs.events.MemberStateEvent;
import cn.com.gallelia.sxfs.events.NetEvent;
import cn.com.gallelia.sxfs.events.OrderPayStateEvent;
import cn.com.gallelia.sxfs.events.RentEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.inface.OnCarControlListener;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.BlueToothUpdateOrderParam;
import cn.com.gallelia.sxfs.net.params.CarControlParam;
import cn.com.gallelia.sxfs.net.params.CarDoorParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.CarControlResponse;
import cn.com.gallelia.sxfs.reciever.NetConnectionReceiver;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.VersionUpdateUtil;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener, OnGetRoutePlanResultListener,
        InfoWindow.OnInfoWindowClickListener,ViewPager.OnPageChangeListener,BDLocationListener {
    private DrawerLayout drawer;
    private int mOrderStatus=-1;
    
    private ViewPager mViewPager;
    private SelectCarAdapter selectCarAdapter;
    private OnCarControlListener onCarControlListener;
    private NetConnectionReceiver myReceiver;
    /**
     * 是否为主页面
     */
    private boolean isMainActivity=true;
    /**
     * 蓝牙Mac
     */
    private String mBlueToothMac="";
    /**
     * 蓝牙编号
     */
    private String mBlueToothSn="";
    /**
     * 蓝牙Key
     */
    private String mBlueToothKey="";

    private String values;
    private String key;

    private boolean firstEnter=true;

    private Dialog dialog;
    private View inflate;
    private TextView baidu;
    private TextView gaode;
    private TextView close;


    /**
     * 开始计费时间
     */
    private String startBillingTime="";


    private boolean isBlueOpenCar =false;

    private boolean isBlueCloseCar =false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RentEvent event){
        if (drawer != null) {
            drawer.closeDrawers();
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberStateEvent event){
        
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderPayStateEvent event){
        getNowadayOder();
    }


    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetEvent event) {

        // Only a connected state does anything. The first one posts message 5, and later ones
        // reload the current order.
        boolean netCon = event.isNetCon();
        if (netCon) {
            if (firstEnter) {
                handler.sendEmptyMessage(5);
                firstEnter = false;
            } else {
                getNowadayOder();
            }
        }

    }
    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlueToothState event) {

        // Each lifecycle code leads to the next step. 1001 connects, 2000 pairs, 3000 closes
        // pairing and connects again, and 4000 starts receiving. Every handled code calls
        // dismissDoor, and codes not listed do nothing.
        switch (event.getBlueToothState()){
            case 1001:
                //连接蓝牙
                dismissDoor();
                BlueToothServer.getInstance().onConnect(mBlueToothMac,isMainActivity);
                break;
            case 1004:
                //连接蓝牙异常
                dismissDoor();
                break;
            case 2000:
                //蓝牙连接成功
                dismissDoor();
                BlueToothServer.getInstance().onPair(MainActivity.this,mBlueToothMac,isMainActivity);
                break;
            case 2001:
                //蓝牙连接失败
                dismissDoor();
                break;
            case 2004:
                //断开蓝牙
                dismissDoor();
                BlueToothServer.getInstance().onOpenBlueTooth();
                break;
            case 3000:
                //配对成功
                dismissDoor();
                BlueToothServer.getInstance().onClosePair();
                BlueToothServer.getInstance().onConnect(mBlueToothMac,isMainActivity);
                break;
            case 3001:
                //配对失败
                dismissDoor();
                BlueToothServer.getInstance().onClosePair();
                DialogUtil.showHintDialog2(MainActivity.this, "蓝牙配对失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        BlueToothServer.getInstance().onPairFail();
                    }
                });

                break;
            case 4000:
                //蓝牙建立连接成功
                dismissDoor();
                // Receiving is closed before it is started again. Code 5001 does the same,
                // restarting receiving without reconnecting.
                BlueToothServer.getInstance().onCloseReceive();
                BlueToothServer.getInstance().onReceive(isMainActivity);
                CommUtil.showToast(MainActivity.this,"蓝牙连接成功");
                // Both door flags are also set by each matching acknowledgement in
                // setBlueToothMsg.
                isBlueOpenCar=true;
                isBlueCloseCar=true;
                break;
            case 4001:
                //蓝牙建立连接失败
                dismissDoor();
                DialogUtil.showHintDialog2(MainActivity.this, "蓝牙连接失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {

                    }
                });

                break;
            case 5000:
                //蓝牙收到数据成功
                LogUtil.e("BLUETOOTH_RECEIVE");
                dismissDoor();
                String blueToothMsg = event.getBlueToothMsg();
                setBlueToothMsg(blueToothMsg);


                // Called even when the frame could not be parsed, because setBlueToothMsg catches
                // its own exceptions.
                BlueToothServer.getInstance().onGetMassageSuccess();




                break;
            case 5001:
                //蓝牙线程链接中断，并没有断开链接
                dismissDoor();
                BlueToothServer.getInstance().onCloseReceive();
                BlueToothServer.getInstance().onReceive(isMainActivity);
                CommUtil.showToast(MainActivity.this,"蓝牙线程链接中断，请重新连接");
                break;
            case 5002:
                //蓝牙建立连接失败
                dismissDoor();
                DialogUtil.showHintDialog2(MainActivity.this, "蓝牙连接失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {

                    }
                });

                break;
            case 5003:
                //蓝牙连接超时
                dismissDoor();
                // Only a timeout reaches the control listener. Other failures show a toast or a
                // dialog.
                if (onCarControlListener != null) {
                    onCarControlListener.onError("蓝牙连接超时,请重试");
                }

                break;
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UpdateProgressBean event) {
        if (event != null) {
            // State 100 carries update progress, 101 to 104 are failures, and other states are
            // ignored.
            switch (event.getState()) {
                case 100:
                    int progress = event.getProgress();
                    VersionUpdateUtil.setProgress(progress, this);
                    break;
                case 101:
                    CommUtil.showToast(this, "数据异常");
                    break;
                case 102:
                    CommUtil.showToast(this, "没有检测到内存卡");
                    break;
                case 103:
                    CommUtil.showToast(this, "请求服务器异常");
                    break;
                case 104:
                    CommUtil.showToast(this, "系统未知异常");
                    break;
            }
        }

    }




    /**
     * true moves to the next page and false to the previous one, and nothing happens at either
     * end. For example, with 3 cars, true on page 2 stays on page 2.
     */
    public void changeViewpage(boolean type){
        if (type){
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem < selectCarAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(currentItem+1);
            }
        }else {
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem >= 1) {
                mViewPager.setCurrentItem(currentItem-1);
            }
        }
    }



    /**
     * Each call builds a new dialog and replaces the stored one. Its three buttons are handled by
     * this activity's onClick.
     */
    private void showActionSheetDialog(){
        dialog=new Dialog(this,R.style.TransparentDialog);
        inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_select_map, null);
        baidu= (TextView) inflate.findViewById(R.id.btn_baidu);
        gaode= (TextView) inflate.findViewById(R.id.btn_gaode);
        close= (TextView) inflate.findViewById(R.id.btn_close);
        //点击事件
        baidu.setOnClickListener(this);
        gaode.setOnClickListener(this);
        close.setOnClickListener(this);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获得dialog的window窗口
        Window dialogWindow =dialog.getWindow();
        //设置dialog在屏幕底部
        dialogWindow.setGravity( Gravity.BOTTOM);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口距底部的偏移
        lp.y = 20;
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();
    }



    private long mExitTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An open drawer is closed by any key event, and that event still goes on to super. The
        // back-press logic only runs when the drawer is closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // Only the first down event of a back press counts, so holding the key or releasing it
            // never triggers an exit.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                // Two presses within 2000 ms exit the app. For example, presses at 0 ms and 1500
                // ms exit, while presses at 0 ms and 2500 ms only show the hint again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    CommUtil.showToast(this, "再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                } else {
                    exitApp();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    private void exitApp(){
        // Bluetooth is closed before the process ends.
        closeBlueTooth();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }



    //注册网络监听服务
    private void registerReceiver() {
        // Listens for connectivity changes. Each register must be matched by exactly one
        // unregister, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        myReceiver = new NetConnectionReceiver();
        registerReceiver(myReceiver, intentFilter);
    }

    //解注册网络监听服务
    private void unregisterReceiver(){
        unregisterReceiver(myReceiver);
    }


    //获取各车门URL
    private void getCarControlUrl( final String orderNo, final int type){
        final CarControlParam controlParam = new CarControlParam();
        executeRequest(new BaseRequest(controlParam,new MyResponseListener<CarControlResponse>(MainActivity.this){
            @Override
            public void onResponse(CarControlResponse response) {
                super.onResponse(response);
                if (response != null && response.getData()!=null) {
                    MyApplication.unLockCarDoorDistance=response.getData().getUnLockCarDoorDistance();

                    // A URL is stored only when it is non-empty, so an empty value keeps the one
                    // saved earlier.
                    if(!TextUtils.isEmpty(response.getData().getFindCar())) {
                        SPUtil.put("carFind",response.getData().getFindCar());
                    }
                    if(!TextUtils.isEmpty(response.getData().getLockCarDoor())) {
                        SPUtil.put("carLock",response.getData().getLockCarDoor());
                    }
                    if(!TextUtils.isEmpty(response.getData().getUnLockCarDoor())) {
                        SPUtil.put("carUnlock",response.getData().getUnLockCarDoor());
                    }
                    // A range of zero or less leaves searchRange unchanged.
                    if(response.getData().getRange()>0){
                        MyApplication.searchRange=response.getData().getRange();
                    }

                    response.getData().getIsDecrypt();
                }
                // Runs even when the response or its data is null. In that case it uses the URLs
                // already stored, or "" if none was ever stored.
                switch (type){
                    case 0:
                        //开车门
                        CarDoorParam param=new CarDoorParam();
                        param.setUr(SPUtil.getString("carUnlock",""));
                        param.setMemberNo(SPUtil.getString("memberNo",""));
                        // Only the unlock request carries the order number.
                        param.setOrderNo(orderNo);
                        param.setDeviceSn(mBlueToothSn);
                        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(MainActivity.this,true,false) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                super.onResponse(response);
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        onUnLock(true,2,response.getCode(),startBillingTime);
                                    }else {
                                        onUnLock(false,2,response.getCode(),startBillingTime);
                                    }
                                }else {
                                    // Code 102 covers both no response and a network error, the
                                    // same code the error listener passes.
                                    onUnLock(false,2,102,startBillingTime);
                                }

                            }
                        }, new MyResponseErrorListener(MainActivity.this,true) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                onUnLock(false,2,102,startBillingTime);
                            }
                        }),true);
                        break;
                    case 1:
                        //锁车门
                        CarDoorParam param1=new CarDoorParam();
                        param1.setUr(SPUtil.getString("carLock",""));
                        param1.setMemberNo(SPUtil.getString("memberNo",""));
                        param1.setDeviceSn(mBlueToothSn);
                        executeRequest(new BaseRequest(param1, new MyResponseListener<BaseResponse>(MainActivity.this,true,false) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                super.onResponse(response);
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        onLock(true,2);
                                    }else {
                                        onLock(false,2);
                                    }
                                }else {
                                    onLock(false,2);
                                }

                            }
                        }, new MyResponseErrorListener(MainActivity.this,true) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                onLock(false,2);
                            }
                        }),true);
                        break;
                    case 2:
                        //寻车
                        CarDoorParam param2=new CarDoorParam();
                        param2.setUr(SPUtil.getString("carFind",""));
                        param2.setMemberNo(SPUtil.getString("memberNo",""));
                        param2.setDeviceSn(mBlueToothSn);
                        executeRequest(new BaseRequest(param2, new MyResponseListener<BaseResponse>(MainActivity.this,true,false) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                super.onResponse(response);
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        onSearch(true,2);
                                    }else {
                                        onSearch(false,2);
                                    }
                                }else {
                                    onSearch(false,2);
                                }

                            }
                        }, new MyResponseErrorListener(MainActivity.this,true) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                onSearch(false,2);
                            }
                        }),true);
                        break;


                }
            }
        }, new MyResponseErrorListener(MainActivity.this) {
            // When the URL request itself fails, no door command is sent and no listener is
            // called.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }),false);
    }




    private String mOrderNo;


    //上传订单信息
    private void BlueToothUpdateOrder(String orderNo,final String startTime){
        BlueToothUpdateOrderParam param = new BlueToothUpdateOrderParam();
        param.setOrderNo(orderNo);
        if(CommUtil.isNetworkAvaliable()) {
            executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this) {
                @Override
                public void onResponse(BaseResponse response) {
                    super.onResponse(response);
                    if (response != null && response.isSuccess()) {
                        // The current order is not reloaded while mOrderStatus is 2.
                        if(mOrderStatus!=2) {
                            getNowadayOder();
                        }
                        SPUtil.put("bt_orderno", "");
                        SPUtil.put("bt_stattime", "");
                    }else {
                        saveBTDataLocal(mOrderNo,startTime);

                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    saveBTDataLocal(mOrderNo,startTime);
                }
            }));
        }else {
            saveBTDataLocal(mOrderNo,startTime);
        }
    }

    //保存本地
    private void saveBTDataLocal(String mOrderNo, String startTime) {
        SPUtil.put("bt_orderno", mOrderNo);
        SPUtil.put("bt_stattime", startTime);
    }

    //解析
    public void setBlueToothMsg(String blueToothMsg) {
        if (blueToothMsg != null) {
            LogUtil.e(blueToothMsg);

            try {
                String[] blmsgs = blueToothMsg.replaceAll("\\r\\n", "").split(",");

                if (blmsgs.length <= 0) {
                    return;
                }
                // Frame types are "33" for a command acknowledgement, "36" for the billing start
                // time plus an unlock go-ahead, and "24" for a status report. Any other type is
                // ignored.
                String data = blmsgs[2];
                //ACK应答
                if (data.equalsIgnoreCase("33")) {

                    // In an acknowledgement the command code and result are always the last two
                    // fields, so their place does not depend on frame length. For example, a frame
                    // ending in ",B01,500" gives key "B01" and values "500", which is a successful
                    // door unlock.
                    this.key = blmsgs[blmsgs.length - 2];
                    this.values = blmsgs[blmsgs.length - 1];
                    switch (key) {
                        case "B01":
                            //开车门
                            isBlueOpenCar=true;
                            if(this.values.equals("500")) {
                                // Channel 1 marks a result that came over Bluetooth, while the
                                // network path in getCarControlUrl passes 2. A Bluetooth unlock
                                // success reports code 101.
                                onUnLock(true,1,101,startBillingTime);
                            }else {
                                CommUtil.showToast(MainActivity.this,"开车门失败，请重试");
                            }

                            break;
                        case "B81":
                            //关车门
                            isBlueCloseCar=true;
                            if(this.values.equals("500")) {
                                onLock(true, 1);
                            }else {
                                CommUtil.showToast(MainActivity.this,"关车门失败，请重试");
                            }
                            break;
                        case "B06":
                            //寻车
                            if(this.values.equals("500")) {
                                onSearch(true, 1);
                            }else {
                                CommUtil.showToast(MainActivity.this,"寻车失败");
                            }
                            break;
                    }
                    //获取状态
                    BlueToothServer.getInstance().onStatCar();
                } else if (data.equalsIgnoreCase("36")) {
                    // Field 4 is kept as the billing start time and later passed to onUnLock on
                    // both paths. A type-36 frame needs at least five fields.
                    startBillingTime = blmsgs[4];
                    this.key = blmsgs[blmsgs.length - 2];
                    this.values = blmsgs[blmsgs.length - 1];
                    switch (key) {
                        case "3":
                            //开车门
                            isBlueOpenCar=true;
                            // Only result "200" for key "3" goes on to send the Bluetooth unlock
                            // with the stored Mac, Sn and Key.
                            if(this.values.equals("200")) {
                                BlueToothServer.getInstance().onUnlock(mBlueToothMac, mBlueToothSn, mBlueToothKey,isMainActivity);
                            }else {
                                CommUtil.showToast(MainActivity.this,"开车门失败，请重试");
                            }

                            break;

                    }
                } else if (data.equalsIgnoreCase("24")) {
                    //检测状态返回
                    BlueToothStatBean bluetoothCarBean = new BlueToothStatBean();
                    bluetoothCarBean.setBtNowTime(blmsgs[4]);
                    bluetoothCarBean.setBtKeyState(Integer.parseInt(blmsgs[5]));
                    //app端取反
                    if (bluetoothCarBean.getBtKeyState() == 1) {
                        bluetoothCarBean.setBtKeyState(2);
                    } else if (bluetoothCarBean.getBtKeyState() == 2) {
                        bluetoothCarBean.setBtKeyState(1);
                    }
                    bluetoothCarBean.setBtDoorState(Integer.parseInt(blmsgs[6]));
                    bluetoothCarBean.setBtShift(Integer.parseInt(blmsgs[7]));
                    bluetoothCarBean.setBtSpeed(Integer.parseInt(blmsgs[8]));
                    bluetoothCarBean.setBtTotalMileage(Integer.parseInt(blmsgs[9]));
                    bluetoothCarBean.setBtBatteryVoltage(Double.parseDouble(blmsgs[10]));
                    bluetoothCarBean.setBtTotalVoltage(Double.parseDouble(blmsgs[11]));
                    bluetoothCarBean.setBtTotalCurrent(Double.parseDouble(blmsgs[12]));
                    bluetoothCarBean.setBtRemainingElectricity(Integer.parseInt(blmsgs[13]));
                    bluetoothCarBean.setBtRange(Integer.parseInt(blmsgs[14]));
                    bluetoothCarBean.setBtChargingState(Integer.parseInt(blmsgs[15]));
                    bluetoothCarBean.setBtNetworkValue(Integer.parseInt(blmsgs[16]));
                    bluetoothCarBean.setBtLocationState(Integer.parseInt(blmsgs[17]));
                    bluetoothCarBean.setBtSatelliteSum(Integer.parseInt(blmsgs[18]));
                    bluetoothCarBean.setLongitude(Double.parseDouble(blmsgs[19]));
                    bluetoothCarBean.setLatitude(Double.parseDouble(blmsgs[20]));

                    if (onCarControlListener != null) {
                        onCarControlListener.onBuleToothValue(bluetoothCarBean);
                    }


                }
            } catch (Exception e) {
                if (onCarControlListener != null) {
                }
            }
        }

    }

}
