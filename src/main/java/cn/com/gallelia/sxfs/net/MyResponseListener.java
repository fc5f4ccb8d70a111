/*
 * Success listener for Volley replies: when toasts are enabled and the reply is an
 * AbstractResponse whose code isn't 1, it shows the reply's message as a toast.
 */
package cn.com.gallelia.sxfs.net;

import android.content.Context;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.CommUtil;

import com.android.volley.Response;

public class MyResponseListener<T> implements Response.Listener<T> {

  private boolean mShowToast = false;
  private boolean mDismissProgress = true;

  public MyResponseListener(Context context, boolean dismissProgress, boolean showToast) {
    mDismissProgress = dismissProgress;
    mShowToast = showToast;
  }

  public MyResponseListener(Context context) {
    this(context, true, true);
  }

  public MyResponseListener(Context context, boolean dismissProgress) {
    this(context, dismissProgress, true);
  }

  @Override
  public void onResponse(T t) {
    // Replies of other types, or with code 1, are passed over silently; the one- and two-argument
    // constructors turn toasts on.
    if (mShowToast && (t instanceof AbstractResponse)) {
      AbstractResponse temp = (AbstractResponse) t;
      if (temp.getCode() != 1)
        CommUtil.showToast(MyApplication.getContext(), temp.getMsg());
    }
  }


}
