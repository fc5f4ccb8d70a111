/*
 * Deposit detail response: AbstractResponse plus one DepositDetailBean in data, stored by setData
 * and returned as-is by getData, null until set.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.DepositDetailBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 我的押金详情返回数据
 */

public class MyDepositDetailResponse extends AbstractResponse {

    private DepositDetailBean data;

    public DepositDetailBean getData() {
        return data;
    }

    public void setData(DepositDetailBean data) {
        this.data = data;
    }
}
