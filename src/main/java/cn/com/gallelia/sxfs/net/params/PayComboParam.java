/*
 * Describes the pricing package list request, with a fixed URL and PayComboResponse as the reply
 * type. getParams returns the inherited params map without adding entries, so the body holds only
 * what that map already contains.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.PayComboResponse;

import java.util.Map;

public class PayComboParam extends AbstractParam{

    private String memberNo;//会员编号
    private int pageNo;//分页参数

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/pricingPackage/pricingPackageList.do";

    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }


    @Override
    public int getMethod() {
        // Returns 0, the same value that PricingPackageListParam returns.
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return PayComboResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }
}
