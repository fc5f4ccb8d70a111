package cn.com.gallelia.sxfs.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.InviteCodeActivity;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.activity.MyOrderListActivity;
import cn.com.gallelia.sxfs.activity.OrderChargeDetailActivity;
import cn.com.gallelia.sxfs.activity.OrderCommentActivity;
import cn.com.gallelia.sxfs.activity.OrderDetailsActivity;
import cn.com.gallelia.sxfs.activity.OrderDetailsWaitPayActivity;
import cn.com.gallelia.sxfs.activity.PayRechargeActivity;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.events.OrderPayStateEvent;
import cn.com.gallelia.sxfs.net.params.PayWXGetOrderParam;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;
import cn.com.gallelia.sxfs.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The order jobs, each from the screen that opens it, with the extras its caller gives.
 */
public class OrdersTest extends OrderFlowTest {

    /**
     * Fails with ClassCastException if the id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * setup() runs the activity through create, start and resume, so its network calls are already
     * sent when it returns.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The started screen's intent, as its caller sent it. */
    static Intent started(Activity a) {
        // Taking the intent removes it from Robolectric's list, so each call returns the next one.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("nothing was started", i != null);
        return i;
    }

    /** The screen started for a result, as its caller sent it (taken off both of Robolectric's lists). */
    static ShadowActivity.IntentForResult startedForResult(Activity a) {
        ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        assertTrue("nothing was started", i != null);
        // Robolectric records a start for result on both its lists; draining the plain list too
        // keeps a later started() from returning this same intent.
        shadowOf(a).getNextStartedActivity();
        return i;
    }

    /** The screen a drawer item of the map screen opens for the logged-in member, as MainActivity starts it. */
    static Intent fromDrawer(int item, Class<? extends Activity> screen) {
        // Each call builds a fresh map screen as the logged-in member sees it.
        ActivityController<MainActivity> map = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            map.get().findViewById(item).performClick();
            Intent i;
            // The map screen may start other screens before the drawer's target; those are
            // skipped. If none matches, started() fails its assertion once the list runs empty.
            do {
                i = started(map.get());
            } while (!screen.getName().equals(i.getComponent().getClassName()));
            return i;
        } finally {
            // Runs whether the search succeeded or failed, so no map screen outlives the call.
            close(map);
        }
    }

    /** The details screen as the order list opens it, once a layout is shown. */
    static OrderDetailsWaitPayActivity details(String orderNo) {
        OrderDetailsWaitPayActivity a = open(OrderDetailsWaitPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsWaitPayActivity.class).putExtra("orderNo", orderNo));
        // The screen shows neither section until the order arrives, so the wait ends at whichever
        // layout the order's status selects.
        waitFor(() -> shown(a, R.id.ll_waitpay) || shown(a, R.id.ll_payed));
        return a;
    }

    static void waitForToast(String expected) {
        // Compares only the latest toast; an earlier toast with the same text would also end the
        // wait.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void j23_myOrdersArePagedAndARowOpensItsDetails() throws Exception {
        member();
        List<String> orders = new ArrayList<>();
        // Eleven orders, one more than the first page's 10 rows. Each is cancelled before the next
        // booking, and add(0, ...) keeps the newest first, so orders.get(0) is the last one
        // booked.
        for (int i = 0; i < 11; i++) {
            orders.add(0, book("C002"));
            cancel(orders.get(0));
        }
        MyOrderListActivity list = open(MyOrderListActivity.class, fromDrawer(R.id.my_order, MyOrderListActivity.class));
        PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.lv_group_more);
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The first page holds 10 rows; loadmore() asks for the next page, which holds the one
        // remaining order.
        waitFor(() -> rows.getCount() == 10);
        list.loadmore();
        waitFor(() -> {
            // Moves the main looper 200 ms on each poll so the list's delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return rows.getCount() == 11;
        });
        // at the top, a pull down that starts on a row re-requests page 1, which replaces the rows
        View top = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
        float x = top.getWidth() / 2f, y = top.getTop() + top.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 40 px, 20 ms apart, pull the finger 200 px downward from the row's centre
        // before the release.
        for (int i = 1; i <= 5; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 200, 0));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Back to 10 rows: page 1 replaced the 11, rather than being added after them.
            return rows.getCount() == 10;
        });
        View row = rows.getView(0, null, lv);
        assertEquals("已取消", ((TextView) row.findViewById(R.id.tv_pay3)).getText().toString());
        row.performClick();
        ShadowActivity.IntentForResult opened = startedForResult(list);
        // The row opens the details for a result with request code 1, carrying the newest order's
        // number.
        assertEquals(1, opened.requestCode);
        assertEquals(OrderDetailsWaitPayActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(orders.get(0), opened.intent.getStringExtra("orderNo"));
    }

    @Test
    public void j24_detailsFirstTakeTheBalanceThenShowThePaidOrder() throws Exception {
        member();
        // A type-3 payment for package R001, confirmed at the server, gives the member a balance
        // before the trip.
        PayWXGetOrderParam recharge = new PayWXGetOrderParam();
        recharge.setMemberNo(SPUtil.getString("memberNo", ""));
        recharge.setPackageNo("R001");
        recharge.setType(3);
        assertEquals(1, send(recharge).getCode());
        assertEquals(1, server.confirmPayments(phone));
        String orderNo = endedOrder();

        // Registered before the screen opens, so the event posted while it loads is counted.
        PayEvents events = new PayEvents();
        EventBus.getDefault().register(events);
        OrderDetailsWaitPayActivity a = open(OrderDetailsWaitPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsWaitPayActivity.class).putExtra("orderNo", orderNo));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        EventBus.getDefault().unregister(events);
        // Exactly one OrderPayStateEvent was posted while the balance was taken.
        assertEquals("the map is told to reload the paid order", 1, events.got.size());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) hint.findViewById(R.id.tv_content)).getText().toString().startsWith("该订单已成功从您的账户余抵扣"));
        // After the dialog's button is tapped, the screen shows the paid layout, with the comment
        // entry.
        hint.findViewById(R.id.btn_nocancle).performClick();
        waitFor(() -> shown(a, R.id.ll_payed));
        assertEquals("订单详情", text(a, R.id.tv_title));
        assertTrue(shown(a, R.id.ll_comment));

        // OrderDetailsActivity reads the same paid order, keyed by its ORDERNO extra, and shows no
        // pay button.
        OrderDetailsActivity older = open(OrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra(OrderDetailsActivity.ORDERNO, orderNo));
        waitFor(() -> text(older, R.id.tv_carmodle).contains("川A12345"));
        assertEquals("天府广场停车场", text(older, R.id.tv_getcarstation));
        assertTrue(text(older, R.id.tv_useralltime).endsWith("分"));
        assertEquals(View.GONE, older.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void j25_payingByWeChatOrAlipayEndsUnpaid() throws Exception {
        member();
        String orderNo = endedOrder();
        OrderDetailsWaitPayActivity details = details(orderNo);
        assertTrue(shown(details, R.id.ll_waitpay));
        details.findViewById(R.id.btn_gopay).performClick();
        // The pay screen is started for a result with request code 1, with a "type" extra of 1.
        ShadowActivity.IntentForResult toPay = startedForResult(details);
        assertEquals(1, toPay.requestCode);
        assertEquals(1, toPay.intent.getIntExtra("type", -1));
        PayRechargeActivity pay = open(PayRechargeActivity.class, toPay.intent);

        // Confirming without picking a method takes the WeChat path: it starts WXPayEntryActivity,
        // which finishes at once with a failure toast.
        pay.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent wechat = started(pay);
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        WXPayEntryActivity receiver = open(WXPayEntryActivity.class, wechat);
        assertTrue(receiver.isFinishing());
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.rl_zhifubao).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        waitForToast("支付宝支付失败");
        assertTrue(!pay.isFinishing());
        // Neither failed attempt changed the order: a fresh details screen still shows the unpaid
        // layout.
        assertTrue(shown(details(orderNo), R.id.ll_waitpay));
    }

    public static class PayEvents {
        final List<OrderPayStateEvent> got = new ArrayList<>();

        @Subscribe
        public void on(OrderPayStateEvent event) {
            got.add(event);
        }
    }

    @Test
    public void j25_aTestSetsAlipayPaidAndTheDetailsReloadPaid() throws Exception {
        member();
        String orderNo = endedOrder();
        OrderDetailsWaitPayActivity details = details(orderNo);
        details.findViewById(R.id.btn_gopay).performClick();
        ShadowActivity.IntentForResult toPay = startedForResult(details);
        PayRechargeActivity pay = open(PayRechargeActivity.class, toPay.intent);
        PayEvents events = new PayEvents();
        EventBus.getDefault().register(events);
        try {
            // Marks the payment done at the server before returning status 9000, so the order is
            // already paid when the app checks it.
            PayTask.testAnswer = orderInfo -> {
                server.confirmPayments(phone);
                return "resultStatus={9000};memo={};result={" + orderInfo + "}";
            };
            pay.findViewById(R.id.rl_zhifubao).performClick();
            pay.findViewById(R.id.btn_confirm).performClick();
            waitForToast("支付成功");
            assertTrue(pay.isFinishing());
            // The pay screen finishes with result code 1 and posts one pay-state event.
            assertEquals(1, shadowOf(pay).getResultCode());
            assertEquals(1, events.got.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Hands result 1 back to the details screen as the pay screen would; the screen then
        // reloads the order with the paid layout and Alipay as the pay type.
        shadowOf(details).receiveResult(toPay.intent, 1, null);
        waitFor(() -> shown(details, R.id.ll_payed));
        assertEquals("支付宝支付", text(details, R.id.tv_2_paytype));
        assertTrue(shown(details, R.id.ll_comment));
    }

    @Test
    public void j26_feeBreakdownFromTheDetailsAndByOrderNumber() throws Exception {
        member();
        String orderNo = endedOrder();
        OrderDetailsWaitPayActivity details = details(orderNo);
        details.findViewById(R.id.ll_godetail).performClick();
        Intent intent = started(details);
        // The fee screen is fed the order bean that the details screen put in the intent, so the
        // amounts are compared against that same bean.
        TripOrderBean order = (TripOrderBean) intent.getSerializableExtra("orderbean");
        OrderChargeDetailActivity fees = open(OrderChargeDetailActivity.class, intent);
        assertTrue(shown(fees, R.id.ll_content));
        // Concatenating with "" prints the amount as Java prints the number, so the total must
        // show in that same form.
        assertEquals(order.getNowAmount() + "", text(fees, R.id.tv_allmoney));
        assertEquals("5.0元", text(fees, R.id.tv_start));
        assertTrue(text(fees, R.id.tv_duration1).startsWith("时长费("));
        assertTrue(shown(fees, R.id.ll_start));
        assertTrue(!shown(fees, R.id.ll_returnpark));

        // Opened with only the order number, the screen loads the order itself and shows
        // ll_content once it arrives. Its total matches the bean's.
        OrderChargeDetailActivity byNo = open(OrderChargeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderChargeDetailActivity.class).putExtra("orderNo", orderNo));
        waitFor(() -> shown(byNo, R.id.ll_content));
        assertEquals(order.getNowAmount() + "", text(byNo, R.id.tv_allmoney));
    }

    /** Taps a star until the comment tags have arrived and the tag grid shows. */
    static void rate(OrderCommentActivity a, int stars) {
        View bar = a.findViewById(R.id.ratingBar_CanEdit);
        // The star is tapped again on every poll, because the grid appears only once the tags for
        // that star count have arrived. Stars count from 1, so child stars - 1 is the star tapped.
        waitFor(() -> {
            ((android.view.ViewGroup) bar).getChildAt(stars - 1).performClick();
            return shown(a, R.id.gv_commenttag);
        });
    }

    static void tapTag(OrderCommentActivity a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.gv_commenttag);
        // Passes the adapter's view for the position as the clicked view and the position as the
        // id, as a tap in the grid would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void j27_commentOnAPaidOrderThenViewIt() throws Exception {
        member();
        String orderNo = endedOrder();
        paid(orderNo);
        OrderDetailsWaitPayActivity details = details(orderNo);
        assertEquals("评价订单", text(details, R.id.order_comment));
        details.findViewById(R.id.ll_comment).performClick();
        ShadowActivity.IntentForResult toComment = startedForResult(details);
        // The comment screen is started for a result with request code 2.
        assertEquals(2, toComment.requestCode);
        OrderCommentActivity comment = open(OrderCommentActivity.class, toComment.intent);
        rate(comment, 4);
        assertEquals("满意", text(comment, R.id.tv_ratingcomment));
        tapTag(comment, 0);
        tapTag(comment, 2);
        ((TextView) comment.findViewById(R.id.et_comment)).setText("车很干净");
        comment.findViewById(R.id.btn_commit).performClick();
        waitForToast("评价成功");
        assertEquals(1, shadowOf(comment).getResultCode());

        shadowOf(details).receiveResult(toComment.intent, 1, null);
        // After result 1 the details reload and the entry reads 查看评价. Tapping it again starts the
        // screen with isComment set to true, to view the comment.
        waitFor(() -> "查看评价".equals(text(details, R.id.order_comment)));
        details.findViewById(R.id.ll_comment).performClick();
        Intent toView = startedForResult(details).intent;
        assertTrue(toView.getBooleanExtra("isComment", false));
        OrderCommentActivity view = open(OrderCommentActivity.class, toView);
        android.view.ViewGroup tags = (android.view.ViewGroup) view.findViewById(R.id.fl_CommentTag);
        // Only the two tapped tags come back, in position order, with the typed text and the
        // 4-star label.
        waitFor(() -> tags.getChildCount() == 2);
        assertEquals("车辆整洁", tags.getChildAt(0).getTag());
        assertEquals("取车方便", tags.getChildAt(1).getTag());
        assertEquals("车很干净", text(view, R.id.tv_comment));
        assertEquals("满意", text(view, R.id.tv_ratingcomment));

        // A comment the server refuses keeps its screen open.
        OrderCommentActivity again = open(OrderCommentActivity.class, toComment.intent);
        rate(again, 2);
        again.findViewById(R.id.btn_commit).performClick();
        waitForToast("该订单已评价");
        assertFalse(again.isFinishing());
    }

    @Test
    public void j28_shareAnOrderAndAnInvitation() throws Exception {
        member();
        OrderDetailsWaitPayActivity details = details(endedOrder());
        details.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        // Robolectric has no WeChat app, so the share fails with this toast.
        assertEquals("分享失败：此设备不能分享到Wechat", ShadowToast.getTextOfLatestToast());

        InviteCodeActivity invite = open(InviteCodeActivity.class, fromDrawer(R.id.tv_invite, InviteCodeActivity.class));
        assertEquals("分享邀请码", text(invite, R.id.tv_title));
        invite.findViewById(R.id.btn_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_qq).performClick();
        // Tapping QQ dismisses the share sheet before the toast about the missing app.
        assertTrue(!sheet.isShowing());
        assertEquals("分享失败：此设备不能分享到QQ", ShadowToast.getTextOfLatestToast());
    }
}
