/*
 * Describes a paged request to the carAccidenPage endpoint for one member. Callers set the member
 * and paging values, and the request layer then reads the URL, method code, object parameters and
 * response type from the overrides. The values go into the inherited objectParams map rather than
 * the string map, so pageNo and pageSize stay integers.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CarAccidentResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class CarAccidenPageParam extends AbstractParam {

    private String memberNo;
    /**
     * Paging starts at the first page of ten rows when the setters are not called.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/carAccident/carAccidenPage.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Returns no string parameters; this request's fields travel only through getObjectParams.
        return null;
    }

    @Override
    public Map<String, Object> getObjectParams() {
        objectParams.put("memberNo", StringUtil.toStringValues(memberNo));
        objectParams.put("pageNo", pageNo);
        objectParams.put("pageSize", pageSize);
        // The three entries are stored before the superclass getter is called, so each call
        // refreshes them from the current fields.
        return super.getObjectParams();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return CarAccidentResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
