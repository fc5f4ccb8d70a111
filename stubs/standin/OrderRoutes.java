/*
 * Server stand-in routes of orders: the member's order lists (paged), an order's details, paying from the balance,
 * deleting, the payment paths (they hand the billing stand-ins prepay data or an order string; the payment stays
 * pending until confirmed, see StandInServer.confirmPayments) and the comment paths.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.reply;

public class OrderRoutes {
    static final int PAGE_SIZE = 10;

    static void register(StandInServer s) {
        StandInServer.Route list = r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            RentRoutes.current(r.st, State.str(m, "memberNo"), false);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : r.st.orders) {
                if (State.str(o, "memberNo").equals(State.str(m, "memberNo")) && !o.has("deleted")) {
                    mine.add(0, o);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject o : r.params.containsKey("pageNo") ? page(mine, r.getInt("pageNo", 1)) : mine) {
                out.add(myOrder(r.st, o));
            }
            return ok(out);
        };
        s.on("/app/order/moreOrder.do", list);
        s.on("/app/order/myOrder.do", list);
        s.on("/app/order/getOrderDetail.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            return o == null ? fail(0, "订单不存在") : ok(RentRoutes.trip(r.st, o));
        });
        s.on("/app/order/dikouPackOrdeAmount.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            if (o == null || State.num(o, "orderStatus") != 3) {
                return fail(0, "订单不可支付");
            }
            if (State.num(o, "payStatus") == 1) {
                return fail(3, "订单已支付");
            }
            JsonObject m = r.st.members.get(State.str(o, "memberNo"));
            double balance = State.num(m, "memberBalance");
            if (balance <= 0) {
                return fail(2, "余额不足");
            }
            double used = State.round2(Math.min(balance, State.num(o, "payableAmount")));
            m.addProperty("memberBalance", State.round2(balance - used));
            o.addProperty("balanceAmount", State.round2(State.num(o, "balanceAmount") + used));
            o.addProperty("payableAmount", State.round2(State.num(o, "payableAmount") - used));
            if (State.num(o, "payableAmount") <= 0) {
                o.addProperty("payStatus", 1);
                o.addProperty("payType", 3);
            }
            WalletRoutes.account(r.st, State.str(m, "memberNo"), 1, used, State.str(o, "orderNo"));
            return reply(1, "抵扣成功", used);
        });
        s.on("/app/order/deleteOrder.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            if (o == null || (State.num(o, "orderStatus") < 3) || (State.num(o, "orderStatus") == 3 && State.num(o, "payStatus") == 0)) {
                return fail(0, "进行中或未支付的订单不能删除");
            }
            o.addProperty("deleted", true);
            return done("删除成功");
        });
        s.on("/app/pay/wxGetPrepayId.do", r -> {
            Object p = payment(r);
            if (!(p instanceof JsonObject)) {
                return p;
            }
            JsonObject pay = (JsonObject) p;
            JsonObject d = new JsonObject();
            d.addProperty("appid", "wxstandin");
            d.addProperty("partnerid", "1000000001");
            d.addProperty("prepayid", State.str(pay, "payNo"));
            d.addProperty("packageStr", "Sign=WXPay");
            d.addProperty("noncestr", MemberRoutes.md5(State.str(pay, "payNo")).substring(0, 16));
            d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the uppercased MD5 of the pay number followed by the amount, unlike
            // WeChat Pay, whose app-payment sign is computed over the sorted request fields
            // together with the merchant key.
            d.addProperty("sign", MemberRoutes.md5(State.str(pay, "payNo") + State.str(pay, "amount")).toUpperCase());
            return ok(d);
        });
        s.on("/app/pay/alipayGetOrderStr.do", r -> {
            Object p = payment(r);
            if (!(p instanceof JsonObject)) {
                return p;
            }
            JsonObject pay = (JsonObject) p;
            // The order string carries only out_trade_no, total_amount and subject as plain
            // parameters and has no sign. An Alipay app-payment order string also carries app_id,
            // method, charset, sign_type, timestamp, version and a signature, with the trade
            // fields inside biz_content.
            return reply(1, "成功", "out_trade_no=" + State.str(pay, "payNo") + "&total_amount="
                    + String.format(Locale.ROOT, "%.2f", State.num(pay, "amount")) + "&subject=" + State.str(pay, "subject"));
        });
        s.on("/app/order/showOrderCommentItem.do", r -> ok(r.st.seed("commentTags")));
        s.on("/app/order/orderComment.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            int score = r.getInt("score", 0);
            if (o == null || State.num(o, "orderStatus") != 3) {
                return fail(0, "订单未完成 不能评价");
            }
            if (State.num(o, "isCommented") == 1) {
                return fail(0, "该订单已评价");
            }
            if (score < 1 || score > 5) {
                return fail(0, "请选择评分");
            }
            JsonObject c = new JsonObject();
            c.addProperty("score", String.valueOf(score));
            c.addProperty("remarks", r.get("remarks"));
            for (int i = 1; i <= 6; i++) {
                c.addProperty("scoreItem" + i + "Id", r.get("scoreItem" + i));
            }
            o.add("comment", c);
            o.addProperty("isCommented", 1);
            return done("评价成功");
        });
        s.on("/app/order/orderCommentView.do", r -> {
            JsonObject o = r.st.order(r.get("orderNo"));
            if (o == null || !o.has("comment")) {
                return fail(0, "该订单还没有评价");
            }
            JsonObject c = o.getAsJsonObject("comment");
            JsonObject group = r.st.seed("commentTags").get(Integer.parseInt(State.str(c, "score")) - 1).getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("titleContent", State.str(group, "titleContent"));
            d.addProperty("score", State.str(c, "score"));
            d.addProperty("remarks", State.str(c, "remarks"));
            int n = 1;
            for (int i = 1; i <= 6; i++) {
                String id = State.str(c, "scoreItem" + i + "Id");
                for (int j = 1; j <= 6 && !id.isEmpty(); j++) {
                    if (id.equals(State.str(group, "scoreItem" + j + "Id"))) {
                        d.addProperty("scoreItem" + n, State.str(group, "scoreItem" + j));
                        d.addProperty("scoreItem" + n + "Id", id);
                        n++;
                    }
                }
            }
            return ok(d);
        });
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int pageNo) {
        int from = (pageNo - 1) * PAGE_SIZE;
        if (pageNo < 1 || from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** The order as MyOrderBean reads it. */
    static JsonObject myOrder(State st, JsonObject o) {
        JsonObject t = RentRoutes.trip(st, o);
        JsonObject d = State.pick(t, "orderNo", "orderStatus", "payStatus", "orderDuration", "finishTime", "actualTakeLoacton",
                "actualTerminalLocation", "carBrandName", "carModelName", "carPlateNo");
        d.addProperty("orderAmount", State.num(t, "nowAmount"));
        d.addProperty("appointmentTime", State.str(o, "createTime"));
        d.addProperty("illegalStatus", HelpRoutes.illegalsOf(st, o).isEmpty() ? 0 : 1);
        d.addProperty("accidentStatus", HelpRoutes.accidentsOf(st, o).isEmpty() ? 0 : 1);
        d.addProperty("warningOrder", 0);
        return d;
    }

    /** A pending payment for the request's type (1 order, 2 deposit, 3 package), or a failure reply. */
    static Object payment(StandInServer.Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return fail(0, "会员不存在");
        }
        int type = r.getInt("type", 0);
        JsonObject pay = new JsonObject();
        pay.addProperty("payNo", r.st.next("PAY"));
        pay.addProperty("memberNo", State.str(m, "memberNo"));
        pay.addProperty("type", type);
        pay.addProperty("payType", r.path.contains("wx") ? 2 : 1);
        pay.addProperty("status", 0);
        if (type == 1) {
            JsonObject o = r.st.order(r.get("payNo"));
            if (o == null || State.num(o, "orderStatus") != 3 || State.num(o, "payStatus") != 0) {
                return fail(0, "订单无需支付");
            }
            pay.addProperty("target", State.str(o, "orderNo"));
            pay.addProperty("amount", State.num(o, "payableAmount"));
            pay.addProperty("subject", "租车订单" + State.str(o, "orderNo"));
        } else if (type == 2) {
            if (State.num(m, "depositStatus") == 1) {
                return fail(0, "押金已缴纳");
            }
            pay.addProperty("amount", State.num(MapRoutes.settings(r.st), "depositAmount"));
            pay.addProperty("subject", "用车押金");
        } else if (type == 3) {
            JsonObject pk = WalletRoutes.pack(r.st, r.get("packageNo"));
            if (pk == null) {
                return fail(0, "套餐不存在");
            }
            pay.addProperty("target", State.str(pk, "packageNo"));
            pay.addProperty("amount", State.num(pk, "price"));
            pay.addProperty("subject", State.str(pk, "packageName"));
        } else {
            return fail(0, "支付类型错误");
        }
        r.st.rec("payments", "all").add(pay);
        return pay;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) {
            a.add(e);
        }
        return a;
    }
}
