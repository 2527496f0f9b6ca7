/*
 * Drives the company settings screen under Robolectric. Each test opens the screen from the home
 * screen of a signed-in session, then checks the values it shows and what editing them writes to
 * the signed-in row of dbo.Login and to the LOGIN preferences. Edits go through the same one-field
 * dialog, which edit() types into and confirms. TestApp.start and stop wrap every test, and
 * several tests first change database rows through TestApp.api so the screen loads different data.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Company settings (Main4Activity), reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CompanySettingsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** Signs in, opens the settings and waits until the SMS balance (the last reply) shows. */
    private Main4Activity settings() throws Exception {
        final Main4Activity screen = TestApp.tap(TestApp.home(), R.id.dashsettings, Main4Activity.class);
        // Both the placeholder "Coming soon..." and an empty text mean the balance has not arrived
        // yet; only a real value ends the wait.
        TestApp.waitFor("settings", () -> !"Coming soon...".equals(TestApp.text(screen.findViewById(android.R.id.content), R.id.smsText))
                && !TestApp.text(screen.findViewById(android.R.id.content), R.id.smsText).isEmpty());
        return screen;
    }

    private static String shown(Main4Activity screen, int id) {
        return TestApp.text(screen.findViewById(android.R.id.content), id);
    }

    /** Taps a setting's row, types the new value in its dialog, presses Done and waits for the shown value. */
    private static void edit(final Main4Activity screen, int row, String value, final int shownId, final String expected) throws Exception {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestApp.type(dialog.findViewById(android.R.id.content), R.id.setupnewEdit, value);
        dialog.findViewById(R.id.setupnewDone).performClick();
        // The wait checks the screen text, not the database. With expected "", it ends once the
        // shown value is empty.
        TestApp.waitFor("saved " + expected, () -> expected.equals(shown(screen, shownId)));
    }

    private static Map<String, Object> login() throws Exception {
        // Queries afresh on each call, so every assertion sees the row as it is at that moment.
        // get(0) needs the demo user's row to exist.
        return TestApp.rows("SELECT * FROM dbo.Login WHERE UserName = 'demo'").get(0);
    }

    @Test
    public void opensWithTheSignedInCompanysValues() throws Exception {
        Main4Activity screen = settings();

        assertEquals("Shree Traders", shown(screen, R.id.comnametext));
        assertEquals("24AAACS1234A1Z5", shown(screen, R.id.gstText));
        assertEquals("9876543210", shown(screen, R.id.mobileText));
        assertEquals("accounts@shreetraders.in", shown(screen, R.id.comemailtext));
        assertEquals("12 Market Road, Ahmedabad", shown(screen, R.id.cmpanyaddText));
        assertEquals("380001", shown(screen, R.id.textpincode));
        assertEquals("State Bank", shown(screen, R.id.banknameText));
        assertEquals("30012345678", shown(screen, R.id.banknoText));
        assertEquals("SBIN0000123", shown(screen, R.id.ifscText));
        assertEquals("Goods once sold will not be taken back.", shown(screen, R.id.termsText));
        assertEquals("ewaydemo", shown(screen, R.id.ewayusername));
        assertEquals("ewaypass", shown(screen, R.id.ewaypwd));
        assertEquals("0", shown(screen, R.id.invonoTextqucik));
        assertEquals("0", shown(screen, R.id.queTextqucik));
    }

    @Test
    public void smsBalanceShowsTheDealersCount() throws Exception {
        // Changed before settings() opens the screen, so the loaded balance is the updated 42.
        TestApp.api.exec("UPDATE dbo.SMSBalance SET [SMS Available] = 42 WHERE [Dealer Code] = 'DLR001'");

        assertEquals("42", shown(settings(), R.id.smsText));
    }

    @Test
    public void aDealerWithoutAnSmsBalanceIsToldAndTheWaitScreenCloses() throws Exception {
        TestApp.api.exec("DELETE FROM dbo.SMSBalance");
        TestApp.tap(TestApp.home(), R.id.dashsettings, Main4Activity.class);
        // With no SMSBalance row, the screen reports "notinserted". The latest dialog is then the
        // wait screen, which must already be closed.
        TestApp.waitFor("no balance told", () -> "notinserted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPasswordAndDealerCodeWithAnAmpersandStillLoad() throws Exception {
        TestApp.api.exec("UPDATE dbo.Login SET Password = 'demo&123', SMSUserName = 'R&D01' WHERE UserName = 'demo'");
        // The balance row is keyed by dealer code R&D01, so "42" can only appear if the ampersand
        // in the dealer code reaches the server intact.
        TestApp.api.exec("UPDATE dbo.SMSBalance SET [Dealer Code] = 'R&D01', [SMS Available] = 42");
        // Signs in again with the changed password, so a failed login would also keep the screen
        // from loading.
        Dashbord home = TestApp.open(Dashbord.class, TestApp.signIn("demo", "demo&123"));
        final Main4Activity screen = TestApp.tap(home, R.id.dashsettings, Main4Activity.class);
        TestApp.waitFor("settings", () -> "42".equals(shown(screen, R.id.smsText)));

        assertEquals("Shree Traders", shown(screen, R.id.comnametext));
    }

    @Test
    public void companyNameThenBankNameSaveToLoginRowAndKeepGmailPassword() throws Exception {
        Main4Activity screen = settings();

        edit(screen, R.id.changcomname, "Shree Traders & Sons", R.id.comnametext, "Shree Traders & Sons");
        // Checked between the two edits, so the second save is shown to keep the first one's value
        // rather than an older copy.
        assertEquals("Shree Traders & Sons", login().get("CompanyName"));
        edit(screen, R.id.changcombankname, "HDFC Bank", R.id.banknameText, "HDFC Bank");

        Map<String, Object> row = login();
        assertEquals("Shree Traders & Sons", row.get("CompanyName"));
        assertEquals("HDFC Bank", row.get("BankName"));
        // The mail password, IFSC and e-way username are columns neither edit touches; they must
        // keep their values after both saves.
        assertEquals("mailpass", row.get("GmailPassword"));
        assertEquals("SBIN0000123", row.get("BankIFSC"));
        assertEquals("ewaydemo", row.get("e-wayUsername"));
        assertEquals("Shree Traders & Sons", TestApp.prefs("LOGIN").getString("CompanyName", ""));
        assertEquals("HDFC Bank", TestApp.prefs("LOGIN").getString("BankName", ""));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankNameIsRefusedAndEmptyFieldsAreSavedBlank() throws Exception {
        Main4Activity screen = settings();

        screen.findViewById(R.id.changcomname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A lone space counts as blank. The save is refused with a toast, and both the row and the
        // screen keep the old name.
        TestApp.type(dialog.findViewById(android.R.id.content), R.id.setupnewEdit, " ");
        dialog.findViewById(R.id.setupnewDone).performClick();
        // Nothing on screen changes when the save is refused, so the test settles pending work
        // instead of waiting for a value.
        TestApp.settle();
        assertEquals("Enter Company Name", ShadowToast.getTextOfLatestToast());
        assertEquals("Shree Traders", login().get("CompanyName"));
        assertEquals("Shree Traders", shown(screen, R.id.comnametext));

        // An emptied field is saved empty, as the screen shows it, and so are the others when one is empty.
        edit(screen, R.id.changcomifsc, "", R.id.ifscText, "");
        assertEquals("", login().get("BankIFSC"));
        // Emptying the IFSC leaves the other bank field as it was.
        assertEquals("State Bank", login().get("BankName"));
        edit(screen, R.id.ewaybillpwds, "", R.id.ewaypwd, "");
        assertEquals("", login().get("e-wayPassword"));
        // A later save of a different field must not refill the two emptied ones.
        edit(screen, R.id.changcombankname, "HDFC Bank", R.id.banknameText, "HDFC Bank");
        Map<String, Object> row = login();
        assertEquals("", row.get("BankIFSC"));
        assertEquals("", row.get("e-wayPassword"));
        assertEquals("HDFC Bank", row.get("BankName"));
    }

    @Test
    public void emailDialogTypesText() throws Exception {
        Main4Activity screen = settings();

        screen.findViewById(R.id.changcomemail).performClick();
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.setupnewEdit);
        // Masking separates the input class from its variation, so the field must be plain text
        // with the email-address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, field.getInputType() & InputType.TYPE_MASK_VARIATION);
    }

    @Test
    public void quickInvoiceAndQuotationSeriesSave() throws Exception {
        Main4Activity screen = settings();

        edit(screen, R.id.changcomInvoiceQucik, "25", R.id.invonoTextqucik, "25");
        edit(screen, R.id.changcomInvoiceQue, "7", R.id.queTextqucik, "7");

        // The series come back as integers, so these compare boxed Integer values, not the strings
        // that were typed.
        assertEquals(25, login().get("QuickInvoiceSeries"));
        assertEquals(7, login().get("QuotationNoSeries"));
        // each series is kept under its own name: the invoice series is untouched, the quotation leaves the quick series
        assertEquals("0", TestApp.prefs("invo").getString("invo", ""));
        assertEquals("25", TestApp.prefs("LOGIN").getString("quickSe", ""));
    }

    @Test
    public void ewayUserAndPasswordSave() throws Exception {
        Main4Activity screen = settings();

        edit(screen, R.id.ewaybillusername, "GSTUSER9", R.id.ewayusername, "GSTUSER9");
        edit(screen, R.id.ewaybillpwds, "s3cret", R.id.ewaypwd, "s3cret");

        assertEquals("GSTUSER9", login().get("e-wayUsername"));
        assertEquals("s3cret", login().get("e-wayPassword"));
    }

    @Test
    public void pincodeSavesOnTheSameLogin() throws Exception {
        Main4Activity screen = settings();

        edit(screen, R.id.changepincode, "302001", R.id.textpincode, "302001");

        assertEquals("302001", login().get("Pincode"));
        // A new pincode leaves the stored state unchanged. The count of one Login row shows the
        // save updated the row rather than adding one.
        assertEquals("Gujarat", login().get("State"));
        assertEquals(1, TestApp.rows("SELECT Id FROM dbo.Login").size());
        assertEquals("302001", TestApp.prefs("LOGIN").getString("pincode", ""));
    }

    @Test
    public void smsSettingsNeedAFrequencyThenSave() throws Exception {
        Main4Activity screen = settings();
        screen.findViewById(R.id.changcomsmsdue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picks the No service option and the English language before trying to save.
        dialog.findViewById(R.id.no).performClick();
        dialog.findViewById(R.id.englislag).performClick();

        // No frequency has been picked yet, so Done must be refused.
        dialog.findViewById(R.id.setupnewDone).performClick();
        TestApp.settle();
        assertEquals("Please select frequency", ShadowToast.getTextOfLatestToast());

        ((Spinner) dialog.findViewById(R.id.frequency)).setSelection(3);
        // With spinner position 3 selected, the save goes through and DayInterval is stored as
        // "7".
        dialog.findViewById(R.id.setupnewDone).performClick();
        TestApp.waitFor("SMS settings", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> row = login();
        assertEquals("No", row.get("SMSservice"));
        assertEquals("English", row.get("Unicode"));
        assertEquals("7", row.get("DayInterval"));
        // A successful save also closes the SMS dialog.
        assertFalse(dialog.isShowing());
    }
}
