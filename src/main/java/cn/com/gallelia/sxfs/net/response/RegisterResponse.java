/*
 * Registration response: AbstractResponse plus a PersonalCenterBean in data, held by reference and
 * null until setData is called.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

public class RegisterResponse extends AbstractResponse {
    private PersonalCenterBean data;

    public PersonalCenterBean getData() {
        return data;
    }

    public void setData(PersonalCenterBean data) {
        this.data = data;
    }
}
