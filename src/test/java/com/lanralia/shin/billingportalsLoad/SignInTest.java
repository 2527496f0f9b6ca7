/*
 * Covers sign-in and the home screen. The seeded demo login reaches home and stores its
 * credentials, token and company details in two preference files. A wrong password stays on
 * sign-in with a message and stores no token. Each home tile opens its screen, and the reports
 * menu opens each report. Every test starts and stops the app environment around itself.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void seededLoginLandsOnHomeScreenWithCompanyKept() throws Exception {
        // Taken before signing in and read afterwards, so the assertion below depends on this
        // being the growing list that home() adds its requests to.
        List<String> urls = TestApp.urls();
        TestApp.home();
        // the password goes in the sign-in's form, never in an address
        assertTrue(urls.toString(), urls.contains(AppCommonUrl.commonURLtok + "api/AuthenticateUser") && !urls.toString().contains("demo123"));

        // "LOGINss" holds the entered credentials and the token. "LOGIN" holds the login's Id and
        // the company profile.
        SharedPreferences logss = TestApp.prefs("LOGINss");
        assertEquals("demo", logss.getString("username", ""));
        assertEquals("demo123", logss.getString("password", ""));
        assertFalse(logss.getString("token", "").isEmpty());
        SharedPreferences login = TestApp.prefs("LOGIN");
        // The preference keeps the Id as text, so the database value is converted with
        // String.valueOf before comparing.
        assertEquals(String.valueOf(TestApp.rows("SELECT Id FROM dbo.Login WHERE UserName='demo'").get(0).get("Id")),
                login.getString("ids", ""));
        assertEquals("24AAACS1234A1Z5", login.getString("gst", ""));
        assertEquals("Shree Traders", login.getString("CompanyName", ""));
        assertEquals("SBIN0000123", login.getString("BankIFSC", ""));
        assertEquals("DLR001", login.getString("SMSUserName", ""));
    }

    @Test
    public void wrongPasswordStaysOnSignInWithMessage() throws Exception {
        // signIn returns the intent for the next screen, or null when sign-in is refused.
        Intent next = TestApp.signIn("demo", "wrong");

        assertNull(next);
        assertEquals("UserId & Password Incorrect", ShadowToast.getTextOfLatestToast());
        // An empty token shows that a refused attempt writes nothing into "LOGINss".
        assertEquals("", TestApp.prefs("LOGINss").getString("token", ""));
    }

    @Test
    public void eachHomeEntryOpensItsScreen() throws Exception {
        Dashbord home = TestApp.home();
        DatabaseControler cart = new DatabaseControler(home);
        // Tiles and screen classes are paired by index, so both arrays must keep the same length
        // and order.
        int[] fresh = {R.id.quickinvoice, R.id.dashquotation};
        Class<?>[] freshScreens = {QuickInvoiceMake.class, Qutation.class};
        for (int i = 0; i < fresh.length; i++) {
            // An item goes into the cart before each tap. A null sumtotal afterwards therefore
            // shows the opened screen emptied the cart, not that the cart was already empty.
            cart.additem("1", "Left over", "", "10", "10", "1", "18", "No", "10", "1.8", "NOS");
            TestApp.tap(home, fresh[i], freshScreens[i].asSubclass(Activity.class));
            assertTrue(freshScreens[i].getSimpleName() + " starts from an empty cart", cart.sumtotal() == null);
        }

        // Also paired by index with the screens array below; each tap is expected to open the
        // class at the same position.
        int[] entries = {R.id.dashsale, R.id.dashpurchase, R.id.dashreports, R.id.dashgst,
                R.id.dashexport, R.id.dashsettings, R.id.dashfeedback, R.id.partysearch};
        Class<?>[] screens = {Main3Activity.class, Purches.class, Reprots.class, Main2Activity.class,
                ExportData.class, Main4Activity.class, Feedback.class, Search.class};
        for (int i = 0; i < entries.length; i++) {
            TestApp.tap(home, entries[i], screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void reportsMenuOpensEachReport() throws Exception {
        Reprots reports = TestApp.tap(TestApp.home(), R.id.dashreports, Reprots.class);
        // All four taps start from the same reports-menu activity, so each report is opened
        // straight from the menu.
        TestApp.tap(reports, R.id.salereport, ReportActivity.class);
        TestApp.tap(reports, R.id.purchasereport, IncomeReportActivity.class);
        TestApp.tap(reports, R.id.quvickreport, Quickreport.class);
        TestApp.tap(reports, R.id.itemreport, QuotationReport.class);
    }
}
