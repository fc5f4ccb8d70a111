/*
 * Checks whether a car network point exists. parkNo and memberNo are stored by setters and written
 * by getParams into the inherited params map, sent with method code 0 and parsed into
 * JudgeParkIsExistResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.JudgeParkIsExistResponse;

import java.util.Map;

/**
 * 检测车网点是否存在
 */

public class JudgeParkIsExistParam extends AbstractParam {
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
        return MyApplication.BASE_URL + "/app/car/judgeParkIsExist.do";
    }

    @Override
    public Map<String, String> getParams() {
        // parkNo is sent as "" when it is null or empty, so the key never drops out.
        if (!TextUtils.isEmpty(parkNo)) {
            params.put("parkNo", parkNo);
        } else {
            params.put("parkNo", "");
        }
        // memberNo follows the same rule. Both keys are fixed, so each call overwrites the entries
        // already in the shared map.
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
        return JudgeParkIsExistResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
