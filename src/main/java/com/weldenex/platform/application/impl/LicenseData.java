/*
 * Turns a signed license string into readable fields. The Base64 text is decoded to a number and
 * raised, modulo the public key, to an odd exponent derived from the user name; the result is then
 * read as a packed bit layout. The low 16 bits check the user name and company, higher bit ranges
 * hold the version, type, generation and expiration dates, and the bits above 100 hold fixed-width
 * name, company and email text. Every getter reads the one decoded value the constructor sets, so
 * an instance doesn't change after construction.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.license.Base64;
import com.weldenex.license.LicenseUtil;

import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

public class LicenseData {
  private BigInteger myPublicKey;
  private boolean myHasLicense = false;
  private String myUserName;
  private String myCompany;
  private BigInteger myDecodedLicense;

  /**
   * Decimal digits, in the form the first constructor parses with radix 10 as the modulus.
   */
  public static String BUILDDESK_PUBLIC_KEY = "102799489924065832295784309086733913337631695849967692183266559867937436574488294314452025048000164786158775138236649961566501210428301379520174340072193151420708763740202390121824464160574849623403290308249936229313857216321210101927065074024330174348139870913462333306663508170813197345660842645241880467829";

  public LicenseData(String publickey, String username, String company, String license) {
    // True for any non-blank license text, even one that fails to decode; whether the license is
    // genuine is judged separately by isLicenseValid.
    myHasLicense = validString(license).length() > 0;
    myPublicKey = new BigInteger(publickey, 10);
    myUserName = validString(username);
    myCompany = validString(company);
    try {
      myDecodedLicense = new BigInteger(Base64.decode(validString(license)));
    } catch (Exception e) {
      // License text that isn't Base64 leaves the value at zero, which isLicenseValid rejects, and
      // skips the exponentiation below.
      myDecodedLicense = BigInteger.ZERO;
      return;
    }
    BigInteger exponent = BigInteger.valueOf(LicenseUtil.getPrimeHash(myUserName));
    // Setting the low bit keeps the exponent odd, so a hash of 6 becomes 7.
    exponent = exponent.or(BigInteger.ONE);
    myDecodedLicense = myDecodedLicense.modPow(exponent, myPublicKey);
  }

  /**
   * Reads the user, company and license keys; a missing key becomes an empty string through
   * validString.
   */
  public LicenseData(Properties props, String licensePublicKey) {
    this(licensePublicKey,
         props.getProperty("user"),
         props.getProperty("company"),
         props.getProperty("license"));
  }

  private String validString(String string) {
    return string == null ? "" : string.trim();
  }

  // APIs ############################################################################

  public boolean hasLicense() { return myHasLicense; }

  public String getTruncatedEmail() {
    // The text fields sit above bit 100. After shifting, the big-endian bytes hold the user name
    // at 0-29, the company at 30-59 and the email at 60-89. Fewer than 90 bytes makes the String
    // constructor throw.
    byte[] bytes = myDecodedLicense.shiftRight(100).toByteArray();
    return new String(bytes, 60, 30).trim();
  }

  public String getTruncatedUserName() {
    byte[] bytes = myDecodedLicense.shiftRight(100).toByteArray();
    return new String(bytes, 0, 30).trim();
  }

  public String getTruncatedCompany() {
    byte[] bytes = myDecodedLicense.shiftRight(100).toByteArray();
    return new String(bytes, 30, 30).trim();
  }

  public boolean isLicenseValid() {
    // Only the low 16 bits, reduced modulo 65521, are matched against the hash of the user name
    // followed by the company.
    return myDecodedLicense != BigInteger.ZERO &&
            (myDecodedLicense.intValue() & 0xFFFF) % 65521 == LicenseUtil.getHash(myUserName + myCompany);
  }

  /**
   * Bits 16-31; the arithmetic shift carries the sign of bit 31 into the result.
   */
  public int getLicVersion() { return myDecodedLicense.intValue() >> 16; }

  public int getType() {
    // Bits 32-39.
    return myDecodedLicense.shiftRight(32).intValue() & 0xFF;
  }

  public Calendar getGenerationDate() { return getDate(40); }

  public Calendar getExpirationDate() { return getDate(56); }

  /**
   * Reads a 16-bit stamp starting at the given bit offset (40 for generation, 56 for expiration).
   * Bits 0-6 are added to 2006 for the year, bits 7-10 give the zero-based Calendar month and bits
   * 11-15 the day. For example 31108 = 15<<11 | 3<<7 | 4 decodes to day 15 of month index 3 in
   * 2010, and all ones (65535) means no end date.
   */
  private Calendar getDate(int bytePosition) {
    try {
      int dateStamp = myDecodedLicense.shiftRight(bytePosition).intValue() & 0xFFFF;

      if (dateStamp == 65535) {
      return LicenseUtil.MAX_DATE;
      } else {
      try {
        return new GregorianCalendar(2006 + (dateStamp & 0x7F), (dateStamp >> 7) & 0xF,
                    dateStamp >> 11);
      } catch (Exception ex) {
        return LicenseUtil.MIN_DATE;
      }
      }
    } catch (Exception ex) {
      return LicenseUtil.MIN_DATE;
    }
  }

  public String getExpirationAsString() { return DateFormat.getDateInstance(DateFormat.MEDIUM).format(getExpirationDate().getTime()); }

  public String getRegistrationText() {
    Calendar date = getExpirationDate();
    boolean demo = !isPerpetual();
    String text = "Licensed to: " + myUserName;

    if (demo) {
      String dateText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.getTime());
      text += "\nExpires on: " + dateText;
    }

    return text;
  }

  public boolean isExpired() {
    // Perpetual licenses never expire; other licenses expire once the expiration date is strictly
    // before now.
    return !isPerpetual() && getExpirationDate().before(Calendar.getInstance());
  }

  public boolean isPerpetual() {
    return LicenseUtil.MAX_DATE.equals(getExpirationDate());
  }

}
