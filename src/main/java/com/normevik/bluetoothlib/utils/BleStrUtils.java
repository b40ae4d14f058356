/*
 * Static helpers that turn byte arrays into spaced hex, trimmed UTF-8 text and MAC strings.
 */
package com.normevik.bluetoothlib.utils;

import java.nio.charset.StandardCharsets;

public class BleStrUtils {

    /** "A6 01 0E" */
    public static String byte2HexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** UTF-8 text, trailing zero bytes and blanks removed. */
    public static String convertUTF8ToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int end = data.length;
        // Trailing zero bytes are cut before decoding, so {0x41, 0x00, 0x00} gives "A"; zeros in
        // the middle are kept.
        while (end > 0 && data[end - 1] == 0) {
            end--;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8).trim();
    }

    /** Little-endian MAC bytes to "AA:BB:CC:DD:EE:FF". */
    public static String littleBytes2MacStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        // Walks from the last byte to the first, so {0x01, 0x02} gives "02:01"; every byte but the
        // first gets a colon after it.
        for (int i = data.length - 1; i >= 0; i--) {
            sb.append(String.format("%02X", data[i] & 0xff));
            if (i > 0) {
                sb.append(':');
            }
        }
        return sb.toString();
    }
}
