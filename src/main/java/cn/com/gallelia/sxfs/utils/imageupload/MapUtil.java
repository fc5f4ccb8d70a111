package cn.com.gallelia.sxfs.utils.imageupload;

/**
 * Map coordinate conversions.
 */
public class MapUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Converts a Baidu (BD-09) point to the AMap (GCJ-02) system. Returns {lon, lat}: [0] is the
     * longitude and [1] the latitude.
     */
    public static double[] bdToGaoDe(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }
}
