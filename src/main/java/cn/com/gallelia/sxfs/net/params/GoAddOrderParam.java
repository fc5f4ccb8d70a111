/*
 * Request to place an order at a car network point. parkNo and memberNo from the setters are
 * written into the inherited params map, with method code 0 and GoAddOrderResponse as the parse
 * target.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GoAddOrderResponse;

import java.util.Map;

/**
 * 用户根据车网点下单
 */

public class GoAddOrderParam extends AbstractParam {
    private String memberNo;
    private String parkNo;

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/car/goAddOrder.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Null and "" both become "", so the parkNo key is sent even when setParkNo was never
        // called.
        if (!TextUtils.isEmpty(parkNo)) {
            params.put("parkNo", parkNo);
        } else {
            params.put("parkNo", "");
        }

        // memberNo follows the same rule, and any non-empty memberNo passes through unchanged.
        if (!TextUtils.isEmpty(memberNo)) {
            params.put("memberNo", memberNo);
        } else {
            params.put("memberNo", "");
        }

        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return GoAddOrderResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
