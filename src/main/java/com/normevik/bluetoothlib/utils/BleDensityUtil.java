/*
 * Formats device numbers as text through one shared instance.
 */
package com.normevik.bluetoothlib.utils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/** Number and text forms of device values. */
public class BleDensityUtil {
    private static final BleDensityUtil INSTANCE = new BleDensityUtil();

    public static BleDensityUtil getInstance() {
        return INSTANCE;
    }

    /** raw / 10^decimal with exactly decimal places: (3658, 2) -> "36.58". */
    public String holdDecimals(int raw, int decimal) {
        // valueOf places the decimal point by scale, so (-5, 1) gives "-0.5"; a negative decimal
        // counts as 0, so (12, -1) gives "12".
        return BigDecimal.valueOf(raw, Math.max(decimal, 0)).toPlainString();
    }

    /** Zero-padded to digits: (5, 2) -> "05". */
    public String holdNumber(int number, int digits) {
        // Width is a minimum: (123, 2) gives "123", and (-5, 3) gives "-05".
        return String.format("%0" + digits + "d", number);
    }

    /** "FFE0" */
    public String byte2HexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public String getAsciiString(byte[] data) {
        return new String(data, StandardCharsets.US_ASCII).trim();
    }
}
