/*
 * Checks the network layer's rules under Robolectric. It covers how an AbstractParam subclass
 * turns its rest path, method and values into a URL, and how GsonRequest parses a reply and turns
 * code -500 into a TokenTimeOutException. It also covers how MyResponseErrorListener answers that
 * exception by clearing the stored login and showing a dialog, and how the response,
 * SharedPreferences and hashing helpers behave. Tests set MyApplication.BASE_URL and mToken
 * directly, and the code under test then reads these static fields. TestParam is the shared
 * fixture for the URL and parsing tests.
 */
package cn.com.gallelia.sxfs.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.UseMethodActivity;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.LoginResponse;
import cn.com.gallelia.sxfs.utils.AESCipher;
import cn.com.gallelia.sxfs.utils.MD5;
import cn.com.gallelia.sxfs.utils.Md5Util;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The rules of the network layer and the helpers every job goes through (StandInTest only for its fresh app state).
 */
public class NetRulesTest extends StandInTest {

    /** A param with a chosen rest path and method, filled through the maps AbstractParam holds. */
    private static class TestParam extends AbstractParam {
        /**
         * getRestUrl returns this unchanged, so a test can pass a full URL, one that already has a
         * query, or an empty string.
         */
        private final String rest;
        private final int method;

        TestParam(String rest, int method) {
            this.rest = rest;
            this.method = method;
        }

        @Override
        protected String getRestUrl() {
            return rest;
        }

        /**
         * Returns the map inherited from AbstractParam that addParam fills, so getUrl sees exactly
         * what the test added.
         */
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public int getMethod() {
            return method;
        }

        /**
         * parse() below relies on this to get a LoginResponse back from the JSON.
         */
        @Override
        public Class getResponseClazz() {
            return LoginResponse.class;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    @Test
    public void abstractParamBuildsTheUrlFromMethodAndValues() {
        // An empty rest path makes getUrl fall back to BASE_URL (see the last asserts), so it is
        // set to a known value first.
        MyApplication.BASE_URL = "http://127.0.0.1:1";
        TestParam get = new TestParam("http://h/list", Request.Method.GET);
        get.addParam("city", "北京 东");
        // For GET the params go into a form-encoded query. The space becomes '+' and each
        // non-ASCII character becomes its UTF-8 bytes, percent-escaped.
        assertEquals("http://h/list?city=%E5%8C%97%E4%BA%AC+%E4%B8%9C", get.getUrl());

        TestParam withQuery = new TestParam("http://h/list?x=1", Request.Method.GET);
        withQuery.addParam("pageNo", "2");
        // A rest path that already has '?' gets the new param joined with '&' rather than a second
        // '?'.
        assertEquals("http://h/list?x=1&pageNo=2", withQuery.getUrl());

        TestParam objects = new TestParam("http://h/o", Request.Method.GET);
        // Object params are encoded too, so the '&' inside "a&b" becomes %26 and cannot split the
        // query. After clear(), the non-string value 3 is written as its text.
        objects.getObjectParams().put("ids", "a&b");
        assertEquals("http://h/o?ids=a%26b", objects.getUrl());
        objects.getObjectParams().clear();
        objects.getObjectParams().put("n", 3);
        assertEquals("http://h/o?n=3", objects.getUrl());

        // With no params at all, no '?' is appended.
        TestParam none = new TestParam("http://h/none", Request.Method.GET);
        assertEquals("http://h/none", none.getUrl());

        // For POST the params stay out of the URL even when present.
        TestParam post = new TestParam("http://h/post", Request.Method.POST);
        post.addParam("a", "1");
        assertEquals("http://h/post", post.getUrl());

        assertEquals(MyApplication.BASE_URL, new TestParam("", Request.Method.GET).getUrl());
        // A method other than GET or POST, such as PUT, yields null instead of a URL.
        assertNull(new TestParam("http://h/put", Request.Method.PUT).getUrl());
    }

    /**
     * Feeds a body straight to parseNetworkResponse as a 200 with a UTF-8 JSON content type, so
     * the Chinese text decodes correctly. No listener is invoked.
     */
    private Response<LoginResponse> parse(String json) {
        GsonRequest<LoginResponse> request = new GsonRequest<>(new TestParam("http://h/login", Request.Method.POST),
                r -> { }, new MyResponseErrorListener(Robolectric.buildActivity(UseMethodActivity.class).setup().get()));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return request.parseNetworkResponse(new NetworkResponse(200, json.getBytes(StandardCharsets.UTF_8), headers, false));
    }

    @Test
    public void gsonRequestEndsTheLoginOnMinus500AndDeliversEveryOtherCode() {
        // Code -500, even as a string, makes the parse itself fail, and the server msg travels
        // inside the TokenTimeOutException.
        Response<LoginResponse> expired = parse("{\"code\":\"-500\",\"msg\":\"登录已过期\"}");
        assertFalse(expired.isSuccess());
        assertTrue(expired.error instanceof TokenTimeOutException);
        assertEquals("登录已过期", ((TokenTimeOutException) expired.error).getMsg());

        // Any other code, here 0, still parses as a successful Volley response; telling failure
        // apart is left to the response object.
        Response<LoginResponse> failed = parse("{\"code\":\"0\",\"msg\":\"密码错误\",\"data\":null}");
        assertTrue(failed.isSuccess());
        assertEquals(0, failed.result.getCode());
        assertEquals("密码错误", failed.result.getMsg());

        // The code may also arrive as a JSON number, and data fills LoginResponse's nested fields.
        Response<LoginResponse> ok = parse("{\"code\":1,\"msg\":\"ok\",\"data\":{\"memberNick\":\"nick\",\"token\":\"t1\"}}");
        assertTrue(ok.result.isSuccess());
        assertEquals("nick", ok.result.getData().getMemberNick());
        assertEquals("t1", ok.result.getData().getToken());
    }

    @Test
    public void tokenTimeOutClearsTheLoginAndOffersToLogInAgain() {
        UseMethodActivity activity = Robolectric.buildActivity(UseMethodActivity.class).setup().get();
        // All three stored login keys and the token are filled so each can be seen cleared.
        SPUtil.put("memberNo", "M1");
        SPUtil.put("memberNick", "nick");
        SPUtil.put("member", "{\"memberNo\":\"M1\"}");
        MyApplication.mToken = "t1";

        new MyResponseErrorListener(activity).onErrorResponse(new TokenTimeOutException("登录已过期"));

        assertNull(MyApplication.mToken);
        // The keys read as "" and not the default "x", so they are overwritten with empty strings
        // rather than removed.
        assertEquals("", SPUtil.getString("memberNo", "x"));
        assertEquals("", SPUtil.getString("memberNick", "x"));
        // member reads as null because getObject treats an empty stored string as no object.
        assertNull(SPUtil.getObject("member", PersonalCenterBean.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录已过期", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Closing it with the back key must not block the next notice.
        dialog.onBackPressed();
        // Idling the main looper lets the dismiss callbacks run before the second error arrives.
        shadowOf(Looper.getMainLooper()).idle();
        new MyResponseErrorListener(activity).onErrorResponse(new TokenTimeOutException("请重新登录"));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("请重新登录", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // This button is what leads to LoginActivity, checked through the next started intent.
        dialog.findViewById(R.id.btn_nocancle).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void abstractResponseCountsOnlyCodeOneAsSuccess() {
        Gson gson = new Gson();
        // Only code 1 counts as success, whether sent as a string or a number.
        assertTrue(gson.fromJson("{\"code\":\"1\"}", BaseResponse.class).isSuccess());
        assertTrue(gson.fromJson("{\"code\":1}", BaseResponse.class).isSuccess());
        assertFalse(gson.fromJson("{\"code\":\"0\"}", BaseResponse.class).isSuccess());
        assertFalse(gson.fromJson("{\"code\":\"-1\"}", BaseResponse.class).isSuccess());
        // A missing code reads as -1, and a non-numeric code such as "ok" is just not success
        // rather than an exception.
        BaseResponse noCode = gson.fromJson("{\"msg\":\"x\"}", BaseResponse.class);
        assertFalse(noCode.isSuccess());
        assertEquals(-1, noCode.getCode());
        assertFalse(gson.fromJson("{\"code\":\"ok\"}", BaseResponse.class).isSuccess());
    }

    @Test
    public void myResponseListenerToastsTheServerMessageOfAFailure() {
        // With the context-only constructor a failed reply toasts its msg; the idle lets the
        // posted toast appear.
        new MyResponseListener<BaseResponse>(MyApplication.getContext())
                .onResponse(new Gson().fromJson("{\"code\":\"0\",\"msg\":\"余额不足\"}", BaseResponse.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the flags true and false the same kind of failure shows no toast.
        new MyResponseListener<BaseResponse>(MyApplication.getContext(), true, false)
                .onResponse(new Gson().fromJson("{\"code\":\"0\",\"msg\":\"静默\"}", BaseResponse.class));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spUtilObjectsRoundTripAndAnEmptyValueReadsAsNull() {
        PersonalCenterBean bean = new Gson().fromJson(
                "{\"memberNo\":\"M9\",\"token\":\"tk\",\"censorStatus\":2,\"memberBalance\":12.5}", PersonalCenterBean.class);
        // An object is stored as JSON text and read back, with int and double fields surviving the
        // round trip.
        SPUtil.setObject("member", bean);
        PersonalCenterBean back = SPUtil.getObject("member", PersonalCenterBean.class);
        assertEquals("M9", back.getMemberNo());
        assertEquals("tk", back.getToken());
        assertEquals(2, back.getCensorStatus());
        assertEquals(12.5, back.getMemberBalance(), 0.0);

        // An empty stored string and a key never set both give null rather than a parse error.
        SPUtil.put("member", "");
        assertNull(SPUtil.getObject("member", PersonalCenterBean.class));
        assertNull(SPUtil.getObject("never-set", PersonalCenterBean.class));
    }

    @Test
    public void passwordsAreSentAsAesOfMd5() throws Exception {
        // The fixed expected strings pin each helper's exact output, so changing the hex case or
        // the encoding would change what the server receives as the password.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.Md5_("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.GetMD5Code(""));
        // openssl enc -aes-128-cbc -K hex(key) -iv hex(key) | base64
        assertEquals("ij+2JsTXutOcwSd2IHhDmpyIoD8oinqGNcD6/gCs2GGSGzJXrdLaCH2q6rAQFIjN",
                AESCipher.aesEncryptString(MD5.Md5_("abc"), "YOUR_AES_KEY_16B"));
    }
}
