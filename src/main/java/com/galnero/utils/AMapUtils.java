/*
 * Computes the great-circle distance in metres between two latitude/longitude points. Each point
 * is turned into a unit vector on a sphere. The straight-line (chord) distance c between the
 * vectors gives the central angle 2·asin(c/2), which is scaled by the earth radius. Example: (0,0)
 * to (0,1) gives an angle of about 0.017453 rad, so about 111,195 m.
 */
package com.galnero.utils;

public class AMapUtils {
    /**
     * 计算两个经纬度间的距离，返回单位是米
     *
     * @param lat1 第一个点的纬度
     * @param lng1 第一个点的经度
     * @param lat2 第二个点的纬度
     * @param lng2 第二个点的经度
     */
    public static double calculateLineDistance(double lat1, double lng1, double lat2, double lng2) {
        double d = 0.0D;
        try {
            // The factor is π/180 and converts degrees to radians.
            double sa1 = lng1 * 0.01745329251994329D;
            double sb1 = lat1 * 0.01745329251994329D;
            double sa2 = lng2 * 0.01745329251994329D;
            double sb2 = lat2 * 0.01745329251994329D;

            double[] da = new double[3];
            double[] db = new double[3];
            da[0] = (Math.cos(sa1) * Math.cos(sb1));
            da[1] = (Math.sin(sa1) * Math.cos(sb1));
            da[2] = (Math.sin(sb1));

            db[0] = (Math.cos(sa2) * Math.cos(sb2));
            db[1] = (Math.sin(sa2) * Math.cos(sb2));
            db[2] = (Math.sin(sb2));
            // Half the chord length is the sine of half the central angle, so asin(c/2) doubled is
            // the angle in radians.
            d = 2.0D * Math.asin(
                Math.sqrt((da[0] - db[0]) * (da[0] - db[0]) + (da[1] - db[1]) * (da[1] - db[1]) + (da[2] - db[2]) * (da[2] - db[2])) * 0.5D);
            d *= 6371000.7899272D;
            return d;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught, so 0 means both "same point" and "failed".
        return 0.0D;
    }

}
