/*
 * Turns Baidu SDK point-to-point distances into text with a unit and rounds plain doubles to two
 * decimals, both by half-up BigDecimal rounding.
 */
package cn.com.gallelia.sxfs.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;

/**
 * 描述：计算两点位置之间的直线距离和任意两点间的距离计算（使用：百度地图SDK中的方法）将计算出来的单位：米 换算成 公里
 */

public class DistanceUtils {


    /**
     * 起点到终点距离计算
     * <p>
     * 备注 单位换算
     *
     * @param startLatLng 起点
     * @param endLatLng   终点
     */


    public static String getDistance(LatLng startLatLng, LatLng endLatLng) {
        // The SDK result is in metres; above 1000 it is divided into kilometres, so 1534.567
        // becomes 1.53 with the km unit, while exactly 1000 stays 1000.0 metres.
        double distance = DistanceUtil.getDistance(startLatLng, endLatLng);

        String kmOrM = "";
        if (distance > 1000) {
            kmOrM = "公里";
            BigDecimal b = new BigDecimal(distance / 1000);
            distance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        } else {
            kmOrM = "米";
            BigDecimal b = new BigDecimal(distance);
            distance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        return distance + kmOrM;
    }


    /**
     * new BigDecimal(double) rounds the exact binary value of the input, so e.g. 3.14159 gives
     * 3.14.
     */
    public static double getTwoPoints(double distance) {
        BigDecimal b = new BigDecimal(distance);
        distance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return distance;
    }

}
