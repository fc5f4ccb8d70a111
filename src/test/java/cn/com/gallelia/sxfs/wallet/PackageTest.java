/*
 * Checks the member's points and level screen, buying a pricing package, and the two package tabs,
 * against the test server. Server fields are set through WalletSeed after login and before the
 * screens read them. The package list is driven through an ActivityController, so its lifecycle
 * can be paused, stopped, restarted and resumed around the pay screen and around a trip to the
 * home screen. Rows are read through firstRow, which returns null until the tab's list has data.
 */
package cn.com.gallelia.sxfs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.IntegralActivity;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.activity.PayComboActivity;
import cn.com.gallelia.sxfs.activity.PricingPackageListActivity;
import cn.com.gallelia.sxfs.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.WalletSeed;

/** Points and level, my pricing packages, buying one. */
public class PackageTest extends StandInTest {

    @Test
    public void pointsShowTheWayToTheNextLevel() throws Exception {
        String phone = loginTestMember();
        // 120 points is the value that the level, the remaining points and the progress below are
        // all derived from.
        WalletSeed.set(server, phone, "memberPoint", 120);
        // the map caches the member's current profile at its start; the level shown is that one
        ActivityController<MainActivity> map = Robolectric.buildActivity(MainActivity.class).setup();
        // The wait ends once SPUtil holds a non-empty "PersonalCenterBean" string, which the
        // points screen then reads.
        waitFor(() -> !SPUtil.getString("PersonalCenterBean", "").isEmpty());
        close(map);
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        assertEquals("白银会员", ((TextView) points.findViewById(R.id.tv_level)).getText().toString());
        TextView next = (TextView) points.findViewById(R.id.tv_nextLevel);
        waitFor(() -> next.getText().toString().startsWith("还剩"));
        // The next level starts at 500 points, so 500 − 120 = 380 remain.
        assertEquals("还剩380积分升级为黄金会员", next.getText().toString());
        // The "120/500" label shows the member's points over the next level's threshold.
        assertEquals("120/500", ((TextView) points.findViewById(R.id.tv_nextLevelPoint)).getText().toString());
        // Progress is 120 / 500 of 100, which is 24.
        assertEquals(24, ((ProgressBar) points.findViewById(R.id.progressBar_totalPackageAvailableMinutes)).getProgress());
    }

    /** Buying from the package list ends unpaid; once the payment is confirmed the package is listed as usable. */
    @Test
    public void boughtPackageIsListedAsUsable() throws Exception {
        String phone = loginTestMember();
        // The controller is kept, not only the activity, so the test can move the list through its
        // lifecycle while the pay screen is in front.
        ActivityController<PricingPackageListActivity> controller = Robolectric.buildActivity(PricingPackageListActivity.class).setup();
        PricingPackageListActivity list = controller.get();
        list.findViewById(R.id.btn_paycombo).performClick();
        Intent buy = shadowOf(list).getNextStartedActivity();
        // Pausing and stopping the list mimics it being covered by the pay screen before that
        // screen is built.
        controller.pause().stop();
        PayComboActivity pay = Robolectric.buildActivity(PayComboActivity.class, buy).setup().get();
        ListView packages = (ListView) pay.findViewById(R.id.listview);
        waitFor(() -> packages.getAdapter().getCount() > 0);
        // The loop keeps the last row named "300分钟套餐", reading each row through a freshly inflated
        // view.
        int pick = -1;
        for (int i = 0; i < packages.getAdapter().getCount(); i++) {
            View row = packages.getAdapter().getView(i, null, packages);
            if ("300分钟套餐".equals(((TextView) row.findViewById(R.id.tv_packagename)).getText().toString())) {
                pick = i;
            }
        }
        shadowOf(packages).performItemClick(pick);
        pay.findViewById(R.id.rl_aply).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // In the test the payment ends with the failure toast, so the screen's own payment attempt
        // settles nothing.
        waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server confirms exactly one pending payment for the member, and the usable tab is
        // expected to list the package only after this.
        assertEquals(1, server.confirmPayments(phone));

        pay.findViewById(R.id.iv_back).performClick();
        // The list gets the pay screen's result intent with RESULT_OK, the way it would on coming
        // back from that screen.
        shadowOf(list).receiveResult(buy, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        // Restart and resume bring the list back to the front, and the usable tab is read again
        // after that.
        controller.restart().resume();
        waitFor(() -> firstRow(list, "usePricingPackageFragment") != null);
        View row = firstRow(list, "usePricingPackageFragment");
        assertEquals("300分钟套餐", ((TextView) row.findViewById(R.id.tv_packagename)).getText().toString());
        // The package shows all 300 of its 300 minutes left.
        assertEquals("300分钟/共300分钟", ((TextView) row.findViewById(R.id.tv_residueMinute)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** The used-up tab lists expired and spent packages with their flag. */
    @Test
    public void usedUpTabFlagsPackages() throws Exception {
        String phone = loginTestMember();
        WalletSeed.boughtPackage(server, phone, "60分钟套餐", 0, "2030-01-01");
        ActivityController<PricingPackageListActivity> controller = Robolectric.buildActivity(PricingPackageListActivity.class).setup();
        PricingPackageListActivity list = controller.get();
        // btn_unuse switches to the used-up tab, whose fragment has the tag used below.
        list.findViewById(R.id.btn_unuse).performClick();
        waitFor(() -> firstRow(list, "unUsePricingPackageFragment") != null);
        View row = firstRow(list, "unUsePricingPackageFragment");
        assertEquals("60分钟套餐", ((TextView) row.findViewById(R.id.tv_packagename)).getText().toString());
        assertEquals("不可用", ((TextView) row.findViewById(R.id.tv_flag)).getText().toString());
        // Home and back again: the lists are there, on the same tab.
        controller.pause().stop().restart().resume();
        waitFor(() -> firstRow(list, "unUsePricingPackageFragment") != null);
        // After the lifecycle round trip, the used-up fragment must still be the visible one.
        assertFalse(list.getSupportFragmentManager().findFragmentByTag("unUsePricingPackageFragment").isHidden());
        controller.pause().stop().destroy();
    }

    /** The first package row of the tab's list, or null while it is empty. */
    private static View firstRow(PricingPackageListActivity list, String tag) {
        // Idling first runs posted fragment and adapter work. firstRow is called inside waitFor,
        // so each check sees fresh data.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView lv = (ListView) list.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listview);
        int first = lv.getHeaderViewsCount();
        // Data rows are the count minus headers and footers. Fewer than one means the tab is still
        // empty.
        if (lv.getAdapter().getCount() - first - lv.getFooterViewsCount() < 1) {
            return null;
        }
        return lv.getAdapter().getView(first, null, lv);
    }
}
