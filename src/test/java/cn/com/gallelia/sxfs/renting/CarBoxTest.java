package cn.com.gallelia.sxfs.renting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.activity.MyOrderActivity2;
import cn.com.gallelia.sxfs.activity.OrderDetailsWaitPayActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CarBox;

/**
 * Renting through the car box stand-in over the Bluetooth serial link (opening, and the Bluetooth return), the
 * return's result codes and the parsing of the box's reply frames. Car C006's box is out of the network's reach in
 * the stand-in's seed, so every network command for it fails and the app offers Bluetooth.
 */
@Config(shadows = RealSleepClock.class)
public class CarBoxTest extends RentingBase {
    /**
     * These three values are passed to linkCarBox for C006's box.
     */
    private static final String MAC = "00:11:22:33:44:06";
    private static final String SN = "DEV0006";
    private static final String KEY = "KEY0006";
    /** Park P001, where the car is returned. */
    private static final double PARK_LAT = 30.6700;
    /**
     * A box placed here is in park P001; farAway below is placed outside it.
     */
    private static final double PARK_LON = 104.0660;

    /** Book C006 from the map and open it by Bluetooth after the network unlock failed. */
    private MainActivity driveByBluetooth() throws Exception {
        loginRenter();
        linkCarBox(MAC, SN, KEY, PARK_LAT, PARK_LON);
        MainActivity main = openMap();
        book(main, car("C006"));
        main.findViewById(R.id.ll_opendoor).performClick();
        // The first try goes over the network and fails. Accepting the dialog connects by
        // Bluetooth, and the second tap opens the car.
        tapDialog(R.id.tv_open);
        waitFor(() -> "通过网络开车门失败，是否使用蓝牙？".equals(dialogText(R.id.tv_content)));
        tapDialog(R.id.btn_nocancle);
        waitFor(() -> "蓝牙连接成功".equals(toast()));
        main.findViewById(R.id.ll_opendoor).performClick();
        tapDialog(R.id.tv_open);
        // Waits until the title reads 已取车 and the price text ends in 元.
        waitFor(() -> "已取车".equals(text(main, R.id.tv_titlename)) && text(main, R.id.tv_driveprice).endsWith("元"));
        return main;
    }

    @Test
    public void openAndLockTheCarByBluetoothWhenTheNetworkCommandFails() throws Exception {
        MainActivity main = driveByBluetooth();
        // Cleared so the wait below can match only the toast from this lock.
        ShadowToast.reset();
        main.findViewById(R.id.iv_closedoor).performClick();
        waitFor(() -> "车门上锁成功".equals(toast()));
        // the box answered within BlueToothServer's reply watch: no timeout notice
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(R.id.tv_content);
            assertFalse(v instanceof TextView && "蓝牙连接超时,请重试".equals(((TextView) v).getText().toString()));
        }
    }

    @Test
    public void returnTheCarByBluetoothWhenTheNetworkReturnFails() throws Exception {
        MainActivity main = driveByBluetooth();
        main.findViewById(R.id.iv_returncar).performClick();
        waitFor(() -> "还车检查".equals(dialogText(R.id.tv_title)));
        // Ticks all four items of the return checklist; the last tap starts the return screen for
        // a result.
        for (int id : new int[]{R.id.iv_breakdown, R.id.iv_nopersonnothing, R.id.iv_closedoorwindow, R.id.iv_ground}) {
            tapDialog(id);
        }
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        MyOrderActivity2 ret = open(MyOrderActivity2.class, next.intent);
        ShadowToast.reset();
        ret.findViewById(R.id.ll_closedoor).performClick();
        waitFor(() -> "通过网络关车门失败，是否使用蓝牙？".equals(dialogText(R.id.tv_content)));
        tapDialog(R.id.btn_nocancle);
        // The network lock fails first, then the same lock succeeds by Bluetooth once the dialog
        // is accepted.
        waitFor(() -> "车门上锁成功".equals(toast()));

        ret.findViewById(R.id.ll_confirm).performClick();
        waitFor(() -> "通过网络还车失败，是否使用蓝牙还车？".equals(dialogText(R.id.tv_content)));
        tapDialog(R.id.btn_nocancle);
        waitFor(ret::isFinishing);
        assertEquals("还车成功", toast());
        // The return screen finishes with result 1 and also starts the details screen. The order
        // number moves from the mOrderNo extra to orderNo.
        assertEquals(1, shadowOf(ret).getResultCode());
        Intent details = shadowOf(ret).getNextStartedActivity();
        assertEquals(OrderDetailsWaitPayActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(next.intent.getStringExtra("mOrderNo"), details.getStringExtra("orderNo"));
    }

    /** The return screen of a car opened over the network, to which the test hands the box's frames. */
    private MyOrderActivity2 returnScreen() throws Exception {
        MainActivity main = drive(park("P001"));
        main.findViewById(R.id.iv_returncar).performClick();
        waitFor(() -> "还车检查".equals(dialogText(R.id.tv_title)));
        for (int id : new int[]{R.id.iv_breakdown, R.id.iv_nopersonnothing, R.id.iv_closedoorwindow, R.id.iv_ground}) {
            tapDialog(id);
        }
        // The four taps mirror the Bluetooth return, but this car's doors were opened over the
        // network.
        return open(MyOrderActivity2.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    @Test
    public void theReturnIsRefusedWhileTheEngineRunsOrTheCarIsOutsideAPark() throws Exception {
        MyOrderActivity2 ret = returnScreen();
        ret.findViewById(R.id.ll_closedoor).performClick();
        waitFor(() -> "车门上锁成功".equals(toast()));
        // Same device and key as C001's box, placed outside the park.
        CarBox farAway = new CarBox("DEV0001", "KEY0001", 30.7000, 104.1000);
        farAway.answer("ATVEBR=KEY0001");
        // While this box's status frame shows the engine running, the return is refused with
        // 车辆未熄火.
        ret.setBlueToothMsg(farAway.answer("ATSTAT"));
        waitFor(() -> "车辆未熄火！".equals(text(ret, R.id.tv_notbreakdown)));
        ret.findViewById(R.id.ll_confirm).performClick();
        waitFor(() -> "车辆未熄火".equals(toast()));

        ret.setBlueToothMsg(farAway.answer("AT+B81+DEV0001+KEY0001"));
        // After the box answers the lock frame, its next status frame clears the engine warning.
        // The return is then refused because the box is outside the park.
        ret.setBlueToothMsg(farAway.answer("ATSTAT"));
        waitFor(() -> "".equals(text(ret, R.id.tv_notbreakdown)));
        ret.findViewById(R.id.ll_confirm).performClick();
        waitFor(() -> "车辆未在场站内".equals(toast()));
    }

    @Test
    public void theBoxsReplyFramesGateTheReturn() throws Exception {
        MyOrderActivity2 ret = returnScreen();
        waitFor(() -> "车辆未熄火！".equals(text(ret, R.id.tv_notbreakdown)));
        CarBox otherKey = new CarBox("DEV0001", "OTHER", PARK_LAT, PARK_LON);
        // A reply from a box with a different key counts as a failed lock, and the return asks for
        // the doors to be locked first.
        ret.setBlueToothMsg(otherKey.answer("AT+B81+DEV0001+KEY0001"));
        // No wait is needed here: setBlueToothMsg shows its toast before it returns.
        assertEquals("关车门失败，请重试", toast());
        ret.findViewById(R.id.ll_confirm).performClick();
        assertEquals("请先关车门", toast());

        CarBox box = new CarBox("DEV0001", "KEY0001", PARK_LAT, PARK_LON);
        ret.setBlueToothMsg(box.answer("AT+B81+DEV0001+KEY0001"));
        assertEquals("车门上锁成功", toast());
        ret.setBlueToothMsg(box.answer("AT+B01+DEV0001+KEY0001"));
        assertEquals("车门开锁成功", toast());
        ret.setBlueToothMsg(box.answer("ATVERT"));
        assertEquals("车门未关闭", toast());
        // After the door-open reply, a bare "OK" does not count as a lock, so the return is still
        // refused.
        ret.setBlueToothMsg("OK");
        ret.findViewById(R.id.ll_confirm).performClick();
        assertEquals("请先关车门", toast());

        // The server hears the box's status (engine off, doors open); the app then sees a lock only by Bluetooth.
        ret.setBlueToothMsg(box.answer("ATSTAT"));
        waitFor(() -> "".equals(text(ret, R.id.tv_notbreakdown)));
        // A fresh box replies to the lock, so the app sees the doors locked, yet the return is
        // still refused, with 请先关好车门.
        ret.setBlueToothMsg(new CarBox("DEV0001", "KEY0001", PARK_LAT, PARK_LON).answer("AT+B81+DEV0001+KEY0001"));
        ret.findViewById(R.id.ll_confirm).performClick();
        waitFor(() -> "请先关好车门".equals(toast()));
    }
}
