/*
 * Exercises the settings screen for a logged-in member: changing the password through the screen
 * it opens, that form's checks, and logging out. A successful change finishes both screens, clears
 * the stored member number and the in-memory token, and starts the login screen. After that only
 * the new password logs in. Logout is confirmed through a dialog, clears the stored member and
 * posts one LoginEvent on the default EventBus, which the nested LoginEvents subscriber counts. A
 * settings screen opened afterwards hides its logout row.
 */
package cn.com.gallelia.sxfs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.FixPasswordActivity;
import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.SettingActivity;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.events.LoginEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Change password (which logs out) and log out, from the settings screen. */
public class SettingTest extends AccountTest {

    public static class LoginEvents {
        final List<LoginEvent> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(LoginEvent event) {
            seen.add(event);
        }
    }

    private FixPasswordActivity openFixPassword(SettingActivity setting) {
        // The rl_forgetpw row is the one that opens FixPasswordActivity; the started intent is
        // checked, then reused to build that screen.
        setting.findViewById(R.id.rl_forgetpw).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(FixPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FixPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void changesPasswordAndLogsOut() throws Exception {
        String phone = loginTestMember();
        // The settings screen is built from the intent fromDrawer returns for the settings entry,
        // not from a bare intent.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                fromDrawer(R.id.tv_setting, SettingActivity.class)).setup().get();
        FixPasswordActivity fix = openFixPassword(setting);
        type(fix, R.id.et_oldPassWord, "abc123");
        type(fix, R.id.et_newPassWord, "xyz789");
        type(fix, R.id.et_confirmPassWord, "xyz789");
        fix.findViewById(R.id.tv_affirm).performClick();
        waitFor(fix::isFinishing);
        // A successful change sends the member back to LoginActivity with the member number and
        // token cleared.
        assertEquals(LoginActivity.class.getName(), shadowOf(fix).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtil.getString("memberNo", ""));
        assertNull(MyApplication.mToken);
        // The settings screen underneath must finish as well.
        assertTrue(setting.isFinishing());

        // The server now holds the new password: the old one fails and the new one succeeds.
        assertFalse(logInWith(phone, "abc123"));
        assertTrue(logInWith(phone, "xyz789"));
    }

    @Test
    public void changePasswordChecks() throws Exception {
        loginTestMember();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FixPasswordActivity fix = openFixPassword(setting);
        // The checks come in a fixed order, so each step fills one more field or fixes one more
        // value to reach the next message.
        refuses(fix, R.id.tv_affirm, "请输入旧密码");
        type(fix, R.id.et_oldPassWord, "abc123");
        refuses(fix, R.id.tv_affirm, "请输入新密码");
        type(fix, R.id.et_newPassWord, "xyz");
        refuses(fix, R.id.tv_affirm, "请输入确认密码");
        type(fix, R.id.et_confirmPassWord, "xyz");
        // The too-short xyz is reported only once all three fields are filled, because the
        // empty-field checks come first.
        refuses(fix, R.id.tv_affirm, "请输入6-20位字母加数字的新密码");
        type(fix, R.id.et_newPassWord, "xyz789");
        type(fix, R.id.et_confirmPassWord, "xyz788");
        refuses(fix, R.id.tv_affirm, "两次输入的新密码不相同，请重新输入");
        // A new password equal to the old one is refused by the form itself, before any request.
        type(fix, R.id.et_newPassWord, "abc123");
        type(fix, R.id.et_confirmPassWord, "abc123");
        refuses(fix, R.id.tv_affirm, "新密码不能与原密码相同，请重新输入");

        // With every local check passed and a wrong old password, the request reaches the server,
        // whose refusal is shown as a toast; the member stays logged in and settings stays open.
        type(fix, R.id.et_oldPassWord, "wrong1");
        type(fix, R.id.et_newPassWord, "xyz789");
        type(fix, R.id.et_confirmPassWord, "xyz789");
        fix.findViewById(R.id.tv_affirm).performClick();
        waitForToast("原密码错误");
        assertFalse(SPUtil.getString("memberNo", "").isEmpty());
        assertFalse(setting.isFinishing());
    }

    @Test
    public void logsOut() throws Exception {
        loginTestMember();
        LoginEvents events = new LoginEvents();
        // Registered before the screen is built and removed in finally, so a failed assertion
        // cannot leave the subscriber on the shared default bus for later tests.
        EventBus.getDefault().register(events);
        try {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_logout).getVisibility());
            setting.findViewById(R.id.tv_logout).performClick();
            // The expected confirm text ends with a space, and the comparison keeps it.
            assertEquals("是否退出登录？ ", text(latestDialog(), R.id.tv_content));
            // Tapping btn_nocancle confirms the logout.
            latestDialog().findViewById(R.id.btn_nocancle).performClick();
            assertTrue(setting.isFinishing());
            assertEquals("", SPUtil.getString("memberNo", ""));
            assertNull(SPUtil.getObject("member", PersonalCenterBean.class));
            // The logout must post exactly one LoginEvent.
            assertEquals(1, events.seen.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Built after logout, a fresh settings screen hides the logout row, so that row follows
        // the stored login state.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.tv_logout).getVisibility());
    }
}
