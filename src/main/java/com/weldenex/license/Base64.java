package com.weldenex.license;

/**
 * Base64 text of a licence key.
 */
public class Base64 {
    /**
     * Line breaks are ignored; text that is not Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        // The MIME decoder also accepts keys wrapped over several lines.
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
