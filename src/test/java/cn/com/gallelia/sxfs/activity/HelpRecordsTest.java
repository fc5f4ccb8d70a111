/*
 * Checks the violation and accident screens against records the server holds per car. Each trip
 * books a car, calls door and returnCar, and pays if asked, so the cars used decide which records
 * the member sees. Lists are read through their adapters, skipping entries with a negative view
 * type, and tapping a violation row opens a details screen built from the started intent. The
 * accident screen has a newest list, a month list and a paged "more" list. The last test makes one
 * page request fail by pointing BASE_URL at a closed port and checks that the next scroll asks for
 * it again.
 */
package cn.com.gallelia.sxfs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.RequestManager;
import cn.com.gallelia.sxfs.orders.OrderFlowTest;
import cn.com.gallelia.sxfs.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Traffic violations and their details, car accidents (by intent), for a member whose trips used cars
 * with seeded records (C003: a violation of type "2" and an accident; C001: type "1"; C002: an accident).
 */
public class HelpRecordsTest extends OrderFlowTest {

    /**
     * Book, door, return and, when pay is true, paid run in that order for one order number.
     */
    private void trip(String carNo, String deviceSn, boolean pay) {
        String orderNo = book(carNo);
        door(orderNo, deviceSn, true);
        returnCar(orderNo, deviceSn);
        if (pay) {
            paid(orderNo);
        }
    }

    /**
     * Negative view types mark headers, footers and ignored entries in Android adapters, so only
     * data rows are read; getView gets no recycled view and inflates a fresh row each time.
     */
    private static List<String> rows(ListView lv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItemViewType(i) >= 0) {
                l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
            }
        }
        return l;
    }

    /** The details screen opened from the list, once its reply has arrived. */
    private CarIllegalDetailsActivity details(Intent fromList) {
        CarIllegalDetailsActivity d = Robolectric.buildActivity(CarIllegalDetailsActivity.class, fromList).setup().get();
        // A non-empty type label is the sign the details reply has been shown.
        waitFor(() -> text(d, R.id.tv_illegaltype).length() > 0);
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void violationsAreCountedAndEachOpensItsDetailsWithItsTypeLabel() throws Exception {
        member();
        trip("C001", "DEV0001", true);
        trip("C003", "DEV0003", false);

        CarIllegalActivity a = Robolectric.buildActivity(CarIllegalActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_group_more);
        // Three adapter entries for two violations: the extra entry is not a data row, so rows
        // leaves it out.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("共有 2 起违章，其中未处理 2 起", text(a, R.id.tv_illegal_num));
        assertEquals(List.of("违反规定停放", "违反禁令标志指示"), rows(lv, R.id.tv_illegalType));
        assertEquals(List.of("未处理", "未处理"), rows(lv, R.id.tv_accidentStatus));

        // Positions 1 and 2 both open details, so position 0 is the non-data entry and 1 is the
        // first violation.
        shadowOf(lv).performItemClick(1);
        Intent newest = shadowOf(a).getNextStartedActivity();
        assertEquals(CarIllegalDetailsActivity.class.getName(), newest.getComponent().getClassName());
        // The list passes the stored member number on to the details screen.
        assertEquals(SPUtil.getString("memberNo", ""), newest.getStringExtra("memberNo"));
        // The details screen shows its own type text, which differs from the list's label for the
        // same record.
        assertEquals("压禁止标线", text(details(newest), R.id.tv_illegaltype));

        shadowOf(lv).performItemClick(2);
        CarIllegalDetailsActivity older = details(shadowOf(a).getNextStartedActivity());
        assertEquals("未系安全带", text(older, R.id.tv_illegaltype));
        assertEquals("人民南路二段", text(older, R.id.tv_illegal_location));
        assertEquals("100", text(older, R.id.tv_illegalFines));
        assertEquals("3", text(older, R.id.tv_pointsDeduction));
    }

    @Test
    public void theNewestAccidentHeadsTheListAndTheRestGoToTheMonthGroup() throws Exception {
        member();
        trip("C002", "DEV0002", true);
        trip("C003", "DEV0003", false);

        CarAccidentActivity a = Robolectric.buildActivity(CarAccidentActivity.class).setup().get();
        ListView newest = (ListView) a.findViewById(R.id.lv_group_new);
        ListView month = (ListView) a.findViewById(R.id.lv_group_month);
        ListView more = (ListView) a.findViewById(R.id.lv_group_more);
        // The wait is on the newest list; the month list is read straight after it.
        waitFor(() -> newest.getAdapter().getCount() == 1);
        assertEquals(List.of("红星路三段"), rows(newest, R.id.tv_accidentLocation));
        // The older accident goes to the month list, shown with its in-progress status.
        assertEquals(List.of("一环路南一段"), rows(month, R.id.tv_accidentLocation));
        assertEquals(List.of("处理中"), rows(month, R.id.tv_accidentStatus));

        // "more" opens with every record, paged
        a.findViewById(R.id.rl_group_more).performClick();
        // Three entries for two records, one of them not a data row, as in the violation list.
        waitFor(() -> more.getAdapter().getCount() == 3);
        assertEquals(List.of("红星路三段", "一环路南一段"), rows(more, R.id.tv_accidentLocation));

        // Tapping the newest group's header hides its list and empties its adapter.
        a.findViewById(R.id.rl_group_new).performClick();
        assertEquals(View.GONE, newest.getVisibility());
        assertEquals(0, newest.getAdapter().getCount());
    }

    // A page that fails on the network is asked for again by the next scroll, not skipped.
    @Test
    public void aFailedPageIsLoadedByTheNextScroll() throws Exception {
        member();
        // Eleven trips alternating between the two cars with accidents give eleven records; the
        // first page fills 11 adapter entries, and the count rising to 12 shows the next page
        // arrived.
        for (int i = 0; i < 11; i++) {
            trip(i % 2 == 0 ? "C002" : "C003", i % 2 == 0 ? "DEV0002" : "DEV0003", true);
        }
        CarAccidentActivity a = Robolectric.buildActivity(CarAccidentActivity.class).setup().get();
        ListView more = (ListView) a.findViewById(R.id.lv_group_more);
        a.findViewById(R.id.rl_group_more).performClick();
        waitFor(() -> more.getAdapter().getCount() == 11);

        // Port 1 on loopback is expected to refuse the connection, so the page request this scroll
        // makes fails; the server's address is restored straight after.
        MyApplication.BASE_URL = "http://127.0.0.1:1";
        scrollToEnd(a, more);
        MyApplication.BASE_URL = "http://127.0.0.1:" + server.getPort();
        // Reads the request queue's mCurrentRequests set through reflection and waits for it to
        // empty, so the failed request is over before the second scroll.
        Set<?> inFlight = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue"), "mCurrentRequests");
        waitFor(inFlight::isEmpty);
        scrollToEnd(a, more);
        waitFor(() -> more.getAdapter().getCount() == 12);
    }

    private static void scrollToEnd(CarAccidentActivity a, ListView lv) {
        // a screen tall enough to show every row
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
