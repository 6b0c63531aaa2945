// Stand-in for the barcode library's com.jalsatra.dimbarcode.common.detector.MathUtils (not served
// by any registry; com/jalsatra/dimbarcode/ResultPoint is in src/main/java). Written from its caller
// ResultPoint.distance.
package com.jalsatra.dimbarcode.common.detector;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Euclidean distance between (aX, aY) and (bX, bY).
     */
    public static float distance(float aX, float aY, float bX, float bY) {
        double xDiff = aX - bX;
        double yDiff = aY - bY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }
}
