/*
 * Null-tolerant string helpers for emptiness, comparison, first lines, stack traces, replacement,
 * joining, splitting, class short names and space-separated token lists.
 */
package com.weldenex.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean equals(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public static String getFirstLine(String text) {
        if (text == null) return null;
        int end = text.indexOf('\n');
        if (end < 0) return text;
        // A CR before the first LF is dropped too, so "ab\r\ncd" gives "ab"; a text starting with
        // LF gives an empty string.
        return text.substring(0, end > 0 && text.charAt(end - 1) == '\r' ? end - 1 : end);
    }

    public static String getThrowableText(Throwable e) {
        StringWriter writer = new StringWriter();
        // Captures the whole printed stack trace, causes included, as one string.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Replaces every occurrence of what, scanning left to right.
     */
    public static String replace(String text, String what, String by) {
        StringBuffer result = new StringBuffer();
        int from = 0;
        int found;
        while ((found = text.indexOf(what, from)) >= 0) {
            // The search resumes after each match, so inserted text is never rescanned: replacing
            // "a" by "aa" in "aa" gives "aaaa".
            result.append(text, from, found).append(by);
            from = found + what.length();
        }
        return result.append(text.substring(from)).toString();
    }

    public static String toStringWithSeparators(Object[] items, String separator) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) result.append(separator);
            // Null items are appended as the text "null".
            result.append(items[i]);
        }
        return result.toString();
    }

    public static String asTestString(Object[] items) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            // Every item, the last one included, is followed by a newline.
            result.append(items[i]).append('\n');
        }
        return result.toString();
    }

    public static String getShortName(String className) {
        // With no dot lastIndexOf gives -1, so the whole name comes back.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public static String getShortName(Class cls) {
        return getShortName(cls.getName());
    }

    /**
     * Splits by the separator and drops empty parts.
     */
    public static String[] split(String text, String separator) {
        List result = new ArrayList();
        int from = 0;
        // Empty parts between, before or after separators are skipped; for example split(",a,,b",
        // ",") gives "a" and "b", and an empty text gives an empty array.
        while (from <= text.length()) {
            int end = text.indexOf(separator, from);
            if (end < 0) end = text.length();
            if (end > from) result.add(text.substring(from, end));
            from = end + separator.length();
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Appends a token to a space-separated list; an empty token leaves the list as it is.
     */
    public static String addToken(String tokens, String token) {
        if (isEmpty(token)) return tokens;
        if (isEmpty(tokens)) return token;
        // With both present they are joined by one space: "a b" plus "c" gives "a b c".
        return tokens + " " + token;
    }

    public static String firstLetterToUpperCase(String s) {
        if (isEmpty(s)) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
