/*
 * Checks the two search screens the map opens, each started with fromMap's extras:
 * AroundParkListByReturnActivity, which lists parks by district, and SearchActivity, which
 * searches parks and places by text. Results travel back by result code: 1 for a park from the
 * region list, 2 for a park picked by text, and 3 for a place with Latitude and Longitude. The
 * last test feeds all three into MainActivity and checks that the map shows the park or centres on
 * the place. SearchActivity keeps picks in the DBManager store, so a freshly built activity reads
 * one test's pick back as history, and another test seeds that store before opening the screen.
 */
package cn.com.gallelia.sxfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.bean.AroundParkByTextBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.db.DBManager;
import cn.com.gallelia.sxfs.widget.ClearableEditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Parks by region and parks by text, opened with the extras the map screen gives.
 */
public class ParkSearchTest extends StandInTest {

    /**
     * Gives both screens the extras the map would; the region-list test checks that city and
     * latitude are forwarded from here to SearchActivity, latitude 30.6700 arriving as 30.67.
     */
    private static Intent fromMap(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("province", "四川省");
        intent.putExtra("city", "成都市");
        intent.putExtra("citycode", "75");
        intent.putExtra("district", "青羊区");
        intent.putExtra("orderstatus", 0);
        intent.putExtra("latitude", 30.6700);
        intent.putExtra("longitude", 104.0660);
        return intent;
    }

    private static List<String> rows(ListView lv, int textId) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A negative view type, such as Adapter.IGNORE_ITEM_VIEW_TYPE (-1), which header and
            // footer rows report, marks a row that holds no data; those rows are skipped, so the
            // result holds data rows only, in adapter order, and is empty for an empty adapter.
            if (lv.getAdapter().getItemViewType(i) >= 0) {
                TextView tv = lv.getAdapter().getView(i, null, lv).findViewById(textId);
                l.add(tv.getText().toString());
            }
        }
        return l;
    }

    @Test
    public void onlySearchResultsAboveOneArePassedBackToTheMap() {
        AroundParkListByReturnActivity a = Robolectric.buildActivity(AroundParkListByReturnActivity.class,
                fromMap(AroundParkListByReturnActivity.class)).setup().get();
        // rl_search starts SearchActivity for a result; getNextStartedActivityForResult keeps its
        // intent, so results can be delivered against it.
        a.findViewById(R.id.rl_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("成都市", search.getStringExtra("city"));
        assertEquals(30.67, search.getDoubleExtra("latitude", 0), 1e-9);

        // Result code 1 with an empty intent leaves the list open; only code 3 with Latitude and
        // Longitude finishes it and hands the same code and coordinates on, as the following
        // assertions check.
        shadowOf(a).receiveResult(search, 1, new Intent());
        assertFalse(a.isFinishing());
        Intent place = new Intent().putExtra("Latitude", 30.66).putExtra("Longitude", 104.07);
        shadowOf(a).receiveResult(search, 3, place);
        assertTrue(a.isFinishing());
        assertEquals(3, shadowOf(a).getResultCode());
        assertEquals(30.66, shadowOf(a).getResultIntent().getDoubleExtra("Latitude", 0), 1e-9);
    }

    @Test
    public void textSearchFiltersAndAPickIsKeptInTheHistory() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, fromMap(SearchActivity.class)).setup().get();
        ListView lv = (ListView) s.findViewById(R.id.lv);
        ClearableEditText box = (ClearableEditText) s.findViewById(R.id.cet_search);

        // tv_needpaypark is clicked again before the second query, and tv_limitpark after it, so
        // each query runs under one filter: the first keeps both parks, the second only the one at
        // 2.97km.
        s.findViewById(R.id.tv_needpaypark).performClick();
        box.setText("停车场");
        // The wait asks for more than one adapter row even for the second query, whose list shows
        // a single park, so the adapter also counts rows that rows() skips.
        waitFor(() -> lv.getAdapter().getCount() > 1);
        assertEquals(List.of("春熙路停车场", "火车北站停车场"), rows(lv, R.id.tv_name));

        s.findViewById(R.id.tv_needpaypark).performClick();
        s.findViewById(R.id.tv_limitpark).performClick();
        box.setText("停车");
        waitFor(() -> lv.getAdapter().getCount() > 1);
        assertEquals(List.of("火车北站停车场"), rows(lv, R.id.tv_name));
        // On this screen distances are shown in km with two decimals.
        assertEquals("2.97km", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_distance)).getText().toString());

        shadowOf(lv).performItemClick(0);
        // The pick finishes the activity after its own work, so the result is read only once
        // isFinishing turns true.
        waitFor(() -> s.isFinishing());
        assertEquals(2, shadowOf(s).getResultCode());
        // Code 2 carries the picked ParkBean under "data", the key MainActivity reads in the last
        // test.
        assertEquals("P003", ((ParkBean) shadowOf(s).getResultIntent().getSerializableExtra("data")).getParkNo());

        // next time the box is empty the pick shows as history, without count or distance
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, fromMap(SearchActivity.class)).setup().get();
        ListView history = (ListView) again.findViewById(R.id.lv);
        assertEquals(List.of("火车北站停车场"), rows(history, R.id.tv_name));
        // History rows hide tv_carnum.
        assertEquals(View.GONE, history.getAdapter().getView(0, null, history).findViewById(R.id.tv_carnum).getVisibility());
        again.findViewById(R.id.tv_clean).performClick();
        // tv_clean empties the history, and rows() of an emptied list is the empty list.
        assertEquals(List.of(), rows(history, R.id.tv_name));
    }

    @Test
    public void anAreaPickReturnsResultThreeWithItsCoordinates() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, fromMap(SearchActivity.class)).setup().get();
        ListView lv = (ListView) s.findViewById(R.id.lv);
        ((ClearableEditText) s.findViewById(R.id.cet_search)).setText("环球");
        waitFor(() -> lv.getAdapter().getCount() > 1);
        // The first row for this query is a place: tv_loacation shows and tv_station stays hidden.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_loacation).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_station).getVisibility());

        shadowOf(lv).performItemClick(0);
        // A place pick returns code 3 with coordinates rather than a ParkBean, the same code the
        // region list relays to the map.
        assertEquals(3, shadowOf(s).getResultCode());
        assertEquals(30.665, shadowOf(s).getResultIntent().getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(104.056, shadowOf(s).getResultIntent().getDoubleExtra("Longitude", 0), 1e-9);
        // select() lists the stored picks with this one first, so an area pick is kept in the
        // history under its name.
        assertEquals("环球中心专区", new DBManager(RuntimeEnvironment.getApplication()).select().get(0).getParkName());
    }

    @Test
    public void aHistoryParkThatNoLongerExistsShowsTheServerMessage() {
        // Seeds the history with a park numbered P999, which the server does not list; it is
        // inserted before SearchActivity is built, so the empty box shows it.
        AroundParkByTextBean gone = new AroundParkByTextBean();
        gone.setParkName("已撤销网点");
        gone.setParkNo("P999");
        gone.setAddressTag(1);
        gone.setLatitude("30.6");
        gone.setLongitude("104.0");
        new DBManager(RuntimeEnvironment.getApplication()).insert(gone);

        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, fromMap(SearchActivity.class)).setup().get();
        ListView lv = (ListView) s.findViewById(R.id.lv);
        assertEquals(List.of("已撤销网点"), rows(lv, R.id.tv_name));
        shadowOf(lv).performItemClick(0);
        // Only a dialog that has tv_content ends the wait, so a dialog shown earlier without that
        // view is passed over.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("该网点不存在", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        // A failed pick shows the server's message and keeps the search open with no result set.
        assertFalse(s.isFinishing());
    }

    /** Parks by region from the map: the search's three results (park by region, park by text, a place) centre the map. */
    @Test
    public void theMapCentresOnTheParkOrPlaceTheSearchReturns() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> !map.getMarkers().isEmpty());
        // ll_gosearch starts a screen for a result with request code 4; every result below is
        // delivered against that request.
        main.findViewById(R.id.ll_gosearch).performClick();
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4, search.requestCode);
        assertEquals("成都市", search.intent.getStringExtra("city"));

        // result 1: a park picked in the region list, which counts the city's parks by district; the map shows it
        AroundParkListByReturnActivity list = Robolectric.buildActivity(AroundParkListByReturnActivity.class, search.intent).setup().get();
        ListView regions = (ListView) list.findViewById(R.id.lv_region);
        ListView parks = (ListView) list.findViewById(R.id.lv_parks);
        // Regions arrive from the server after setup, so the list is read once its adapter has
        // rows.
        waitFor(() -> regions.getAdapter().getCount() > 0);
        assertEquals("成都市", ((TextView) list.findViewById(R.id.tv_MemberCensor)).getText().toString());
        // the synthetic first row, then the city's districts nearest first, each with its park count
        assertEquals(List.of("附近网点", "青羊区 (1)", "锦江区 (1)", "金牛区 (1)", "武侯区 (1)"), rows(regions, R.id.tv_city));
        assertEquals(List.of("天府广场停车场", "春熙路停车场", "火车北站停车场", "高新区天府三街停车场"), rows(parks, R.id.tv_parkName));
        // The nearest park, under a kilometre away, is shown in metres with one decimal; the
        // district pick below gives a km distance instead.
        assertEquals("293.0m", ((TextView) parks.getAdapter().getView(0, null, parks).findViewById(R.id.tv_distance)).getText().toString());
        // Position 2 is the second district: 0 is the synthetic nearby row, 1 the first district
        // and 2 the next, whose single park is then the only row.
        shadowOf(regions).performItemClick(2);
        assertEquals(List.of("春熙路停车场"), rows(parks, R.id.tv_parkName));
        assertTrue(((TextView) parks.getAdapter().getView(0, null, parks).findViewById(R.id.tv_distance)).getText().toString().endsWith("km"));
        shadowOf(parks).performItemClick(0);
        // Code 1 returns the chosen ParkBean under "data" and finishes the list.
        assertEquals(1, shadowOf(list).getResultCode());
        assertEquals("P002", ((ParkBean) shadowOf(list).getResultIntent().getSerializableExtra("data")).getParkNo());
        assertTrue(list.isFinishing());
        // Delivers the list's code and intent to the map as the result of request 4.
        shadowOf(main).receiveResult(search.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        TextView parkName = (TextView) main.findViewById(R.id.tv_parkName);
        // tv_parkName starts with the park name and goes on with distance text, hence startsWith.
        waitFor(() -> parkName.getText().toString().startsWith("春熙路停车场"));
        assertEquals("成都市锦江区春熙路北段8号", ((TextView) main.findViewById(R.id.tv_addressDetail)).getText().toString());

        // result 2: a park picked by text
        ParkBean byText = new ParkBean();
        byText.setParkNo("P003");
        byText.setLatitude("30.696");
        byText.setLongitude("104.073");
        // The bean carries only the number and coordinates, yet the full name and address appear,
        // so the map fills them from data other than the bean.
        shadowOf(main).receiveResult(search.intent, 2, new Intent().putExtra("data", byText));
        waitFor(() -> parkName.getText().toString().startsWith("火车北站停车场"));
        assertEquals("成都市金牛区二环路北二段", ((TextView) main.findViewById(R.id.tv_addressDetail)).getText().toString());

        // result 3: an address; the map centres there
        shadowOf(main).receiveResult(search.intent, 3, new Intent().putExtra("Latitude", 30.60).putExtra("Longitude", 104.07));
        assertEquals(30.60, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(104.07, map.getMapStatus().target.longitude, 1e-9);
        // Closes the map built in this test, running pause, stop and destroy in lifecycle order.
        c.pause().stop().destroy();
    }
}
