/*
 * Server stand-in state: members, tokens, parks, cars, orders and per-member records, kept in memory.
 * Parks, cars, packages, comment tags, invoice kinds, adverts, coupon codes, violations and accidents are
 * seeded from the class-path resource /standin/data.json; everything else comes from what the app does.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {
    final JsonObject data;
    final Map<String, JsonObject> members = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<JsonObject> parks = new ArrayList<>();
    final List<JsonObject> cars = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    final Random random = new Random();
    private int seq = 1000;

    private State(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("parks")) {
            parks.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("cars")) {
            cars.add(e.getAsJsonObject());
        }
    }

    static State load() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/standin/data.json"), StandardCharsets.UTF_8)) {
            return new State(new JsonParser().parse(r).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in can't read /standin/data.json", e);
        }
    }

    /** A new number with the given prefix, e.g. M1001. */
    synchronized String next(String prefix) {
        return prefix + (++seq);
    }

    /** The member's records of one kind (accounts, coupons, packages, invoices, feedback...). */
    List<JsonObject> rec(String kind, String memberNo) {
        String key = kind + ":" + memberNo;
        List<JsonObject> l = records.get(key);
        if (l == null) {
            l = new ArrayList<>();
            records.put(key, l);
        }
        return l;
    }

    JsonArray seed(String name) {
        JsonArray a = data.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    JsonObject park(String parkNo) {
        for (JsonObject p : parks) {
            if (str(p, "parkNo").equals(parkNo)) {
                return p;
            }
        }
        return null;
    }

    JsonObject car(String carNo) {
        for (JsonObject c : cars) {
            if (str(c, "carNo").equals(carNo)) {
                return c;
            }
        }
        return null;
    }

    JsonObject order(String orderNo) {
        for (JsonObject o : orders) {
            if (str(o, "orderNo").equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    /** Idle cars standing at a park. */
    List<JsonObject> carsAt(String parkNo) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : cars) {
            if (str(c, "parkNo").equals(parkNo) && num(c, "carStatus") == 0) {
                l.add(c);
            }
        }
        return l;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (Exception ex) {
            return 0;
        }
    }

    /** A copy holding only the named fields (absent ones are skipped). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                c.add(k, o.get(k));
            }
        }
        return c;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static String now() {
        return time(new Date());
    }

    static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
