/*
 * A response carrying a single UpdateBean in data, exposed unchanged through getData.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.UpdateBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 检查版本更新
 */
public class CheckForUpdateResponse extends AbstractResponse {

    private UpdateBean data;

    public UpdateBean getData() {
        return data;
    }
}
