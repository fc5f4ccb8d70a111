package cn.com.gallelia.sxfs.orders;

import static cn.com.gallelia.sxfs.orders.OrdersTest.details;
import static cn.com.gallelia.sxfs.orders.OrdersTest.open;
import static cn.com.gallelia.sxfs.orders.OrdersTest.rate;
import static cn.com.gallelia.sxfs.orders.OrdersTest.shown;
import static cn.com.gallelia.sxfs.orders.OrdersTest.tapTag;
import static cn.com.gallelia.sxfs.orders.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.InviteCodeActivity;
import cn.com.gallelia.sxfs.activity.OrderCommentActivity;
import cn.com.gallelia.sxfs.activity.OrderDetailsWaitPayActivity;
import cn.com.gallelia.sxfs.bean.CommentTagCotentBean;
import cn.com.gallelia.sxfs.utils.PayUtil;
import cn.com.gallelia.sxfs.utils.TimeUtil;
import cn.com.gallelia.sxfs.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the order jobs rest on: the details layout chosen by order and pay status, PayUtil's branches, the
 * comment's score items, the duration text.
 */
public class OrderRulesTest extends OrderFlowTest {

    /**
     * Joins the title with a word for each shown section, in the fixed order waitpay, payed,
     * comment. With title 待支付 and only ll_waitpay visible, the result is "待支付 waitpay", so one
     * assertion covers the title and the sections' visibility together.
     */
    private static String layout(OrderDetailsWaitPayActivity a) {
        return text(a, R.id.tv_title) + (shown(a, R.id.ll_waitpay) ? " waitpay" : "") + (shown(a, R.id.ll_payed) ? " payed" : "")
                + (shown(a, R.id.ll_comment) ? " comment" : "");
    }

    @Test
    public void detailsLayoutFollowsOrderStatusAndPayStatus() throws Exception {
        member();
        String orderNo = book("C001");
        // Right after booking, before any door is opened, the screen already shows the payed
        // layout with the in-progress title.
        assertEquals("订单进行中 payed", layout(details(orderNo)));
        door(orderNo, "DEV0001", true);
        assertEquals("订单进行中 payed", layout(details(orderNo)));
        returnCar(orderNo, "DEV0001");
        assertEquals("待支付 waitpay", layout(details(orderNo)));
        // The "from" extra of 2 changes only the title here: the sections match the plain open of
        // the same order.
        OrderDetailsWaitPayActivity fromReturn = open(OrderDetailsWaitPayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailsWaitPayActivity.class).putExtra("orderNo", orderNo).putExtra("from", 2));
        waitFor(() -> shown(fromReturn, R.id.ll_waitpay));
        assertEquals("还车成功 waitpay", layout(fromReturn));
        paid(orderNo);
        OrderDetailsWaitPayActivity paid = details(orderNo);
        assertEquals("订单详情 payed comment", layout(paid));
        assertEquals("微信支付", text(paid, R.id.tv_2_paytype));

        // A second order on the same car, cancelled before any trip, gets the payed layout but no
        // comment entry.
        String cancelled = book("C001");
        cancel(cancelled);
        assertEquals("订单详情 payed", layout(details(cancelled)));
    }

    /** Records PayUtil's answers. */
    static class Answers implements PayUtil.OnPayCallBackListener {
        /**
         * Each call appends one entry, so the index of an entry is the order in which the test
         * made its calls.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess(int payType) {
            got.add("success " + payType);
        }

        @Override
        public void onError(int payType) {
            got.add("error " + payType);
        }
    }

    @Test
    public void payUtilAnswersEachOutcomeOnce() throws Exception {
        member();
        String orderNo = endedOrder();
        InviteCodeActivity host = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        Answers answers = new Answers();

        PayTask.testAnswer = orderInfo -> "resultStatus={8000};memo={处理中};result={}";
        PayUtil.getInstance().onAlipayPay(host, orderNo, answers);
        waitFor(() -> answers.got.size() == 1);
        assertEquals("error 102", answers.got.get(0));

        WXAPIFactory.testAnswer = req -> -1;
        PayUtil.getInstance().onWeChatPay(host, orderNo, answers);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals("error 101", answers.got.get(1));

        WXAPIFactory.testAnswer = req -> {
            server.confirmPayments(phone);
            return 0;
        };
        PayUtil.getInstance().onWeChatPay(host, orderNo, answers);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals("success 1", answers.got.get(2));

        PayUtil.getInstance().onAlipayPay(host, orderNo, answers);
        waitFor(() -> answers.got.size() == 4);
        assertEquals("error 102", answers.got.get(3));
        PayUtil.getInstance().onWeChatPay(host, orderNo, answers);
        waitFor(() -> answers.got.size() == 5);
        assertEquals("error 101", answers.got.get(4));
        // The WeChat call on the paid order answered without starting the entry screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Reads the adapter's bean for a grid position rather than the cell's view, so the check does
     * not depend on how the cell is drawn.
     */
    private static boolean selected(OrderCommentActivity a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.gv_commenttag);
        return ((CommentTagCotentBean) grid.getAdapter().getItem(position)).isSelected();
    }

    @Test
    public void commentSendsTheSelectedTagsOfTheLastStarCount() throws Exception {
        member();
        String orderNo = endedOrder();
        paid(orderNo);
        OrderCommentActivity comment = open(OrderCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderCommentActivity.class).putExtra("mOrderNo", orderNo).putExtra("isComment", false));
        // Three stars give a grid of 4 tags, five stars a grid of 6.
        rate(comment, 3);
        assertEquals(4, ((GridView) comment.findViewById(R.id.gv_commenttag)).getAdapter().getCount());
        tapTag(comment, 0);
        tapTag(comment, 1);
        rate(comment, 5);
        assertEquals("非常满意", text(comment, R.id.tv_ratingcomment));
        assertEquals(6, ((GridView) comment.findViewById(R.id.gv_commenttag)).getAdapter().getCount());
        // Changing the star count from 3 to 5 clears the selections made under 3 stars.
        assertFalse(selected(comment, 0) || selected(comment, 1));
        tapTag(comment, 4);
        tapTag(comment, 5);
        // A second tap on the same tag toggles it off, leaving only position 5 selected.
        tapTag(comment, 4);
        assertFalse(selected(comment, 4));
        assertTrue(selected(comment, 5));
        comment.findViewById(R.id.btn_commit).performClick();
        waitFor(comment::isFinishing);

        OrderCommentActivity view = open(OrderCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderCommentActivity.class).putExtra("mOrderNo", orderNo).putExtra("isComment", true));
        ViewGroup tags = (ViewGroup) view.findViewById(R.id.fl_CommentTag);
        // Only one tag comes back, so neither the tags picked under 3 stars nor the one toggled
        // off were sent.
        waitFor(() -> tags.getChildCount() == 1);
        assertEquals("价格实惠", tags.getChildAt(0).getTag());
        assertEquals("非常满意", text(view, R.id.tv_ratingcomment));
        assertEquals(View.GONE, view.findViewById(R.id.ll_NoComment).getVisibility());
    }

    @Test
    public void durationsOfWholeHoursKeepTheirHours() {
        // Durations under an hour give minutes only; from 60 on, the hours are kept even when the
        // minutes are 0.
        assertEquals("0分钟", TimeUtil.getDateFormatCountHour(0));
        assertEquals("45分钟", TimeUtil.getDateFormatCountHour(45));
        assertEquals("1小时0分钟", TimeUtil.getDateFormatCountHour(60));
        assertEquals("2小时0分钟", TimeUtil.getDateFormatCountHour(120));
        assertEquals("2小时5分钟", TimeUtil.getDateFormatCountHour(125));
    }
}
