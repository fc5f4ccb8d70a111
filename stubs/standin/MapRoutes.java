/*
 * Server stand-in routes of the map area: car-control settings (door-command URLs back at this server), adverts,
 * parks and cars near a point (sorted by distance), the nearest one, a park's or a car's details, parks by region
 * or text (and service areas by text), the update check (with a download served here) and the web pages the app opens.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class MapRoutes {

    static void register(StandInServer s) {
        s.on("/app/car/carControl.do", r -> {
            JsonObject set = settings(r.st);
            JsonObject d = new JsonObject();
            d.addProperty("unLockCarDoorDistance", State.str(set, "unLockCarDoorDistance"));
            d.addProperty("phone", State.str(set, "phone"));
            d.addProperty("unLockCarDoor", r.base + RentRoutes.DOOR_UNLOCK);
            d.addProperty("lockCarDoor", r.base + RentRoutes.DOOR_LOCK);
            d.addProperty("findCar", r.base + RentRoutes.DOOR_FIND);
            d.addProperty("range", State.num(set, "range"));
            d.addProperty("isDecrypt", State.str(set, "isDecrypt"));
            return ok(d);
        });
        s.on("/app/advert/advertPageList.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.st.seed("adverts")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("advertPicUrl", r.base + "/img/advert_" + State.str(a, "advertNo") + ".png");
                a.addProperty("linkUrl", r.base + State.str(a, "linkUrl"));
                a.addProperty("isAvailable", 1);
                a.addProperty("censorStatus", 1);
                list.add(a);
            }
            return ok(list);
        });
        s.on("/app/park/getCarAndParkByAround.do", r -> {
            double lat = r.getDouble("latitude", 0), lon = r.getDouble("longitude", 0);
            double range = State.num(settings(r.st), "searchRangeKm") * 1000;
            JsonObject d = new JsonObject();
            JsonArray cars = new JsonArray();
            for (JsonObject c : byDistance(r.st.cars, lat, lon, range)) {
                if (State.str(c, "parkNo").isEmpty() && State.num(c, "carStatus") == 0) {
                    cars.add(carBean(c));
                }
            }
            JsonArray parks = new JsonArray();
            for (JsonObject p : byDistance(r.st.parks, lat, lon, range)) {
                parks.add(parkBean(r, p, lat, lon));
            }
            if (cars.size() == 0 && parks.size() == 0) {
                return fail(0, "附近暂无网点");
            }
            d.add("car", cars);
            d.add("park", parks);
            return ok(d);
        });
        s.on("/app/park/getNearLimitOne.do", r -> {
            double lat = r.getDouble("latitude", 0), lon = r.getDouble("longitude", 0);
            double range = State.num(settings(r.st), "searchRangeKm") * 1000;
            JsonObject park = null;
            for (JsonObject p : byDistance(r.st.parks, lat, lon, range)) {
                if (!r.st.carsAt(State.str(p, "parkNo")).isEmpty()) {
                    park = p;
                    break;
                }
            }
            JsonObject car = null;
            for (JsonObject c : byDistance(r.st.cars, lat, lon, range)) {
                if (State.str(c, "parkNo").isEmpty() && State.num(c, "carStatus") == 0) {
                    car = c;
                    break;
                }
            }
            if (car != null && park != null && dist(car, lat, lon) >= dist(park, lat, lon)) {
                car = null;
            }
            if (car == null && park == null) {
                return fail(0, "附近没有可用车辆");
            }
            JsonObject d = new JsonObject();
            if (car != null) {
                d.add("carVoAround", carBean(car));
            } else {
                d.add("parkVoAround", parkBean(r, park, lat, lon));
            }
            return ok(d);
        });
        s.on("/app/car/goAddOrder.do", r -> {
            JsonObject p = r.st.park(r.get("parkNo"));
            return p == null ? fail(-1, "该网点不存在") : ok(goAddOrder(r, p));
        });
        s.on("/app/car/judgeParkIsExist.do", r -> {
            JsonObject p = r.st.park(r.get("parkNo"));
            return p == null ? fail(-1, "该网点不存在") : ok(goAddOrder(r, p));
        });
        s.on("/app/car/goAddOrderForCar.do", r -> {
            JsonObject c = r.st.car(r.get("carNo"));
            if (c == null || State.num(c, "carStatus") != 0) {
                return fail(-1, "该车辆已被预订");
            }
            return ok(carVo(r, c));
        });
        s.on("/app/park/getParkListByCityTake.do", r -> {
            double lat = r.getDouble("latitude", 0), lon = r.getDouble("longitude", 0);
            Map<String, JsonArray> byDistrict = new LinkedHashMap<>();
            for (JsonObject p : byDistance(r.st.parks, lat, lon, Double.MAX_VALUE)) {
                if (!region(p, r.get("addrRegion1Name"), r.get("addrRegion2Name"), "")) {
                    continue;
                }
                String d = State.str(p, "addrRegion3Name");
                if (!byDistrict.containsKey(d)) {
                    byDistrict.put(d, new JsonArray());
                }
                byDistrict.get(d).add(aroundPark(r, p, lat, lon));
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byDistrict.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("addrRegion3Name", e.getKey());
                g.addProperty("parkTakeNum", e.getValue().size());
                g.add("parkList", e.getValue());
                list.add(g);
            }
            return ok(list);
        });
        StandInServer.Route byRegion = r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : r.st.parks) {
                if (region(p, r.get("addrRegion1Name"), r.get("addrRegion2Name"), r.get("addrRegion3Name"))) {
                    list.add(aroundPark(r, p, State.num(p, "latitude"), State.num(p, "longitude")));
                }
            }
            return ok(list);
        };
        s.on("/app/park/aroundParkListByTake.do", byRegion);
        s.on("/app/park/aroundParkListByReturn.do", byRegion);
        s.on("/app/park/searchParkList.do", r -> {
            double lat = r.getDouble("latitude", 0), lon = r.getDouble("longitude", 0);
            String text = r.get("address").trim();
            JsonArray list = new JsonArray();
            for (JsonObject p : byDistance(r.st.parks, lat, lon, Double.MAX_VALUE)) {
                boolean match = !text.isEmpty() && (State.str(p, "parkName").contains(text) || State.str(p, "addressDetail").contains(text));
                if (match && ("1".equals(r.get("isLimit")) ? State.num(p, "isLimit") == 1 : true)
                        && ("1".equals(r.get("isPayment")) ? State.num(p, "isPayment") == 1 : true)) {
                    JsonObject b = aroundPark(r, p, lat, lon);
                    b.addProperty("addressTag", 1);
                    b.add("parkType", p.get("parkType"));
                    b.add("parkingSpaces", p.get("parkingSpaces"));
                    list.add(b);
                }
            }
            // Service areas (addressTag 2) match by text when no park filter is on; carNum counts the idle cars within 1 km.
            List<JsonObject> zones = new ArrayList<>();
            for (JsonElement e : r.st.seed("zones")) {
                zones.add(e.getAsJsonObject());
            }
            for (JsonObject z : byDistance(zones, lat, lon, Double.MAX_VALUE)) {
                boolean match = !text.isEmpty() && (State.str(z, "parkName").contains(text) || State.str(z, "addressDetail").contains(text));
                if (match && !"1".equals(r.get("isLimit")) && !"1".equals(r.get("isPayment"))) {
                    JsonObject b = State.pick(z, "parkName", "addressDetail", "latitude", "longitude");
                    b.addProperty("distance", Math.round(dist(z, lat, lon)));
                    int idle = 0;
                    for (JsonObject c : byDistance(r.st.cars, State.num(z, "latitude"), State.num(z, "longitude"), 1000)) {
                        idle += State.num(c, "carStatus") == 0 ? 1 : 0;
                    }
                    b.addProperty("carNum", idle);
                    b.addProperty("addressTag", 2);
                    list.add(b);
                }
            }
            JsonObject d = new JsonObject();
            d.add("parkVOSearchs", list);
            return ok(d);
        });
        s.on("/checkForUpdate/checkForUpdate.do", r -> {
            JsonObject u = settings(r.st).getAsJsonObject("update").deepCopy();
            u.addProperty("update_url", r.base + "/download/app-" + State.str(u, "version") + ".apk");
            return ok(u);
        });
        // The update download returns only a short text that names the requested path, sent under
        // the Android package content type, so it is not an installable package.
        s.prefix("/download/", r -> r.raw("application/vnd.android.package-archive",
                ("stand-in update package " + r.path).getBytes(StandardCharsets.UTF_8)));
        // Each page under /page/ is only a heading that repeats the last path segment, so the
        // app's web views show no real content.
        s.prefix("/page/", r -> r.raw("text/html;charset=UTF-8",
                ("<html><body><h3>" + r.path.substring(r.path.lastIndexOf('/') + 1) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    static JsonObject settings(State st) {
        return st.data.getAsJsonObject("settings");
    }

    static double dist(JsonObject o, double lat, double lon) {
        return State.distance(lat, lon, State.num(o, "latitude"), State.num(o, "longitude"));
    }

    /** Those within range metres of the point, nearest first. */
    static List<JsonObject> byDistance(List<JsonObject> all, double lat, double lon, double range) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all) {
            if (dist(o, lat, lon) <= range) {
                l.add(o);
            }
        }
        l.sort(Comparator.comparingDouble(o -> dist(o, lat, lon)));
        return l;
    }

    static boolean region(JsonObject p, String province, String city, String district) {
        return (province.isEmpty() || State.str(p, "addrRegion1Name").equals(province))
                && (city.isEmpty() || State.str(p, "addrRegion2Name").equals(city))
                && (district.isEmpty() || State.str(p, "addrRegion3Name").equals(district));
    }

    static void photos(StandInServer.Req r, JsonObject into, String prefix, String no, String name, int n) {
        for (int i = 1; i <= n; i++) {
            into.addProperty(name + i, r.base + "/img/" + prefix + "_" + no + "_" + i + ".png");
        }
    }

    /** As CarBean reads it. */
    static JsonObject carBean(JsonObject c) {
        return State.pick(c, "carNo", "carPlateNo", "latitude", "longitude");
    }

    /** As ParkBean reads it (the map shows its distance in km). */
    static JsonObject parkBean(StandInServer.Req r, JsonObject p, double lat, double lon) {
        JsonObject b = State.pick(p, "parkNo", "parkName", "parkType", "addressDetail", "longitude", "latitude", "parkingSpaces");
        b.addProperty("distance", Math.round(dist(p, lat, lon)) / 1000.0);
        b.addProperty("carNum", r.st.carsAt(State.str(p, "parkNo")).size());
        photos(r, b, "park", State.str(p, "parkNo"), "parkPhotoUrl", 3);
        return b;
    }

    /** As AroundParkBean (and AroundParkByTextBean) read it. */
    static JsonObject aroundPark(StandInServer.Req r, JsonObject p, double lat, double lon) {
        JsonObject b = State.pick(p, "parkNo", "parkName", "addressDetail", "latitude", "longitude");
        b.addProperty("distance", Math.round(dist(p, lat, lon)));
        b.addProperty("carNum", r.st.carsAt(State.str(p, "parkNo")).size());
        return b;
    }

    /** As CarVoBean reads it. */
    static JsonObject carVo(StandInServer.Req r, JsonObject c) {
        JsonObject b = State.pick(c, "carNo", "carPlateNo", "carBrandName", "carModelName", "seating", "ofMinute", "ofKm", "rangeMileage");
        b.addProperty("latitude", State.num(c, "latitude"));
        b.addProperty("longitude", State.num(c, "longitude"));
        JsonObject p = r.st.park(State.str(c, "parkNo"));
        b.addProperty("address", p == null ? "路边停放" : State.str(p, "addressDetail"));
        b.addProperty("carPhotoUrl1", r.base + "/img/car_" + State.str(c, "carNo") + ".png");
        return b;
    }

    /** As GoAddOrderBean reads it: the park and its idle cars. */
    static JsonObject goAddOrder(StandInServer.Req r, JsonObject p) {
        JsonObject b = State.pick(p, "parkNo", "parkName", "businessHours", "chargingPostNum", "returnCarAmount", "getCarAmount");
        b.addProperty("detailAddress", State.str(p, "addressDetail"));
        b.addProperty("address", State.str(p, "addressDetail"));
        b.addProperty("latitude", State.num(p, "latitude"));
        b.addProperty("longitude", State.num(p, "longitude"));
        List<JsonObject> cars = r.st.carsAt(State.str(p, "parkNo"));
        JsonArray list = new JsonArray();
        for (JsonObject c : cars) {
            list.add(carVo(r, c));
        }
        b.addProperty("carNumber", cars.size());
        b.add("carAndStatusList", list);
        b.addProperty("paringSpaceNum", (int) State.num(p, "parkingSpaces") - cars.size());
        photos(r, b, "park", State.str(p, "parkNo"), "parkPhotoUrl", 3);
        return b;
    }
}
