/*
 * Scans a multipart/form-data body for the part whose header contains name="…" and returns its
 * filename (or that name) with the bytes between its header and the CRLF before the next boundary.
 */
package stub.cloud;

import java.nio.charset.StandardCharsets;

/**
 * Part of the cloud stand-in (CloudServer): finds one named part of a multipart/form-data body.
 */
final class Multipart {

    static final class Part {
        String fileName;
        byte[] data;
    }

    static Part find(byte[] body, String contentType, String name) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] delim = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int headStart = at + delim.length + 2; // after boundary and CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delim, headStart);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"" + name + "\"")) {
                Part p = new Part();
                int f = head.indexOf("filename=\"");
                p.fileName = f < 0 ? name : head.substring(f + 10, head.indexOf('"', f + 10));
                int end = next - 2; // CRLF before the boundary
                p.data = new byte[Math.max(0, end - headEnd - 4)];
                System.arraycopy(body, headEnd + 4, p.data, 0, p.data.length);
                return p;
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) {
                if (a[i + j] != x[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
