/*
 * Follows the park screens through the intents the app itself starts.
 * parkDetailsShowTheParkAndItsPhotos taps the P002 marker on MainActivity, clicks tv_detail and
 * opens ParkDetailActivity with the intent that click started, then checks each detail field and
 * the photo pager. nearbyReturnParksRouteToTheNearestAndTheAmapLinkIsConverted opens
 * NetPointActivity from a running trip, reads the park numbers off its markers and checks the
 * androidamap link the navigation dialog builds. textSearchOfReturnParksFillsTheParkPanel builds
 * NetPointActivity from extras alone and checks that a typed query fills the list and that a pick
 * fills the park panel.
 */
package cn.com.gallelia.sxfs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.renting.RentingBase;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A park's details and where the car may be returned, from the map screens that open them (RentingBase's
 * map, marker taps and trip), and the text search of return parks by intent.
 */
public class ParkPointsTest extends RentingBase {

    /**
     * Reads the text of the TextView with this id under root; a missing id gives a
     * NullPointerException and a view of another kind a ClassCastException, so a wrong id fails
     * the test instead of yielding empty text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** From the map: a park marker's tv_detail opens the park's details with the park it chose. */
    @Test
    public void parkDetailsShowTheParkAndItsPhotos() {
        MainActivity main = openMap();
        tapMarker(main, park("P002"));
        // The tap is handled after its reply arrives, so tv_detail is clicked only once the
        // viewpager is visible; clicking earlier would race the tap.
        waitFor(() -> main.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_detail).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so it is read once
        // and handed to open with the extras MainActivity put in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkDetailActivity.class.getName(), intent.getComponent().getClassName());
        ParkDetailActivity a = open(ParkDetailActivity.class, intent);
        View root = a.getWindow().getDecorView();
        // The labels are filled after the screen opens; waiting for a non-empty park name keeps
        // the assertions from reading the layout's initial text.
        waitFor(() -> text(root, R.id.tv_parkName).length() > 0);

        assertEquals("春熙路停车场", text(root, R.id.tv_parkName));
        assertEquals("07:00-23:00", text(root, R.id.tv_time));
        assertEquals("24", text(root, R.id.paringSpaceNum));
        assertEquals("4", text(root, R.id.chargingpile));
        assertEquals("5.0", text(root, R.id.getcaramount));
        assertEquals("1", text(root, R.id.tv_carmun));
        assertEquals("成都市锦江区春熙路北段8号", text(root, R.id.tv_parkaddrsess));
        assertEquals("400-000-0000", text(root, R.id.tv_telephone));
        // Counts pages through the inner ViewPager's adapter, so three means three photos reached
        // the pager.
        assertEquals(3, ((RollPagerView) a.findViewById(R.id.viewpager)).getViewPager().getAdapter().getCount());
    }

    /** From the trip: the driving map's ll_viewnetpoint opens the return parks around the car. */
    @Test
    public void nearbyReturnParksRouteToTheNearestAndTheAmapLinkIsConverted() throws Exception {
        MainActivity main = drive(park("P001"));
        main.findViewById(R.id.ll_viewnetpoint).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NetPointActivity.class.getName(), intent.getComponent().getClassName());
        NetPointActivity a = open(NetPointActivity.class, intent);
        View root = a.getWindow().getDecorView();
        // The status text follows the return mode the trip passes on; the last test shows the
        // other text, with returncarstatus 2.
        assertEquals("该城市只支持网点还车，请查询网点", text(root, R.id.tv_return_status));

        // the first fix loads the parks within range as "P" markers and plans the route to the nearest
        waitFor(() -> root.findViewById(R.id.ll2).getVisibility() == View.VISIBLE);
        assertEquals("天府广场停车场", text(root, R.id.tv_pointname));
        BaiduMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        // Waits for a Polyline overlay, the drawn route, after the panel has shown the nearest
        // park.
        waitFor(() -> map.getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        List<String> parks = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Markers with no extras, or with no ParkBean under "data", are skipped, so only park
            // markers are collected, in getMarkers order.
            if (m.getExtraInfo() != null && m.getExtraInfo().getSerializable("data") != null) {
                parks.add(((ParkBean) m.getExtraInfo().getSerializable("data")).getParkNo());
            }
        }
        // List.of compares in order, so this also fixes the order in which the park markers were
        // added.
        assertEquals(List.of("P001", "P002", "P003"), parks);

        // the AMap link gets the park in AMap's (GCJ-02) coordinates, not Baidu's
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registers the AMap package with the shadow package manager before the click, so the app
        // finds it installed when btn_gaode is pressed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        a.findViewById(R.id.iv_navi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gaode).performClick();
        Uri link = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("androidamap", link.getScheme());
        double lat = Double.parseDouble(link.getQueryParameter("lat"));
        double lon = Double.parseDouble(link.getQueryParameter("lon"));
        // Expected point: 30.6700 - 0.0060 = 30.6640 and 104.0660 - 0.0065 = 104.0595, each within
        // 0.0008 degrees; the unshifted values lie 0.006 and 0.0065 away, outside the tolerance,
        // so they would fail.
        assertEquals(30.6700 - 0.0060, lat, 0.0008);
        assertEquals(104.0660 - 0.0065, lon, 0.0008);
    }

    @Test
    public void textSearchOfReturnParksFillsTheParkPanel() {
        // No trip here: the car position and returncarstatus come straight from the extras, and
        // returncarstatus 2 gives a status text different from the second test's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetPointActivity.class);
        intent.putExtra("carLatitude", 30.6701);
        intent.putExtra("carLongitude", 104.0661);
        intent.putExtra("returncarstatus", 2);
        NetPointActivity a = Robolectric.buildActivity(NetPointActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("该城市支持随意还，无需选择网点", text(root, R.id.tv_return_status));
        waitFor(() -> root.findViewById(R.id.ll2).getVisibility() == View.VISIBLE);

        EditText box = (EditText) a.findViewById(R.id.et_content);
        box.requestFocus();
        box.setText("春熙");
        // Advances the main looper's clock by one second, so runnables the typing posted with a
        // delay up to that have run before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() == 1);
        // getView(0, null, lv) inflates a fresh row from the adapter, so the row is read without
        // the ListView having laid out its children.
        assertEquals("春熙路停车场", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));

        shadowOf(lv).performItemClick(0);
        // These are read with no wait after the click, so the pick hides the list and fills the
        // panel within the click itself.
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals("春熙路停车场", text(root, R.id.tv_pointname));
        assertEquals("成都市锦江区春熙路北段8号", text(root, R.id.tv_pointdes));
        // contains leaves any label around the space count free.
        assertTrue(text(root, R.id.tv_space).contains("25"));
    }
}
