package cn.com.gallelia.sxfs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.CashCouponActivity;
import cn.com.gallelia.sxfs.activity.MyCouponActivity;
import cn.com.gallelia.sxfs.activity.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My coupons and exchanging a code. */
public class CouponTest extends StandInTest {

    private CashCouponActivity openExchange() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.rl_combo).performClick();
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        coupons.findViewById(R.id.tv_MemberCensor).performClick();
        return Robolectric.buildActivity(CashCouponActivity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
    }

    private static void exchange(CashCouponActivity screen, String code, String answer) {
        ((EditText) screen.findViewById(R.id.et)).setText(code);
        screen.findViewById(R.id.btn_changecoupon).performClick();
        waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exchangeAnswersEmptyUsedExpiredUnknown() throws Exception {
        loginTestMember();
        CashCouponActivity screen = openExchange();
        screen.findViewById(R.id.btn_changecoupon).performClick();
        assertEquals("请输入券码", ShadowToast.getTextOfLatestToast());
        exchange(screen, "ZK88", "兑换成功!");
        shadowOf(screen).getNextStartedActivity();
        exchange(screen, "ZK88", "您已经兑换过了!");
        exchange(screen, "OLD2019", "券码已过期!");
        exchange(screen, "NOSUCH", "兑换卷不存在!");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Exchanged codes open my coupons: an amount coupon shows its amount, a discount coupon its rate. */
    @Test
    public void couponListShowsEachKind() throws Exception {
        loginTestMember();
        CashCouponActivity screen = openExchange();
        exchange(screen, "HB2024", "兑换成功!");
        exchange(screen, "ZK88", "兑换成功!");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), next.getComponent().getClassName());
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, next).setup().get();
        ListView lv = (ListView) coupons.findViewById(R.id.lv_coupon);
        int first = lv.getHeaderViewsCount();
        waitFor(() -> lv.getAdapter().getCount() - first - lv.getFooterViewsCount() == 2);
        View discount = lv.getAdapter().getView(first, null, lv);
        assertEquals("八八折券", ((TextView) discount.findViewById(R.id.tv_couponname)).getText().toString());
        assertEquals(View.VISIBLE, discount.findViewById(R.id.ll_discountrate).getVisibility());
        assertEquals(View.GONE, discount.findViewById(R.id.ll_amount).getVisibility());
        assertEquals("8.8", ((TextView) discount.findViewById(R.id.tv_discountrate)).getText().toString());
        View amount = lv.getAdapter().getView(first + 1, null, lv);
        assertEquals("新春红包", ((TextView) amount.findViewById(R.id.tv_couponname)).getText().toString());
        assertEquals(View.VISIBLE, amount.findViewById(R.id.ll_amount).getVisibility());
        assertEquals(View.GONE, amount.findViewById(R.id.ll_discountrate).getVisibility());
        assertEquals("10.0", ((TextView) amount.findViewById(R.id.tv_amount)).getText().toString());
    }
}
