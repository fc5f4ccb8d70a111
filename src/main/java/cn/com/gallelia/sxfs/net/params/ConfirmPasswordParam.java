/*
 * Changes a member's password. The member number, the old password, the new password and its
 * confirmation go to updatePassword with method code 1, together with the inherited headers map,
 * and the reply is read as ConfirmPasswordResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.ConfirmPasswordResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class ConfirmPasswordParam extends AbstractParam {

    private String memberNo;
    private String old_password;
    private String new_password;
    private String confirm_password;


    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/updatePassword.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Field names differ from the wire keys: old_password goes out as password, new_password
        // as passwordNew and confirm_password as passwordNews. Renaming a field must not change
        // these keys.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("password", StringUtil.toStringValues(old_password));
        params.put("passwordNew", StringUtil.toStringValues(new_password));
        params.put("passwordNews", StringUtil.toStringValues(confirm_password));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return ConfirmPasswordResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
