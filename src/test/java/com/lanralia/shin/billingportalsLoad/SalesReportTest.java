/*
 * Robolectric tests drive the sales menu and the sales report against the backend started by
 * TestApp, using the rows SalesData posts before each test. Each test walks from the home screen
 * by taps, waits through TestApp.waitFor for the report's asynchronous loads to show their total
 * and row count, and then checks started intents, visible text, database rows or the written PDF.
 * The helpers at the end open the report and a reprint, wait for a loaded list, count and find
 * rows, pull to refresh and pick dates.
 */
package com.lanralia.shin.billingportalsLoad;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales menu, the sales report's tabs, and an invoice reprinted and cancelled from the report. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportTest {

    @Before
    public void setUp() throws Exception {
        // Seeding posts through TestApp.api, so it runs only after start().
        TestApp.start();
        SalesData.seed();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void salesMenuOpensEachOfItsScreens() throws Exception {
        Main3Activity sale = TestApp.tap(TestApp.home(), R.id.dashsale, Main3Activity.class);
        DatabaseControler cart = new DatabaseControler(sale);
        // A row is put in the cart so the invoice button has something to clear; sumtotal()
        // returning null afterwards shows the tap emptied it.
        cart.additem("9", "Left over", "1", "5", "5", "1", "0", "No", "5", "0", "PCS");
        sale.findViewById(R.id.invoicesmake).performClick();
        Intent invoice = shadowOf(sale).getNextStartedActivity();
        assertEquals(MakeInvoice.class.getName(), invoice.getComponent().getClassName());
        assertEquals("1", invoice.getStringExtra("mi"));
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so any extra flag on the intent
        // fails this.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, invoice.getFlags());
        assertNull(cart.sumtotal());   // a new invoice starts from an empty cart
        int[] tiles = {R.id.partymaster, R.id.itemaster, R.id.report, R.id.payments};
        Class<?>[] screens = {PartyActivity.class, ItemActivity.class, ReportActivity.class, Payments.class};
        // Tiles and screens pair by index; each tap must start exactly the screen at the same
        // position.
        for (int i = 0; i < tiles.length; i++) {
            sale.findViewById(tiles[i]).performClick();
            TestApp.assertNextScreen(sale, screens[i]);
        }
    }

    @Test
    public void businessTabListsTheInvoicesOfTheDateRangeWithTheirTotal() throws Exception {
        ReportActivity report = report();   // from and to: today
        String today = SalesData.shown(report);
        // Only the invoice posted without a time falls in today's range; the other was dated into
        // the past.
        assertTrue(today, today.contains("P\nPatel Stores\nInvoice no.:-2026/12/0001\nGSTIN:-\n24AABCP1111A1Z1\n"));
        assertFalse(today, today.contains("Mehta"));

        // updateDate takes zero-based months, so 0 is the first month. Moving the start back
        // brings in both invoices, 341 + 500 = 841 over two rows; moving the end back then leaves
        // only the older one, 500 over one row.
        pick(report, R.id.fromdate, 2024, 0, 1);
        loaded(report, "Total Business :-841.0", R.id.reportduelist, 2);
        assertEquals("2024-01-01", TestApp.text(report.getWindow().getDecorView(), R.id.fromdate));
        pick(report, R.id.todate, 2024, 0, 31);
        loaded(report, "Total Business :-500.0", R.id.reportduelist, 1);
        String january = SalesData.shown(report);
        assertTrue(january, january.contains("Mehta Traders\nInvoice no.:-2024/01/0007") && !january.contains("Patel"));
    }

    @Test
    public void duesTabListsThePartiesWithDuesAndTheTotalDue() throws Exception {
        ReportActivity report = report();
        report.findViewById(R.id.reportdues).performClick();
        // Dues net each party's invoices against its receipts: 341 - 100 = 241 and 500 with
        // nothing paid, 741 in total over two rows.
        loaded(report, "Total Due:-741.0", R.id.reportduelist, 2);
        assertTrue(SalesData.shown(report).contains("M\nMehta Traders\nDue:-500.0\nGSTIN:-\n27AABCM2222B1Z2\n"
                + "P\nPatel Stores\nDue:-241.0\nGSTIN:-\n24AABCP1111A1Z1\n"));
        // Tapping a due row starts the statement screen with the party's id, name and GSTIN as
        // string extras.
        row(report, R.id.reportduelist, "Patel Stores").performClick();
        Intent statement = shadowOf(report).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), statement.getComponent().getClassName());
        assertEquals(SalesData.patel + "|Patel Stores|24AABCP1111A1Z1",
                statement.getStringExtra("id") + "|" + statement.getStringExtra("name") + "|" + statement.getStringExtra("gst"));

        // the third tab: what the parties that paid have paid
        report.findViewById(R.id.reportreceived).performClick();
        // Only the first party has a receipt, so the received list holds one row of 100.
        TestApp.waitFor("received", () -> count(report, R.id.reportreclist) == 1);
        assertTrue(SalesData.shown(report).contains("Patel Stores\nRecived:-100.0\n"));
    }

    @Test
    public void duesPulledAgainAfterAllIsPaidListNoParty() throws Exception {
        ReportActivity report = report();
        report.findViewById(R.id.reportdues).performClick();
        loaded(report, "Total Due:-741.0", R.id.reportduelist, 2);
        SalesData.shown(report);
        // Receipts for the remaining dues are posted while the screen shows; the list only changes
        // after the pull, which must give a zero total (in its own format, with a space and no
        // decimals) and no rows.
        SalesData.receipt(SalesData.patel, "241", ":first,(Cash Payment)", "2024-03-01");
        SalesData.receipt(SalesData.mehta, "500", ":first,(Cash Payment)", "2024-03-01");
        pull(report, R.id.reportdueswip);
        loaded(report, "Total Due :-0", R.id.reportduelist, 0);
        String shown = SalesData.shown(report);
        assertFalse(shown, shown.contains("Patel Stores") || shown.contains("Mehta Traders"));
    }

    @Test
    public void tappedInvoiceReprintsWithItsLinesAndWritesItsPdf() throws Exception {
        Reprint reprint = reprint();
        // the storage permission is asked first; once granted, the PDF and the lines follow
        TestApp.waitFor("storage asked", () -> shadowOf(reprint).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ask = shadowOf(reprint).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        // The permission is granted before the grant result is delivered, so the result code and
        // the app's permission state agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(reprint).receiveResult(ask.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        TestApp.waitFor("the PDF", () -> "Created... :)".equals(ShadowToast.getTextOfLatestToast()));

        String shown = SalesData.shown(reprint);
        // Header, party, one block per line (price, quantity, tax rate, total), then the tax
        // split: the 41 tax halved into 20.50 CGST and 20.50 SGST, with no IGST. The date is
        // formatted at run time, so the check holds on any day.
        assertTrue(shown, shown.startsWith("Invoice No \n2026/12/0001\n" + new SimpleDateFormat("dd-MM-yyyy").format(new Date())
                + "\nPatel Stores\n24AABCP1111A1Z1\n9000000001\nravi@patel.in\n"
                + "Pen\n100.0\n2.0\n18%\n236.0\nRice\n100.0\n1.0\n5%\n105.0\nCGST\n20.50\nSGST\n20.50\nIGST\n0.00\nTotal\n341.0\n"));
        // The PDF is named after the screen's uid inside the app's path.
        File pdf = new File(FileUtils.getAppPath(reprint) + reprint.uid + ".pdf");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("INVOICE NO:-  2026/12/0001") && text.contains("Patel Stores"));
        assertTrue(text, text.contains("DESCRIPTION HSN QTY UNIT UNIT"));
        // Line columns: HSN, quantity, unit, unit price, amount, then CGST rate and value, SGST
        // rate and value, IGST rate and value, and the line total.
        assertTrue(text, text.contains("Pen 9608 2.0 PCS 100.0 200.0 9.0 18.0 9.0 18.0 0.0 0.0 236.0"));
        assertTrue(text, text.contains("Rice 1006 1.0 BOX 100.0 100.0 2.5 2.5 2.5 2.5 0.0 0.0 105.0"));
        // The total row sums quantities 2 + 1 = 3, unit prices 100 + 100 = 200, amounts 200 + 100
        // = 300, and each tax, ending in 341.
        assertTrue(text, text.contains("Total  3.0  200.0 300.0 20.5 20.5 0.0 341.0"));

        // Submitting opens a dialog of two choices; each starts an intent whose real target is
        // read from EXTRA_INTENT, as a chooser carries it.
        reprint.findViewById(R.id.step3submit).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.updategst).performClick();
        Intent show = shadowOf(reprint).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, show.getAction());
        // Viewing and sending must both reach the same PDF, once as the data URI and once as the
        // stream extra.
        TestApp.assertReadable(show, show.getData(), pdf);
        choice.findViewById(R.id.updatesatus).performClick();
        Intent send = shadowOf(reprint).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), pdf);
    }

    @Test
    public void partyWithAnApostropheAndNoGstinIsListedAndReprinted() throws Exception {
        // A name with an apostrophe and an empty GSTIN; this invoice has no time, so today's
        // business becomes 341 + 118 = 459 over two rows.
        String dsouza = SalesData.party("D'Souza Traders", "", "9000000003", "joe@dsouza.in");
        SalesData.invoice("inv-3", dsouza, "D'Souza Traders", "", "2026/12/0002", "100", "18", "118", null);
        SalesData.line("inv-3", "Pen", "9608", "1", "100", "PCS", "9", "9", "0", "9", "9", "0", "118");
        // Granting storage up front lets the reprint write its PDF without the permission screen
        // being answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Main3Activity sale = TestApp.tap(TestApp.home(), R.id.dashsale, Main3Activity.class);
        ReportActivity report = TestApp.tap(sale, R.id.report, ReportActivity.class);
        loaded(report, "Total Business :-459.0", R.id.reportduelist, 2);
        assertTrue(SalesData.shown(report).contains("D\nD'Souza Traders\nInvoice no.:-2026/12/0002\n"));

        // the invoice of a party without a GSTIN reprints, its tax split as a local sale
        row(report, R.id.reportduelist, "D'Souza Traders").performClick();
        Reprint reprint = TestApp.open(Reprint.class, shadowOf(report).getNextStartedActivity());
        TestApp.waitFor("the PDF", () -> "Created... :)".equals(ShadowToast.getTextOfLatestToast()));
        String shown = SalesData.shown(reprint);
        // The empty GSTIN shows as a blank line, and the mobile number shown is the one posted
        // with the invoice; the 18 tax splits into 9.00 CGST and 9.00 SGST.
        assertTrue(shown, shown.contains("D'Souza Traders\n\n9000000001\n") && shown.contains("Pen\n100.0\n1.0\n18%\n118.0\nCGST\n9.00\nSGST\n9.00\n"));

        report.findViewById(R.id.reportdues).performClick();
        // Dues add this party's unpaid 118: 741 + 118 = 859 over three rows.
        loaded(report, "Total Due:-859.0", R.id.reportduelist, 3);
        assertTrue(SalesData.shown(report).contains("D\nD'Souza Traders\nDue:-118.0\n"));
    }

    @Test
    public void searchShowsTheLastTermsInvoicesOnce() throws Exception {
        ReportActivity report = report();
        // two keys before either answer: only the last term's rows show, once
        TestApp.type(report, R.id.bussssearch, "2026/12/000");
        TestApp.type(report, R.id.bussssearch, "2026/12/0001");
        TestApp.waitFor("the one row of the search", () -> count(report, R.id.reportduelist) == 1);
        // Settling lets any late answer to the first term arrive; the count must still be one
        // afterwards.
        TestApp.settle();
        assertEquals(1, count(report, R.id.reportduelist));
        assertTrue(SalesData.shown(report).contains("Patel Stores\nInvoice no.:-2026/12/0001\n"));
    }

    @Test
    public void loadsThatEndAfterTheirTabIsGoneDoNotCrash() throws Exception {
        Main3Activity sale = TestApp.tap(TestApp.home(), R.id.dashsale, Main3Activity.class);
        List<Runnable> loads = new ArrayList<>();
        // Every AsyncTask started from here on is queued instead of run, so the loads can be
        // finished after their tabs have been left.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ReportActivity report = TestApp.tap(sale, R.id.report, ReportActivity.class);
        report.findViewById(R.id.reportdues).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.reportreceived).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads.size());   // the business and dues tabs' loads, both tabs gone now
        for (Runnable load : loads) {
            // The queued loads finish only now; the test passes if they end without a crash and
            // the received list still shows its one row.
            load.run();
        }
        TestApp.waitFor("received", () -> count(report, R.id.reportreclist) == 1);
    }

    @Test
    public void cancellingAnInvoiceMarksItCancelled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Reprint reprint = reprint();
        TestApp.waitFor("the invoice", () -> "Created... :)".equals(ShadowToast.getTextOfLatestToast()));
        reprint.findViewById(R.id.step3submitCANCEL).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        // Cancelling first asks for confirmation; OK carries out the cancel and finishes the
        // screen.
        assertEquals("Are you sure you want to cancel this Invoice", ((TextView) sure.findViewById(R.id.messagebox)).getText().toString());
        sure.findViewById(R.id.okstatus).performClick();
        TestApp.waitFor("the cancel", reprint::isFinishing);
        // The cancel marks the invoice and zeroes the debit and credit of its ledger row, compared
        // as the two-decimal strings the database returns.
        assertEquals("[{IsCancel=YES, Debit=0.00, Credit=0.00}]", TestApp.rows("SELECT i.IsCancel, p.Debit, p.Credit FROM dbo.Invoice i"
                + " JOIN dbo.Payment p ON p.InvoiceId = i.Id WHERE i.Id = 'inv-1'").toString());

        // The report is opened from the intent started as the reprint finished; the cancelled
        // invoice is still listed but adds nothing to the total, and its row is painted red.
        ReportActivity report = TestApp.open(ReportActivity.class, shadowOf(reprint).getNextStartedActivity());
        loaded(report, "Total Business :- 0", R.id.reportduelist, 1);
        SalesData.shown(report);
        assertEquals(report.getResources().getColor(R.color.red),
                ((ColorDrawable) row(report, R.id.reportduelist, "Patel Stores").getBackground()).getColor());
    }

    // ------------------------------------------------------------------ going through the screens

    /** Home, the sales menu, the sales report: today's business loaded. */
    static ReportActivity report() throws Exception {
        Main3Activity sale = TestApp.tap(TestApp.home(), R.id.dashsale, Main3Activity.class);
        ReportActivity report = TestApp.tap(sale, R.id.report, ReportActivity.class);
        // Only the invoice dated now, 341, falls in the default range of today.
        loaded(report, "Total Business :-341.0", R.id.reportduelist, 1);
        return report;
    }

    /** Today's invoice tapped in the report: Reprint, with the invoice, its party and its ledger row. */
    static Reprint reprint() throws Exception {
        ReportActivity report = report();
        SalesData.shown(report);
        row(report, R.id.reportduelist, "Patel Stores").performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        // The reprint gets the invoice id, the party id and the id of the invoice's Payment row as
        // string extras.
        assertEquals("inv-1|" + SalesData.patel + "|" + TestApp.rows("SELECT Id FROM dbo.Payment WHERE InvoiceId = 'inv-1'").get(0).get("Id"),
                next.getStringExtra("Invoid") + "|" + next.getStringExtra("partyid") + "|" + next.getStringExtra("paymentid"));
        Reprint reprint = TestApp.open(Reprint.class, next);
        // Drains every activity started for result so far, so later checks see only screens
        // started after this returns.
        while (shadowOf(reprint).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        return reprint;
    }

    static void loaded(Activity screen, String total, int list, int rows) throws Exception {
        // The total text and the row count must match at the same time; a count of -1 means the
        // list has no adapter yet.
        TestApp.waitFor(total, () -> total.equals(TestApp.text(screen.getWindow().getDecorView(), R.id.reportduetext))
                && count(screen, list) == rows);
    }

    static int count(Activity screen, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        // Returning -1 when no adapter is set keeps an unset list apart from an empty one.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Pulls the list down as the user does to refresh it: the SwipeRefreshLayout calls its listener. */
    static void pull(Activity screen, int swipe) throws Exception {
        // The private listener field is read by reflection and called directly, skipping the
        // gesture; if the field is absent, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(swipe))).onRefresh();
    }

    static void pick(Activity screen, int field, int year, int month, int day) {
        // The field's click opens the picker, taken as the latest dialog, and its positive button
        // applies the chosen date.
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static View row(Activity screen, int list, String name) {
        RecyclerView rows = (RecyclerView) screen.findViewById(list);
        // Only child views attached to the list are searched, so the row must already be laid out,
        // which is why callers run shown() first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TestApp.allText(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i);
            }
        }
        // The failure quotes the whole list's text to show which rows were there.
        throw new AssertionError("no row " + name + " in " + TestApp.allText(rows));
    }
}
