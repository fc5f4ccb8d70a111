package cn.com.gallelia.sxfs.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.NickNameFixActivity;
import cn.com.gallelia.sxfs.activity.UserInfoFixActivity;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Profile, head photo (camera or gallery, upload, uploadHeadPhoto), nickname; the upload receiver's outcomes. */
public class ProfileTest extends AccountTest {

    private UserInfoFixActivity openProfile() {
        return openProfile(new Intent(MyApplication.getContext(), UserInfoFixActivity.class));
    }

    /**
     * A non-empty phone field means the profile reply has reached the screen; waitFor fails after
     * 10 s.
     */
    private UserInfoFixActivity openProfile(Intent intent) {
        UserInfoFixActivity info = Robolectric.buildActivity(UserInfoFixActivity.class, intent).setup().get();
        waitFor(() -> !text(info, R.id.tv_telephone).isEmpty());
        return info;
    }

    /**
     * Tapping the head row shows a chooser dialog, and the button id picks camera (btn_photo) or
     * gallery (btn_system).
     */
    private void choose(UserInfoFixActivity info, int button) {
        info.findViewById(R.id.rl_head).performClick();
        latestDialog().findViewById(button).performClick();
    }

    private String photoOnServer() {
        return serverMember().get("memberPhotoUrl").getAsString();
    }

    @Test
    public void showsProfile() throws Exception {
        String phone = loginTestMember();
        // With the saved nickname cleared, the screen falls back to "用户" plus the last four digits
        // of the 11-digit phone. For example, 13912340005 gives "用户0005", and the screen also
        // saves this back.
        SPUtil.put("memberNick", "");
        UserInfoFixActivity info = openProfile(fromDrawer(R.id.iv_head, UserInfoFixActivity.class));
        assertEquals(phone, text(info, R.id.tv_telephone));
        assertEquals("用户" + phone.substring(7), text(info, R.id.tv_nickname));
        assertEquals("用户" + phone.substring(7), SPUtil.getString("memberNick", ""));
    }

    @Test
    public void changesNickname() throws Exception {
        loginTestMember();
        UserInfoFixActivity info = openProfile();
        info.findViewById(R.id.rl_nickname).performClick();
        // The nickname row starts NickNameFixActivity for a result, passing the nickname currently
        // shown.
        ShadowActivity.IntentForResult toNick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(text(info, R.id.tv_nickname), toNick.intent.getStringExtra("nickName"));

        NickNameFixActivity nick = Robolectric.buildActivity(NickNameFixActivity.class, toNick.intent).setup().get();
        type(nick, R.id.et_nickname, "  ");
        // A nickname of only spaces is refused with no toast and no request, and the screen closes
        // as cancelled.
        refuses(nick, R.id.tv_seed, null);
        assertTrue(nick.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nick).getResultCode());

        nick = Robolectric.buildActivity(NickNameFixActivity.class, toNick.intent).setup().get();
        type(nick, R.id.et_nickname, "飞驰");
        nick.findViewById(R.id.tv_seed).performClick();
        // The screen finishes only after the server accepts the nickname.
        waitFor(nick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        // The test hands the OK result back to the profile screen itself, which then shows the new
        // nickname.
        shadowOf(info).receiveResult(toNick.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(info, R.id.tv_nickname).equals("飞驰"));
        assertEquals("飞驰", SPUtil.getString("memberNick", ""));
    }

    @Test
    public void changesHeadPhotoWithCamera() throws Exception {
        loginTestMember();
        UserInfoFixActivity info = openProfile();
        choose(info, R.id.btn_photo);
        takePhoto(info, PNG);
        // The success dialog is recognised by its btn_nocancle button.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.btn_nocancle) != null);
        assertEquals("上传成功！", text(latestDialog(), R.id.tv_content));
        String url = SPUtil.getString("url", "");
        assertTrue(url, url.startsWith(MyApplication.BASE_URL + "/upload/files/"));
        assertEquals(url, photoOnServer());
        assertArrayEquals(PNG, serverFile(url));
        latestDialog().findViewById(R.id.btn_nocancle).performClick();
    }

    @Test
    public void changesHeadPhotoFromGallery() throws Exception {
        loginTestMember();
        UserInfoFixActivity info = openProfile();
        choose(info, R.id.btn_system);
        // The gallery is answered with a file Uri in the cache folder.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(info.getCacheDir(), "gallery.png");
        write(picture, PNG);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.btn_nocancle) != null);
        assertEquals("上传成功！", text(latestDialog(), R.id.tv_content));
        assertEquals(SPUtil.getString("url", ""), photoOnServer());
        latestDialog().findViewById(R.id.btn_nocancle).performClick();
    }

    @Test
    public void uploadFailuresKeepTheOldPhoto() throws Exception {
        loginTestMember();
        UserInfoFixActivity info = openProfile();
        String before = photoOnServer();

        choose(info, R.id.btn_photo);
        MyApplication.BASE_URL = "http://127.0.0.1:1";
        takePhoto(info, PNG);
        waitForToast("上传图片失败！");
        MyApplication.BASE_URL = "http://127.0.0.1:" + server.getPort();

        choose(info, R.id.btn_photo);
        takePhoto(info, new byte[0]);
        waitForToast("上传失败，请重试");
        // Neither failure replaced the photo the server had.
        assertEquals(before, photoOnServer());
    }
}
