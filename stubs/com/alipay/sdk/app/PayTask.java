/*
 * Billing stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask), which needs the Alipay app or its
 * web pay page and would bill for real. pay() answers at once, on the calling thread, with a not-paid
 * result in Alipay's result format (resultStatus 6001, the payer left). It never answers paid by itself:
 * only a test may put its own answer into testAnswer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** A test's own answer to pay(); null (the default) means the not-paid result. */
    public interface Answer {
        String pay(String orderInfo);
    }

    public static Answer testAnswer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Answer answer = testAnswer;
        if (answer != null) {
            return answer.pay(orderInfo);
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
