/*
 * Drives registration the way a user reaches it: the register link on the login screen opens it,
 * the phone asks for an SMS code, and the code and a password are submitted. The saved member data
 * is then checked, and the test logs in again with the same credentials. A second test walks the
 * form's checks in the order the screen applies them. A third asks for a code for a phone that
 * already belongs to a member and expects a refusal.
 */
package cn.com.gallelia.sxfs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.RegisterActivity;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code, then log in with it; the register form's checks. */
public class RegisterTest extends AccountTest {

    /**
     * Checks that the login screen's register link starts RegisterActivity, then builds that
     * screen from the very intent the link sent, so any extras it carries reach the screen.
     */
    private RegisterActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_reg).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    @Test
    public void registersWithSmsCodeThenLogsIn() {
        String phone = newPhone();
        RegisterActivity reg = openFromLogin();
        type(reg, R.id.et_mobilePhone, phone);
        reg.findViewById(R.id.tv_getcode).performClick();
        // The code button going disabled is the sign that the code request went out, so
        // smsCode(phone) is read only after that.
        waitFor(() -> !reg.findViewById(R.id.tv_getcode).isEnabled());
        type(reg, R.id.et_code, smsCode(phone));
        type(reg, R.id.et_password, "abc123");
        reg.findViewById(R.id.btn_register).performClick();
        // The screen finishes on success; the stored values below are read only after that.
        waitFor(reg::isFinishing);
        String memberNo = SPUtil.getString("memberNo", "");
        assertFalse(memberNo.isEmpty());
        assertEquals(phone, SPUtil.getString("mobilePhone", ""));
        // The token stored with the member object and the token the application holds for requests
        // must agree after registration.
        assertEquals(SPUtil.getObject("member", PersonalCenterBean.class).getToken(), MyApplication.mToken);

        assertTrue(logInWith(phone, "abc123"));
        // Logging in again must keep the member number that registration stored.
        assertEquals(memberNo, SPUtil.getString("memberNo", ""));
        // each login issues a new token: the next requests carry the one the login answered
        assertEquals(SPUtil.getObject("member", PersonalCenterBean.class).getToken(), MyApplication.mToken);
    }

    @Test
    public void formChecksSendNothing() {
        String phone = newPhone();
        RegisterActivity reg = openFromLogin();
        // Each expected message belongs to the first check still failing, so inputs are filled one
        // at a time: phone, valid phone, code request, code, right code, password.
        refuses(reg, R.id.tv_getcode, "请输入手机号");
        refuses(reg, R.id.btn_register, "请输入手机号");
        // Ten digits starting with 2 fail the phone format check for both buttons.
        type(reg, R.id.et_mobilePhone, "2391234567");
        refuses(reg, R.id.tv_getcode, "请输入正确的手机号");
        refuses(reg, R.id.btn_register, "请输入正确的手机号");
        type(reg, R.id.et_mobilePhone, phone);
        refuses(reg, R.id.btn_register, "请先获取验证码");

        reg.findViewById(R.id.tv_getcode).performClick();
        waitFor(() -> !reg.findViewById(R.id.tv_getcode).isEnabled());
        refuses(reg, R.id.btn_register, "请输入验证码");
        // A non-empty but wrong code passes the empty check and is caught by the code comparison.
        type(reg, R.id.et_code, "000");
        refuses(reg, R.id.btn_register, "验证码错误，请重新验证");
        type(reg, R.id.et_code, smsCode(phone));
        refuses(reg, R.id.btn_register, "请输入密码");
        // Six characters with an underscore break the letters-or-digits password rule.
        type(reg, R.id.et_password, "ab_12");
        refuses(reg, R.id.btn_register, "请输入6-20位字母或数字的密码");
        // None of the refusals may close the screen.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        String phone = loginTestMember();
        // The phone from loginTestMember is passed under the key mobliePhone, so the screen opens
        // for a number that is already registered.
        Intent intent = new Intent(MyApplication.getContext(), RegisterActivity.class).putExtra("mobliePhone", phone);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Clearing earlier toasts lets the wait below match only a toast shown after this tap.
        ShadowToast.reset();
        reg.findViewById(R.id.tv_getcode).performClick();
        waitForToast("该手机号已注册");
        // After the refusal the code button stays enabled, and with no code issued the register
        // button still asks for one first.
        assertTrue(reg.findViewById(R.id.tv_getcode).isEnabled());
        refuses(reg, R.id.btn_register, "请先获取验证码");
    }
}
