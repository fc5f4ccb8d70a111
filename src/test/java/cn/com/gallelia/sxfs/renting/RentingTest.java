package cn.com.gallelia.sxfs.renting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.CardActivity0;
import cn.com.gallelia.sxfs.activity.ConfirmRecentActivity;
import cn.com.gallelia.sxfs.activity.DepositActivity2;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.activity.MyOrderActivity;
import cn.com.gallelia.sxfs.activity.MyOrderActivity2;
import cn.com.gallelia.sxfs.activity.OrderDetailsActivity;
import cn.com.gallelia.sxfs.activity.OrderDetailsWaitPayActivity;

import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.RequestManager;
import cn.com.gallelia.sxfs.net.params.ReturnCarParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.ReturnCarResponse;

import com.android.volley.Response;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Renting through the screens as the app joins them, against the server stand-in: book, cancel, open and drive,
 * the door commands, return.
 */
public class RentingTest extends RentingBase {

    private static int minutesLeft(MainActivity main) {
        String t = text(main, R.id.tv_countdown);
        return Integer.parseInt(t.substring(2, t.indexOf('分')));
    }

    @Test
    public void bookACarFromTheMapShowsTheBookedStateWithItsCountdown() throws Exception {
        loginRenter();
        MainActivity main = openMap();
        ConfirmRecentActivity confirm = book(main, park("P001"));
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals("恭喜你！订车成功", toast());
        assertTrue(text(main, R.id.tv_countdown), text(main, R.id.tv_countdown).matches("将于1[45]分\\d+秒后开始计费"));
        int before = minutesLeft(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(minutesLeft(main) < before);
    }

    @Test
    public void aMemberWithoutLicenceOrDepositIsSentToVerifyOrPayFirst() throws Exception {
        phone = loginTestMember();
        MainActivity main = openMap();
        ConfirmRecentActivity confirm = openConfirm(main, park("P001"));
        confirm.findViewById(R.id.ll_confirm).performClick();
        waitFor(() -> "驾照未认证，请先认证".equals(dialogText(R.id.tv_content)));
        tapDialog(R.id.btn_nocancle);
        assertEquals(CardActivity0.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        server.review(phone, true);
        confirm.findViewById(R.id.ll_confirm).performClick();
        waitFor(() -> "未支付用车押金，请缴纳押金再用车".equals(dialogText(R.id.tv_content)));
        tapDialog(R.id.btn_nocancle);
        assertEquals(DepositActivity2.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.ll_ordercarbar).getVisibility());
    }

    // Leaving the confirm screen without booking: the map's window has focus again, and the same card books anew.
    @Test
    public void backFromTheConfirmScreenTheCarCanBeChosenAgain() throws Exception {
        loginRenter();
        MainActivity main = openMap();
        ActivityController<?> map = controllers.stream().filter(c -> c.get() == main).findFirst().get();
        map.windowFocusChanged(false);
        openConfirm(main, park("P001")).onBackPressed();
        map.windowFocusChanged(true);
        main.findViewById(R.id.viewpager).findViewById(R.id.rl_goOrderCar).performClick();
        ShadowActivity.IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConfirmRecentActivity.class.getName(), again.intent.getComponent().getClassName());
    }

    @Test
    public void cancelTheBookingFromTheMap() throws Exception {
        loginRenter();
        MainActivity main = openMap();
        book(main, park("P001"));
        main.findViewById(R.id.tv_canclecountdown).performClick();
        assertEquals("是否要取消订单吗？", dialogText(R.id.tv_content));
        tapDialog(R.id.btn_nocancle);
        waitFor(() -> main.findViewById(R.id.ll_ordercarbar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_gouserCar).getVisibility());
    }

    @Test
    public void openingTheBookedCarStartsTheTripAndStopsTheCountdown() throws Exception {
        MainActivity main = drive(park("P001"));
        assertEquals("车门开锁成功", toast());
        assertTrue(text(main, R.id.tv_driveprice).endsWith("元"));
        String countdown = text(main, R.id.tv_countdown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(countdown, text(main, R.id.tv_countdown));
    }

    @Test
    public void lockUnlockAndFindTheCarDuringTheTrip() throws Exception {
        MainActivity main = drive(park("P001"));
        ShadowToast.reset();
        main.findViewById(R.id.iv_closedoor).performClick();
        waitFor(() -> "车门上锁成功".equals(toast()));
        ShadowToast.reset();
        main.findViewById(R.id.iv_opendoor).performClick();
        waitFor(() -> "车门开锁成功".equals(toast()));
        main.findViewById(R.id.iv_searchcar).performClick();
        waitFor(() -> dialogText(R.id.tv_time) == null);
        assertEquals("已取车", text(main, R.id.tv_titlename));
    }

    /** The return checklist of the map, all ticked with ground parking, opens MyOrderActivity2 (request 3). */
    private ShadowActivity.IntentForResult checklist(MainActivity main) {
        main.findViewById(R.id.iv_returncar).performClick();
        waitFor(() -> "还车检查".equals(dialogText(R.id.tv_title)));
        tapDialog(R.id.iv_breakdown);
        tapDialog(R.id.iv_nopersonnothing);
        tapDialog(R.id.iv_closedoorwindow);
        tapDialog(R.id.iv_ground);
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyOrderActivity2.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(3, next.requestCode);
        return next;
    }

    @Test
    public void returnTheCarOnlyAfterLockingItThenSeeTheOrder() throws Exception {
        MainActivity main = drive(park("P001"));
        ShadowActivity.IntentForResult next = checklist(main);
        MyOrderActivity2 ret = open(MyOrderActivity2.class, next.intent);
        ret.findViewById(R.id.ll_confirm).performClick();
        assertEquals("请先关车门", toast());
        assertFalse(ret.isFinishing());

        ret.findViewById(R.id.ll_closedoor).performClick();
        waitFor(() -> "车门上锁成功".equals(toast()));
        ret.findViewById(R.id.ll_confirm).performClick();
        waitFor(ret::isFinishing);
        assertEquals("还车成功", toast());
        assertEquals(1, shadowOf(ret).getResultCode());
        Intent details = shadowOf(ret).getNextStartedActivity();
        assertEquals(OrderDetailsWaitPayActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("from", 0));
        assertEquals(next.intent.getStringExtra("mOrderNo"), details.getStringExtra("orderNo"));

        shadowOf(main).receiveResult(next.intent, 1, null);
        waitFor(() -> main.findViewById(R.id.ll_driving).getVisibility() == View.GONE);
    }

    @Test
    public void anOrderEndedMeanwhileClosesTheReturnScreen() throws Exception {
        MainActivity main = drive(park("P001"));
        ShadowActivity.IntentForResult next = checklist(main);
        MyOrderActivity2 ret = open(MyOrderActivity2.class, next.intent);
        ret.findViewById(R.id.ll_closedoor).performClick();
        waitFor(() -> "车门上锁成功".equals(toast()));
        // the order is ended elsewhere (a return the server receives from another client)
        ReturnCarParam param = new ReturnCarParam();
        param.setOrderNo(next.intent.getStringExtra("mOrderNo"));
        AtomicReference<ReturnCarResponse> ended = new AtomicReference<>();
        RequestManager.addToRequestQueue(new BaseRequest<ReturnCarResponse>(param,
                (Response.Listener<ReturnCarResponse>) ended::set, new MyResponseErrorListener(ret)), this);
        waitFor(() -> ended.get() != null && ended.get().isSuccess());

        main.onCountTime(next.intent.getStringExtra("mOrderNo"));
        waitFor(() -> "该订单已结束，请重新下单".equals(dialogText(R.id.tv_content)));
        tapDialog(R.id.btn_nocancle);
        assertTrue(ret.isFinishing());
    }

    @Test
    public void theOlderReturnScreenReturnsTheCarByIntent() throws Exception {
        MainActivity main = drive(park("P001"));
        Intent intent = new Intent(checklist(main).intent).setClass(main, MyOrderActivity.class);
        MyOrderActivity ret = open(MyOrderActivity.class, intent);
        ret.findViewById(R.id.tv_closedoor).performClick();
        waitFor(() -> "车门上锁成功".equals(toast()));
        waitFor(() -> ret.findViewById(R.id.pullkeystatus1).getVisibility() == View.VISIBLE);
        ret.findViewById(R.id.btn_returnCar).performClick();
        waitFor(ret::isFinishing);
        assertEquals("还车成功", toast());
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(ret).getNextStartedActivity().getComponent().getClassName());
    }
}
