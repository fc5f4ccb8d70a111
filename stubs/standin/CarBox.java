/*
 * Car box stand-in: the Bluetooth box in a rental car, a device that can't be had here. It reads the AT commands that
 * the app's BlueToothServer sends over the serial-port link (one command per CRLF line) and answers each with the
 * comma-separated reply frame the app parses (MainActivity.setBlueToothMsg, MyOrderActivity2.setBlueToothMsg):
 *   AT+B01+sn+key unlock, AT+B81+sn+key lock, AT+B06+sn+key find  -> type 33: ...,<command>,500 (501: wrong sn/key)
 *   ATVEBR=key start the car                                         -> type 36: [4] billing start time, ...,3,200 (205)
 *   ATVERT return the car                                            -> type 36: ...,4,200 (211: doors not locked)
 *   ATSTAT status                                                    -> type 24: [4..20] time, key, doors, shift, speed,
 *       mileage, battery V, total V, total A, charge %, range, charging, signal, position fix, satellites, lon, lat
 *       (key 2 = running, 1 = off, which the app swaps before uploading; doors 0 = locked, 1 = open)
 * A lock also switches the car off; the car stands at the position it was given.
 * Tests and the start link it to the app through the pipes of Robolectric's shadow Bluetooth socket.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CarBox {
    private final String sn;
    private final String key;
    private final double latitude;
    private final double longitude;
    private boolean locked = true;
    private boolean started = false;
    private String billingStart = "";
    private int mileage = 1200;
    private int seq = 0;

    public CarBox(String sn, String key, double latitude, double longitude) {
        this.sn = sn;
        this.key = key;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Serves commands read from the app until the link ends; replies go to the app. */
    public Thread serve(final InputStream fromApp, final OutputStream toApp) {
        Thread t = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(fromApp, StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    String reply = answer(line.trim());
                    if (reply != null) {
                        toApp.write((reply + "\r\n").getBytes(StandardCharsets.UTF_8));
                        toApp.flush();
                    }
                }
            } catch (Exception e) {
                // the link was closed
            }
        }, "car-box-" + sn);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The reply frame to one command, or null for a line the box does not know. */
    public synchronized String answer(String cmd) {
        if (cmd.startsWith("AT+B")) {
            String[] p = cmd.split("\\+");
            String op = p.length > 1 ? p[1] : "";
            boolean own = p.length == 4 && sn.equals(p[2]) && key.equals(p[3]);
            if (own && "B01".equals(op)) {
                locked = false;
            } else if (own && "B81".equals(op)) {
                locked = true;
                started = false;
            }
            return frame("33", time(), op, own ? "500" : "501");
        }
        if (cmd.startsWith("ATVEBR=")) {
            boolean own = key.equals(cmd.substring("ATVEBR=".length()));
            if (own) {
                started = true;
                billingStart = time();
            }
            return frame("36", own ? billingStart : time(), "3", own ? "200" : "205");
        }
        if (cmd.equals("ATVERT")) {
            if (!locked) {
                return frame("36", time(), "4", "211");
            }
            started = false;
            return frame("36", time(), "4", "200");
        }
        if (cmd.equals("ATSTAT")) {
            if (started) {
                mileage += 3;
            }
            return frame("24", time(), started ? "2" : "1", locked ? "0" : "1", "0", "0", String.valueOf(mileage),
                    "12.6", "360.0", "0.0", "80", "200", "0", "25", "1", "9",
                    String.valueOf(longitude), String.valueOf(latitude));
        }
        return null;
    }

    private String frame(String type, String... fields) {
        StringBuilder b = new StringBuilder("*GL,").append(sn).append(',').append(type).append(',').append(++seq);
        for (String f : fields) {
            b.append(',').append(f);
        }
        return b.toString();
    }

    private static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
