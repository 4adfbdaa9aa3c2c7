/*
 * Stand-in for the app's backend server, written for running and testing the app here: a small
 * multipart/form-data parser for the upload endpoints (uploadPortrait, uploadAnswer).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a multipart/form-data body on the boundary named in the Content-Type. parse walks from
 * one delimiter to the next, stops at the closing "--" form, and trims the line end before each
 * delimiter. addPart then cuts each part's headers from its data at the first blank line, with
 * CRLF or bare LF. A part whose headers give a quoted filename goes into files; any other part
 * goes into fields, decoded as UTF-8. A part without a quoted name is dropped, and a later part
 * with the same name replaces an earlier one.
 */
final class Multipart {

    /** One file part: the name the client gave and the bytes. */
    static final class FilePart {
        final String filename;
        final byte[] data;

        FilePart(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"");

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, FilePart> files = new LinkedHashMap<>();

    /** Splits body by the boundary of contentType; parts without a filename become fields. */
    static Multipart parse(String contentType, byte[] body) {
        Multipart result = new Multipart();
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            return result;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            result.addPart(body, start, end);
            pos = next;
        }
        return result;
    }

    private void addPart(byte[] body, int start, int end) {
        byte[] separator = {'\r', '\n', '\r', '\n'};
        int headerEnd = indexOf(body, separator, start);
        int dataStart = headerEnd + 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, new byte[] {'\n', '\n'}, start);
            dataStart = headerEnd + 2;
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        Matcher name = NAME.matcher(headers);
        if (!name.find()) {
            return;
        }
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        Matcher filename = FILENAME.matcher(headers);
        if (filename.find()) {
            files.put(name.group(1), new FilePart(filename.group(1), data));
        } else {
            fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
        }
    }

    private static int skipLineEnd(byte[] body, int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
