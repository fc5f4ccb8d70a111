/*
 * Covers WelcomeActivity's start-up. With the permissions in PERMISSIONS granted, it saves the
 * server's settings into SPUtil and MyApplication's static fields, then, two seconds after start,
 * opens MainActivity and finishes. The main looper's clock is advanced by hand, so the delay is
 * checked on both sides of two seconds, and offline the test shows MainActivity is started exactly
 * once. Without the permissions the activity asks for them with request code 100; a refusal brings
 * up a dialog whose two buttons either ask again or finish the activity without opening any
 * screen.
 */
package cn.com.gallelia.sxfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app opens on WelcomeActivity, loads the car-control settings and opens the map screen after 2 s.
 */
public class WelcomeActivityTest extends StandInTest {

    /**
     * The four permissions WelcomeActivity asks for; granted up front they spare the first two
     * tests the request, and the last test hands them back with one result per entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Test
    public void openingTheAppSavesTheSettingsAndOpensTheMapAfterTwoSeconds() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Set to 2.0 first, so the 5.0 checked later can only have come from the settings reply.
        MyApplication.searchRange = 2.0;
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // Each car-control URL is stored as a path under BASE_URL, hence startsWith(base + "/").
        String base = MyApplication.BASE_URL;
        // carUnlock is the key awaited; the other keys are then read without waiting, as saved
        // from the same reply.
        waitFor(() -> !SPUtil.getString("carUnlock", "").isEmpty());
        assertEquals("400-000-0000", SPUtil.getString("phone", ""));
        assertTrue(SPUtil.getString("carUnlock", "").startsWith(base + "/"));
        assertTrue(SPUtil.getString("carLock", "").startsWith(base + "/"));
        assertTrue(SPUtil.getString("carFind", "").startsWith(base + "/"));
        assertEquals("0", SPUtil.getString("isDecrypt", ""));
        assertEquals(5.0, MyApplication.searchRange, 0.0);
        assertEquals("500", MyApplication.unLockCarDoorDistance);
        assertEquals(MyApplication.getVersionCode(activity), SPUtil.getInt("versionCode", -1));

        // At 1900 ms nothing has started; 200 ms more (2100 ms) and MainActivity has, so the delay
        // lies between 1.9 and 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // Offline at start, with the permissions held: the map still opens after two seconds, and only once.
    @Test
    public void offlineTheMapOpensOnce() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A null active network makes the device look offline before the activity starts.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Nothing further was started in the 2.1 s, so MainActivity opened only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionsAskAgainOrCloseTheApp() {
        // No permissions are granted here, so setup asks for them with request code 100.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        // PERMISSION_GRANTED is 0, so only the first of the four is refused; that one refusal is
        // enough for the dialog.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("没有相关权限，无法使用后续功能，是否开启权限",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // btn_nocancle is followed by a check of the last request's code, while btn_cancle below
        // finishes the activity.
        dialog.findViewById(R.id.btn_nocancle).performClick();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        // One result for four permissions: the refusal in the first slot still brings the dialog
        // back.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        assertTrue(activity.isFinishing());
        // Three seconds covers the two-second start; any intent started since must have no
        // component, so no screen such as MainActivity was opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
