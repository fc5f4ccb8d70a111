/*
 * Server stand-in routes of renting: a car's details and pricing, booking, the current order, cancelling, the
 * door commands at the URLs carControl.do hands out (unlock starts the trip), trip details, car status, the
 * check before return, returning (network or Bluetooth) and the Bluetooth status uploads. Bills the trip.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Date;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class RentRoutes {
    static final String DOOR_UNLOCK = "/carControl/unLockCarDoor.do";
    static final String DOOR_LOCK = "/carControl/lockCarDoor.do";
    static final String DOOR_FIND = "/carControl/findCar.do";
    /** The keys CarDoorParam signs the door commands with. */
    static final String SIGN_SN_KEY = "YOUR_SIGN_SN_KEY";
    static final String SIGN_SI_KEY = "YOUR_SIGN_SI_KEY";
    /** How near (metres) a car must stand to a park to be returned there. */
    static final double PARK_RADIUS = 300;

    static void register(StandInServer s) {
        s.on("/app/car/getCarDetail.do", r -> {
            JsonObject c = r.st.car(r.get("carNo"));
            if (c == null) {
                return fail(0, "车辆不存在");
            }
            if (State.num(c, "carStatus") != 0 && !r.get("memberNo").equals(State.str(c, "memberNo"))) {
                return fail(0, "该车辆已被预订");
            }
            JsonObject d = State.pick(c, "carPlateNo", "carBrandName", "carModelName", "rangeMileage", "ofMinute", "ofKm",
                    "billingCapPerDay", "baseFee");
            JsonObject set = MapRoutes.settings(r.st);
            JsonObject p = r.st.park(State.str(c, "parkNo"));
            d.addProperty("carPhotoUrl1", r.base + "/img/car_" + State.str(c, "carNo") + ".png");
            d.add("seaTing", c.get("seating"));
            d.addProperty("latitude", State.num(c, "latitude"));
            d.addProperty("longitude", State.num(c, "longitude"));
            d.addProperty("dingshi", State.str(set, "cancelOrderTime"));
            d.addProperty("isPark", p == null ? 0 : 1);
            if (p != null) {
                d.addProperty("serviceFeeGet", State.num(p, "getCarAmount"));
            }
            d.addProperty("returnCarStatus", 1);
            d.addProperty("isRegardless", 1);
            d.addProperty("regardlessFranchise", State.num(set, "regardlessFranchise"));
            d.addProperty("insuranceTips", "购买不计免赔后 车辆出险时无需承担保险免赔额");
            return ok(d);
        });
        s.on("/app/car/getPricingRule.do", r -> {
            JsonObject c = r.st.car(r.get("carNo"));
            if (c == null) {
                return fail(0, "车辆不存在");
            }
            JsonObject set = MapRoutes.settings(r.st);
            JsonObject d = new JsonObject();
            d.addProperty("pricingRuleBill", "里程费 " + State.num(c, "ofKm") + "元/公里|时长费 " + State.num(c, "ofMinute")
                    + "元/分钟|起步价 " + State.num(c, "baseFee") + "元|每日封顶 " + State.num(c, "billingCapPerDay") + "元");
            d.addProperty("returnCarStatus", "1");
            d.addProperty("billingInstructions", "订车后免费保留" + State.str(set, "cancelOrderTime") + "分钟|超时自动开始计费|还车后按时长与里程结算");
            d.addProperty("anyPointExplanation", "请停放在合法停车位|拍照确认车辆位置");
            return ok(d);
        });
        s.on("/app/car/rentCar.do", r -> {
            JsonObject m = r.member();
            JsonObject c = r.st.car(r.get("carNo"));
            if (m == null) {
                return fail(0, "会员不存在");
            }
            if (State.num(m, "censorStatus") != 1) {
                return fail(0, "驾照未认证");
            }
            if (State.num(m, "depositStatus") != 1) {
                return fail(0, "未缴纳押金");
            }
            if (!"1".equals(State.str(m, "userIllegal"))) {
                return fail(0, "您的用车资格暂被取消");
            }
            JsonObject open = current(r.st, State.str(m, "memberNo"), true);
            if (open != null) {
                return fail(0, State.num(open, "orderStatus") == 3 ? "您有未支付的订单" : "您有未完成的订单");
            }
            if (c == null || State.num(c, "carStatus") != 0) {
                return fail(0, "该车辆已被预订");
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", r.st.next("D"));
            o.addProperty("memberNo", State.str(m, "memberNo"));
            for (String k : new String[]{"carNo", "carPlateNo", "carBrandName", "carModelName", "deviceSn", "macAddr", "deviceKey", "parkNo"}) {
                o.add(k, c.get(k));
            }
            o.addProperty("orderStatus", 1);
            o.addProperty("payStatus", 0);
            o.addProperty("isCommented", 0);
            o.addProperty("createTime", State.now());
            o.addProperty("startMileage", State.num(c, "mileage"));
            o.addProperty("regardlessFranchise", r.getDouble("regardlessFranchise", 0) > 0
                    ? State.num(MapRoutes.settings(r.st), "regardlessFranchise") : 0.0);
            JsonObject p = r.st.park(State.str(c, "parkNo"));
            o.addProperty("actualTakeLoacton", p == null ? "路边停放" : State.str(p, "parkName"));
            r.st.orders.add(o);
            c.addProperty("carStatus", 1);
            c.addProperty("memberNo", State.str(m, "memberNo"));
            JsonObject d = new JsonObject();
            d.addProperty("orderNo", State.str(o, "orderNo"));
            return StandInServer.reply(1, "订车成功", d);
        });
        s.on("/app/order/getNowadayOrder.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "没有进行中的订单");
            }
            JsonObject o = current(r.st, State.str(m, "memberNo"), true);
            if (o == null) {
                return fail(0, "没有进行中的订单");
            }
            JsonObject c = r.st.car(State.str(o, "carNo"));
            JsonObject set = MapRoutes.settings(r.st);
            JsonObject d = State.pick(o, "orderNo", "orderStatus", "deviceSn", "macAddr", "deviceKey", "carPlateNo",
                    "carBrandName", "carModelName", "createTime");
            d.add("rangeMileage", c.get("rangeMileage"));
            d.addProperty("latitude", State.num(c, "latitude"));
            d.addProperty("longitude", State.num(c, "longitude"));
            d.addProperty("nowTime", State.now());
            d.addProperty("strtChargingTime", State.str(set, "strtChargingTime"));
            d.addProperty("cancelOrderTime", State.str(set, "cancelOrderTime"));
            JsonObject p = r.st.park(State.str(o, "parkNo"));
            if (p != null) {
                JsonObject vo = new JsonObject();
                vo.addProperty("address", State.str(p, "addressDetail"));
                vo.addProperty("parkName", State.str(p, "parkName"));
                d.add("parkOrderVo", vo);
            }
            return StandInServer.reply(State.num(o, "orderStatus") == 3 ? 2 : 1, "成功", d);
        });
        s.on("/app/order/cancelOrder.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            if (o == null) {
                return fail(0, "订单不存在");
            }
            if (State.num(o, "orderStatus") == 2) {
                return fail(0, "车辆已在使用中 无法取消");
            }
            if (State.num(o, "orderStatus") != 1) {
                return fail(0, "订单已结束");
            }
            cancel(r.st, o);
            return done("取消成功");
        });
        s.on(DOOR_UNLOCK, r -> door(r, 1));
        s.on(DOOR_LOCK, r -> door(r, 2));
        s.on(DOOR_FIND, r -> door(r, 3));
        s.on("/app/order/tripOrderDetail.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            return o == null ? fail(0, "订单不存在") : ok(trip(r.st, o));
        });
        s.on("/app/carStatus/carStatus.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            if (o == null) {
                return fail(0, "订单不存在");
            }
            return ok(carStatus(r.st, r.st.car(State.str(o, "carNo"))));
        });
        s.on("/app/car/checkBeforeReturnCar.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            if (o == null || State.num(o, "orderStatus") != 2) {
                return fail(0, "订单不在用车中");
            }
            return done("可以还车");
        });
        s.on("/app/car/returnCar.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            if (o == null) {
                return fail(0, "订单不存在");
            }
            if (State.num(o, "orderStatus") != 2) {
                return fail(-6, "订单已结束");
            }
            JsonObject c = r.st.car(State.str(o, "carNo"));
            if (offline(c)) {
                return fail(206, "车载设备不在线");
            }
            if (c.has("engineOn") && c.get("engineOn").getAsBoolean()) {
                return fail(2, "车辆未熄火");
            }
            JsonObject p = parkOf(r.st, c);
            if (p == null) {
                return fail(3, "车辆未在场站内");
            }
            if (!c.has("doorLocked") || !c.get("doorLocked").getAsBoolean()) {
                return fail(0, "请先关好车门");
            }
            finish(r.st, o, c, p);
            JsonObject d = State.pick(o, "orderNo", "baseFee");
            return StandInServer.reply(1, "还车成功", d);
        });
        s.on("/app/blueTooth/blueToothReturnCar.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            if (o == null || State.num(o, "orderStatus") != 2) {
                return fail(0, "订单不在用车中");
            }
            JsonObject c = r.st.car(State.str(o, "carNo"));
            JsonObject p = parkOf(r.st, c);
            if (p == null) {
                return fail(3, "车辆未在场站内");
            }
            finish(r.st, o, c, p);
            return ok(State.pick(o, "orderNo"));
        });
        s.on("/app/blueTooth/blueToothUpdateOrder.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            if (o == null || State.num(o, "orderStatus") > 2) {
                return fail(0, "订单已结束");
            }
            if (State.num(o, "orderStatus") == 1) {
                start(r.st, o, r.get("startBillingTime").isEmpty() ? State.now() : r.get("startBillingTime"));
            }
            return done("成功");
        });
        s.on("/app/blueTooth/blueToothControl.do", r -> {
            JsonObject c = null;
            for (JsonObject x : r.st.cars) {
                if (State.str(x, "carPlateNo").equals(r.get("carPlateNo")) || State.str(x, "deviceSn").equals(r.get("deviceNo"))) {
                    c = x;
                }
            }
            if (c == null) {
                return fail(0, "车辆不存在");
            }
            double lat = r.getDouble("latitude", 0), lon = r.getDouble("longitude", 0);
            if (lat != 0 && lon != 0) {
                c.addProperty("latitude", String.valueOf(lat));
                c.addProperty("longitude", String.valueOf(lon));
            }
            if (r.getDouble("mileage", 0) > 0) {
                c.addProperty("mileage", r.getDouble("mileage", 0));
            }
            if (r.getDouble("rangeMileage", 0) > 0) {
                c.addProperty("rangeMileage", (int) r.getDouble("rangeMileage", 0));
            }
            if (!r.get("carStatus").isEmpty()) {
                c.addProperty("engineOn", r.getInt("carStatus", 0) == 1);
            }
            if (!r.get("carDoorStatus").isEmpty()) {
                c.addProperty("doorLocked", r.getInt("carDoorStatus", 0) == 0);
            }
            return ok(carStatus(r.st, c));
        });
    }

    /** The member's booked or driving order, or (withUnpaid) a returned one still to pay. Expired bookings are cancelled. */
    static JsonObject current(State st, String memberNo, boolean withUnpaid) {
        JsonObject unpaid = null;
        long hold = Long.parseLong(State.str(MapRoutes.settings(st), "cancelOrderTime")) * 60000;
        for (JsonObject o : st.orders) {
            if (!State.str(o, "memberNo").equals(memberNo)) {
                continue;
            }
            int status = (int) State.num(o, "orderStatus");
            if (status == 1 && System.currentTimeMillis() - State.millis(State.str(o, "createTime")) > hold) {
                cancel(st, o);
            } else if (status == 1 || status == 2) {
                return o;
            } else if (status == 3 && State.num(o, "payStatus") == 0 && withUnpaid) {
                unpaid = o;
            }
        }
        return unpaid;
    }

    static void cancel(State st, JsonObject o) {
        o.addProperty("orderStatus", 4);
        o.addProperty("finishTime", State.now());
        JsonObject c = st.car(State.str(o, "carNo"));
        c.addProperty("carStatus", 0);
        c.remove("memberNo");
    }

    static void start(State st, JsonObject o, String time) {
        o.addProperty("orderStatus", 2);
        o.addProperty("startBillingTime", time);
        JsonObject c = st.car(State.str(o, "carNo"));
        c.addProperty("carStatus", 2);
        c.addProperty("parkNo", "");
    }

    /** A door command: 1 unlock (starts the trip of a booked order), 2 lock, 3 find. */
    static Object door(StandInServer.Req r, int cmd) {
        JsonObject o = r.st.order(r.get("on"));
        if (o == null) {
            return fail(0, "订单不存在");
        }
        JsonObject c = r.st.car(State.str(o, "carNo"));
        String sn = State.str(c, "deviceSn");
        if (!r.get("mn").equals(State.str(o, "memberNo"))
                || !r.get("ds").equalsIgnoreCase(MemberRoutes.md5(sn + "@@" + SIGN_SN_KEY))
                || !r.get("si").equalsIgnoreCase(MemberRoutes.md5(sn + "||" + r.get("ts") + "||" + r.get("mn") + "||" + r.get("on") + "||" + SIGN_SI_KEY))) {
            return fail(0, "指令校验失败");
        }
        int status = (int) State.num(o, "orderStatus");
        if (status != 1 && status != 2) {
            return fail(-6, "订单已结束");
        }
        if (offline(c)) {
            return fail(206, "车载设备不在线");
        }
        if (cmd == 1) {
            if (status == 1) {
                start(r.st, o, State.now());
            }
            c.addProperty("doorLocked", false);
            c.addProperty("engineOn", true);
            return done("开锁成功");
        } else if (cmd == 2) {
            c.addProperty("doorLocked", true);
            c.addProperty("engineOn", false);
            return done("锁车成功");
        }
        return done("鸣笛成功");
    }

    /** A car whose box the network can't reach (boxOnline false in the seed): only Bluetooth commands it. */
    static boolean offline(JsonObject c) {
        return "false".equals(State.str(c, "boxOnline"));
    }

    /** As CarStatusBean reads it. */
    static JsonObject carStatus(State st, JsonObject c) {
        JsonObject d = new JsonObject();
        boolean engineOn = c.has("engineOn") && c.get("engineOn").getAsBoolean();
        d.addProperty("carStatus", engineOn ? 1 : 0);
        d.addProperty("placeStatus", parkOf(st, c) == null ? 0 : 1);
        d.addProperty("keyStatus", engineOn ? 0 : 1);
        return d;
    }

    /** The park the car stands in, or null. */
    static JsonObject parkOf(State st, JsonObject c) {
        for (JsonObject p : MapRoutes.byDistance(st.parks, State.num(c, "latitude"), State.num(c, "longitude"), PARK_RADIUS)) {
            return p;
        }
        return null;
    }

    /** Ends the trip at the park: bills it and leaves it to pay. */
    static void finish(State st, JsonObject o, JsonObject c, JsonObject p) {
        o.addProperty("finishTime", State.now());
        o.addProperty("returnParkNo", State.str(p, "parkNo"));
        o.addProperty("actualTerminalLocation", State.str(p, "parkName"));
        bill(st, o, System.currentTimeMillis());
        o.addProperty("orderStatus", 3);
        JsonObject m = st.members.get(State.str(o, "memberNo"));
        double minutes = State.num(o, "packMinutesUsed");
        for (JsonObject pk : st.rec("packages", State.str(m, "memberNo"))) {
            double use = WalletRoutes.usable(pk) ? Math.min(minutes, State.num(pk, "residueMinute")) : 0;
            pk.addProperty("residueMinute", State.num(pk, "residueMinute") - use);
            minutes -= use;
        }
        WalletRoutes.couponRelief(st, State.str(m, "memberNo"), State.num(o, "nowAmount") - State.num(o, "packMinutesDiscountAmount"),
                State.str(o, "orderNo"));
        if (State.num(o, "payableAmount") <= 0) {
            o.addProperty("payStatus", 1);
        }
        m.addProperty("memberPoint", (int) State.num(m, "memberPoint") + (int) State.num(o, "nowAmount"));
        c.addProperty("carStatus", 0);
        c.remove("memberNo");
        c.addProperty("parkNo", State.str(p, "parkNo"));
        c.addProperty("latitude", State.str(p, "latitude"));
        c.addProperty("longitude", State.str(p, "longitude"));
    }

    /** Computes the trip's amounts up to the given time (or its finish time) into the order. */
    static void bill(State st, JsonObject o, long now) {
        JsonObject c = st.car(State.str(o, "carNo"));
        long end = o.has("finishTime") ? State.millis(State.str(o, "finishTime")) : now;
        long minutes = o.has("startBillingTime") ? Math.max(0, (end - State.millis(State.str(o, "startBillingTime")) + 59999) / 60000) : 0;
        double km = Math.max(0, State.num(c, "mileage") - State.num(o, "startMileage"));
        int days = (int) (minutes / 1440) + 1;
        double minutesAmount = State.round2(minutes * State.num(c, "ofMinute"));
        double mileageAmount = State.round2(km * State.num(c, "ofKm"));
        double cap = State.num(c, "billingCapPerDay") * days;
        boolean discount = minutesAmount + mileageAmount > cap;
        double usage = discount ? cap : minutesAmount + mileageAmount;
        JsonObject start = st.park(State.str(o, "parkNo"));
        JsonObject finish = st.park(State.str(o, "returnParkNo"));
        double startPark = start == null ? 0 : State.num(start, "getCarAmount");
        double finishPark = finish == null ? 0 : State.num(finish, "returnCarAmount");
        double now2 = State.round2(usage + State.num(c, "baseFee") + startPark + finishPark + State.num(o, "regardlessFranchise"));
        // Package minutes (套餐抵扣) cover the trip's minutes, at most deductionCeiling minutes a day; then the
        // member's best coupon (优惠减免) comes off what is left.
        double residue = 0, ceiling = 0;
        for (JsonObject pk : st.rec("packages", State.str(o, "memberNo"))) {
            if (WalletRoutes.usable(pk)) {
                residue += State.num(pk, "residueMinute");
                ceiling = Math.max(ceiling, State.num(pk, "deductionCeiling"));
            }
        }
        double packMinutes = Math.min(Math.min(minutes, residue), ceiling * days);
        double packDiscount = State.round2(Math.min(packMinutes * State.num(c, "ofMinute"), usage));
        double couponDiscount = WalletRoutes.couponRelief(st, State.str(o, "memberNo"), now2 - packDiscount, null);
        o.addProperty("orderDuration", minutes);
        o.addProperty("orderMileage", State.round2(km));
        o.addProperty("daySum", days);
        o.addProperty("minutesAmount", minutesAmount);
        o.addProperty("mileageAmount", mileageAmount);
        o.addProperty("billingCapPerDaySum", cap);
        o.addProperty("discount", discount);
        o.addProperty("baseFee", State.num(c, "baseFee"));
        o.addProperty("startParkAmount", startPark);
        o.addProperty("finishParkAmount", finishPark);
        o.addProperty("serviceFeeAmount", 0.0);
        o.addProperty("nowAmount", now2);
        o.addProperty("packMinutesUsed", packMinutes);
        o.addProperty("packMinutesDiscountAmount", packDiscount);
        o.addProperty("discountAmount", couponDiscount);
        o.addProperty("payableAmount", State.round2(Math.max(0, now2 - packDiscount - couponDiscount)));
    }

    /** The order as TripOrderBean reads it (live amounts while driving). */
    static JsonObject trip(State st, JsonObject o) {
        if (State.num(o, "orderStatus") == 2) {
            bill(st, o, System.currentTimeMillis());
        }
        JsonObject c = st.car(State.str(o, "carNo"));
        JsonObject d = o.deepCopy();
        d.remove("startMileage");
        d.remove("packMinutesUsed");
        d.addProperty("rangeMileage", State.num(c, "rangeMileage"));
        d.addProperty("latitude", State.num(c, "latitude"));
        d.addProperty("longitude", State.num(c, "longitude"));
        d.addProperty("returnCarStatus", 1);
        d.addProperty("isIllegal", HelpRoutes.illegalsOf(st, o).isEmpty() ? 0 : 1);
        if (!d.has("payType")) {
            d.addProperty("payType", 0);
        }
        return d;
    }

    static String today() {
        return State.time(new Date()).substring(0, 10);
    }
}
