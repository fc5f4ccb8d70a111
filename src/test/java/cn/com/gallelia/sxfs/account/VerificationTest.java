/*
 * Walks the three-step verification: a hand-held ID photo with name and ID number, then a licence
 * photo with its file number, then a review screen that submits and shows the result. After the
 * submit, the server's member record is checked field by field and the uploaded files byte for
 * byte. Step 0 shows one of four status panels chosen from the member's censorStatus, which
 * censorStatusPanels sets on the server record before each opening. Other tests cover each step's
 * form checks, an ID already used by another account, and CardActivity for a new and a pending
 * member.
 */
package cn.com.gallelia.sxfs.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.CardActivity;
import cn.com.gallelia.sxfs.activity.CardActivity0;
import cn.com.gallelia.sxfs.activity.CardActivity1;
import cn.com.gallelia.sxfs.activity.CardActivity2;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.globle.MyApplication;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Identity and licence verification CardActivity0 -> 1 -> 2, the censor-status panels, and CardActivity by intent. */
public class VerificationTest extends AccountTest {
    /**
     * An ID number the screens accept; stepChecksSendNothing changes only its last digit to get
     * one they refuse.
     */
    static final String ID = "110105199003071239";
    /**
     * The PNG bytes padded with eight zero bytes, so the two uploads differ and each URL can be
     * matched to its own picture.
     */
    static final byte[] LICENCE = Arrays.copyOf(PNG, PNG.length + 8);

    /**
     * The four status panels of step 0; openStep0 expects the chosen one visible and the other
     * three gone.
     */
    private static final int[] PANELS = {R.id.ll_status_0, R.id.ll_status_1, R.id.ll_status_2, R.id.ll_status_4};

    private CardActivity0 openStep0(int panel) {
        return openStep0(new Intent(MyApplication.getContext(), CardActivity0.class), panel);
    }

    /**
     * Waits for the chosen panel first, since it may appear only after the screen's request
     * completes, then checks that no other panel shows.
     */
    private CardActivity0 openStep0(Intent intent, int panel) {
        CardActivity0 step0 = Robolectric.buildActivity(CardActivity0.class, intent).setup().get();
        waitFor(() -> step0.findViewById(panel).getVisibility() == View.VISIBLE);
        for (int p : PANELS) {
            assertEquals(p == panel ? View.VISIBLE : View.GONE, step0.findViewById(p).getVisibility());
        }
        return step0;
    }

    /** Taps the picture, then the guide dialog's take-picture button, then the camera returns the picture. */
    private void photo(Activity a, byte[] picture) throws Exception {
        a.findViewById(R.id.iv_id).performClick();
        latestDialog().findViewById(R.id.tv_takepic).performClick();
        takePhoto(a, picture);
    }

    /**
     * Takes the next started intent and checks its target, so each call uses up one entry of the
     * activity's list of started screens.
     */
    private Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void verifiesInThreeSteps() throws Exception {
        loginTestMember();
        // A member reached through the drawer's card entry starts on the empty-form panel
        // ll_status_0.
        CardActivity0 step0 = openStep0(fromDrawer(R.id.tv_card, CardActivity0.class), R.id.ll_status_0);
        photo(step0, PNG);
        type(step0, R.id.et_name, "张三");
        type(step0, R.id.et_idcard, ID);
        step0.findViewById(R.id.btn_commit).performClick();
        // The camera's intent stays on Robolectric's list of started screens: wait for the next screen's own.
        waitFor(() -> shadowOf(step0).peekNextStartedActivity().getComponent() != null);

        CardActivity1 step1 = Robolectric.buildActivity(CardActivity1.class, next(step0, CardActivity1.class)).setup().get();
        assertEquals(ID, text(step1, R.id.tv_idnumber));
        // The licence photo goes through the same guide dialog and camera path as the ID photo.
        photo(step1, LICENCE);
        type(step1, R.id.et_file, "510100123456");
        step1.findViewById(R.id.btn_commit).performClick();

        CardActivity2 step2 = Robolectric.buildActivity(CardActivity2.class, next(step1, CardActivity2.class)).setup().get();
        assertEquals("张三", text(step2, R.id.tv_name));
        assertEquals(ID, text(step2, R.id.tv_idnum));
        assertEquals("510100123456", text(step2, R.id.tv_filenum));
        step2.findViewById(R.id.btn_commit).performClick();
        // The submit reply arrives asynchronously, so the wait is for the latest dialog to be the
        // one carrying btn_nocancle.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.btn_nocancle) != null);
        assertEquals("提交成功 请等待审核", text(latestDialog(), R.id.tv_content));

        JsonObject member = serverMember();
        // After the submit the record holds status 2, the status that censorStatusPanels maps to
        // panel ll_status_2.
        assertEquals(2, member.get("censorStatus").getAsInt());
        assertEquals(ID, member.get("idCard").getAsString());
        assertEquals("510100123456", member.get("licenseId").getAsString());
        // Each URL must lead back to its own upload, which the two different byte arrays make
        // checkable.
        assertArrayEquals(PNG, serverFile(member.get("idCardPhotoUrl").getAsString()));
        assertArrayEquals(LICENCE, serverFile(member.get("driverLicensePhotoUrl1").getAsString()));

        latestDialog().findViewById(R.id.btn_nocancle).performClick();
        next(step2, MainActivity.class);
        assertTrue(step2.isFinishing());
        // The step 0 screen, still alive, switches to the ll_status_2 panel after the flow returns
        // to the main screen.
        waitFor(() -> step0.findViewById(R.id.ll_status_2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, step0.findViewById(R.id.ll_status_0).getVisibility());
    }

    @Test
    public void stepChecksSendNothing() throws Exception {
        loginTestMember();
        CardActivity0 step0 = openStep0(R.id.ll_status_0);
        // Checks come in order: photo, name, ID number, then the number's validity.
        refuses(step0, R.id.btn_commit, "请上传手持身份证照片");
        step0.findViewById(R.id.iv_id).performClick();
        latestDialog().findViewById(R.id.tv_takepic).performClick();
        // Cancelling the camera returns no picture, so the photo check still fails.
        shadowOf(step0).receiveResult(shadowOf(step0).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        refuses(step0, R.id.btn_commit, "请上传手持身份证照片");
        photo(step0, PNG);
        refuses(step0, R.id.btn_commit, "请输入真实姓名");
        type(step0, R.id.et_name, "张三");
        refuses(step0, R.id.btn_commit, "请输入身份证号");
        // Differs from ID only in its last digit and is refused as an incorrect ID number.
        type(step0, R.id.et_idcard, "110105199003071238");
        refuses(step0, R.id.btn_commit, "请输入正确身份证号");

        // Adds a second member holding ID to the server's members map through reflection, so the
        // submit meets an ID already used by another account.
        JsonObject other = new JsonObject();
        other.addProperty("idCard", ID);
        ((java.util.Map<String, JsonObject>) org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(server, "state"), "members")).put("other", other);
        type(step0, R.id.et_idcard, ID);
        step0.findViewById(R.id.btn_commit).performClick();
        waitForToast("该身份证已被其他账号认证");
        // The next started intent is the camera's, not a step screen.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(step0).getNextStartedActivity().getAction());

        // Step 1 is built directly, with the ID and name given as extras.
        Intent intent = new Intent(step0, CardActivity1.class).putExtra("idcard", ID).putExtra("memberName", "张三");
        CardActivity1 step1 = Robolectric.buildActivity(CardActivity1.class, intent).setup().get();
        refuses(step1, R.id.btn_commit, "请上传手持驾照照片");
        photo(step1, LICENCE);
        refuses(step1, R.id.btn_commit, "请输入档案编号");
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(step1).getNextStartedActivity().getAction());
    }

    @Test
    public void censorStatusPanels() throws Exception {
        loginTestMember();
        // serverMember gives the server's record itself, so setting censorStatus here changes what
        // the next screen loads.
        serverMember().addProperty("censorStatus", 1);
        CardActivity0 certified = openStep0(R.id.ll_status_1);
        // A verified member cannot retake the photo: tapping it shows the already-verified
        // message.
        refuses(certified, R.id.iv_id, "已认证");
        certified.findViewById(R.id.btn_rent).performClick();
        next(certified, MainActivity.class);
        assertTrue(certified.isFinishing());

        serverMember().addProperty("censorStatus", 2);
        openStep0(R.id.ll_status_2);

        // Status 3 selects panel ll_status_4, whose status text is the record's cencorMemo.
        serverMember().addProperty("censorStatus", 3);
        serverMember().addProperty("cencorMemo", "照片不清晰");
        CardActivity0 rejected = openStep0(R.id.ll_status_4);
        assertEquals("照片不清晰", text(rejected, R.id.tv_status));
        // Re-editing switches back to the form panel within the same screen.
        rejected.findViewById(R.id.btn_reedit).performClick();
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.ll_status_0).getVisibility());
        assertEquals(View.GONE, rejected.findViewById(R.id.ll_status_4).getVisibility());
    }

    @Test
    public void oldCardScreenByIntent() throws Exception {
        loginTestMember();
        CardActivity fresh = Robolectric.buildActivity(CardActivity.class).setup().get();
        // Polls the screen's data field through reflection until it is set.
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(fresh, "data") != null);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.tv1).getVisibility());
        refuses(fresh, R.id.btn_commit, "请上传驾照照片");

        JsonObject member = serverMember();
        member.addProperty("censorStatus", 2);
        member.addProperty("memberName", "张三");
        member.addProperty("idCard", ID);
        // With status 2 and a name and ID on the record, the screen shows them read-only: no
        // submit button and a photo that cannot be tapped.
        CardActivity pending = Robolectric.buildActivity(CardActivity.class).setup().get();
        waitFor(() -> "待审核".equals(text(pending, R.id.tv_MemberCensor)));
        assertEquals("张三", text(pending, R.id.et_name));
        assertEquals(ID, text(pending, R.id.et_idcard));
        assertEquals(View.GONE, pending.findViewById(R.id.btn_commit).getVisibility());
        assertFalse(pending.findViewById(R.id.iv_id).isClickable());
    }
}
