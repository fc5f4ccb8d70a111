/*
 * Requests a payment order from the server and hands it to the WeChat or Alipay SDK, reporting the
 * outcome to an OnPayCallBackListener. The public entry points each pick one of three purposes
 * (order, deposit, package), log an analytics event and delegate to a private onWeChatPay or
 * onAlipayPay. Those store the listener and type in the shared singleton, build a parameter object
 * and run a network request through the activity. A good response goes to wxPay, which sends a
 * PayReq to the installed WeChat app, or to alipayPay, which runs the Alipay PayTask on a worker
 * thread and posts its result back through a Handler. The singleton keeps only one listener and
 * one type, so each new payment call replaces the values of the previous one.
 */
package cn.com.gallelia.sxfs.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.gallelia.sxfs.activity.BaseActivity;
import cn.com.gallelia.sxfs.bean.PayResult;
import cn.com.gallelia.sxfs.bean.WxPayBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.PayAlipayGetOrderParam;
import cn.com.gallelia.sxfs.net.params.PayWXGetOrderParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.PayResponse;
import cn.com.gallelia.sxfs.net.response.WxGetPrepayResponse;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class PayUtil {

    /**
     * getInstance creates this on first use without any synchronization.
     */
    private static PayUtil mInstance;
    /**
     * Purpose codes sent to the server as the param type and kept in mType; the public overload
     * that is called decides which one is used.
     */
    public static final int TYPE_ORDER = 1;
    public static final int TYPE_DEPOSIT = 2;
    public static final int TYPE_PACKAGE = 3;
    /**
     * Purpose of the most recent payment call: 0 until the first call, then one of the TYPE_
     * constants. getPayType returns it, and an Alipay success passes it to onSuccess.
     */
    private int mType = 0;

    private PayUtil() {}

    public int getPayType() {
        return mType;
    }
    /**
     * onError always receives TYPE_WECHAT or TYPE_ALIPAY to tell which channel failed, while
     * onSuccess from the Alipay path receives the purpose code from getPayType instead.
     */
    public interface OnPayCallBackListener {
        int TYPE_WECHAT = 101;
        int TYPE_ALIPAY = 102;
        void onSuccess(int payType);
        void onError(int payType);
    }
    /**
     * Holds the listener of the latest payment call and is set even when that call passes null.
     * The Alipay error callbacks and wxPay read this field rather than their own argument, so they
     * report to whichever listener is stored when the response arrives.
     */
    private OnPayCallBackListener mOnPayCallBackListener;
    /**
     * No WeChat onSuccess call exists in this class; this getter gives outside code access to the
     * stored listener.
     */
    public OnPayCallBackListener getOnPayCallBackListener() {
        return mOnPayCallBackListener;
    }
    /**
     * Drops the stored listener; wxPay then skips its error report because it checks the field for
     * null.
     */
    public void removeOnPayCallBackListener() {
        if (null != mOnPayCallBackListener) {
            mOnPayCallBackListener = null;
        }
    }
    public static PayUtil getInstance() {
        if (null == mInstance) {
            mInstance = new PayUtil();
        }
        return mInstance;
    }

    /**
     * 微信支付
     * @param payNo 订单ID
     * @param mPayCallBackListener 支付结果回调
     */
    public void onWeChatPay(final BaseActivity activity, String payNo, OnPayCallBackListener mPayCallBackListener) {
        // For an order payment the member number is read from SPUtil under "memberNo", empty if
        // absent, the package number is empty and payNo identifies the order. The analytics event
        // is logged after the delegate returns, even when it failed early.
        onWeChatPay(activity, TYPE_ORDER, SPUtil.getString("memberNo",""), "",  payNo, mPayCallBackListener);
        MobclickAgent.onEvent(activity, "WeChatPayOrder");
    }

    /**
     * 微信支付
     * @param mPayCallBackListener 支付结果回调
     */
    public void onWeChatPayDeposit(final BaseActivity activity, String memberNo, OnPayCallBackListener mPayCallBackListener) {
        // A deposit sends only the given member number; the package and pay numbers are empty
        // strings.
        onWeChatPay(activity, TYPE_DEPOSIT, memberNo, "",  "", mPayCallBackListener);
        MobclickAgent.onEvent(activity, "WeChatPayDeposit");
    }

    /**
     * 微信支付
     * @param memberNo
     * @param packageNo
     * @param mPayCallBackListener 支付结果回调
     */
    public void onWeChatPay(final BaseActivity activity, String memberNo, String packageNo, OnPayCallBackListener mPayCallBackListener) {
        // A package purchase sends the member and package numbers with an empty pay number.
        onWeChatPay(activity, TYPE_PACKAGE, memberNo, packageNo,  "", mPayCallBackListener);
        MobclickAgent.onEvent(activity, "WeChatPayPackage");
    }

    /**
     * 微信支付
     * @param mPayNo 订单ID
     * @param mPayCallBackListener 支付结果回调
     */
    private void onWeChatPay(final BaseActivity activity, int type, String mMemberno, String mPackageNo, String mPayNo, OnPayCallBackListener mPayCallBackListener) {
        // Listener and type are stored before the null checks, so even a call with a null listener
        // overwrites the previous payment's state.
        this.mOnPayCallBackListener = mPayCallBackListener;
        mType = type;
        // Without a listener no request is made at all.
        if (mPayCallBackListener != null) {
            // A missing activity is reported as a WeChat error before any request is built.
            if (activity == null) {
                mPayCallBackListener.onError(OnPayCallBackListener.TYPE_WECHAT);
                return;
            }
            PayWXGetOrderParam mParam = new PayWXGetOrderParam();
            mParam.setMemberNo(mMemberno);
            mParam.setPayNo(mPayNo);
            mParam.setPackageNo(mPackageNo);
            mParam.setType(type);

            // The response carries the server's prepay data: a null response or null data ends in
            // onError, otherwise the data goes to wxPay. The error listener turns any Volley error
            // into onError after the base handler has run.
            activity.executeRequest(new BaseRequest<WxGetPrepayResponse>(mParam, new MyResponseListener<WxGetPrepayResponse>(activity){
                @Override
                public void onResponse(WxGetPrepayResponse wxGetPrepayResponse) {
                    super.onResponse(wxGetPrepayResponse);
                    if (null != wxGetPrepayResponse) {
                        WxPayBean mWxPay = wxGetPrepayResponse.getData();
                        if (null == mWxPay) {
                            mPayCallBackListener.onError(OnPayCallBackListener.TYPE_WECHAT);
                        }else {
                            wxPay(activity, mWxPay);
                        }
                    }else {
                        mPayCallBackListener.onError(OnPayCallBackListener.TYPE_WECHAT);
                    }
                }
            }, new MyResponseErrorListener(activity){
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    mPayCallBackListener.onError(OnPayCallBackListener.TYPE_WECHAT);
                }
            }), true);
        }
    }

    /**
     * 微信支付
     * @param mWxPay
     */
    private void wxPay(BaseActivity activity, WxPayBean mWxPay){
        // The API is created and registered with the appid taken from the server response.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, mWxPay.getAppid());
        api.registerApp(mWxPay.getAppid());
        // A PayReq is sent only when WeChat is installed and all seven prepay fields are non-null;
        // empty strings pass this check. In every other case a toast is shown and a WeChat error
        // goes to the stored listener if one is set.
        if(api.isWXAppInstalled()){
            if(mWxPay.getAppid() != null && mWxPay.getPartnerid() != null && mWxPay.getPrepayid() != null &&
                    mWxPay.getPackageStr() != null && mWxPay.getNoncestr() != null && mWxPay.getTimestamp() != null && mWxPay.getSign() != null){
                PayReq request = new PayReq();
                request.appId = mWxPay.getAppid();
                request.partnerId = mWxPay.getPartnerid();
                request.prepayId= mWxPay.getPrepayid();
                request.packageValue = mWxPay.getPackageStr();
                request.nonceStr= mWxPay.getNoncestr();
                request.timeStamp= mWxPay.getTimestamp();
                request.sign= mWxPay.getSign();
                // sendReq only hands the request to WeChat; the payment result does not come back
                // through this method.
                api.sendReq(request);
            }else {
                CommUtil.showToast(activity, "参数异常");
                if (null != mOnPayCallBackListener) {
                    mOnPayCallBackListener.onError(OnPayCallBackListener.TYPE_WECHAT);
                }
            }
        } else {
            CommUtil.showToast(activity, "没有安装微信");
            if (null != mOnPayCallBackListener) {
                mOnPayCallBackListener.onError(OnPayCallBackListener.TYPE_WECHAT);
            }
        }
    }

    /**
     * 支付宝支付
     * @param payNo 订单ID
     * @param mPayCallBackListener 支付结果回调
     */
    public void onAlipayPay(final BaseActivity activity, String payNo, OnPayCallBackListener mPayCallBackListener) {
        // The same three purposes as the WeChat entry points, with the same rules for the member,
        // package and pay numbers.
        onAlipayPay(activity, TYPE_ORDER, SPUtil.getString("memberNo",""), "", payNo, mPayCallBackListener);
        MobclickAgent.onEvent(activity, "AlipayPayOrder");
    }

    /**
     * 支付宝支付
     * @param mPayCallBackListener 支付结果回调
     */
    public void onAlipayPayDeposit(final BaseActivity activity, String memberNo, OnPayCallBackListener mPayCallBackListener) {
        onAlipayPay(activity, TYPE_DEPOSIT, memberNo, "", "", mPayCallBackListener);
        MobclickAgent.onEvent(activity, "AlipayPayDeposit");
    }

    /**
     * 支付宝支付
     * @param memberNo
     * @param packageNo
     * @param mPayCallBackListener 支付结果回调
     */
    public void onAlipayPay(final BaseActivity activity, String memberNo, String packageNo, OnPayCallBackListener mPayCallBackListener) {
        onAlipayPay(activity, TYPE_PACKAGE, memberNo, packageNo, "", mPayCallBackListener);
        MobclickAgent.onEvent(activity, "AlipayPayPackage");
    }

    /**
     * 支付宝支付
     * @param mPayNo 订单ID
     * @param mPayCallBackListener 支付结果回调
     */
    private void onAlipayPay(final BaseActivity activity, int type, String mMemberno, String mPackageNo, String mPayNo, OnPayCallBackListener mPayCallBackListener) {
        // As in the WeChat path, the state is overwritten before the listener check, and a null
        // listener skips the request.
        this.mOnPayCallBackListener = mPayCallBackListener;
        mType = type;
        if (mPayCallBackListener != null) {
            if (activity == null) {
                mPayCallBackListener.onError(OnPayCallBackListener.TYPE_ALIPAY);
                return;
            }
            PayAlipayGetOrderParam mParam = new PayAlipayGetOrderParam();
            //加入网络请求
            mParam.setMemberNo(mMemberno);
            mParam.setType(type);
            mParam.setPackageNo(mPackageNo);
            mParam.setPayNo(mPayNo);

            // The response data is the order string for the Alipay SDK. A null or empty string, a
            // null response or a Volley error each report TYPE_ALIPAY through the stored field.
            activity.executeRequest(new BaseRequest<PayResponse>(mParam, new MyResponseListener<PayResponse>(activity){
                @Override
                public void onResponse(PayResponse payResponse) {
                    super.onResponse(payResponse);
                    if (null != payResponse) {
                        String payStr = payResponse.getData();
                        if (!TextUtils.isEmpty(payStr)) {
                            alipayPay(activity, payStr, mPayCallBackListener);
                        } else {
                            mOnPayCallBackListener.onError(OnPayCallBackListener.TYPE_ALIPAY);
                        }
                    }
                    else {
                        mOnPayCallBackListener.onError(OnPayCallBackListener.TYPE_ALIPAY);
                    }
                }
            }, new MyResponseErrorListener(activity){
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    mOnPayCallBackListener.onError(OnPayCallBackListener.TYPE_ALIPAY);
                }
            }), true);
        }
    }

    /**
     * 支付宝支付
     * @param info
     */
    private void alipayPay(final BaseActivity activity, final String info, final OnPayCallBackListener mPayCallBackListener) {
        // A Handler built with no arguments binds to the calling thread's Looper, so the worker's
        // result is delivered back to that thread, where the listener is called.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // PayResult is built from the raw SDK result string, and only its
                        // resultStatus decides the outcome.
                        PayResult msgResult = new PayResult((String) msg.obj);
                        msgResult.getResult();
                        String resultStatus = msgResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mPayCallBackListener.onSuccess(getPayType());
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                LogUtil.e("支付结果确认中");
                                mPayCallBackListener.onError(OnPayCallBackListener.TYPE_ALIPAY);
                            } else {
                                LogUtil.e("支付失败");
                                mPayCallBackListener.onError(OnPayCallBackListener.TYPE_ALIPAY);
                            }

                        }

                        break;
                    }
                    case SDK_CHECK_FLAG: {
                        LogUtil.e(""+msg.obj);
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread that
        // only sends the result string to the handler.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(info, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Message codes for the handler; SDK_PAY_FLAG is the only one sent from this class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

}
