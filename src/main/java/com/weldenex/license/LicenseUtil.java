package com.weldenex.license;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.Adler32;

/**
 * Hashes and dates of licence keys.
 */
public class LicenseUtil {
    /**
     * Expiry of a perpetual licence.
     */
    public static final Calendar MAX_DATE = new GregorianCalendar(9999, Calendar.DECEMBER, 31);
    /**
     * Date of a stamp that cannot be read: long past, so such a licence has expired.
     */
    public static final Calendar MIN_DATE = new GregorianCalendar(1970, Calendar.JANUARY, 1);

    private static final int ADLER_BASE = 65521;

    /**
     * The first prime after the text's hash; the licence key's exponent.
     */
    public static long getPrimeHash(String text) {
        // The mask clears the sign bit, so hashCode -1 becomes 2147483647 and the prime is always
        // positive.
        return BigInteger.valueOf(text.hashCode() & 0x7FFFFFFFL).nextProbablePrime().longValue();
    }

    /**
     * Adler-32 checksum of the text's UTF-8 bytes, cut to 16 bits, modulo 65521.
     */
    public static int getHash(String text) {
        Adler32 adler = new Adler32();
        try {
            adler.update(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Never happens: every Java platform supports UTF-8.
            throw new IllegalStateException(e.getMessage());
        }
        // The low 16 bits reach 65535, so 65521 to 65535 wrap to 0 to 14; 65530 gives 9.
        return (int) ((adler.getValue() & 0xFFFF) % ADLER_BASE);
    }
}
