/*
 * Asks for the pricing rule of a car, optionally for a specific member. getParams adds carNo and
 * memberNo only when they are set, and the reply is parsed as PriceRuleResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.PriceRuleResponse;

import java.util.Map;

/**获取计费规则*/
public class PriceRuleParam extends AbstractParam {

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
        return MyApplication.BASE_URL+"/app/car/getPricingRule.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Only null is checked here, not TextUtils.isEmpty, so a null field is left out of the map
        // while an empty string is still sent.
        if (carNo!=null){
            params.put("carNo",carNo);
        }
        if (memberNo!=null){
            params.put("memberNo",memberNo);
        }
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return PriceRuleResponse.class;
    }


    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
