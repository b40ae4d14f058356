/*
 * Checks UnitUtils' °C/°F conversion at fixed points (0 °C = 32 °F, −40 in both) and on a round
 * trip. It also checks getHoldDecimal, which formats to a given number of decimals, e.g. 36.45 at
 * one decimal gives "36.5" and 98.6 at none gives "99".
 */
package com.elmenex.modulebase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Temperatures between °C and °F, and shown with the thermometer's decimals. */
public class UnitUtilsTest {

    @Test
    public void convertsBetweenCelsiusAndFahrenheit() {
        assertEquals(98.6f, UnitUtils.CToF(37.0f), 0.001f);
        assertEquals(32.0f, UnitUtils.CToF(0f), 0.001f);
        assertEquals(-40.0f, UnitUtils.CToF(-40f), 0.001f);
        assertEquals(37.0f, UnitUtils.FToC(98.6f), 0.001f);
        assertEquals(42.2f, UnitUtils.FToC(UnitUtils.CToF(42.2f)), 0.001f);
    }

    @Test
    public void holdsDecimalsRoundingHalfUp() {
        assertEquals("36.5", UnitUtils.getHoldDecimal(1, 36.45f));
        assertEquals("36.58", UnitUtils.getHoldDecimal(2, 36.58f));
        // Trailing zeros are kept up to the requested count, so 37 becomes "37.00".
        assertEquals("37.00", UnitUtils.getHoldDecimal(2, 37f));
        assertEquals("99", UnitUtils.getHoldDecimal(0, 98.6f));
        assertEquals("-0.1", UnitUtils.getHoldDecimal(1, -0.05f));
    }
}
