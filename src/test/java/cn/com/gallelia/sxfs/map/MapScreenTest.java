/*
 * Exercises MainActivity, the map screen, against a StandInServer restarted before each test and
 * the Baidu map classes. It drives the screen with taps and drags on the MapView, broadcasts,
 * EventBus posts and activity results, and reads back markers, panels, dialogs and started
 * intents. Server-side state is set through MapStandIn calls (member status, update offers, trips)
 * and through real app requests such as bookCar's RentCarParam. Each activity controller built
 * here goes into opened, so closeScreens can close it. Delayed work runs through later(), which
 * advances Robolectric's main-looper clock instead of sleeping; markers are told apart by their
 * extras, parks under "parkBean" and cars under "CarBean".
 */
package cn.com.gallelia.sxfs.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.CardActivity0;
import cn.com.gallelia.sxfs.activity.DepositActivity2;
import cn.com.gallelia.sxfs.activity.LoginActivity;
import cn.com.gallelia.sxfs.activity.MainActivity;
import cn.com.gallelia.sxfs.activity.MyOrderListActivity;
import cn.com.gallelia.sxfs.activity.MyWalletActivity;
import cn.com.gallelia.sxfs.activity.OrderDetailsWaitPayActivity;
import cn.com.gallelia.sxfs.activity.SettingActivity;
import cn.com.gallelia.sxfs.activity.UseMethodActivity;
import cn.com.gallelia.sxfs.activity.WebViewActivity;
import cn.com.gallelia.sxfs.activity.WelcomeActivity;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.events.LoginEvent;
import cn.com.gallelia.sxfs.inface.OnCheckVersionListener;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.RequestManager;
import cn.com.gallelia.sxfs.net.params.RentCarParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.RentCarResponse;
import cn.com.gallelia.sxfs.utils.DownLoadUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.VersionUpdateUtil;

import com.android.volley.Response;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import standin.MapStandIn;
import standin.StandInServer;

/**
 * The map screen (MainActivity) against the server stand-in and the Baidu stand-ins, whose location
 * fixes fall at 30.668,104.064 (res/values/map.xml), near the stand-in's parks P001-P003.
 */
public class MapScreenTest extends StandInTest {

    /**
     * Each controller built in a test, in build order, for closeScreens; a test that closes one
     * itself removes it first, so it is not closed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A fresh stand-in for each test: bookings and trips don't carry over. */
    @Before
    public void freshStandIn() {
        // Replaces the base's server with a new one and re-aims the app at it through
        // pointAtStandIn; without that call the app would still target the stopped server.
        server.stop();
        server = StandInServer.start(0);
        pointAtStandIn();
    }

    @After
    public void closeScreens() {
        // Replies still on their way are dropped by the test base, not delivered to the next test.
        for (ActivityController<?> controller : opened) {
            close(controller);
        }
    }

    private MainActivity openMap() {
        return openMap(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Returns only after the first markers show, so callers begin once the first fix's load is on
     * the map; taking an intent lets a test pass in the one WelcomeActivity started.
     */
    private MainActivity openMap(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        MainActivity activity = controller.get();
        waitFor(() -> !map(activity).getMarkers().isEmpty());
        return activity;
    }

    private static BaiduMap map(MainActivity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Finds the marker whose "parkBean" extra has this park number, or null; tests wait for
     * non-null before tapping, since markers appear after the load.
     */
    private static Marker parkMarker(MainActivity activity, String parkNo) {
        for (Marker marker : map(activity).getMarkers()) {
            ParkBean park = marker.getExtraInfo() == null ? null : (ParkBean) marker.getExtraInfo().getSerializable("parkBean");
            if (park != null && park.getParkNo().equals(parkNo)) {
                return marker;
            }
        }
        return null;
    }

    /** The park markers as "parkNo:car count shown". */
    private static List<String> parkMarkers(MainActivity activity) {
        List<String> parks = new ArrayList<>();
        for (Marker marker : map(activity).getMarkers()) {
            ParkBean park = marker.getExtraInfo() == null ? null : (ParkBean) marker.getExtraInfo().getSerializable("parkBean");
            if (park != null) {
                // The count is the text drawn in the marker's icon view, so the check covers what
                // the user sees, for example P001:2 for two cars.
                TextView count = marker.getIcon().getView().findViewById(R.id.tv_marker_num);
                parks.add(park.getParkNo() + ":" + count.getText());
            }
        }
        return parks;
    }

    /**
     * Sends DOWN, then a MOVE to the end point only if it differs, then UP 100 ms after DOWN, so a
     * tap carries no move event.
     */
    private static void touch(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        if (x1 != x2 || y1 != y2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** A finger tap on the map where the marker stands. */
    private static void tapMarker(MainActivity activity, Marker marker) {
        // Projects the marker's LatLng to screen pixels, so the tap lands on it wherever the map
        // is centred.
        Point p = map(activity).getProjection().toScreenLocation(marker.getPosition());
        touch(activity.findViewById(R.id.bmapView), p.x, p.y, p.x, p.y);
    }

    /** A finger drag of the map that brings the given point to the centre. */
    private static void dragTo(MainActivity activity, LatLng point) {
        View view = activity.findViewById(R.id.bmapView);
        Point p = map(activity).getProjection().toScreenLocation(point);
        // Dragging from the point's screen position to the view's centre (half its width and
        // height) shifts the map so that point becomes the new centre.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        touch(view, p.x, p.y, cx, cy);
    }

    /** The system tells the app it is connected (MainActivity's receiver turns it into a NetEvent). */
    private static void connect() {
        // CONNECTIVITY_ACTION reaches MainActivity's receiver, and idle() runs the work it queued
        // before the caller goes on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long millis) {
        // Advances the main-looper clock, running every message due within millis, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The update dialog on screen, if any. */
    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts as the update dialog only when it is the latest, is showing and has
        // btClose; otherwise the result is null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btClose) != null ? dialog : null;
    }

    /** Books the car through the app's RentCarParam, as ConfirmRecentActivity does. */
    private void bookCar(MainActivity host, String carNo) {
        RentCarParam param = new RentCarParam();
        param.setCarNo(carNo);
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        AtomicReference<RentCarResponse> reply = new AtomicReference<>();
        // The listener stores the reply in an AtomicReference, which the wait below polls; the
        // request is tagged with this test.
        RequestManager.addToRequestQueue(new BaseRequest<RentCarResponse>(param,
                (Response.Listener<RentCarResponse>) reply::set, new MyResponseErrorListener(host)), this);
        waitFor(() -> reply.get() != null);
        // On a refused booking the server's message becomes the failure text.
        assertTrue(reply.get().getMsg(), reply.get().isSuccess());
    }

    /** A member cleared to rent, the map open, no update on offer, and the given car booked. */
    private MainActivity mapWithBooking(String carNo) throws Exception {
        loginTestMember();
        // 1,1 is the pair that hides the status hint in statusHintLeadsToTheDepositThenHides, so
        // the member may rent.
        MapStandIn.memberStatus(server, SPUtil.getString("memberNo", ""), 1, 1);
        // Version 1, not forced, is the offer updateCheckFollowsForceAndVersion sees as no update,
        // so no dialog takes the first network event.
        MapStandIn.offerUpdate(server, 1, false);
        MainActivity activity = openMap();
        // The car is booked after the map has opened, so the booking shows only on a later trigger
        // such as connect().
        bookCar(activity, carNo);
        return activity;
    }

    // The first fix centres the map and loads the parks and cars around it as markers.
    @Test
    public void firstFixShowsNearbyParksAndCarsAsMarkers() {
        MainActivity activity = openMap();
        // Four markers: the three parks checked below and one car.
        waitFor(() -> map(activity).getMarkers().size() == 4);
        // The centre equals the fix's latitude, 30.668.
        assertEquals(30.668, map(activity).getMapStatus().target.latitude, 1e-9);
        assertEquals("[P001:2, P002:1, P003:1]", parkMarkers(activity).toString());
    }

    // The handler's message 2: a drag beyond 0.0015 degrees reloads around the new centre after 500 ms.
    @Test
    public void dragReloadsTheMarkersAroundTheNewCentre() {
        MainActivity activity = openMap();
        waitFor(() -> parkMarkers(activity).size() == 3);
        // 30.545 lies 0.123 degrees south of the fix, far past the 0.0015 threshold, so the drag
        // triggers a reload.
        dragTo(activity, new LatLng(30.545, 104.065));
        // The reload runs 500 ms after the drag, and advancing the clock fires it.
        later(500);
        // Only P004 lies near the new centre; the first three parks are gone.
        waitFor(() -> parkMarkers(activity).equals(java.util.Collections.singletonList("P004:1")));
        assertEquals(30.545, map(activity).getMapStatus().target.latitude, 1e-3);
    }

    // The handler's messages 3 and 4: nothing near the new centre shows near_nopark, hidden 3 s later.
    @Test
    public void emptyAreaShowsTheNoParkHintForThreeSeconds() {
        MainActivity activity = openMap();
        waitFor(() -> map(activity).getMarkers().size() == 4);
        // A degree north of the fix, where no park lies.
        dragTo(activity, new LatLng(31.668, 104.064));
        later(500);
        waitFor(() -> shown(activity, R.id.tv_searchempty));
        assertEquals(activity.getString(R.string.near_nopark), text(activity, R.id.tv_searchempty));
        // The old markers are cleared, not kept.
        assertTrue(map(activity).getMarkers().isEmpty());
        later(3000);
        assertFalse(shown(activity, R.id.tv_searchempty));
    }

    // rl_gouserCar picks the nearest park with cars and shows its cars.
    @Test
    public void nearestParkIsPickedForMe() {
        MainActivity activity = openMap();
        activity.findViewById(R.id.rl_gouserCar).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getVisibility() == View.VISIBLE);
        // Two cars: the nearest park with cars is P001, shown on its marker as P001:2.
        assertEquals(2, pager.getAdapter().getCount());
        // The label joins the park name and, after four spaces, its distance.
        assertTrue(text(activity, R.id.tv_parkName).startsWith("天府广场停车场    距离"));
    }

    // A park marker's cars in the pager, the distance in tenths of a km (3.2 km, not 3.0), the walking route.
    @Test
    public void parkMarkerShowsItsCarsDistanceAndWalkingRoute() {
        MainActivity activity = openMap();
        waitFor(() -> parkMarker(activity, "P003") != null);
        tapMarker(activity, parkMarker(activity, "P003"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // P003 holds one car, as its marker shows, hence one pager child.
        waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getChildCount() == 1);
        assertEquals("川A45678", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_carPlateNo)).getText().toString());
        assertTrue(text(activity, R.id.tv_parkName), text(activity, R.id.tv_parkName).startsWith("火车北站停车场    距离3.2KM，步行约"));
        waitFor(() -> map(activity).getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        assertFalse("导航 waits for a booking", activity.findViewById(R.id.ll_navigation).isShown());
    }

    // The car branch: a free car's marker shows that one car.
    @Test
    public void carMarkerShowsThatCar() {
        MainActivity activity = openMap();
        waitFor(() -> map(activity).getMarkers().size() == 4);
        Marker car = null;
        // The first fix shows three park markers and one more; the loop keeps the marker that
        // carries a CarBean.
        for (Marker marker : map(activity).getMarkers()) {
            if (marker.getExtraInfo() != null && marker.getExtraInfo().getSerializable("CarBean") != null) {
                car = marker;
            }
        }
        tapMarker(activity, car);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getChildCount() == 1);
        assertEquals("川A67890", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_carPlateNo)).getText().toString());
    }

    // The adverts show at start; a tap on one opens its page.
    @Test
    public void advertsShowAtStartAndOpenTheirPage() {
        MainActivity activity = openMap();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        com.jude.rollviewpager.RollPagerView pager = ShadowDialog.getLatestDialog().findViewById(R.id.rpv);
        assertEquals(2, pager.getViewPager().getAdapter().getCount());
        pager.getViewPager().getChildAt(0).performClick();
        Intent web = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // from 13 and adUrl are what WebViewActivity receives; the URL is built on the server's
        // own port.
        assertEquals(13, web.getIntExtra("from", 0));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/page/advert/A001.html", web.getStringExtra("adUrl"));
    }

    // The drawer header shows the member; its entries open their screens.
    @Test
    public void drawerShowsTheMemberAndOpensTheScreens() throws Exception {
        loginTestMember();
        MainActivity activity = openMap();
        // tv_level shows once the member's data has loaded, after which tv_name holds the nickname
        // the login saved.
        waitFor(() -> shown(activity, R.id.tv_level));
        assertEquals(SPUtil.getString("memberNick", ""), text(activity, R.id.tv_name));
        activity.findViewById(R.id.my_order).performClick();
        assertEquals(MyOrderListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.mywallet).performClick();
        assertEquals(MyWalletActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    // Logged out: the header asks to log in and each gated entry opens LoginActivity.
    @Test
    public void drawerEntriesAskToLogInWhenLoggedOut() {
        MainActivity activity = openMap();
        assertEquals("立即登录", text(activity, R.id.tv_name));
        // Each click's started intent is taken before the next click, so each check sees only the
        // intent that entry started.
        for (int id : new int[]{R.id.my_order, R.id.mywallet, R.id.myCoupon, R.id.tv_card, R.id.tv_setting}) {
            activity.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        }
    }

    // An unverified licence shows the hint; a tap leads to the licence verification.
    @Test
    public void statusHintLeadsToLicenceVerification() throws Exception {
        loginTestMember();
        MainActivity activity = openMap();
        // A freshly logged-in member's licence is unverified.
        waitFor(() -> shown(activity, R.id.tv_censorstate));
        assertEquals("驾照未认证，请先认证  >", text(activity, R.id.tv_censorstate));
        activity.findViewById(R.id.tv_censorstate).performClick();
        assertEquals(CardActivity0.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    // A verified licence without the deposit leads to the deposit; both done hides the hint.
    @Test
    public void statusHintLeadsToTheDepositThenHides() throws Exception {
        loginTestMember();
        String memberNo = SPUtil.getString("memberNo", "");
        // 1,0 gives the deposit hint, where 1,1 hides it.
        MapStandIn.memberStatus(server, memberNo, 1, 0);
        // Built directly instead of with openMap, keeping the controller so pause().resume() can
        // be driven later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        MainActivity activity = controller.get();
        waitFor(() -> text(activity, R.id.tv_censorstate).startsWith("未支付预付费用"));
        activity.findViewById(R.id.tv_censorstate).performClick();
        Intent deposit = nextStarted(activity);
        assertEquals(DepositActivity2.class.getName(), deposit.getComponent().getClassName());
        assertTrue(deposit.getBooleanExtra("isMainActivty", false));
        MapStandIn.memberStatus(server, memberNo, 1, 1);
        // After the status changes to 1,1, a pause and resume make the map check again, and the
        // hint hides.
        controller.pause().resume();
        waitFor(() -> !shown(activity, R.id.tv_censorstate));
    }

    // The booked car is reached with Baidu's app, or its store page when it is missing.
    @Test
    public void navigationOpensTheMapAppOrItsStorePage() throws Exception {
        MainActivity activity = mapWithBooking("C001");
        connect();
        waitFor(() -> shown(activity, R.id.ll_ordercarbar));
        activity.findViewById(R.id.ll_navigation).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_baidu).performClick();
        // Without the app installed, the button opens the app's store page and shows a toast.
        assertEquals("market://details?id=com.baidu.BaiduMap", nextStarted(activity).getData().toString());
        assertEquals("您尚未安装百度地图", ShadowToast.getTextOfLatestToast());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Once the package is installed, the same button builds a baidumap direction URI.
        shadowOf(activity.getPackageManager()).installPackage(baidu);
        sheet.findViewById(R.id.btn_baidu).performClick();
        String uri = nextStarted(activity).getData().toString();
        // The origin is the fix at 30.668,104.064 and the destination the booked car at
        // 30.6701,104.0661, where bookedOrderIsResumedAtStart centres the map.
        assertTrue(uri, uri.startsWith("baidumap://map/direction? &origin=30.668,104.064&destination=30.6701,104.0661"));
    }

    // The customer-service sheet leads to the usage guide.
    @Test
    public void customerServiceSheetOpensTheUsageGuide() {
        MainActivity activity = openMap();
        activity.findViewById(R.id.iv_customerserv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_kefu2).performClick();
        assertEquals(UseMethodActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    // At start (first network event, no update on offer) a booked car shows the booked state.
    @Test
    public void bookedOrderIsResumedAtStart() throws Exception {
        MainActivity activity = mapWithBooking("C001");
        // connect() is the network event that brings the booked order back.
        connect();
        waitFor(() -> shown(activity, R.id.ll_ordercarbar));
        assertEquals("待取车", text(activity, R.id.tv_titlename));
        assertEquals("川A12345", text(activity, R.id.tv_carPlateNo));
        // The countdown text changes with each tick, so only its fixed part is checked.
        assertTrue(text(activity, R.id.tv_countdown), text(activity, R.id.tv_countdown).contains("后开始计费"));
        assertFalse(shown(activity, R.id.rl_gouserCar));
        assertEquals(30.6701, map(activity).getMapStatus().target.latitude, 1e-9);
    }

    // A started trip shows the driving state with the trip's details and the car marker.
    @Test
    public void startedTripIsResumedAsDriving() throws Exception {
        MainActivity activity = mapWithBooking("C002");
        // The trip is started on the server before the network event, so the map resumes it as
        // driving rather than as booked.
        MapStandIn.startTrip(server, SPUtil.getString("memberNo", ""));
        connect();
        waitFor(() -> shown(activity, R.id.ll_driving) && text(activity, R.id.tv_car_detail).contains("川A23456"));
        assertEquals("已取车", text(activity, R.id.tv_titlename));
        assertFalse(shown(activity, R.id.ll_ordercarbar));
        // The driving state puts an info window on the map.
        assertNotNull(map(activity).getInfoWindow());
    }

    // A started trip's details that come before the first location fix (after a login) still show the trip.
    @Test
    public void startedTripShowsBeforeTheFirstFix() throws Exception {
        // The map from mapWithBooking stays open in opened; this test builds a second one.
        mapWithBooking("C002");
        MapStandIn.startTrip(server, SPUtil.getString("memberNo", ""));
        // create() only, with no start or resume, so the trip's details come before any fix.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        opened.add(controller);
        MainActivity activity = controller.get();
        // The LoginEvent posted on EventBus's default bus is what asks for the trip here.
        EventBus.getDefault().post(new LoginEvent(true));
        waitFor(() -> text(activity, R.id.tv_car_detail).contains("川A23456"));
    }

    // A map destroyed with a booking stops its countdowns: their end reloads nothing on the gone map.
    @Test
    public void destroyedMapStopsItsBookingCountdowns() throws Exception {
        MainActivity activity = mapWithBooking("C001");
        connect();
        waitFor(() -> shown(activity, R.id.ll_ordercarbar));
        // Closes the map and takes it out of opened, so closeScreens does not close it again.
        close(opened.remove(opened.size() - 1));
        // 60 × 60000 ms is one hour of main-looper time, so any countdown due within it has run.
        later(60 * 60000);
        // Reads Volley's RequestQueue by reflection, through RequestManager's static mRequestQueue
        // and its mCurrentRequests set; an empty set means the ended countdowns queued no request.
        Set<?> inFlight = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue"), "mCurrentRequests");
        assertTrue(inFlight.isEmpty());
    }

    // An ended, unpaid trip shows the pay bar, blocks the markers, and btn_goPay opens the order to pay.
    @Test
    public void unpaidOrderShowsThePayBar() throws Exception {
        MainActivity activity = mapWithBooking("C003");
        String memberNo = SPUtil.getString("memberNo", "");
        MapStandIn.startTrip(server, memberNo);
        // The trip is started and then ended unpaid at P002 on the server, before the network
        // event.
        MapStandIn.endTripUnpaid(server, memberNo, "P002");
        connect();
        waitFor(() -> shown(activity, R.id.ll_needPay));
        assertFalse(shown(activity, R.id.rl_gouserCar));
        waitFor(() -> parkMarker(activity, "P001") != null);
        tapMarker(activity, parkMarker(activity, "P001"));
        // 100 ms after the tap the pager is still hidden: with an unpaid order, a park marker
        // opens no cars.
        later(100);
        assertFalse(shown(activity, R.id.viewpager));
        activity.findViewById(R.id.btn_goPay).performClick();
        // The order screen starts after a reply, so the test waits with peek, which leaves the
        // intent in place for nextStarted.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = nextStarted(activity);
        assertEquals(OrderDetailsWaitPayActivity.class.getName(), pay.getComponent().getClassName());
        assertNotNull(pay.getStringExtra("orderNo"));
    }

    // From the start, the first network event offers the update; confirming downloads it with a progress
    // notification and starts the installer.
    @Test
    public void updateIsOfferedDownloadedAndInstalled() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Mounted storage gives the download somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // DownLoadUtil keeps the storage paths of the first test in this JVM that loaded it, FileProvider the roots it
        // first read: this test's storage goes where DownLoadUtil points, and FileProvider reads its roots afresh.
        String apps = DownLoadUtil.ROOT_DIR_APP;
        // ROOT_DIR_APP ends in fs/app/; cutting that suffix off leaves the storage root it was
        // built on, which becomes this test's external storage.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(apps.substring(0, apps.length() - "fs/app/".length())));
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Starts from WelcomeActivity, whose two-second start opens the map; the intent it started
        // is then passed to openMap.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        opened.add(welcome);
        later(2000);
        MainActivity activity = openMap(shadowOf(welcome.get()).getNextStartedActivity());
        connect();
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        // 1.0.2 is the offered version, and the downloaded file below is named after it.
        assertEquals("1.0.2", ((TextView) dialog.findViewById(R.id.tv_versioncode)).getText().toString());
        dialog.findViewById(R.id.btConfirm).performClick();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The installer intent is recorded on the WelcomeActivity's shadow, so it is awaited there
        // and not on the map.
        waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null);
        Intent install = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("1.0.2.apk"));
        // Notification id 100 is the download's; once done, its title starts with the finished
        // text.
        Notification done = shadowOf(manager).getNotification(100);
        assertTrue(shadowOf(done).getContentTitle().toString().startsWith("下载完成 点击安装"));
    }

    // The update rules: an optional update is offered once a day, a forced one every time, an old build never.
    @Test
    public void updateCheckFollowsForceAndVersion() {
        MainActivity activity = openMap();
        // Records each listener callback in call order.
        List<String> outcomes = new ArrayList<>();
        OnCheckVersionListener listener = new OnCheckVersionListener() {
            @Override
            public void onError() {
                outcomes.add("error");
            }

            @Override
            public void onHaveNew() {
                outcomes.add("new");
            }

            @Override
            public void onHaventNew() {
                outcomes.add("none");
            }
        };
        // Version 1, forced: not newer than the build, so the result is none.
        MapStandIn.offerUpdate(server, 1, true);
        VersionUpdateUtil.checkUpdate(activity, listener);
        waitFor(() -> outcomes.size() == 1);
        // Version 2 not forced, twice: the first check offers it (new, then the dialog is closed)
        // and the second, within the same day, gives none.
        for (int i = 0; i < 2; i++) {
            int before = outcomes.size();
            MapStandIn.offerUpdate(server, 2, false);
            VersionUpdateUtil.checkUpdate(activity, listener);
            // Waits for whichever comes first, a callback or the update dialog.
            waitFor(() -> outcomes.size() > before || updateDialog() != null);
            if (updateDialog() != null) {
                updateDialog().findViewById(R.id.btClose).performClick();
            }
            // Forgets the dialogs shown so far, so the next updateDialog() cannot find this one.
            ShadowDialog.reset();
        }
        // Version 2 forced: offered again despite the earlier offer that day, giving the final
        // new.
        MapStandIn.offerUpdate(server, 2, true);
        VersionUpdateUtil.checkUpdate(activity, listener);
        waitFor(() -> updateDialog() != null);
        updateDialog().findViewById(R.id.btClose).performClick();
        assertEquals("[none, new, none, new]", outcomes.toString());
    }

    // Back once shows the hint; back again within 2 s leaves the app (System.exit(0)).
    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity activity = openMap();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed and shows the exit hint.
        assertTrue(activity.dispatchKeyEvent(back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but exit, which throws with the status, so System.exit(0)
        // becomes a catchable SecurityException instead of ending the JVM; the finally block
        // restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.dispatchKeyEvent(back);
            // Reached only if the second back did not call System.exit.
            fail("the app did not leave");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
