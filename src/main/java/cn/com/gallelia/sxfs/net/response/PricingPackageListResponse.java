/*
 * Pricing package list response: data holds a list of PackageBean, stored by reference in setData
 * and returned by getData, null if never set.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.PackageBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

public class PricingPackageListResponse extends AbstractResponse {

    private List<PackageBean> data;

    public List<PackageBean> getData() {
        return data;
    }

    public void setData(List<PackageBean> data) {
        this.data = data;
    }
}
