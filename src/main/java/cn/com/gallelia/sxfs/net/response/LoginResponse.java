/*
 * Response type for login: extends AbstractResponse with a single PersonalCenterBean payload in
 * data, set by setData and returned unchanged by getData.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 登录返回实体
 */

public class LoginResponse extends AbstractResponse {

    private PersonalCenterBean data;

    public PersonalCenterBean getData() {
        return data;
    }

    public void setData(PersonalCenterBean data) {
        this.data = data;
    }
}
