/*
 * Checks the GST summary screen against rows written straight into the server's InvoiceItems and
 * IncomingInvoice tables. Sales and purchases are seeded at chosen ages and for two logins; the
 * screen is opened from its home tile, and the test waits for the figures before comparing them.
 * Only the signed-in login's documents inside the date range are summed, and each remainder is
 * purchase tax minus sale tax. A second test drops the purchase table to see how a server failure
 * is reported.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** GST summary (Main2Activity): the tax of sales and purchases between two dates. */
@RunWith(RobolectricTestRunner.class)
public class GstSummaryTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    private static Timestamp daysAgo(int days) {
        // The L suffix makes the product a long: 40 days is 3,456,000,000 ms, which is beyond the
        // int range.
        return new Timestamp(System.currentTimeMillis() - days * 86400000L);
    }

    /**
     * Adds one sale line for the given login, dated daysAgo days back; the tax amounts are passed
     * to the parameterised insert as strings.
     */
    private static void sale(String login, int daysAgo, String cgst, String sgst, String igst) throws Exception {
        TestApp.api.exec("INSERT INTO dbo.InvoiceItems (InvoiceId, LoginId, ItemName, CGSTAmount, SGSTAmount, IGSTAmount, EntryDateTime)"
                + " VALUES ('INV', ?, 'Item', ?, ?, ?, ?)", login, cgst, sgst, igst, daysAgo(daysAgo));
    }

    private static void purchase(String id, String login, int daysAgo, String cgst, String sgst, String igst) throws Exception {
        TestApp.api.exec("INSERT INTO dbo.IncomingInvoice (Id, LoginId, CGST, SGST, IGST, EntryDateTime) VALUES (?, ?, ?, ?, ?, ?)",
                id, login, cgst, sgst, igst, daysAgo(daysAgo));
    }

    private static String shown(Main2Activity screen, int id) {
        return TestApp.text(screen.findViewById(android.R.id.content), id);
    }

    @Test
    public void sumsTheTaxOfDocumentsInTheRangeOnly() throws Exception {
        // Id of the demo login, read as a string for the LoginId column. Rows under login 999
        // belong to another login and must stay out of every sum.
        String me = String.valueOf(TestApp.rows("SELECT Id FROM dbo.Login WHERE UserName = 'demo'").get(0).get("Id"));
        sale(me, 5, "9.00", "9.00", "0");
        sale(me, 12, "0", "0", "36.00");
        sale(me, 40, "100.00", "100.00", "100.00");
        sale("999", 3, "50.00", "50.00", "50.00");
        purchase("P1", me, 2, "20.50", "20.50", "10.00");
        purchase("P2", me, 40, "7.00", "7.00", "7.00");
        purchase("P3", "999", 2, "5.00", "5.00", "5.00");

        final Main2Activity screen = TestApp.tap(TestApp.home(), R.id.dashgst, Main2Activity.class);
        // Waits until the IGST remainder shows a decimal point, which is taken as the sign that
        // the figures have arrived.
        TestApp.waitFor("GST summary", () -> shown(screen, R.id.remainigst).contains("."));

        // The sums come as JSON numbers, which the screen shows as parsed (9.0); the remainders with 2 decimals.
        assertEquals("9.0", shown(screen, R.id.salecgst));
        assertEquals("9.0", shown(screen, R.id.salesgst));
        assertEquals("36.0", shown(screen, R.id.saleigst));
        assertEquals("20.5", shown(screen, R.id.purchasecgst));
        assertEquals("20.5", shown(screen, R.id.purchasesgst));
        assertEquals("10.0", shown(screen, R.id.purchaseigst));
        // Worked example: the CGST remainder is purchase 20.50 minus sale 9.00, which is 11.50;
        // the IGST remainder is 10.00 minus 36.00, which is -26.00. The 40-day rows and the login
        // 999 rows are left out.
        assertEquals("11.50", shown(screen, R.id.remaincgst));
        assertEquals("11.50", shown(screen, R.id.remainsgst));
        assertEquals("-26.00", shown(screen, R.id.remainigst));

        // Moving the start date back 45 days takes in the older invoice and bill.
        screen.findViewById(R.id.fromdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -45);
        // Sets the picker to 45 days back and confirms with the positive button, which reloads the
        // sums for the wider range.
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the 40-day rows included, sale CGST is 9 + 100 = 109 and purchase CGST is 20.5 + 7
        // = 27.5.
        TestApp.waitFor("wider range", () -> "109.0".equals(shown(screen, R.id.salecgst)) && "27.5".equals(shown(screen, R.id.purchasecgst)));

        assertEquals("136.0", shown(screen, R.id.saleigst));
        assertEquals("17.0", shown(screen, R.id.purchaseigst));
        // The remainder is now 27.50 - 109.00 = -81.50; sale IGST is 36 + 100 = 136 and purchase
        // IGST is 10 + 7 = 17.
        assertEquals("-81.50", shown(screen, R.id.remaincgst));
    }

    @Test
    public void aFailedPurchaseSumClosesTheWaitScreenAndSaysSo() throws Exception {
        TestApp.api.exec("DROP TABLE dbo.IncomingInvoice");   // the purchase query now fails on the server
        Main2Activity screen = TestApp.tap(TestApp.home(), R.id.dashgst, Main2Activity.class);
        // The screen must show the "Error" toast and dismiss its latest dialog, the wait screen,
        // rather than leave it up.
        TestApp.waitFor("the failure told", () -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
