package cn.com.gallelia.sxfs.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.com.gallelia.sxfs.StandInTest;
import cn.com.gallelia.sxfs.activity.BaseActivity;
import cn.com.gallelia.sxfs.activity.InviteCodeActivity;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.AbstractResponse;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.RequestManager;
import cn.com.gallelia.sxfs.net.params.CancelOrderParam;
import cn.com.gallelia.sxfs.net.params.CarDoorParam;
import cn.com.gallelia.sxfs.net.params.MoreOrderParam;
import cn.com.gallelia.sxfs.net.params.PayWXGetOrderParam;
import cn.com.gallelia.sxfs.net.params.RentCarParam;
import cn.com.gallelia.sxfs.net.params.ReturnCarParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.MyOrderListResponse;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Orders made the way the app's earlier screens make them (booking, doors, return, payment requests sent with the
 * app's own params), for the order screens' tests.
 */
public abstract class OrderFlowTest extends StandInTest {
    protected String phone;
    private BaseActivity host;

    @After
    public void unpaid() {
        PayTask.testAnswer = null;
        WXAPIFactory.testAnswer = null;
    }

    /** Sends one request with the app's request classes and returns the parsed reply. */
    @SuppressWarnings("unchecked")
    protected <T extends AbstractResponse> T send(AbstractParam param) {
        if (host == null) {
            host = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        }
        AtomicReference<Object> got = new AtomicReference<>();
        RequestManager.addToRequestQueue(new BaseRequest<T>(param, (Response.Listener<T>) got::set,
                new MyResponseErrorListener(host)), this);
        waitFor(() -> got.get() != null);
        return (T) got.get();
    }

    /** A logged-in member whose licence passed review and whose deposit is paid. */
    protected void member() throws Exception {
        phone = loginTestMember();
        server.review(phone, true);
        PayWXGetOrderParam deposit = new PayWXGetOrderParam();
        deposit.setMemberNo(SPUtil.getString("memberNo", ""));
        deposit.setType(2);
        assertEquals(1, send(deposit).getCode());
        assertEquals(1, server.confirmPayments(phone));
    }

    /** Books the car and returns the new order's number. */
    protected String book(String carNo) {
        RentCarParam rent = new RentCarParam();
        rent.setCarNo(carNo);
        rent.setMemberNo(SPUtil.getString("memberNo", ""));
        AbstractResponse booked = send(rent);
        assertEquals(booked.getMsg(), 1, booked.getCode());
        MoreOrderParam list = new MoreOrderParam();
        list.setMemberNo(SPUtil.getString("memberNo", ""));
        MyOrderListResponse orders = send(list);
        assertNotNull(orders.getData());
        return orders.getData().get(0).getOrderNo();
    }

    protected void cancel(String orderNo) {
        CancelOrderParam cancel = new CancelOrderParam();
        cancel.setOrderNo(orderNo);
        assertEquals(1, send(cancel).getCode());
    }

    /** Unlocks (the trip starts) or locks the car's doors at the stand-in's door URLs. */
    protected void door(String orderNo, String deviceSn, boolean unlock) {
        CarDoorParam door = new CarDoorParam();
        door.setUrl("http://127.0.0.1:" + server.getPort() + (unlock ? "/carControl/unLockCarDoor.do" : "/carControl/lockCarDoor.do"));
        door.setOrderNo(orderNo);
        door.setMemberNo(SPUtil.getString("memberNo", ""));
        door.setDeviceSn(deviceSn);
        AbstractResponse r = send(door);
        assertEquals(r.getMsg(), 1, r.getCode());
    }

    /** Locks the car and returns it where it stands: the order ends, billed and unpaid. */
    protected void returnCar(String orderNo, String deviceSn) {
        door(orderNo, deviceSn, false);
        ReturnCarParam back = new ReturnCarParam();
        back.setOrderNo(orderNo);
        AbstractResponse r = send(back);
        assertEquals(r.getMsg(), 1, r.getCode());
    }

    /** A whole trip in the car (C001, at park P001): the order ends unpaid. */
    protected String endedOrder() {
        String orderNo = book("C001");
        door(orderNo, "DEV0001", true);
        returnCar(orderNo, "DEV0001");
        return orderNo;
    }

    /** The trip's payment is prepared and then confirmed, as the payment provider's notice would. */
    protected void paid(String orderNo) {
        PayWXGetOrderParam pay = new PayWXGetOrderParam();
        pay.setPayNo(orderNo);
        pay.setType(1);
        assertEquals(1, send(pay).getCode());
        assertEquals(1, server.confirmPayments(phone));
    }
}
