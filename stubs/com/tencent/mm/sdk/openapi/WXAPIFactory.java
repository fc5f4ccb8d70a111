/*
 * Billing stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves and which would
 * bill for real. WeChat counts as installed; sendReq does not pay: it hands a cancelled payment (errCode -2)
 * to the app's own result receiver, <package>.wxapi.WXPayEntryActivity, as WeChat would after the payer left.
 * handleIntent reads that answer back for the receiver. It never answers paid by itself: only a test may put
 * its own answer into testAnswer.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** A test's own answer to sendReq (an errCode); null (the default) means cancelled. */
    public interface Answer {
        int errCode(BaseReq req);
    }

    public static Answer testAnswer;

    static final String EXTRA_ERRCODE = "wx_errcode";
    static final String EXTRA_ERRSTR = "wx_errstr";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Answer answer = testAnswer;
                int errCode = answer != null ? answer.errCode(req) : BaseResp.ERR_USER_CANCEL;
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_ERRCODE, errCode);
                intent.putExtra(EXTRA_ERRSTR, errCode == BaseResp.ERR_OK ? "" : "用户取消");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ERR_COMM);
                resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
