/*
 * Server stand-in routes of invoices: paid trip orders and bought packages not yet invoiced, the invoice kinds,
 * requesting an invoice over chosen orders or packages (bizObjIds arrives as "[A1, A2]"), the member's invoices
 * and one invoice's details.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class InvoiceRoutes {

    static void register(StandInServer s) {
        StandInServer.Route orders = r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : invoiceableOrders(r.st, State.str(m, "memberNo"))) {
                JsonObject b = State.pick(o, "orderNo", "startBillingTime", "finishTime", "carPlateNo", "carBrandName", "carModelName");
                b.addProperty("payableAmount", paid(o));
                b.addProperty("startPark", State.str(o, "actualTakeLoacton"));
                b.addProperty("actualTerminalPark", State.str(o, "actualTerminalLocation"));
                b.addProperty("year", Integer.parseInt(State.str(o, "finishTime").substring(0, 4)));
                b.addProperty("month", Integer.parseInt(State.str(o, "finishTime").substring(5, 7)));
                l.add(b);
            }
            return ok(OrderRoutes.array(r.params.containsKey("pageNo") ? OrderRoutes.page(l, r.getInt("pageNo", 1)) : l));
        };
        s.on("/app/order/moreOrderInvoiceRecord.do", orders);
        s.on("/app/order/orderinvoiceRecord.do", orders);
        s.on("/app/pricingPackOrder/moreTaocanInvoiceRecord.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject pay : invoiceablePackages(r.st, State.str(m, "memberNo"))) {
                JsonObject b = new JsonObject();
                b.addProperty("packOrderNo", State.str(pay, "payNo"));
                b.addProperty("packageName", State.str(pay, "subject"));
                b.addProperty("payableAmount", State.num(pay, "amount"));
                b.addProperty("vailableTime1", State.str(pay, "paidTime").substring(0, 10));
                b.addProperty("year", Integer.parseInt(State.str(pay, "paidTime").substring(0, 4)));
                b.addProperty("month", Integer.parseInt(State.str(pay, "paidTime").substring(5, 7)));
                l.add(b);
            }
            return ok(OrderRoutes.array(OrderRoutes.page(l, r.getInt("pageNo", 1))));
        });
        s.on("/app/invoice/getInvoiceBizObjType.do", r -> ok(r.st.data.getAsJsonObject("invoiceKinds")));
        s.on("/app/invoice/addInvoice.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            String memberNo = State.str(m, "memberNo");
            int bizObjType = r.getInt("bizObjType", 1);
            String ids = r.get("bizObjIds").replace("[", "").replace("]", "");
            List<JsonObject> chosen = new ArrayList<>();
            double sum = 0;
            for (String id : ids.split(",")) {
                id = id.trim();
                JsonObject found = null;
                if (bizObjType == 1) {
                    for (JsonObject o : invoiceableOrders(r.st, memberNo)) {
                        found = State.str(o, "orderNo").equals(id) ? o : found;
                    }
                    sum += found == null ? 0 : paid(found);
                } else {
                    for (JsonObject p : invoiceablePackages(r.st, memberNo)) {
                        found = State.str(p, "payNo").equals(id) ? p : found;
                    }
                    sum += found == null ? 0 : State.num(found, "amount");
                }
                if (found == null) {
                    return fail(0, "所选订单不可开票");
                }
                chosen.add(found);
            }
            if (Math.abs(sum - r.getDouble("invoiceAmount", -1)) > 0.01) {
                return fail(0, "开票金额与所选订单不符");
            }
            // a special invoice may give its two photos instead of the company's fields
            boolean photos = r.getInt("invoiceType", 1) == 2 && !r.get("invoiceInfo").isEmpty() && !r.get("taxpayerNoticePic").isEmpty();
            if (r.get("invoiceTitle").trim().isEmpty() && !photos) {
                return fail(0, "请填写发票抬头");
            }
            String title = r.get("invoiceTitle").trim().isEmpty() ? "增值税专用发票(见开票资料)" : r.get("invoiceTitle").trim();
            JsonObject inv = new JsonObject();
            inv.addProperty("invoiceId", r.st.next("INV"));
            inv.addProperty("invoiceTime", State.now());
            inv.addProperty("invoiceType", r.getInt("invoiceType", 1));
            inv.addProperty("bizObjType", bizObjType);
            inv.addProperty("invoiceStatus", 0);
            inv.addProperty("invoiceAmount", State.round2(sum));
            inv.addProperty("invoiceName", title);
            inv.addProperty("invoiceTitle", title);
            inv.addProperty("address", r.get("address").isEmpty() ? r.get("emailAddress") : r.get("address"));
            inv.addProperty("name", r.get("name"));
            inv.addProperty("phone", r.get("phone"));
            inv.addProperty("inOrderSize", chosen.size());
            JsonArray nos = new JsonArray();
            for (JsonObject c : chosen) {
                c.addProperty("invoiceId", State.str(inv, "invoiceId"));
                nos.add(bizObjType == 1 ? State.str(c, "orderNo") : State.str(c, "payNo"));
            }
            inv.add("bizObjIds", nos);
            r.st.rec("invoices", memberNo).add(0, inv);
            return done("提交成功");
        });
        StandInServer.Route mine = r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            String month = State.now().substring(0, 7);
            boolean one = r.path.contains("OneMonth");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject inv : r.st.rec("invoices", State.str(m, "memberNo"))) {
                if (!one || State.str(inv, "invoiceTime").startsWith(month)) {
                    l.add(State.pick(inv, "invoiceId", "invoiceTime", "invoiceType", "bizObjType", "invoiceStatus", "invoiceAmount", "invoiceName"));
                }
            }
            return ok(OrderRoutes.array(r.params.containsKey("pageNo") ? OrderRoutes.page(l, r.getInt("pageNo", 1)) : l));
        };
        s.on("/app/invoice/getOneMonthMyInvoice.do", mine);
        s.on("/app/invoice/getMoreMonthMyInvoice.do", mine);
        s.on("/app/invoice/getMyDetailInvoice.do", r -> {
            for (JsonObject m : r.st.members.values()) {
                for (JsonObject inv : r.st.rec("invoices", State.str(m, "memberNo"))) {
                    boolean byOrder = false;
                    for (JsonElement e : inv.getAsJsonArray("bizObjIds")) {
                        byOrder |= e.getAsString().equals(r.get("orderNo"));
                    }
                    if (State.str(inv, "invoiceId").equals(r.get("invoiceId")) || byOrder) {
                        return ok(State.pick(inv, "address", "name", "phone", "invoiceTitle", "invoiceTime", "invoiceType", "invoiceAmount", "inOrderSize"));
                    }
                }
            }
            return fail(0, "发票不存在");
        });
    }

    /** What the member paid for the order (by payment and balance). */
    static double paid(JsonObject o) {
        return State.round2(State.num(o, "payableAmount") + State.num(o, "balanceAmount"));
    }

    static List<JsonObject> invoiceableOrders(State st, String memberNo) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : st.orders) {
            if (State.str(o, "memberNo").equals(memberNo) && State.num(o, "orderStatus") == 3 && State.num(o, "payStatus") == 1
                    && paid(o) > 0 && !o.has("invoiceId")) {
                l.add(o);
            }
        }
        return l;
    }

    static List<JsonObject> invoiceablePackages(State st, String memberNo) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : st.rec("payments", "all")) {
            if (State.str(p, "memberNo").equals(memberNo) && State.num(p, "type") == 3 && State.num(p, "status") == 1 && !p.has("invoiceId")) {
                l.add(p);
            }
        }
        return l;
    }
}
