/*
 * Handles failed Volley requests made through GsonRequest. It gathers the request's URL, method
 * and parameters, plus the error's timing, status and body, into an ErrorMsg and logs it.
 * GsonRequest's constructor supplies the IRequest via setRequest before any error can arrive. A
 * TokenTimeOutException, produced when a reply carries code -500, also clears the cached token and
 * stored login data and posts a LoginEvent. Outside the welcome screen it then shows a dialog that
 * leads to the login screen.
 */
package cn.com.gallelia.sxfs.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.com.gallelia.sxfs.activity.BaseActivity;
import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.WelcomeActivity;
import cn.com.gallelia.sxfs.events.LoginEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

public class MyResponseErrorListener implements Response.ErrorListener {
  private boolean mDismissProgress = true;
  private BaseActivity mActivity;
  private IRequest request;
  public MyResponseErrorListener(Context context, boolean dismissProgress) {
    // The context must be a BaseActivity or the cast throws ClassCastException; the activity hosts
    // the dialog and starts the login screen.
    mActivity = (BaseActivity) context;
    mDismissProgress = dismissProgress;
  }

  public MyResponseErrorListener(Context context) {
    this(context, true);
  }

  public void setRequest(IRequest request) {
    this.request = request;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // All handling is wrapped, so a failure while logging or showing the dialog is only printed
    // and never rethrown to Volley.
    try {
      ErrorMsg errorMsg = new ErrorMsg();
      if (request != null) {
        if (!TextUtils.isEmpty(request.getUrl()))
          errorMsg.url = request.getUrl();
        errorMsg.method = request.getMethod();
        // Plain params take priority over object params, the same choice GsonRequest makes for the
        // body.
        if (request.getParams() != null && request.getParams().size() > 0) {
          errorMsg.params = request.getParams().toString();
        } else if (request.getObjectParams() != null && request.getObjectParams().size() > 0) {
          errorMsg.params = request.getObjectParams().toString();
        }
      }

      if (error != null) {
        errorMsg.connectTime = error.getNetworkTimeMs();
        if (!TextUtils.isEmpty(error.getMessage()))
          errorMsg.errorMseeage = error.getMessage();
        if (error.networkResponse != null) {
          errorMsg.statusCode = error.networkResponse.statusCode;
          if (error.networkResponse.data != null) {
            byte[] htmlBodyBytes = error.networkResponse.data;
            // Decoded with the platform default charset, not the response's declared charset.
            String errormsg = new String(htmlBodyBytes);
            if (!TextUtils.isEmpty(errormsg))
              errorMsg.errorMseeageHTML = errormsg;
          }
        }
        if (error instanceof TokenTimeOutException) {
          //处理会话时间过长，重新登录的问题。
          //清空token登录凭证，
          if (MyApplication.mToken != null)
            MyApplication.mToken = null;
          // Clears the stored keys GsonRequest reads (memberNo, member), so later requests go out
          // without a token header.
          SPUtil.put("member", "");
          SPUtil.put("memberNo", "");
          SPUtil.put("memberNick", "");
          SPUtil.put("url", "");
          SPUtil.put("PersonalCenterBean", "");
          EventBus.getDefault().post(new LoginEvent(true));
          //重新登录
          if(mActivity instanceof WelcomeActivity){
            //闪屏页面不动作。
            return;
          }
          // The WelcomeActivity case above returns early, skipping both this dialog and
          // errorMsg.log(); elsewhere, confirming the dialog opens LoginActivity.
          DialogUtil.showHintDialog2(mActivity, ((TokenTimeOutException) error).getMsg(), new DialogUtil.OnDialogClickListener() {
            @Override
            public void onConfirm(View view) {
              mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            }
          });
        }
      }
      errorMsg.log();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Fields hold -1 or null until set, and log() adds a line only for the fields that were set.
   */
  public class ErrorMsg {
    public long connectTime = -1;
    public int statusCode = -1;
    public String errorMseeage;
    public String errorMseeageHTML;
    public String url;
    public int method = -1;
    public String params;

    public void log() {
      String errormsg = "网络请求错误";
      if (connectTime != -1) {
        errormsg += "\n 连接时间：" + connectTime + "毫秒";
      }
      if (statusCode != -1) {
        errormsg += "\n 状态码：" + statusCode;
      }
      if (!TextUtils.isEmpty(errorMseeage)) {
        errormsg += "\n 错误信息：" + errorMseeage;
      }
      if (!TextUtils.isEmpty(errorMseeageHTML)) {
        errormsg += "\n 错误详细信息：" + errorMseeageHTML;
      }
      if (!TextUtils.isEmpty(url)) {
        errormsg += "\n 请求接口：" + url;
      }

      if (method != -1) {
        // 0 and 1 are Volley's Request.Method GET and POST; any other method gets no line.
        if (method == 0) {
          errormsg += "\n 请求方式：GET";
        }
        if (method == 1) {
          errormsg += "\n 请求方式：POST";
        }
      }

      if (!TextUtils.isEmpty(params)) {
        errormsg += "\n 请求参数：" + params;
      }
      LogUtil.e(errormsg);
    }
  }
}
