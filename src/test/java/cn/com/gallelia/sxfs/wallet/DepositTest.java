package cn.com.gallelia.sxfs.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.DepositActivity;
import cn.com.gallelia.sxfs.activity.DepositActivity2;
import cn.com.gallelia.sxfs.activity.MyOrderListActivity;
import cn.com.gallelia.sxfs.activity.MyWalletActivity;
import cn.com.gallelia.sxfs.activity.PayRechargeActivity;
import cn.com.gallelia.sxfs.activity.ReturnDepositActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WalletSeed;

/** Deposit: pay it or apply to withdraw it, the withdrawal records. */
public class DepositTest extends StandInTest {

    private DepositActivity2 openDeposit() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.rl_deposit).performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        DepositActivity2 deposit = Robolectric.buildActivity(DepositActivity2.class, intent).setup().get();
        TextView help = (TextView) deposit.findViewById(R.id.tv_help);
        waitFor(() -> help.getText().length() > 0);
        return deposit;
    }

    @Test
    public void unpaidDepositOpensThePayScreenAndStaysUnpaid() throws Exception {
        String phone = loginTestMember();
        DepositActivity2 deposit = openDeposit();
        Button confirm = (Button) deposit.findViewById(R.id.btn_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals("我要充值(500.0元)", confirm.getText().toString());
        assertEquals(View.GONE, deposit.findViewById(R.id.tv_MemberCensor).getVisibility());
        confirm.performClick();
        Intent pay = shadowOf(deposit).getNextStartedActivity();
        assertEquals(PayRechargeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("type", -1));

        PayRechargeActivity payScreen = Robolectric.buildActivity(PayRechargeActivity.class, pay).setup().get();
        assertEquals("500.0", ((TextView) payScreen.findViewById(R.id.tv_price)).getText().toString());
        payScreen.findViewById(R.id.rl_zhifubao).performClick();
        payScreen.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // once the provider confirms it, the deposit is held and may be withdrawn
        server.confirmPayments(phone);
        DepositActivity2 after = openDeposit();
        assertEquals("500.0", ((TextView) after.findViewById(R.id.tv_deposit)).getText().toString());
        assertEquals("申请提现", ((Button) after.findViewById(R.id.btn_confirm)).getText().toString());
    }

    @Test
    public void withdrawalAppliesAndIsListed() throws Exception {
        String phone = loginTestMember();
        WalletSeed.set(server, phone, "depositAmount", 500);
        WalletSeed.set(server, phone, "depositStatus", 1);
        DepositActivity2 deposit = openDeposit();
        deposit.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您确定申请提现！", ((TextView) ask.findViewById(R.id.tv_hint)).getText().toString());
        ask.findViewById(R.id.tv_right).performClick();
        waitFor(() -> shadowOf(deposit).peekNextStartedActivity() != null);
        Intent records = shadowOf(deposit).getNextStartedActivity();
        assertEquals(ReturnDepositActivity.class.getName(), records.getComponent().getClassName());

        ReturnDepositActivity list = Robolectric.buildActivity(ReturnDepositActivity.class, records).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("退还押金：500.0元", ((TextView) row.findViewById(R.id.tv_returnNum)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // while the withdrawal is reviewed: no button, the records link instead
        DepositActivity2 after = openDeposit();
        assertEquals(View.GONE, after.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.VISIBLE, after.findViewById(R.id.tv_MemberCensor).getVisibility());
    }

    @Test
    public void withdrawalBlockedByAnOpenOrderOffersTheOrders() throws Exception {
        String phone = loginTestMember();
        WalletSeed.set(server, phone, "depositAmount", 500);
        WalletSeed.set(server, phone, "depositStatus", 1);
        WalletSeed.trip(server, phone, 2, 0, 0, "2026-01-05 10:00:00");
        DepositActivity2 deposit = openDeposit();
        deposit.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(deposit.getString(R.string.deposit_withoutdraw), ((TextView) offer.findViewById(R.id.tv_hint)).getText().toString());
        offer.findViewById(R.id.tv_right).performClick();
        assertEquals(MyOrderListActivity.class.getName(), shadowOf(deposit).getNextStartedActivity().getComponent().getClassName());
    }

    /** The older deposit screen, by intent: the full deposit due, paid in place, ends unpaid. */
    @Test
    public void olderDepositScreenPaysInPlaceAndStaysUnpaid() throws Exception {
        loginTestMember();
        DepositActivity old = Robolectric.buildActivity(DepositActivity.class).setup().get();
        TextView need = (TextView) old.findViewById(R.id.tv_depositAmountNeed);
        waitFor(() -> need.getText().length() > 0);
        assertEquals("平台应交押金 500.0 元", need.getText().toString());
        assertEquals("去支付 500.0 元", ((TextView) old.findViewById(R.id.btn_depositAmountNeed)).getText().toString());
        assertEquals(View.GONE, old.findViewById(R.id.tv_return).getVisibility());
        old.findViewById(R.id.btn_depositAmountNeed).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        old.findViewById(R.id.rl1).performClick();
        old.findViewById(R.id.btn_depositAmountNeed).performClick();
        waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
