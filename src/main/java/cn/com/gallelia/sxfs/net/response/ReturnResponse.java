/*
 * Return response: AbstractResponse plus one ReturnBean in data, kept by reference and exposed
 * through getData and setData.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.ReturnBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

public class ReturnResponse extends AbstractResponse {

    private ReturnBean data;

    public ReturnBean getData() {
        return data;
    }

    public void setData(ReturnBean data) {
        this.data = data;
    }
}
