/*
 * Server stand-in routes of the wallet: recharge and pricing packages (what a member may buy, holds and has used
 * up), account records, the deposit (details, the withdrawal check, applying, the records), coupons (list,
 * exchange by code, the best one taken off a trip's bill) and points with member levels. Payments made through
 * the pay paths take effect in settle().
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.reply;

public class WalletRoutes {

    static void register(StandInServer s) {
        s.on("/app/pricingPackage/pricingPackageList.do", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.st.seed("packages")) {
                if (State.num(e.getAsJsonObject(), "isAvailable") == 1) {
                    out.add(e.getAsJsonObject().deepCopy());
                }
            }
            return ok(out);
        });
        s.on("/app/pricingPackage/judgeIsBuyPricingPackage.do", r -> {
            JsonObject m = r.member();
            JsonObject pk = pack(r.st, r.get("packageNo"));
            if (m == null || pk == null) {
                return fail(0, "套餐不存在");
            }
            JsonObject d = pk.deepCopy();
            boolean bought = false;
            for (JsonObject pay : r.st.rec("payments", "all")) {
                bought |= State.num(pay, "status") == 1 && State.str(pay, "memberNo").equals(State.str(m, "memberNo"))
                        && State.str(pay, "target").equals(State.str(pk, "packageNo"));
            }
            boolean may = State.num(pk, "limitPerMember") == 0 || !bought;
            d.addProperty("isBuyPackage", may ? 1 : 0);
            return reply(1, may ? "可以购买" : "该套餐每人限购一次", d);
        });
        s.on("/app/member/availablePackageList.do", r -> packages(r, true));
        s.on("/app/member/disablePackageList.do", r -> packages(r, false));
        s.on("/app/member/getAccountsList.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            return ok(OrderRoutes.array(OrderRoutes.page(r.st.rec("accounts", State.str(m, "memberNo")), r.getInt("pageNo", 1))));
        });
        s.on("/app/deposit/myDepositDetail.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            boolean pending = pendingRefund(r.st, m) != null;
            double held = State.num(m, "depositAmount");
            JsonObject d = new JsonObject();
            d.addProperty("phone", State.str(MapRoutes.settings(r.st), "phone"));
            d.addProperty("availableAmount", held);
            double deposit = State.num(MapRoutes.settings(r.st), "depositAmount");
            d.addProperty("carRentalAmount", pending ? 0 : deposit);
            d.addProperty("depositAmountNeed", pending ? 0 : Math.max(0, State.round2(deposit - held)));
            d.addProperty("returnAmount", pending ? 1 : 0);
            d.addProperty("depositUse", "押金用于担保用车期间产生的违章与损失");
            d.addProperty("cashDeposit", "申请提现后押金将在审核通过后原路退回");
            return ok(d);
        });
        s.on("/app/deposit/IsDepositRefundApply.do", r -> refundCheck(r));
        StandInServer.Route apply = r -> {
            Object check = refundCheck(r);
            if (((Number) ((java.util.Map<?, ?>) check).get("code")).intValue() != 1) {
                return check;
            }
            JsonObject m = r.member();
            JsonObject f = new JsonObject();
            f.addProperty("stringApplyTime", State.now());
            f.addProperty("refundAmount", State.num(m, "depositAmount"));
            f.addProperty("cencorStatus", 0);
            f.addProperty("cencorMemo", "审核中");
            r.st.rec("refunds", State.str(m, "memberNo")).add(0, f);
            m.addProperty("depositStatus", 0);
            return done("申请成功 请等待审核");
        };
        s.on("/app/deposit/myDepositRefundApply.do", apply);
        s.on("/app/depositRefund/addDepositRefund.do", apply);
        s.on("/app/deposit/myDepositList.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            JsonObject d = new JsonObject();
            d.add("depositRefunds", OrderRoutes.array(r.st.rec("refunds", State.str(m, "memberNo"))));
            return ok(d);
        });
        s.on("/app/member/couponList.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            List<JsonObject> unused = new ArrayList<>();
            for (JsonObject c : r.st.rec("coupons", State.str(m, "memberNo"))) {
                if (!c.has("usedBy")) {
                    unused.add(c);
                }
            }
            return ok(OrderRoutes.array(OrderRoutes.page(unused, r.getInt("pageNo", 1))));
        });
        s.on("/app/member/getMyChangeCoupon.do", r -> {
            JsonObject m = r.member();
            JsonObject code = couponCode(r.st, r.get("redCode").trim());
            if (m == null || code == null) {
                return fail(0, "兑换券不存在");
            }
            if (code.has("expireDate") && State.str(code, "expireDate").compareTo(RentRoutes.today()) < 0) {
                return fail(3, "券码已过期");
            }
            List<JsonObject> mine = r.st.rec("coupons", State.str(m, "memberNo"));
            for (JsonObject c : mine) {
                if (State.str(c, "redCode").equals(State.str(code, "redCode"))) {
                    return fail(2, "您已经兑换过了");
                }
            }
            JsonObject c = State.pick(code, "redCode", "title", "memo", "discount", "amount", "couponMethod");
            c.addProperty("vailableTime2", State.time(new Date(System.currentTimeMillis() + (long) State.num(code, "days") * 86400000L)).substring(0, 10));
            mine.add(0, c);
            return reply(1, "兑换成功", new JsonObject());
        });
        s.on("/app/member/integral.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            int points = (int) State.num(m, "memberPoint");
            String[] next = level(r.st, points);
            JsonObject d = new JsonObject();
            d.addProperty("nowLevelPoint", points);
            d.addProperty("nextLevelPoint", Integer.parseInt(next[2]));
            d.addProperty("nextevelName", next[1]);
            return ok(d);
        });
        s.on("/app/message/getMessage.do", r -> {
            JsonObject m = r.member();
            return m == null ? fail(0, "会员不存在") : ok(OrderRoutes.array(r.st.rec("messages", State.str(m, "memberNo"))));
        });
    }

    /** A pricing package in the member's hands that still has minutes and is not past its last day. */
    static boolean usable(JsonObject pk) {
        return State.num(pk, "residueMinute") > 0 && State.str(pk, "vailableTime2").compareTo(RentRoutes.today()) >= 0;
    }

    static JsonObject couponCode(State st, String redCode) {
        for (JsonElement e : st.seed("couponCodes")) {
            if (State.str(e.getAsJsonObject(), "redCode").equalsIgnoreCase(redCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * What the member's best coupon takes off the amount: an amount coupon (couponMethod 2) its amount once the amount
     * reaches its code's minAmount, a discount coupon (1, discount 8.8 = pay 88%) the rest, up to its code's
     * maxDeduction. Only unused coupons not past their last day count; given an order number, the chosen one is used.
     */
    static double couponRelief(State st, String memberNo, double amount, String orderNo) {
        JsonObject best = null;
        double relief = 0;
        for (JsonObject c : st.rec("coupons", memberNo)) {
            if (c.has("usedBy") || State.str(c, "vailableTime2").compareTo(RentRoutes.today()) < 0) {
                continue;
            }
            JsonObject code = couponCode(st, State.str(c, "redCode"));
            double off = State.num(c, "couponMethod") == 2
                    ? (amount >= State.num(code, "minAmount") ? State.num(c, "amount") : 0)
                    : amount * (1 - State.num(c, "discount") / 10);
            if (code.has("maxDeduction")) {
                off = Math.min(off, State.num(code, "maxDeduction"));
            }
            off = State.round2(Math.min(off, amount));
            if (off > relief) {
                best = c;
                relief = off;
            }
        }
        if (best != null && orderNo != null) {
            best.addProperty("usedBy", orderNo);
        }
        return relief;
    }

    static JsonObject pack(State st, String packageNo) {
        for (JsonElement e : st.seed("packages")) {
            if (State.str(e.getAsJsonObject(), "packageNo").equals(packageNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** {current level name, next level name, next level's points} for the points. */
    static String[] level(State st, int points) {
        String now = "", next = "";
        int nextPoint = points;
        for (JsonElement e : st.seed("levels")) {
            JsonObject l = e.getAsJsonObject();
            if (points >= State.num(l, "point")) {
                now = State.str(l, "levelName");
                next = now;
            } else {
                next = State.str(l, "levelName");
                nextPoint = (int) State.num(l, "point");
                break;
            }
        }
        return new String[]{now, next, String.valueOf(nextPoint)};
    }

    static Object packages(StandInServer.Req r, boolean usable) {
        JsonObject m = r.member();
        if (m == null) {
            return fail(0, "会员不存在");
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject pk : r.st.rec("packages", State.str(m, "memberNo"))) {
            boolean ok = usable(pk);
            if (ok == usable) {
                JsonObject c = pk.deepCopy();
                c.addProperty("isAvailable", ok ? 1 : 0);
                l.add(c);
            }
        }
        return ok(OrderRoutes.array(OrderRoutes.page(l, r.getInt("pageNo", 1))));
    }

    static JsonObject pendingRefund(State st, JsonObject m) {
        for (JsonObject f : st.rec("refunds", State.str(m, "memberNo"))) {
            if (State.num(f, "cencorStatus") == 0) {
                return f;
            }
        }
        return null;
    }

    /** 1 may withdraw; 2 violations not yet handled; 3 an order open or unpaid; 0 nothing to withdraw. */
    static Object refundCheck(StandInServer.Req r) {
        JsonObject m = r.member();
        if (m == null || State.num(m, "depositAmount") <= 0) {
            return fail(0, "您还没有缴纳押金");
        }
        if (pendingRefund(r.st, m) != null) {
            return fail(0, "您已申请提现 请等待审核");
        }
        for (JsonObject o : r.st.orders) {
            if (State.str(o, "memberNo").equals(State.str(m, "memberNo"))) {
                for (JsonObject i : HelpRoutes.illegalsOf(r.st, o)) {
                    if (!"已处理".equals(State.str(i, "processingStatus"))) {
                        return fail(2, "您有未处理的违章");
                    }
                }
            }
        }
        if (RentRoutes.current(r.st, State.str(m, "memberNo"), true) != null) {
            return fail(3, "您有未完成的订单");
        }
        return done("可以提现");
    }

    /** An account record: businessType 1 paid from the balance for an order, 2 a recharge. */
    static void account(State st, String memberNo, int type, double money, String businessNo) {
        JsonObject a = new JsonObject();
        a.addProperty("businessType", type);
        a.addProperty("accountMoney", money);
        a.addProperty("accountTime", State.now());
        a.addProperty("businessNo", businessNo);
        st.rec("accounts", memberNo).add(0, a);
    }

    /** A payment confirmed as paid takes effect: the order is paid, the deposit held, the package bought. */
    static void settle(State st, JsonObject pay) {
        pay.addProperty("status", 1);
        pay.addProperty("paidTime", State.now());
        String memberNo = State.str(pay, "memberNo");
        JsonObject m = st.members.get(memberNo);
        int type = (int) State.num(pay, "type");
        if (type == 1) {
            JsonObject o = st.order(State.str(pay, "target"));
            o.addProperty("payStatus", 1);
            o.addProperty("payType", State.num(pay, "payType"));
            o.addProperty("payTime", State.now());
        } else if (type == 2) {
            m.addProperty("depositStatus", 1);
            m.addProperty("depositAmount", State.num(pay, "amount"));
        } else {
            JsonObject pk = pack(st, State.str(pay, "target"));
            if (State.num(pk, "type") == 2) {
                m.addProperty("memberBalance", State.round2(State.num(m, "memberBalance") + State.num(pk, "packAmount")));
                account(st, memberNo, 2, State.num(pk, "packAmount"), State.str(pay, "payNo"));
            } else {
                JsonObject mine = State.pick(pk, "packageNo", "packageName", "type", "price", "packAmount", "minutes", "availableDays", "deductionCeiling");
                mine.addProperty("packOrderNo", State.str(pay, "payNo"));
                mine.addProperty("packMinute", State.num(pk, "minutes"));
                mine.addProperty("residueMinute", State.num(pk, "minutes"));
                mine.addProperty("vailableTime1", State.now().substring(0, 10));
                mine.addProperty("vailableTime2", State.time(new Date(System.currentTimeMillis()
                        + (long) State.num(pk, "availableDays") * 86400000L)).substring(0, 10));
                mine.addProperty("payableAmount", State.num(pk, "price"));
                st.rec("packages", memberNo).add(0, mine);
            }
        }
    }
}
