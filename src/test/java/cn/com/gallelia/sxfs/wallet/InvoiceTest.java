/*
 * Drives the invoice screens reached from the wallet, end to end, against the test server. Each
 * test logs a member in and seeds paid trips or packages with WalletSeed before any screen opens.
 * Screens are chained: each helper builds the next activity from the intent the previous screen
 * started, along the path openSpecies, openTrips, chooseTrips, openRequest. The tests then check
 * the chosen totals, the form checks, the sent request, the history and the details. Only the
 * dialog and toast texts and the server's stored invoice count show whether a request went out.
 */
package cn.com.gallelia.sxfs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.AddInvoiceActivity;
import cn.com.gallelia.sxfs.activity.ComboSpeciesOrderActivity;
import cn.com.gallelia.sxfs.activity.InvoiceDetailsActivity;
import cn.com.gallelia.sxfs.activity.InvoiceSpeciesActivity;
import cn.com.gallelia.sxfs.activity.InvoiceSpeciesOrderActivity;
import cn.com.gallelia.sxfs.activity.MyInvoiceActivity;
import cn.com.gallelia.sxfs.activity.MyWalletActivity;
import cn.com.gallelia.sxfs.bean.SelectInvoiceOrderListBean;
import cn.com.gallelia.sxfs.fragment.InvoiceCommonFragment;
import cn.com.gallelia.sxfs.fragment.InvoiceElectronicFragment;
import cn.com.gallelia.sxfs.fragment.InvoiceSpecialFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WalletSeed;

/** Invoices: trip orders, packages, the request forms, history and details. */
public class InvoiceTest extends StandInTest {

    /**
     * Builds the wallet and taps its invoice row, then builds the type screen from the intent that
     * the tap started. Robolectric's getNextStartedActivity takes that intent off the queue, so a
     * later call on the same wallet returns the next one.
     */
    private InvoiceSpeciesActivity openSpecies() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.rl_invoice).performClick();
        return Robolectric.buildActivity(InvoiceSpeciesActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
    }

    private InvoiceSpeciesOrderActivity openTrips() {
        InvoiceSpeciesActivity species = openSpecies();
        species.findViewById(R.id.ll_invoice_species_order).performClick();
        // The trip list screen is built from the intent that the type screen's trip row started,
        // in the same way as openSpecies.
        InvoiceSpeciesOrderActivity trips = Robolectric.buildActivity(InvoiceSpeciesOrderActivity.class,
                shadowOf(species).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) trips.findViewById(R.id.listview);
        // The adapter count includes header and footer views. Trips are bound only when the count
        // is larger than their sum, so callers never tap a row before one exists.
        waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        return trips;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the activity's current layout.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the app's one-button hint dialog (it must be closed by its button) and returns its text. */
    private static String confirmHint() {
        // Requiring a showing dialog that holds btn_nocancle keeps an older or different dialog
        // that ShadowDialog still reports as latest from being taken.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_nocancle) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        String content = ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
        d.findViewById(R.id.btn_nocancle).performClick();
        return content;
    }

    /** Two trips chosen with the select-all row: the request screen's extra. */
    private Intent chooseTrips(String phone) {
        // Seeds 12.5 and 7.5, so selecting both gives 20.00, the total the request form shows
        // later.
        WalletSeed.paidTrip(server, phone, 12.5, "2026-11-03 10:00:00");
        WalletSeed.paidTrip(server, phone, 7.5, "2026-11-20 10:00:00");
        InvoiceSpeciesOrderActivity trips = openTrips();
        trips.findViewById(R.id.ll_allselect).performClick();
        trips.findViewById(R.id.btn_next).performClick();
        // The intent is returned without being built. It carries the chosen trips as the "data"
        // extra, which openRequest passes to AddInvoiceActivity.
        return shadowOf(trips).getNextStartedActivity();
    }

    /** The totals follow the rows chosen one by one or all at once; none chosen is refused. */
    @Test
    public void tripsChosenForAnInvoice() throws Exception {
        String phone = loginTestMember();
        WalletSeed.paidTrip(server, phone, 12.5, "2026-11-03 10:00:00");
        WalletSeed.paidTrip(server, phone, 7.5, "2026-11-20 10:00:00");
        InvoiceSpeciesOrderActivity trips = openTrips();
        ListView lv = (ListView) trips.findViewById(R.id.listview);
        // The first data row sits after the headers, so its list position is
        // getHeaderViewsCount(). Tapping it selects only the 12.5 trip: count 1, price 12.50.
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        assertEquals("1", text(trips, R.id.tv_ordernum));
        assertEquals("12.50", text(trips, R.id.tv_price));
        // Select-all adds the remaining trip: 12.5 + 7.5 = 20.00 over 2 orders.
        trips.findViewById(R.id.ll_allselect).performClick();
        assertEquals("2", text(trips, R.id.tv_ordernum));
        assertEquals("20.00", text(trips, R.id.tv_price));
        // Tapping a selected row deselects it: 20.00 − 12.50 leaves 7.50 for 1 order. Tapping the
        // second row then leaves 0 and 0.00.
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        assertEquals("1", text(trips, R.id.tv_ordernum));
        assertEquals("7.50", text(trips, R.id.tv_price));
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount() + 1);
        assertEquals("0", text(trips, R.id.tv_ordernum));
        assertEquals("0.00", text(trips, R.id.tv_price));
        // With nothing chosen, next answers with the hint dialog and starts no activity, which the
        // null intent below confirms.
        trips.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择开票内容", confirmHint());
        assertNull(shadowOf(trips).getNextStartedActivity());

        // Select-all from the empty state selects both rows again.
        trips.findViewById(R.id.ll_allselect).performClick();
        assertEquals("2", text(trips, R.id.tv_ordernum));
        assertEquals("20.00", text(trips, R.id.tv_price));
        trips.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(trips).getNextStartedActivity();
        assertEquals(AddInvoiceActivity.class.getName(), next.getComponent().getClassName());
        // The bean keeps trips and packages in separate lists, each with its own price. A
        // trip-only choice leaves the package price at 0.
        SelectInvoiceOrderListBean chosen = (SelectInvoiceOrderListBean) next.getSerializableExtra("data");
        assertEquals(2, chosen.getSlectOrderList().size());
        assertEquals(20.0, chosen.getOrderInvoicePrice(), 0.001);
        assertEquals(0.0, chosen.getTaocanInvoicePrice(), 0.001);
    }

    @Test
    public void packagesChosenForAnInvoice() throws Exception {
        String phone = loginTestMember();
        // A single paid package of 45, shown on the screen as 45.00.
        WalletSeed.paidPackage(server, phone, "300分钟套餐", 45, "2026-10-08 09:00:00");
        InvoiceSpeciesActivity species = openSpecies();
        species.findViewById(R.id.ll_invoice_species_package).performClick();
        ComboSpeciesOrderActivity combos = Robolectric.buildActivity(ComboSpeciesOrderActivity.class,
                shadowOf(species).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) combos.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        // getView with a null convertView inflates a fresh row, so the bound texts can be read
        // without the list laying itself out.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("300分钟套餐", ((TextView) row.findViewById(R.id.tv_comboName)).getText().toString());
        assertEquals("10月", ((TextView) row.findViewById(R.id.tv_monthtime)).getText().toString());
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        assertEquals("45.00", text(combos, R.id.tv_price));
        combos.findViewById(R.id.btn_next).performClick();
        // A package choice goes into slectTaocanList rather than the trip list, and its 45 is
        // counted as the package price.
        SelectInvoiceOrderListBean chosen = (SelectInvoiceOrderListBean) shadowOf(combos).getNextStartedActivity().getSerializableExtra("data");
        assertEquals(1, chosen.getSlectTaocanList().size());
        assertEquals(45.0, chosen.getTaocanInvoicePrice(), 0.001);
    }

    /**
     * The form is whatever fragment sits in fr_invoice_type. Switching the invoice type replaces
     * it, so the tests look it up again after each switch instead of reusing an old reference.
     */
    private static Fragment form(AddInvoiceActivity add) {
        return add.getSupportFragmentManager().findFragmentById(R.id.fr_invoice_type);
    }

    /**
     * Needs the fragment's view to exist. An id missing from that form's layout throws
     * NullPointerException.
     */
    private static void fill(Fragment f, int id, String value) {
        ((EditText) f.getView().findViewById(id)).setText(value);
    }

    private AddInvoiceActivity openRequest(Intent intent) {
        AddInvoiceActivity add = Robolectric.buildActivity(AddInvoiceActivity.class, intent).setup().get();
        // The tests treat ll2 becoming visible as the point at which the request screen is loaded
        // and its form can be filled.
        waitFor(() -> add.findViewById(R.id.ll2).getVisibility() == View.VISIBLE);
        return add;
    }

    /** The electronic invoice is the default form; sent, it is listed in the history and shown in detail. */
    @Test
    public void electronicInvoiceRequestedThenListedAndShown() throws Exception {
        String phone = loginTestMember();
        AddInvoiceActivity add = openRequest(chooseTrips(phone));
        assertTrue(form(add) instanceof InvoiceElectronicFragment);
        assertTrue(add.findViewById(R.id.rl_electronicinvoice).isSelected());
        assertEquals("电子发票", text(add, R.id.tv_electronicinvoice));
        Fragment f = form(add);
        // The form shows the 20.00 total carried by the intent from chooseTrips.
        assertEquals("20.00", ((TextView) f.getView().findViewById(R.id.tv_price)).getText().toString());
        fill(f, R.id.et_invoice_title, "成都某某科技有限公司");
        fill(f, R.id.et_identify_number, "91510100MA61234567");
        fill(f, R.id.et_invoice_name, "张三");
        fill(f, R.id.et_invoice_phone, "13912345678");
        fill(f, R.id.et_invoice_emailAddress, "zhang@example.com");
        // A complete form is sent. Success is reported through the hint dialog, then the screen
        // sets result code 100 and finishes.
        f.getView().findViewById(R.id.btn_invoice_comple).performClick();
        assertEquals("提交成功！", confirmHint());
        assertEquals(100, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());

        // The history is reached from a fresh type screen, because the earlier screens were left
        // behind on the way to the form.
        InvoiceSpeciesActivity species = openSpecies();
        species.findViewById(R.id.ll_horstroy).performClick();
        MyInvoiceActivity history = Robolectric.buildActivity(MyInvoiceActivity.class,
                shadowOf(species).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) history.findViewById(R.id.lv_group_more);
        // The first data row index is captured outside the lambda, so the wait and the reads below
        // use the same position.
        int first = lv.getHeaderViewsCount();
        waitFor(() -> lv.getAdapter().getCount() > first + lv.getFooterViewsCount());
        View row = lv.getAdapter().getView(first, null, lv);
        assertEquals("待开票", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // Tapping the history row starts the details screen, which is built from that intent.
        shadowOf(lv).performItemClick(first);
        InvoiceDetailsActivity details = Robolectric.buildActivity(InvoiceDetailsActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        waitFor(() -> text(details, R.id.tv_company).length() > 0);
        assertEquals("成都某某科技有限公司", text(details, R.id.tv_company));
        assertEquals("电子发票", text(details, R.id.tv_content));
        assertEquals("zhang@example.com", text(details, R.id.tv_addressDetail));
        // Details print the amount as "20.0元", while the request form showed "20.00"; both come
        // from the same total of 12.5 + 7.5.
        assertEquals("20.0元", text(details, R.id.tv_money));
        assertEquals("1张发票，包含2个订单", text(details, R.id.tv_other));
    }

    /** Each form stops at its first empty or wrong field with that field's message and sends nothing. */
    @Test
    public void formsCheckTheirFieldsBeforeSending() throws Exception {
        String phone = loginTestMember();
        AddInvoiceActivity add = openRequest(chooseTrips(phone));
        Fragment f = form(add);
        // The title is still empty and the name is cleared. The form checks the title first, so
        // the toast names the title and not the recipient.
        fill(f, R.id.et_invoice_name, "");
        f.getView().findViewById(R.id.btn_invoice_comple).performClick();
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        // With the title filled, the next missing field is the taxpayer number.
        fill(f, R.id.et_invoice_title, "张三");
        f.getView().findViewById(R.id.btn_invoice_comple).performClick();
        assertEquals("请填写纳税人识别号", ShadowToast.getTextOfLatestToast());
        // Tapping ll_person stops the form asking for the taxpayer number. The next check is the
        // recipient, which is empty because the name was cleared earlier.
        f.getView().findViewById(R.id.ll_person).performClick();
        f.getView().findViewById(R.id.btn_invoice_comple).performClick();
        assertEquals("请输入收件人", ShadowToast.getTextOfLatestToast());
        fill(f, R.id.et_invoice_name, "张三");
        fill(f, R.id.et_invoice_phone, "13912345678");
        // The address lacks an '@', so the email check is the one that fails once every other
        // field is filled.
        fill(f, R.id.et_invoice_emailAddress, "zhang-at-example");
        f.getView().findViewById(R.id.btn_invoice_comple).performClick();
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());

        // Switching to paper replaces the fragment. Its area field was never filled, so that check
        // fails first.
        add.findViewById(R.id.rl_paperinvoice).performClick();
        Fragment paper = form(add);
        assertTrue(paper instanceof InvoiceCommonFragment);
        fill(paper, R.id.et_invoice_title, "张三");
        fill(paper, R.id.et_identify_number, "91510100MA61234567");
        fill(paper, R.id.et_invoice_name, "张三");
        fill(paper, R.id.et_invoice_phone, "13912345678");
        paper.getView().findViewById(R.id.btn_invoice_comple).performClick();
        assertEquals("请输入所在地区", ShadowToast.getTextOfLatestToast());

        // The special form gets contact and address fields but no photos or company data. It
        // answers with a dialog, not a toast.
        add.findViewById(R.id.rl_specialinvoice).performClick();
        Fragment special = form(add);
        assertTrue(special instanceof InvoiceSpecialFragment);
        fill(special, R.id.et_invoice_name, "张三");
        fill(special, R.id.et_invoice_phone, "13912345678");
        fill(special, R.id.et_invoice_area, "成都市青羊区");
        fill(special, R.id.et_invoice_street, "人民南路1号");
        special.getView().findViewById(R.id.btn_invoice_comple).performClick();
        assertEquals("请填写除*号外的其他所有选项或者增值税专用发票资料和认证通知书", confirmHint());
        // Idling the main looper runs any queued work, so a request sent by mistake would reach
        // the server before the count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Zero stored invoices confirms that none of the refused forms sent anything.
        assertEquals(0, WalletSeed.invoiceCount(server, phone));
    }

    /** The special invoice with its two photos taken and uploaded instead of the company fields. */
    @Test
    public void specialInvoiceSentWithTwoPhotos() throws Exception {
        String phone = loginTestMember();
        AddInvoiceActivity add = openRequest(chooseTrips(phone));
        add.findViewById(R.id.rl_specialinvoice).performClick();
        Fragment special = form(add);
        // Both photos are taken and uploaded before the fields are filled. The field name given is
        // the private field where the fragment keeps each upload's result.
        takePhoto(add, special, R.id.iv_combo1, "mInvoiceInfo");
        takePhoto(add, special, R.id.iv_combo2, "mTaxpayerNoticePic");
        fill(special, R.id.et_invoice_name, "张三");
        fill(special, R.id.et_invoice_phone, "13912345678");
        fill(special, R.id.et_invoice_area, "成都市青羊区");
        fill(special, R.id.et_invoice_street, "人民南路1号");
        special.getView().findViewById(R.id.btn_invoice_comple).performClick();
        assertEquals("提交成功！", confirmHint());
        // Exactly one invoice is stored for the member after the special request succeeds.
        assertEquals(1, WalletSeed.invoiceCount(server, phone));
    }

    /** Taps the photo slot, takes a picture with the camera and waits until the slot's upload is done. */
    private static void takePhoto(AddInvoiceActivity add, Fragment special, int slot, String urlField) throws Exception {
        // Tapping the slot opens a chooser dialog, and its photo button starts the camera intent
        // read below.
        special.getView().findViewById(slot).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.btn_photo).performClick();
        Intent camera = shadowOf(add).getNextStartedActivity();
        // WalletTest.field reads the fragment's private tempFile, the file it expects the camera
        // to write. No camera runs, so the test writes a few bytes there itself.
        java.io.File photo = (java.io.File) WalletTest.field(special, "tempFile");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Delivers RESULT_OK with a null data intent, so the fragment has only the file it named
        // to go on.
        shadowOf(add).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // A non-null value in the named field marks that slot's upload as finished.
        waitFor(() -> WalletTest.field(special, urlField) != null);
    }
}
