/*
 * Server stand-in routes of help and records: feedback, park-opening suggestions (kept per member), and the
 * member's traffic violations and accidents. Violations and accidents are seeded per car plate in data.json and
 * belong to the members whose finished trips used that car.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class HelpRoutes {

    static void register(StandInServer s) {
        s.on("/app/customerFeedback/addMemberFeedback.do", r -> {
            if (r.get("content").trim().isEmpty()) {
                return fail(0, "请填写反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("content", r.get("content").trim());
            f.addProperty("memberName", r.get("memberName"));
            f.addProperty("mobilePhone", r.get("mobilePhone"));
            f.addProperty("time", State.now());
            r.st.rec("feedback", r.get("memberNo")).add(f);
            return done("感谢您的反馈");
        });
        s.on("/app/customerFeedback/addParkOpening.do", r -> {
            if (r.get("memo").trim().isEmpty()) {
                return fail(0, "请填写建议地点");
            }
            JsonObject f = new JsonObject();
            f.addProperty("memo", r.get("memo").trim());
            f.addProperty("time", State.now());
            r.st.rec("parkOpening", r.get("memberNo")).add(f);
            return done("感谢您的建议");
        });
        // The help pages WebViewActivity opens (helps/, services/): a page named after the file asked for.
        s.prefix("/file-server/", r -> r.raw("text/html;charset=UTF-8",
                ("<html><body><h3>" + r.path.substring(r.path.lastIndexOf('/') + 1) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8)));
        StandInServer.Route illegals = r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            List<JsonObject> all = new ArrayList<>();
            int open = 0;
            for (JsonObject o : newestFirst(r.st.orders)) {
                if (State.str(o, "memberNo").equals(State.str(m, "memberNo"))) {
                    for (JsonObject i : illegalsOf(r.st, o)) {
                        all.add(State.pick(i, "illegalId", "illegalTime", "illegalDetail", "carBrandName", "carModelName", "carPlateNo", "processingStatus"));
                        open += "未处理".equals(State.str(i, "processingStatus")) ? 1 : 0;
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("illegalSize", all.size());
            d.addProperty("illStatusSize", open);
            d.add("carIllegalVos", OrderRoutes.array(r.params.containsKey("pageNo") ? OrderRoutes.page(all, r.getInt("pageNo", 1)) : all));
            return ok(d);
        };
        s.on("/app/carIllegal/carIllegalPage.do", illegals);
        s.on("/app/carIllegal/carIllegal.do", illegals);
        s.on("/app/carIllegal/carIllegalDetail.do", r -> {
            for (JsonObject o : r.st.orders) {
                for (JsonObject i : illegalsOf(r.st, o)) {
                    if (State.str(i, "illegalId").equals(r.get("illegalID"))) {
                        return ok(State.pick(i, "illegalLocation", "illegalTime", "processingStatus", "illegalDetail", "illegalFines",
                                "pointsDeduction", "illegalType"));
                    }
                }
            }
            return fail(0, "违章记录不存在");
        });
        StandInServer.Route accidents = r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : newestFirst(r.st.orders)) {
                if (State.str(o, "memberNo").equals(State.str(m, "memberNo"))) {
                    all.addAll(accidentsOf(r.st, o));
                }
            }
            return ok(OrderRoutes.array(r.params.containsKey("pageNo") ? OrderRoutes.page(all, r.getInt("pageNo", 1)) : all));
        };
        s.on("/app/carAccident/carAccidenPage.do", accidents);
        s.on("/app/carAccident/carAccident.do", accidents);
    }

    /** The orders latest first, so a member's records come newest first. */
    static List<JsonObject> newestFirst(List<JsonObject> orders) {
        List<JsonObject> l = new ArrayList<>(orders);
        java.util.Collections.reverse(l);
        return l;
    }

    /** The seeded records of the order's car, when the order was a finished trip; numbered after the order. */
    private static List<JsonObject> recordsOf(State st, JsonObject o, String kind, String idKey, String prefix) {
        List<JsonObject> l = new ArrayList<>();
        if (State.num(o, "orderStatus") != 3) {
            return l;
        }
        int n = 0;
        for (JsonElement e : st.seed(kind)) {
            JsonObject i = e.getAsJsonObject();
            if (State.str(i, "carPlateNo").equals(State.str(o, "carPlateNo"))) {
                JsonObject c = i.deepCopy();
                c.addProperty(idKey, prefix + State.str(o, "orderNo") + "_" + (++n));
                c.addProperty("carBrandName", State.str(o, "carBrandName"));
                c.addProperty("carModelName", State.str(o, "carModelName"));
                l.add(c);
            }
        }
        return l;
    }

    static List<JsonObject> illegalsOf(State st, JsonObject o) {
        List<JsonObject> l = recordsOf(st, o, "illegals", "illegalId", "IL");
        for (JsonObject i : l) {
            i.addProperty("illegalTime", State.str(o, "startBillingTime"));
            i.addProperty("processingStatus", "未处理");
        }
        return l;
    }

    static List<JsonObject> accidentsOf(State st, JsonObject o) {
        List<JsonObject> l = recordsOf(st, o, "accidents", "accidentId", "AC");
        for (JsonObject i : l) {
            i.addProperty("recordAccidentTime", State.str(o, "finishTime"));
            i.addProperty("accidentStatus", "处理中");
        }
        return l;
    }
}
