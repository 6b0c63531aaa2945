/*
 * Classifies the running device into hardware platform groups by testing Build.MODEL against exact
 * model strings and regular expressions. The V2 check is true when any of its four chipset checks
 * match.
 */
package cn.renreria.service;

import android.os.Build;

import java.util.regex.Pattern;

public class PlatformUtils {

    /**
     * V1平台判断：4核a64
     */
    public static boolean isRenreriaV1() {
        return Build.MODEL.equals("QUAD-CORE 64Bit ARM RenreRia")
                || Build.MODEL.equals("QUAD-CORE A64 p1");
    }

    /**
     * V2平台判断：rk312x、a63、px30、a527
     */
    public static boolean isRenreriaV2() {
        return isRenreriaRK312X() || isRenreriaA63() || isM10PX30() || isRenreriaA527();
    }

    /**
     * rk312x机型
     */
    public static boolean isRenreriaRK312X() {
        // Pattern.matches must match the whole model string, and \w+ requires at least one letter,
        // digit or underscore between "S" and the chipset suffix.
        return Build.MODEL.equals("rk312x") || Build.MODEL.equals("RenreRia101-rk312x")
                || Pattern.matches("RenreRia101-S\\w+-rk312x", Build.MODEL);
    }

    /**
     * a63机型
     */
    public static boolean isRenreriaA63() {
        return Build.MODEL.equals("RenreRia156-A63")
                || Pattern.matches("RenreRia156-S\\w+-A63", Build.MODEL);
    }

    /**
     * a527机型
     */
    public static boolean isRenreriaA527() {
        return Build.MODEL.equals("RenreRia156-A527")
                || Build.MODEL.equals("A527 ECR101")
                || Pattern.matches("RenreRia156-S\\w+-A527", Build.MODEL);
    }

    /**
     * px30机型
     */
    public static boolean isM10PX30() {
        return Build.MODEL.equals("M10-PX30")
                || Pattern.matches("M10-S\\w+-PX30", Build.MODEL);
    }
}
