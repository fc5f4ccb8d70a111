/*
 * Drives the app's own request classes end to end. Each Param is wrapped in a BaseRequest and
 * queued through RequestManager, and the test blocks until either the parsed response or the
 * VolleyError arrives. The sign-up test chains steps that each need the previous reply:
 * verification code, register, log in, personal centre. Other tests check nearby parks and cars
 * for two coordinates, and the refusal of a wrong password and of a token that a later login
 * replaced. Before the personal centre is called, the tests put the member number in SPUtil and
 * the token in MyApplication.mToken.
 */
package cn.com.gallelia.sxfs.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.UseMethodActivity;
import cn.com.gallelia.sxfs.bean.GetCarAndParkBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.params.GetCarAndParkByAroundParam;
import cn.com.gallelia.sxfs.net.params.LoginParam;
import cn.com.gallelia.sxfs.net.params.PersonalCenterParam;
import cn.com.gallelia.sxfs.net.params.RegisterParam;
import cn.com.gallelia.sxfs.net.params.SendVerificationCodeParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GetCarAndParkByAroundResponse;
import cn.com.gallelia.sxfs.net.response.LoginResponse;
import cn.com.gallelia.sxfs.net.response.PersonalCenterResponse;
import cn.com.gallelia.sxfs.net.response.RegisterResponse;
import cn.com.gallelia.sxfs.net.response.SendVerificationCodeResponse;
import cn.com.gallelia.sxfs.utils.AESCipher;
import cn.com.gallelia.sxfs.utils.MD5;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.android.volley.VolleyError;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The server stand-in's replies as the app's own Params, sent by BaseRequest, parse them: the member's start
 * (register, log in, personal centre), nearby parks for two points, and the error paths the screens rely on.
 */
public class ServerRepliesTest extends StandInTest {

    /**
     * Built on the first send and reused, since MyResponseErrorListener needs an activity.
     */
    private UseMethodActivity host;

    /** Sends the param as the screens do and returns the parsed reply, or the VolleyError it ended in. */
    private Object send(IRequest param) {
        if (host == null) {
            host = Robolectric.buildActivity(UseMethodActivity.class).setup().get();
        }
        // Both listeners store into this. The error override does not call super, so the usual
        // handling of clearing the login and showing a dialog never runs here.
        AtomicReference<Object> result = new AtomicReference<>();
        RequestManager.addToRequestQueue(new BaseRequest(param, result::set, new MyResponseErrorListener(host) {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.set(error);
            }
        }), this);
        // Blocks until one of the listeners has stored an outcome.
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Sends the password as AES of its MD5 hex, the form checked in NetRulesTest. The cast throws
     * ClassCastException if the reply ended in an error.
     */
    private LoginResponse login(String phone, String password) throws Exception {
        LoginParam login = new LoginParam();
        login.setMobile(phone);
        login.setPswd(AESCipher.aesEncryptString(MD5.Md5_(password), "YOUR_AES_KEY_16B"));
        return (LoginResponse) send(login);
    }

    @Test
    public void registerThenLogInThenPersonalCenter() throws Exception {
        String phone = newPhone();
        SendVerificationCodeParam sms = new SendVerificationCodeParam();
        sms.setMobilePhone(phone);
        sms.setType(1);
        SendVerificationCodeResponse code = (SendVerificationCodeResponse) send(sms);
        assertTrue(code.isSuccess());

        RegisterParam register = new RegisterParam();
        register.setMobilePhone(phone);
        register.setPassword(AESCipher.aesEncryptString(MD5.Md5_("abc123"), "YOUR_AES_KEY_16B"));
        // The verification code comes back in the send-code reply's data and goes straight into
        // register.
        register.setVeCode(code.getData());
        RegisterResponse registered = (RegisterResponse) send(register);
        // The server msg is the assertion message, so a refusal shows its reason.
        assertTrue(registered.getMsg(), registered.isSuccess());
        assertEquals(phone, registered.getData().getMobilePhone());

        LoginResponse loggedIn = login(phone, "abc123");
        assertTrue(loggedIn.getMsg(), loggedIn.isSuccess());
        assertEquals(registered.getData().getMemberNo(), loggedIn.getData().getMemberNo());

        // The login is stored where the app keeps it before the personal-centre request.
        SPUtil.put("memberNo", loggedIn.getData().getMemberNo());
        MyApplication.mToken = loggedIn.getData().getToken();
        PersonalCenterParam center = new PersonalCenterParam();
        center.setMemberNo(loggedIn.getData().getMemberNo());
        PersonalCenterBean me = ((PersonalCenterResponse) send(center)).getData();
        assertEquals(phone, me.getMobilePhone());
        assertEquals(loggedIn.getData().getToken(), me.getToken());
        // A newly registered member starts with censorStatus 0 and this level name.
        assertEquals(0, me.getCensorStatus());
        assertEquals("普通会员", me.getLevelName());
    }

    @Test
    public void nearbyParksDependOnThePointAndComeNearestFirst() {
        GetCarAndParkBean chengdu = around("30.670", "104.060");
        List<ParkBean> parks = chengdu.getPark();
        // At least two parks are expected near this point, and the loop checks them pairwise for
        // ascending distance.
        assertTrue(parks.size() >= 2);
        assertEquals("P001", parks.get(0).getParkNo());
        for (int i = 1; i < parks.size(); i++) {
            assertTrue(parks.get(i - 1).getDistance() <= parks.get(i).getDistance());
        }
        assertEquals(2, parks.get(0).getCarNum());
        // Photo URLs come back absolute, built on BASE_URL.
        assertTrue(parks.get(0).getParkPhotoUrl1().startsWith(MyApplication.BASE_URL + "/"));
        assertEquals("C006", chengdu.getCar().get(0).getCarNo());

        // A second point returns a different nearest park and no cars, which shows the result
        // depends on the coordinates sent.
        GetCarAndParkBean chongqing = around("29.563", "106.580");
        assertEquals(1, chongqing.getPark().size());
        assertEquals("P005", chongqing.getPark().get(0).getParkNo());
        assertTrue(chongqing.getCar().isEmpty());
        assertNotEquals(parks.get(0).getParkNo(), chongqing.getPark().get(0).getParkNo());
    }

    private GetCarAndParkBean around(String latitude, String longitude) {
        GetCarAndParkByAroundParam param = new GetCarAndParkByAroundParam();
        // An empty memberNo still gets a successful reply, so the search does not need a logged-in
        // member.
        param.setMemberNo("");
        param.setLatitude(latitude);
        param.setLongitude(longitude);
        GetCarAndParkByAroundResponse response = (GetCarAndParkByAroundResponse) send(param);
        assertTrue(response.isSuccess());
        return response.getData();
    }

    @Test
    public void wrongPasswordIsRefusedAndAStaleTokenEndsTheLogin() throws Exception {
        String phone = loginTestMember();
        // loginTestMember leaves its token in mToken, which is kept here to replay later.
        String firstToken = MyApplication.mToken;

        LoginResponse wrong = login(phone, "abc124");
        assertFalse(wrong.isSuccess());
        assertEquals("密码错误", wrong.getMsg());

        LoginResponse again = login(phone, "abc123");
        assertTrue(again.isSuccess());
        // Each successful login issues a new token.
        assertNotEquals(firstToken, again.getData().getToken());

        // Putting back the replaced token makes the request carry a token the server no longer
        // accepts. That ends in TokenTimeOutException through the error listener.
        MyApplication.mToken = firstToken;
        PersonalCenterParam center = new PersonalCenterParam();
        center.setMemberNo(again.getData().getMemberNo());
        Object stale = send(center);
        assertTrue(stale instanceof TokenTimeOutException);

        // With the current token the same request succeeds again.
        MyApplication.mToken = again.getData().getToken();
        assertTrue(((PersonalCenterResponse) send(center)).isSuccess());
    }
}
