/*
 * Checks the wallet's balance and points, the recharge path and the charge records, against the
 * test server. Member fields are set through WalletSeed, and verification through server.review,
 * before the screens load. The recharge test follows a chain: wallet to recharge grid to pay
 * screen, a failed payment, a server-side confirmation, then a fresh wallet and its charge list.
 * The shared field helper reads private members of screens and fragments, and InvoiceTest uses it
 * too.
 */
package cn.com.gallelia.sxfs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.ChargeListActivity;
import cn.com.gallelia.sxfs.activity.MyWalletActivity;
import cn.com.gallelia.sxfs.activity.PayRechargeActivity;
import cn.com.gallelia.sxfs.activity.RechargeActivity;
import cn.com.gallelia.sxfs.bean.PackageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.WalletSeed;

/** Wallet: balance and points, recharge, charge records. */
public class WalletTest extends StandInTest {

    @Test
    public void walletShowsBalanceAndPoints() throws Exception {
        String phone = loginTestMember();
        // 88.5 is shown with two decimals as "88.50". The wait below ends only once that text is
        // bound.
        WalletSeed.set(server, phone, "memberBalance", 88.5);
        WalletSeed.set(server, phone, "memberPoint", 120);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.tv_balance);
        waitFor(() -> "88.50".equals(balance.getText().toString()));
        assertEquals("120", ((TextView) wallet.findViewById(R.id.tv_integral)).getText().toString());
    }

    /**
     * The wallet's recharge: type 2 packages only, a chosen one passes the checks, the pay screen ends unpaid; once
     * settled it is in the balance and the charge records.
     */
    @Test
    public void rechargeChoosesAPackageAndEndsUnpaidThenIsListedOnceSettled() throws Exception {
        String phone = loginTestMember();
        // The member is marked as reviewed. rechargeRefusedUntilVerified leaves this out and gets
        // the not-verified toast instead.
        server.review(phone, true);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_recharge).performClick();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) recharge.findViewById(R.id.gv_recharge);
        // Waiting for memberCensor as well as the grid means the confirm check below runs on
        // loaded data rather than on a null field.
        waitFor(() -> grid.getAdapter().getCount() > 0 && field(recharge, "memberCensor") != null);
        // data.json holds three recharge packages (type 2) and pricing packages of type 1
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second of the three recharge packages, which the intent below names as
        // R002.
        shadowOf(grid).performItemClick(1);
        recharge.findViewById(R.id.btn_confirm).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(PayRechargeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("type", -1));
        assertEquals("R002", ((PackageBean) pay.getSerializableExtra("package")).getPackageNo());

        PayRechargeActivity payScreen = Robolectric.buildActivity(PayRechargeActivity.class, pay).setup().get();
        // The price is shown as a plain double, "200.0", not as two decimals.
        assertEquals("200.0", ((TextView) payScreen.findViewById(R.id.tv_price)).getText().toString());
        payScreen.findViewById(R.id.rl_zhifubao).performClick();
        payScreen.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves the pay screen open.
        assertTrue(!payScreen.isFinishing());
        // the provider's notice of the payment is what credits the balance
        assertEquals(1, server.confirmPayments(phone));
        MyWalletActivity after = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = (TextView) after.findViewById(R.id.tv_balance);
        // The balance text is expected as "230.00" after the payment is settled.
        waitFor(() -> "230.00".equals(balance.getText().toString()));

        // the settled recharge is listed in the charge records
        after.findViewById(R.id.tv_chargedetail).performClick();
        ChargeListActivity list = Robolectric.buildActivity(ChargeListActivity.class,
                shadowOf(after).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // Waits for at least one record after the header views before reading the first data row.
        waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount());
        android.view.View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("优惠充值单号", ((TextView) row.findViewById(R.id.tv_businessType)).getText().toString());
        // The settled recharge is listed as a credit of "+230.00".
        assertEquals("+230.00", ((TextView) row.findViewById(R.id.tv_businessMoney)).getText().toString());
    }

    @Test
    public void rechargeRefusedUntilVerified() throws Exception {
        loginTestMember();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Confirm is tapped only after memberCensor has loaded, so the refusal comes from the
        // unverified status and not from a missing value.
        waitFor(() -> field(recharge, "memberCensor") != null);
        recharge.findViewById(R.id.btn_confirm).performClick();
        assertEquals("您尚未通过身份认证", ShadowToast.getTextOfLatestToast());
        // A null next intent shows the refusal started no pay screen.
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    /**
     * Reads a private field by name with reflection. getDeclaredField looks only at the runtime
     * class itself, so a field declared in a superclass is not found. Any failure is rethrown as a
     * RuntimeException, so waitFor lambdas can call it without a checked exception.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
