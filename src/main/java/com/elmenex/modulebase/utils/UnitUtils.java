package com.elmenex.modulebase.utils;

import java.math.BigDecimal;

public class UnitUtils {

    /**
     * @return v rounded half up to decimal places, e.g. (1, 36.45f) -> "36.5"
     */
    public static String getHoldDecimal(int decimal, float v) {
        return new BigDecimal(Float.toString(v)).setScale(Math.max(decimal, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * °F to °C
     */
    public static float FToC(float f) {
        return (float) ((f - 32d) * 5d / 9d);
    }

    /**
     * °C to °F
     */
    public static float CToF(float c) {
        return (float) (c * 9d / 5d + 32d);
    }
}
