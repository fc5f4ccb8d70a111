package cn.com.gallelia.sxfs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.RequestManager;
import cn.com.gallelia.sxfs.net.params.LoginParam;
import cn.com.gallelia.sxfs.net.params.RegisterParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.LoginResponse;
import cn.com.gallelia.sxfs.net.response.RegisterResponse;
import cn.com.gallelia.sxfs.utils.AESCipher;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.MD5;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.imageupload.AbstractUploadServiceReceiver;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Base of the tests that run the app against the server stand-in: one stand-in per test class on a free port,
 * MyApplication.BASE_URL pointed at it before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static StandInServer server;
    private static int phoneCounter;
    private static Path externalDir;

    @BeforeClass
    public static void startStandIn() {
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void pointAtStandIn() {
        MyApplication.BASE_URL = "http://127.0.0.1:" + server.getPort();
        MyApplication.mToken = null;
        // Tests share one class loader: DownLoadUtil's folders and FileProvider's roots are kept from the first test
        // that used them, so every test gets the same external storage folder and FileProvider reads its roots again.
        try {
            if (externalDir == null) {
                externalDir = Files.createTempDirectory("sxfs-external");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(externalDir);
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            // Each test starts like a fresh app: no hint dialog or loading dialog left open by an earlier test.
            Field hintShown = DialogUtil.class.getDeclaredField("isErrorTokenShow");
            hintShown.setAccessible(true);
            hintShown.setBoolean(null, false);
            Field loading = LoadingTool.class.getDeclaredField("loadingInfo");
            loading.setAccessible(true);
            loading.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The test's app ends with the test, as a process would: the replies and uploads still on their way are dropped.
     * Otherwise the next test's main looper would deliver them to this test's screens, with their toasts and dialogs.
     */
    @After
    public void dropWhatIsOnItsWay() {
        RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
        queue.cancelAll(request -> true);
        List<?> receivers = ReflectionHelpers.getStaticField(AbstractUploadServiceReceiver.class, "receivers");
        synchronized (receivers) {
            receivers.clear();
        }
    }

    /**
     * Destroys a screen the test is done with. The app never destroys its map: it leaves by ending the process, which
     * also drops the replies still on their way and the map's per-minute order poll; so does this, first.
     */
    protected static void close(ActivityController<?> controller) {
        Activity screen = controller.get();
        RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
        queue.cancelAll(screen);
        if (screen instanceof MainActivity) {
            ((MainActivity) screen).onCountTime(null);
        }
        controller.pause().stop().destroy();
    }

    /** Idles the main looper (Volley delivers there) until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A new phone number for each member a test registers. */
    protected static String newPhone() {
        return String.format("139%04d%04d", (int) (System.nanoTime() % 10000), ++phoneCounter);
    }

    /**
     * Registers a new member with password "abc123" and logs in through the app's own RegisterParam and LoginParam
     * requests, saving the member as LoginActivity does. Returns the phone number.
     */
    protected String loginTestMember() throws Exception {
        String phone = newPhone();
        String pwd = AESCipher.aesEncryptString(MD5.Md5_("abc123"), "YOUR_AES_KEY_16B");
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();

        RegisterParam register = new RegisterParam();
        register.setMobilePhone(phone);
        register.setPassword(pwd);
        AtomicReference<RegisterResponse> registered = new AtomicReference<>();
        RequestManager.addToRequestQueue(new BaseRequest<RegisterResponse>(register,
                (Response.Listener<RegisterResponse>) registered::set, new MyResponseErrorListener(host)), this);
        waitFor(() -> registered.get() != null);
        assertTrue(registered.get().getMsg(), registered.get().isSuccess());

        LoginParam login = new LoginParam();
        login.setMobile(phone);
        login.setPswd(pwd);
        AtomicReference<LoginResponse> loggedIn = new AtomicReference<>();
        RequestManager.addToRequestQueue(new BaseRequest<LoginResponse>(login,
                (Response.Listener<LoginResponse>) loggedIn::set, new MyResponseErrorListener(host)), this);
        waitFor(() -> loggedIn.get() != null);
        assertTrue(loggedIn.get().getMsg(), loggedIn.get().isSuccess());
        SPUtil.put("memberNo", loggedIn.get().getData().getMemberNo());
        SPUtil.put("memberNick", loggedIn.get().getData().getMemberNick());
        SPUtil.put("mobilePhone", loggedIn.get().getData().getMobilePhone());
        SPUtil.setObject("member", loggedIn.get().getData());
        MyApplication.mToken = loggedIn.get().getData().getToken();
        host.finish();
        return phone;
    }
}
