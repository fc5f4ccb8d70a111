package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Test helper of the map tests: puts the server stand-in into the state that steps outside the map screen leave it
 * in (a member cleared to rent or not, a trip started or ended, the update on offer).
 */
public final class MapStandIn {

    private MapStandIn() {
    }

    /** Sets the member's licence (censor) and deposit statuses, with no traffic ban. */
    public static void memberStatus(StandInServer server, String memberNo, int censorStatus, int depositStatus) {
        JsonObject m = server.state.members.get(memberNo);
        m.addProperty("censorStatus", censorStatus);
        m.addProperty("depositStatus", depositStatus);
        m.addProperty("userIllegal", "1");
    }

    /** The member's booked order is picked up: the trip starts (orderStatus 2). */
    public static void startTrip(StandInServer server, String memberNo) {
        RentRoutes.start(server.state, RentRoutes.current(server.state, memberNo, false), State.now());
    }

    /** The member's trip, started half an hour ago, ends at the park, billed and unpaid (orderStatus 3). */
    public static void endTripUnpaid(StandInServer server, String memberNo, String parkNo) {
        JsonObject o = RentRoutes.current(server.state, memberNo, false);
        o.addProperty("startBillingTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 30 * 60000)));
        RentRoutes.finish(server.state, o, server.state.car(State.str(o, "carNo")), server.state.park(parkNo));
    }

    /** The update the server offers: its build number and whether it must be installed. */
    public static void offerUpdate(StandInServer server, int build, boolean force) {
        JsonObject update = MapRoutes.settings(server.state).getAsJsonObject("update");
        update.addProperty("build", build);
        update.addProperty("force", force);
    }
}
