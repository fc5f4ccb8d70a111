/*
 * Rent response: extends AbstractResponse with a RentCarBean payload in data, stored and returned
 * unchanged by the accessors.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.RentCarBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

public class RentCarResponse extends AbstractResponse {

    private RentCarBean data;

    public RentCarBean getData() {
        return data;
    }

    public void setData(RentCarBean data) {
        this.data = data;
    }

}
