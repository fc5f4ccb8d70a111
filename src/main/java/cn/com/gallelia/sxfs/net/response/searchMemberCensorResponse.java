/*
 * Response pairing AbstractResponse with one searchMemberCensor payload, held by reference in data
 * and null until setData is called.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.searchMemberCensor;
import cn.com.gallelia.sxfs.net.AbstractResponse;

public class searchMemberCensorResponse extends AbstractResponse {
    private searchMemberCensor data;

    public searchMemberCensor getData() {
        return data;
    }

    public void setData(searchMemberCensor data) {
        this.data = data;
    }
}
