/*
 * Request to place an order on a particular car. carNo and memberNo are stored by setters and
 * written into the inherited params map by getParams, with method code 0 and
 * GoAddOrderForCarResponse as the parse target.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GoAddOrderForCarResponse;

import java.util.Map;

/**
 * 用户根据车辆进行下单
 */

public class GoAddOrderForCarParam extends AbstractParam {
    private String carNo;
    private String memberNo;

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/car/goAddOrderForCar.do";
    }

    @Override
    public Map<String, String> getParams() {
        // TextUtils.isEmpty treats null and "" alike, so an unset carNo goes out as "" and the key
        // is always present.
        if (!TextUtils.isEmpty(carNo)) {
            params.put("carNo", carNo);
        } else {
            params.put("carNo", "");
        }

        // memberNo follows the same rule; with both fields unset the map holds carNo "" and
        // memberNo "".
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
        return GoAddOrderForCarResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
