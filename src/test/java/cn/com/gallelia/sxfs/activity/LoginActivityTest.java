/*
 * Tests the login screen with a member from loginTestMember. A correct phone and password store
 * the member number, the phone and a member object with a token, and close the screen. Opening the
 * screen leaves the stored member number empty, and the phone field shows the number split 3-4-4
 * by spaces. A bad phone, an empty password or unticked terms are refused by toast, and a wrong
 * password shows the server's message without closing or logging in.
 */
package cn.com.gallelia.sxfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in with phone and password.
 */
public class LoginActivityTest extends StandInTest {

    private LoginActivity open(String phone, String password) {
        // Each call builds a fresh login screen and fills both fields.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        return activity;
    }

    @Test
    public void loggingInSavesTheMemberAndCloses() throws Exception {
        String phone = loginTestMember();
        String memberNo = SPUtil.getString("memberNo", "");
        // Emptying the saved member object makes the later checks show that the login wrote it
        // again.
        SPUtil.put("member", "");

        LoginActivity activity = open(phone, "abc123");
        // The default x shows the key is present and empty, not merely missing, right after the
        // screen opens.
        assertEquals("", SPUtil.getString("memberNo", "x"));
        // For 13812345678 this expects "138 1234 5678".
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                ((EditText) activity.findViewById(R.id.et_login_phone)).getText().toString());
        activity.findViewById(R.id.btn_login).performClick();

        waitFor(activity::isFinishing);
        assertEquals(memberNo, SPUtil.getString("memberNo", ""));
        assertEquals(phone, SPUtil.getString("mobilePhone", ""));
        assertEquals(memberNo, SPUtil.getObject("member", PersonalCenterBean.class).getMemberNo());
        assertNotNull(SPUtil.getObject("member", PersonalCenterBean.class).getToken());
    }

    @Test
    public void badInputIsRefusedAndAWrongPasswordShowsTheServerMessage() throws Exception {
        String phone = loginTestMember();

        // Five digits fail the phone check, and the toast is read right after the tap.
        open("12345", "abc123").findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        open(phone, "").findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        LoginActivity unchecked = open(phone, "abc123");
        ((CheckBox) unchecked.findViewById(R.id.cbo_login_read)).setChecked(false);
        unchecked.findViewById(R.id.btn_login).performClick();
        assertEquals("请选择服务条款", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = open(phone, "abc124");
        wrong.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        // The failed login leaves the member number as empty as the screen set it when it opened.
        assertEquals("", SPUtil.getString("memberNo", "x"));
    }
}
