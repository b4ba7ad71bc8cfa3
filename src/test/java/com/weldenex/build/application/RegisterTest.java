package com.weldenex.build.application;

import com.weldenex.util.RuntimeInfo;
import com.weldenex.platform.application.impl.LicenseData;
import com.weldenex.license.LicenseUtil;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class RegisterTest extends TestCase {

  /**
   * The genbuild task, run earlier in the same JVM, switches the program to headless mode.
   */
  protected void setUp() {
    RuntimeInfo.setHeadlessMode(false);
  }
  /**
   * Help > Register with a licence file whose licence text is not the user's: the dialog shows it
   * as invalid, Accept stays off, and closing it leaves the application as it was.
   */
  public void testInvalidLicenceFromRegisterChangesNothing() throws Exception {
    File home = new File(System.getProperty("user.home"), ".PME.BuildDesk");
    // A plain file at the config path would make loading ask for another path.
    if (home.isFile()) home.delete();
    BuildDeskApplication app = BuildDeskApplicationTest.startBehindLicenceCheck();
    File config = new File(System.getProperty("app.config.dir"));
    final File licence = new File("target/register-test/license.txt").getAbsoluteFile();
    licence.getParentFile().mkdirs();
    FileWriter writer = new FileWriter(licence);
    writer.write("user=Alice\ncompany=Acme\nlicense=QUJDREVGR0hJSktMTU5PUFFSU1RVVldYWVo=\n");
    writer.close();

    final JFrame frame = BuildDeskApplication.getAppFrames()[0].getJFrame();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Register is item 1 of the first menu; invokeLater so a blocking dialog opened by the
        // click can't hold the test thread.
        frame.getJMenuBar().getMenu(0).getItem(1).doClick();
      }
    });
    final JDialog dialog = BuildDeskApplicationTest.waitForDialog("Register");
    click(dialog, "Load From File");
    final JDialog chooserDialog = BuildDeskApplicationTest.waitForDialog("Select License File");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JFileChooser chooser = (JFileChooser) BuildDeskApplicationTest.find(chooserDialog.getContentPane(), JFileChooser.class, null);
        chooser.setSelectedFile(licence);
        chooser.approveSelection();
      }
    });
    // Waits up to 5 s for the file to be loaded and checked.
    for (int i = 0; i < 50 && !BuildDeskApplicationTest.texts(dialog.getContentPane()).contains("License is invalid!"); i++) Thread.sleep(100);
    assertTrue(BuildDeskApplicationTest.texts(dialog.getContentPane()).contains("License is invalid!"));
    assertFalse(((AbstractButton) BuildDeskApplicationTest.find(dialog.getContentPane(), AbstractButton.class, "Accept")).isEnabled());
    click(dialog, "Close");
    for (int i = 0; i < 50 && dialog.isShowing(); i++) Thread.sleep(100);

    assertFalse(dialog.isShowing());
    assertTrue(app.isDemoMode());
    // No licence file may be written to the config directory.
    assertFalse(new File(config, "license").exists());
  }

  private static void click(final JDialog dialog, final String button) {
    // invokeLater, since the button may open a dialog that blocks until closed.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ((AbstractButton) BuildDeskApplicationTest.find(dialog.getContentPane(), AbstractButton.class, button)).doClick();
      }
    });
  }

  public void testLicenceDataRefusesWhatIsNotALicenceForTheUser() {
    // All fields null means no licence at all; the later two fail on bad base64 and on a user name
    // the text wasn't made for.
    LicenseData none = new LicenseData(LicenseData.BUILDDESK_PUBLIC_KEY, null, null, null);
    assertFalse(none.hasLicense());
    assertFalse(none.isLicenseValid());
    assertFalse(new LicenseData(LicenseData.BUILDDESK_PUBLIC_KEY, "Alice", "Acme", "%% not base64 %%").isLicenseValid());
    assertFalse(new LicenseData(LicenseData.BUILDDESK_PUBLIC_KEY, "Bob", "Acme", "QUJDREVGR0hJSktMTU5PUFFSU1RVVldYWVo=").isLicenseValid());
  }

  /**
   * The date stamps of a decoded licence. The modulus here is the test's own, chosen so that the
   * licence decodes to a known number for the empty user name (exponent 3); it is not the
   * program's key and validates nothing there.
   */
  public void testExpiryDateDecoding() {
    assertEquals(3, LicenseUtil.getPrimeHash("") | 1);
    BigInteger licence = BigInteger.ONE.shiftLeft(70);
    // Sits above bit 56 of the decoded number, where these tests place the date stamp.
    BigInteger perpetual = BigInteger.valueOf(0xFFFF).shiftLeft(56);
    assertSame(LicenseUtil.MAX_DATE, decoded(licence, perpetual).getExpirationDate());
    assertTrue(decoded(licence, perpetual).isPerpetual());

    // day 15, month index 5, year 2006 + 1: 15 << 11 | 5 << 7 | 1
    LicenseData dated = decoded(licence, BigInteger.valueOf(15 << 11 | 5 << 7 | 1).shiftLeft(56));
    assertEquals(2007, dated.getExpirationDate().get(java.util.Calendar.YEAR));
    assertEquals(5, dated.getExpirationDate().get(java.util.Calendar.MONTH));
    assertEquals(15, dated.getExpirationDate().get(java.util.Calendar.DAY_OF_MONTH));
    assertTrue(dated.isExpired());
  }

  private static LicenseData decoded(BigInteger licence, BigInteger value) {
    // With licence 2^70, licence cubed is 2^210, and 2^210 mod (2^210 - v) = v, because v < 2^72
    // is below the modulus.
    BigInteger modulus = licence.pow(3).subtract(value);
    return new LicenseData(modulus.toString(), null, null, java.util.Base64.getEncoder().encodeToString(licence.toByteArray()));
  }
}
