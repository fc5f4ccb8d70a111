package cn.com.gallelia.sxfs.renting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.ConfirmRecentActivity;
import cn.com.gallelia.sxfs.activity.DepositActivity2;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.bluetooth.BlueToothServer;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.PayUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import standin.CarBox;
import standin.StandInServer;

/**
 * Helpers of the renting tests: a member allowed to rent, the map screen, booking a car from it, taps on dialogs.
 */
public abstract class RentingBase extends StandInTest {
    protected final List<ActivityController<?>> controllers = new ArrayList<>();
    protected String phone;

    /** Each test starts from the stand-in's seed: its bookings would hold the few cars near the fix. */
    @Before
    public void freshStandInAndBluetooth() {
        server.stop();
        server = StandInServer.start(0);
        MyApplication.BASE_URL = "http://127.0.0.1:" + server.getPort();
        ReflectionHelpers.setStaticField(BlueToothServer.class, "mDefaultInstance", null);
        ReflectionHelpers.setStaticField(cn.com.gallelia.sxfs.utils.DialogUtil.class, "isErrorTokenShow", false);
    }

    @After
    public void closeScreens() {
        BlueToothServer.getInstance().closeConn();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) {
                close(c);
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Logs in a new member whose licence passed review and whose deposit is paid. */
    protected void loginRenter() throws Exception {
        phone = loginTestMember();
        server.review(phone, true);
        DepositActivity2 host = open(DepositActivity2.class, null);
        AtomicBoolean answered = new AtomicBoolean();
        PayUtil.getInstance().onAlipayPayDeposit(host, SPUtil.getString("memberNo", ""), new PayUtil.OnPayCallBackListener() {
            @Override
            public void onSuccess(int payType) {
                answered.set(true);
            }

            @Override
            public void onError(int payType) {
                answered.set(true);
            }
        });
        waitFor(answered::get);
        assertEquals(1, server.confirmPayments(phone));
    }

    protected MainActivity openMap() {
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> !map(main).getMarkers().isEmpty());
        return main;
    }

    protected static BaiduMap map(MainActivity main) {
        return ((MapView) main.findViewById(R.id.bmapView)).getMap();
    }

    /** Taps the first marker the test accepts, as a finger on the map would. */
    protected static void tapMarker(MainActivity main, Predicate<Marker> which) {
        waitFor(() -> marker(main, which) != null);
        Marker marker = marker(main, which);
        MapView view = (MapView) main.findViewById(R.id.bmapView);
        Point p = map(main).getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static Marker marker(MainActivity main, Predicate<Marker> which) {
        for (Marker m : map(main).getMarkers()) {
            if (m.getExtraInfo() != null && which.test(m)) {
                return m;
            }
        }
        return null;
    }

    /** The marker of the car with this number (cars standing outside parks). */
    protected static Predicate<Marker> car(String carNo) {
        return m -> m.getExtraInfo().getSerializable("CarBean") != null
                && carNo.equals(((cn.com.gallelia.sxfs.bean.CarBean) m.getExtraInfo().getSerializable("CarBean")).getCarNo());
    }

    protected static Predicate<Marker> park(String parkNo) {
        return m -> m.getExtraInfo().getSerializable("parkBean") != null
                && parkNo.equals(((cn.com.gallelia.sxfs.bean.ParkBean) m.getExtraInfo().getSerializable("parkBean")).getParkNo());
    }

    /** The chosen marker's first car in the pager → rl_goOrderCar → ConfirmRecentActivity with the pager's extras. */
    protected ConfirmRecentActivity openConfirm(MainActivity main, Predicate<Marker> which) {
        tapMarker(main, which);
        waitFor(() -> main.findViewById(R.id.viewpager).findViewById(R.id.rl_goOrderCar) != null);
        main.findViewById(R.id.viewpager).findViewById(R.id.rl_goOrderCar).performClick();
        bookingIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConfirmRecentActivity.class.getName(), bookingIntent.intent.getComponent().getClassName());
        ConfirmRecentActivity confirm = open(ConfirmRecentActivity.class, bookingIntent.intent);
        TextView plate = (TextView) confirm.findViewById(R.id.tv_carnum);
        // The screen opens with the car and, in parallel, its pricing note in a dialog; the member closes the note
        // before confirming. Left to arrive later, the note would cover the dialog that the confirmation opens.
        waitFor(() -> plate.getText().length() > 0 && pricingNote() != null);
        pricingNote().findViewById(R.id.btn_nocancle).performClick();
        return confirm;
    }

    /** ConfirmRecentActivity's pricing note (DialogUtil.showHintDialog4), while it is on screen. */
    private static Dialog pricingNote() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_content2) != null) {
                return d;
            }
        }
        return null;
    }

    protected ShadowActivity.IntentForResult bookingIntent;

    /** From the map: confirm the booking; its result goes back to the map, which shows the booked state. */
    protected ConfirmRecentActivity book(MainActivity main, Predicate<Marker> which) {
        ConfirmRecentActivity confirm = openConfirm(main, which);
        confirm.findViewById(R.id.ll_confirm).performClick();
        waitFor(confirm::isFinishing);
        shadowOf(main).receiveResult(bookingIntent.intent, shadowOf(confirm).getResultCode(), null);
        waitFor(() -> "待取车".equals(text(main, R.id.tv_titlename)));
        return confirm;
    }

    /** A renter, the map, a booked car of the park or car chosen, opened: the map in the driving state. */
    protected MainActivity drive(Predicate<Marker> which) throws Exception {
        loginRenter();
        MainActivity main = openMap();
        book(main, which);
        main.findViewById(R.id.ll_opendoor).performClick();
        tapDialog(R.id.tv_open);
        waitFor(() -> "已取车".equals(text(main, R.id.tv_titlename)) && text(main, R.id.tv_driveprice).endsWith("元"));
        return main;
    }

    /**
     * Puts the car box stand-in at the other end of the phone's Bluetooth serial link to that address (Robolectric's
     * shadow socket), with Bluetooth switched on as on the member's phone.
     */
    protected static CarBox linkCarBox(String mac, String sn, String key, double lat, double lon) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothSocket socket = adapter.getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket link = shadowOf(socket);
        CarBox box = new CarBox(sn, key, lat, lon);
        box.serve(link.getOutputStreamSink(), link.getInputStreamFeeder());
        return box;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a view of the latest dialog (CircleAngleDialog or AlertDialog). */
    protected static void tapDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = d.findViewById(id);
        assertNotNull("no such view in the dialog", v);
        v.performClick();
    }

    protected static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : d.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
