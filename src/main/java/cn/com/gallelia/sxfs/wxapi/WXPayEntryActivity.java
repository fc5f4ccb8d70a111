/*
 * Takes the result of a WeChat payment started elsewhere, hands it to the listener kept in the
 * PayUtil singleton, then closes the screen. The SDK delivers the result through handleIntent:
 * from onCreate on first launch and from onNewIntent when the instance is reused. onResp reacts
 * only to pay responses.
 */
package cn.com.gallelia.sxfs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.gallelia.sxfs.utils.PayUtil;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把微信的支付结果交给 PayUtil 保存的回调（成功 onSuccess(支付类型)，否则 onError(101)）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // When handleIntent returns false, the screen finishes at once; otherwise it stays open
        // until onResp finishes it.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that a later getIntent returns it rather than the one the
        // screen first started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayUtil.OnPayCallBackListener listener = PayUtil.getInstance().getOnPayCallBackListener();
            // With no listener set, the result is dropped, but the screen still finishes below.
            if (listener != null) {
                if (resp.errCode == BaseResp.ERR_OK) {
                    listener.onSuccess(PayUtil.getInstance().getPayType());
                } else {
                    // Every errCode other than ERR_OK takes this branch, and it passes the fixed
                    // TYPE_WECHAT value rather than errCode.
                    listener.onError(PayUtil.OnPayCallBackListener.TYPE_WECHAT);
                }
            }
        }
        // Runs for every response type, including non-pay ones, so the screen never outlives one
        // response.
        finish();
    }
}
