package standin;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Test helper: puts into the stand-in's state what earlier use of the app would have left there for a member
 * (wallet figures, account records, a finished and paid trip), as the backend would hold it.
 */
public class WalletSeed {

    /** Sets one of the member's figures, e.g. memberBalance or memberPoint. */
    public static void set(StandInServer s, String phone, String key, double value) {
        synchronized (s.state) {
            MemberRoutes.byPhone(s.state, phone).addProperty(key, value);
        }
    }

    /** A finished trip of the member, paid by him, not yet invoiced. Returns its order number. */
    public static String paidTrip(StandInServer s, String phone, double amount, String finishTime) {
        return trip(s, phone, 3, 1, amount, finishTime);
    }

    /** A trip of the member in the given order and pay status. Returns its order number. */
    public static String trip(StandInServer s, String phone, int orderStatus, int payStatus, double amount, String finishTime) {
        synchronized (s.state) {
            JsonObject m = MemberRoutes.byPhone(s.state, phone);
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", s.state.next("D"));
            o.addProperty("memberNo", State.str(m, "memberNo"));
            o.addProperty("orderStatus", orderStatus);
            o.addProperty("payStatus", payStatus);
            o.addProperty("payableAmount", amount);
            o.addProperty("startBillingTime", finishTime.substring(0, 11) + "08:00:00");
            o.addProperty("finishTime", finishTime);
            o.addProperty("actualTakeLoacton", "天府广场停车场");
            o.addProperty("actualTerminalLocation", "春熙路停车场");
            o.addProperty("carPlateNo", "川A12345");
            o.addProperty("carBrandName", "北汽");
            o.addProperty("carModelName", "EC180");
            s.state.orders.add(o);
            return State.str(o, "orderNo");
        }
    }

    /** A package the member bought and paid for, not yet invoiced. */
    public static void paidPackage(StandInServer s, String phone, String name, double amount, String paidTime) {
        synchronized (s.state) {
            JsonObject pay = new JsonObject();
            pay.addProperty("payNo", s.state.next("PAY"));
            pay.addProperty("memberNo", State.str(MemberRoutes.byPhone(s.state, phone), "memberNo"));
            pay.addProperty("type", 3);
            pay.addProperty("status", 1);
            pay.addProperty("amount", amount);
            pay.addProperty("subject", name);
            pay.addProperty("paidTime", paidTime);
            s.state.rec("payments", "all").add(pay);
        }
    }

    /** A pricing package in the member's hands, with the minutes left and the last day it may be used. */
    public static void boughtPackage(StandInServer s, String phone, String name, int residueMinute, String vailableTime2) {
        synchronized (s.state) {
            JsonObject pk = new JsonObject();
            pk.addProperty("packageNo", "T999");
            pk.addProperty("packageName", name);
            pk.addProperty("packMinute", 60);
            pk.addProperty("residueMinute", residueMinute);
            pk.addProperty("deductionCeiling", 30);
            pk.addProperty("packAmount", 10.0);
            pk.addProperty("vailableTime2", vailableTime2);
            s.state.rec("packages", State.str(MemberRoutes.byPhone(s.state, phone), "memberNo")).add(pk);
        }
    }

    /** The name the member's latest feedback was sent under. */
    public static String feedbackName(StandInServer s, String memberNo) {
        synchronized (s.state) {
            List<JsonObject> l = s.state.rec("feedback", memberNo);
            return State.str(l.get(l.size() - 1), "memberName");
        }
    }

    /** How many invoices the member has requested. */
    public static int invoiceCount(StandInServer s, String phone) {
        synchronized (s.state) {
            return s.state.rec("invoices", State.str(MemberRoutes.byPhone(s.state, phone), "memberNo")).size();
        }
    }
}
