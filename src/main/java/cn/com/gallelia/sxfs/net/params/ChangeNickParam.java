/*
 * Sends a member number and a new nickname to the updateNickname endpoint. The reply is read only
 * as the common BaseResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class ChangeNickParam extends AbstractParam {

    private String memberNo;
    private String nickName;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/updateNickname.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Both values go through StringUtil.toStringValues before storage, as in the other member
        // requests here. Repeated calls overwrite the same two keys.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("nickName", StringUtil.toStringValues(nickName));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return BaseResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
