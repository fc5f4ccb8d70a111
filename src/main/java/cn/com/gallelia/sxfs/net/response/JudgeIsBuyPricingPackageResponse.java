/*
 * Wraps one PackageBean as data; a null data field is all the class itself can report.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.PackageBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * JudgeIsBuyPricingPackageResponse
 * 功能：  -- 判断是否购买套餐
 */
public class JudgeIsBuyPricingPackageResponse extends AbstractResponse {

    private PackageBean data;

    public PackageBean getData() {
        return data;
    }

    public void setData(PackageBean data) {
        this.data = data;
    }
}
