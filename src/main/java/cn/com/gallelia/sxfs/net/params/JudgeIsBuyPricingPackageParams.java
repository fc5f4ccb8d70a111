/*
 * Checks whether a member may buy a given pricing package. memberNo and packageNo from the setters
 * are written into the inherited params map, sent with method code 0, and parsed into
 * JudgeIsBuyPricingPackageResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.JudgeIsBuyPricingPackageResponse;

import java.util.Map;

/**
 * 判断是否能租用该指定套餐
 */

public class JudgeIsBuyPricingPackageParams extends AbstractParam {
    private String memberNo;
    private String packageNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/pricingPackage/judgeIsBuyPricingPackage.do";
    }

    @Override
    public Map<String, String> getParams() {

        // Null and "" both map to "" through TextUtils.isEmpty, so the memberNo key is always
        // present.
        if (!TextUtils.isEmpty(memberNo)) {
            params.put("memberNo", memberNo);
        } else {
            params.put("memberNo", "");
        }

        // packageNo follows the same rule, so an unset package is sent as packageNo "" next to the
        // member number.
        if (!TextUtils.isEmpty(packageNo)) {
            params.put("packageNo", packageNo);
        } else {
            params.put("packageNo", "");
        }

        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return JudgeIsBuyPricingPackageResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
