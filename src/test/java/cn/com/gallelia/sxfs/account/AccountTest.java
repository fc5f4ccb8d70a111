package cn.com.gallelia.sxfs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.net.RequestManager;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** What the account tests share: typing, the app's request queue, photos handed in by the camera, the stand-in's records. */
abstract class AccountTest extends StandInTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Robolectric gives each test new storage folders, while FileProvider keeps the roots it first saw in a static
     * cache: start each test with an empty cache, as a fresh process would.
     */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private final List<ActivityController<MainActivity>> maps = new ArrayList<>();

    @After
    public void closeMaps() {
        for (ActivityController<MainActivity> map : maps) {
            close(map);
        }
    }

    /** Opens the map screen, taps an entry of its drawer and returns the intent that the entry starts. */
    Intent fromDrawer(int entry, Class<?> expected) {
        ActivityController<MainActivity> map = Robolectric.buildActivity(MainActivity.class).setup();
        maps.add(map);
        map.get().findViewById(entry).performClick();
        Intent intent = shadowOf(map.get()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Requests waiting in the app's Volley queue (a reply is delivered on the main looper, which the tests idle). */
    static int inFlight() {
        RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
        AtomicInteger n = new AtomicInteger();
        queue.cancelAll(request -> {
            n.incrementAndGet();
            return false;
        });
        return n.get();
    }

    /** Clicks the view and checks that the form answers with its message and sends nothing. */
    static void refuses(Activity a, int clickId, String message) {
        ShadowToast.reset();
        int before = inFlight();
        a.findViewById(clickId).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals("a request was sent", before, inFlight());
    }

    /** Waits for a toast with this text. */
    static void waitForToast(String message) {
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The camera app: writes the picture into the activity's capture file and returns RESULT_OK. */
    static File takePhoto(Activity a, byte[] picture) throws IOException {
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).toString()
                .startsWith("content://cn.com.gallelia.sxfs.fileprovider/"));
        File file = ReflectionHelpers.getField(a, "tempFile");
        write(file, picture);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        return file;
    }

    static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** The stand-in's record of a member (its state as the server keeps it). */
    static JsonObject serverMember() {
        Object state = ReflectionHelpers.getField(server, "state");
        Map<String, JsonObject> members = ReflectionHelpers.getField(state, "members");
        return members.get(SPUtil.getString("memberNo", ""));
    }

    /** The bytes the stand-in keeps for an uploaded file's URL. */
    static byte[] serverFile(String url) {
        Object state = ReflectionHelpers.getField(server, "state");
        Map<String, byte[]> files = ReflectionHelpers.getField(state, "files");
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The SMS the stand-in sent to this phone. */
    static String smsCode(String phone) {
        Object state = ReflectionHelpers.getField(server, "state");
        Map<String, String> codes = ReflectionHelpers.getField(state, "smsCodes");
        return codes.get(phone);
    }

    /** Logs in through LoginActivity and returns whether it succeeded. */
    static boolean logInWith(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing() && !SPUtil.getString("memberNo", "").isEmpty();
    }
}
