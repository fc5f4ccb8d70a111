/*
 * Requests a car's details by car number, member number or both, decoded as CarDetailResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CarDetailResponse;

import java.util.Map;

public class CarDetailParam extends AbstractParam {

    private String memberNo;

    private String carNo;

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/car/getCarDetail.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Each key is added only when its field is non-null, so setting one identifier sends only
        // that key, and an empty string still goes out. Nothing removes a key, so one put by an
        // earlier call stays in the map if the field is later set to null.
        if (carNo != null) {
            params.put("carNo", carNo);
        }
        if (memberNo != null) {
            params.put("memberNo", memberNo);
        }
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return CarDetailResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
