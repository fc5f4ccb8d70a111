package cn.com.gallelia.sxfs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.FogetpwdActivity;
import cn.com.gallelia.sxfs.activity.ForgetPwdActivity2;
import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.RegisterActivity;
import cn.com.gallelia.sxfs.globle.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A forgotten password is reset with an SMS code; the two forms' checks; an unknown phone is offered registration. */
public class ForgetPasswordTest extends AccountTest {

    /**
     * Builds the forgotten-password screen from the exact intent the link started, so any extras
     * it carries reach the screen.
     */
    private FogetpwdActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_fogetpwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(FogetpwdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FogetpwdActivity.class, intent).setup().get();
    }

    private ForgetPwdActivity2 codeStep(FogetpwdActivity fog, String phone) {
        type(fog, R.id.et_mobilePhone, phone);
        fog.findViewById(R.id.tv_getcode).performClick();
        waitFor(() -> !fog.findViewById(R.id.tv_getcode).isEnabled());
        type(fog, R.id.et_code, smsCode(phone));
        fog.findViewById(R.id.btn_next).performClick();
        Intent intent = shadowOf(fog).getNextStartedActivity();
        assertEquals(ForgetPwdActivity2.class.getName(), intent.getComponent().getClassName());
        // The extra key is spelled "mobliePhone", as the second screen reads it.
        assertEquals(phone, intent.getStringExtra("mobliePhone"));
        // The first step finishes itself, so the second screen does not return to it.
        assertTrue(fog.isFinishing());
        return Robolectric.buildActivity(ForgetPwdActivity2.class, intent).setup().get();
    }

    @Test
    public void resetsPasswordThenLogsInWithIt() throws Exception {
        // Registers a fresh member whose password is "abc123".
        String phone = loginTestMember();
        ForgetPwdActivity2 reset = codeStep(openFromLogin(), phone);
        type(reset, R.id.et_password, "new456");
        type(reset, R.id.et_passwordagin, "new456");
        reset.findViewById(R.id.btn_confirm).performClick();
        waitForToast("密码修改成功");
        assertTrue(reset.isFinishing());

        // The old password must now be refused. logInWith cannot rely on memberNo here, since
        // loginTestMember already saved it, so this rests on the login screen staying open.
        assertFalse(logInWith(phone, "abc123"));
        assertTrue(logInWith(phone, "new456"));
    }

    @Test
    public void formChecksSendNothing() throws Exception {
        // A registered phone, so only the form's own checks can stop the flow.
        String phone = loginTestMember();
        FogetpwdActivity fog = openFromLogin();
        // The checks fire in order: empty phone, then a malformed phone ("139123" has only six
        // digits), then code not yet requested, empty code, short code, and wrong code.
        refuses(fog, R.id.tv_getcode, "请输入手机号");
        refuses(fog, R.id.btn_next, "请输入手机号");
        type(fog, R.id.et_mobilePhone, "139123");
        refuses(fog, R.id.tv_getcode, "请输入正确的手机号");
        refuses(fog, R.id.btn_next, "请输入正确的手机号");
        type(fog, R.id.et_mobilePhone, phone);
        refuses(fog, R.id.btn_next, "请先获取验证码");
        fog.findViewById(R.id.tv_getcode).performClick();
        waitFor(() -> !fog.findViewById(R.id.tv_getcode).isEnabled());
        refuses(fog, R.id.btn_next, "请输入验证码");
        type(fog, R.id.et_code, "12");
        refuses(fog, R.id.btn_next, "请输入4位验证码");
        type(fog, R.id.et_code, "0000");
        // Even the wrong code is refused without a request in flight, so the screen checks it
        // without asking the server.
        refuses(fog, R.id.btn_next, "验证码错误，请重新验证");
        // After a refusal the first step stays open.
        assertFalse(fog.isFinishing());

        // Opens the second form directly with phone and code extras, so its own checks can be
        // tried without the SMS step.
        Intent intent = new Intent(MyApplication.getContext(), ForgetPwdActivity2.class)
                .putExtra("mobliePhone", phone).putExtra("veCode", "1234");
        ForgetPwdActivity2 reset = Robolectric.buildActivity(ForgetPwdActivity2.class, intent).setup().get();
        refuses(reset, R.id.btn_confirm, "请输入密码");
        type(reset, R.id.et_password, "abc");
        // "abc" is under six characters, so it fails the length rule.
        refuses(reset, R.id.btn_confirm, "请输入6-20位字母或数字的密码");
        type(reset, R.id.et_password, "abc456");
        type(reset, R.id.et_passwordagin, "abc457");
        refuses(reset, R.id.btn_confirm, "两次密码输入不一致");
    }

    @Test
    public void unknownPhoneIsOfferedRegistration() {
        // A phone no member has registered.
        String phone = newPhone();
        Intent intent = new Intent(MyApplication.getContext(), ForgetPwdActivity2.class)
                .putExtra("mobliePhone", phone).putExtra("veCode", "1234");
        ForgetPwdActivity2 reset = Robolectric.buildActivity(ForgetPwdActivity2.class, intent).setup().get();
        type(reset, R.id.et_password, "abc456");
        type(reset, R.id.et_passwordagin, "abc456");
        reset.findViewById(R.id.btn_confirm).performClick();
        // The dialog appears only after the server's reply is delivered on the main looper.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("该手机号未注册,是否注册?", text(latestDialog(), R.id.tv_content));
        // The dialog's btn_nocancle button accepts the offer and starts registration.
        latestDialog().findViewById(R.id.btn_nocancle).performClick();

        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // The registration form arrives prefilled with the phone, read with blanks removed.
        assertEquals(phone, ((cn.com.gallelia.sxfs.widget.ClearableEditText) reg.findViewById(R.id.et_mobilePhone)).getReplaceBlankText());
    }
}
