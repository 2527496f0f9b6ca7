/*
 * Robolectric tests for the payments flow: the dues list, a party's statement and its spreadsheet
 * export, receiving a payment, and cancelling or updating one. SalesData.seed gives Patel Stores a
 * 341 invoice dated today and a 100 cash receipt dated 2024-02-01 (due 241). It gives Mehta
 * Traders a due of 500. The helpers at the end walk the screens: payments waits for the two dues,
 * statement opens Patel's ledger from a row menu, and pay opens the receive screen from a row tap.
 * Started activities are not run by Robolectric, so each one is opened with TestApp.open using the
 * intent the previous screen sent.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payments: the dues list, a party's statement with its spreadsheet, receiving, cancelling and updating payments. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Today's date in the format the ledger lines and receipt dates use.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        SalesData.seed();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void paymentsListShowsTheDuesAndARefreshAfterASearchShowsTheNewOnes() throws Exception {
        Payments payments = payments();
        String shown = SalesData.shown(payments);
        // Each due prints as initial, name, due and GSTIN on separate lines, with Mehta listed
        // before Patel.
        assertTrue(shown, shown.contains("M\nMehta Traders\nDue:-500.0\nGSTIN:-\n27AABCM2222B1Z2\n"
                + "P\nPatel Stores\nDue:-241.0\nGSTIN:-\n24AABCP1111A1Z1\n"));
        // The search "meh" leaves only Mehta Traders.
        TestApp.type(payments, R.id.duepaymentssearch, "meh");
        assertEquals(1, SalesReportTest.count(payments, R.id.duepartylistss));

        // A 200 receipt lowers Mehta's due from 500 to 300.
        SalesData.receipt(SalesData.mehta, "200", ":part,(NEFT)", TODAY);
        payments.getdata();   // what pulling the list down runs
        TestApp.waitFor("the new due", () -> SalesData.shown(payments).contains("Mehta Traders\nDue:-300.0"));
        assertFalse(SalesData.shown(payments).contains("Patel"));   // still filtered by the search
    }

    @Test
    public void overlappingRefreshesShowEachDueOnceAndNoDuesShowAnEmptyList() throws Exception {
        Payments payments = payments();
        payments.getdata();
        // Both refreshes answer; settling and counting again checks that the late answer did not
        // append a second copy of the dues.
        payments.getdata();   // a second pull before the first answered
        TestApp.waitFor("the dues again", () -> SalesReportTest.count(payments, R.id.duepartylistss) == 2);
        TestApp.settle();
        assertEquals(2, SalesReportTest.count(payments, R.id.duepartylistss));

        // With no payments left, no party has a due and the list empties.
        TestApp.api.exec("DELETE FROM dbo.Payment");
        payments.getdata();
        TestApp.waitFor("no dues", () -> SalesReportTest.count(payments, R.id.duepartylistss) == 0);

        TestApp.prefs("LOGINss").edit().putString("token", "expired").commit();
        payments.getdata();
        // A refused refresh shows the toast "not" and leaves the list empty.
        TestApp.waitFor("the refusal", () -> "not".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, SalesReportTest.count(payments, R.id.duepartylistss));
    }

    @Test
    public void statementShowsDebitsCreditsAndBalanceAndExportsItsSpreadsheet() throws Exception {
        StatementActivity statement = statement();
        View root = statement.getWindow().getDecorView();
        // The header fields are joined with "|"; the due of 241.00 is Dr 341.00 minus Cr 100.00.
        assertEquals("Patel Stores|24AABCP1111A1Z1|Cr 100.00|Dr 341.00|Due: 241.00", TestApp.text(root, R.id.state_party) + "|"
                + TestApp.text(root, R.id.stategst) + "|" + TestApp.text(root, R.id.statecr) + "|" + TestApp.text(root, R.id.statedr)
                + "|" + TestApp.text(root, R.id.statedue));
        String rows = TestApp.allText(statement.findViewById(R.id.statelist));
        // Each ledger line shows date, credit, debit, then the invoice number or the payment mode:
        // today's invoice first, then the receipt.
        assertEquals(TODAY + "\n0.0\n341.0\n2026/12/0001\n2024-02-01\n100.0\n0.0\nCash Payment\n", rows);
        // Tapping an invoice line starts Reprint with the invoice id and the party id as extras.
        SalesReportTest.row(statement, R.id.statelist, "2026/12/0001").performClick();   // an invoice: its reprint
        Intent reprint = shadowOf(statement).getNextStartedActivity();
        assertEquals(Reprint.class.getName(), reprint.getComponent().getClassName());
        assertEquals("inv-1|" + SalesData.patel, reprint.getStringExtra("Invoid") + "|" + reprint.getStringExtra("partyid"));

        // The spreadsheet is written to external storage under the party's id.
        File file = new File(Environment.getExternalStorageDirectory(), SalesData.patel + ".xlsx");
        statement.findViewById(R.id.statsend).performClick();
        TestApp.waitFor("the spreadsheet", () -> shadowOf(statement).peekNextStartedActivity() != null);
        // The started intent wraps the actual send in EXTRA_INTENT, and that inner intent is
        // checked.
        Intent send = shadowOf(statement).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), file);
        try (InputStream in = new FileInputStream(file)) {
            Sheet sheet = new XSSFWorkbook(in).getSheetAt(0);
            // Company and party headers sit in column 0 of rows 2, 4, 6, 9 and 11.
            assertEquals(Arrays.asList("Shree Traders", "GSTNO:-24AAACS1234A1Z5", "Address:-12 Market Road, Ahmedabad",
                    "Party Name:-Patel Stores", "GSTNO:-24AABCP1111A1Z1"), Arrays.asList(cell(sheet, 2, 0), cell(sheet, 4, 0),
                    cell(sheet, 6, 0), cell(sheet, 9, 0), cell(sheet, 11, 0)));
            // In the sheet, each line reads date, debit, credit, type, invoice number, remark;
            // debit comes before credit here, unlike on screen.
            assertEquals(Arrays.asList(TODAY, "341.0", "0.0", "TAX INVOICE", "2026/12/0001", ""), cells(sheet, 14));
            assertEquals(Arrays.asList("2024-02-01", "0.0", "100.0", "Receipt", "", "Cash Payment"), cells(sheet, 15));
            // Row 17 totals debit 341 and credit 100, and row 18 gives the due 341 - 100 = 241.
            assertEquals(Arrays.asList("", "341.0", "100.0", "", "", ""), cells(sheet, 17));
            assertEquals(Arrays.asList("", "Total due", "241.0", "", "", ""), cells(sheet, 18));
        }
        // Print reuses the same file and opens it with a view intent of the xlsx type.
        statement.findViewById(R.id.statprint).performClick();
        TestApp.waitFor("the spreadsheet again", () -> shadowOf(statement).peekNextStartedActivity() != null);
        Intent print = shadowOf(statement).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, print.getAction());
        assertEquals(FileUtils.XLSX, print.getType());
        TestApp.assertReadable(print, print.getData(), file);
    }

    @Test
    public void statementSpreadsheetTotalsKeepTheirCents() throws Exception {
        // One extra ledger line pushes the totals down to rows 18 and 19.
        SalesData.receipt(SalesData.patel, "345678.91", ":big,(NEFT)", "2024-03-01");
        StatementActivity statement = statement();
        File file = new File(Environment.getExternalStorageDirectory(), SalesData.patel + ".xlsx");
        statement.findViewById(R.id.statsend).performClick();
        TestApp.waitFor("the spreadsheet", () -> shadowOf(statement).peekNextStartedActivity() != null);
        try (InputStream in = new FileInputStream(file)) {
            Sheet sheet = new XSSFWorkbook(in).getSheetAt(0);
            // Credits are 100 + 345678.91 = 345778.91, and the due is 341 - 345778.91 =
            // -345437.91, so no cents are lost.
            assertEquals(Arrays.asList("", "341.0", "345778.91", "", "", ""), cells(sheet, 18));
            assertEquals(Arrays.asList("", "Total due", "-345437.91", "", "", ""), cells(sheet, 19));
        }
    }

    @Test
    public void aRefusedRequestOnTheStatementIsToldAndClosesItsWait() throws Exception {
        StatementActivity statement = statement();
        // From here on, every request the statement sends is refused.
        TestApp.prefs("LOGINss").edit().putString("token", "expired").commit();

        statement.findViewById(R.id.statsend).performClick();
        TestApp.waitFor("the export refused", () -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        // The refused export closes its wait dialog and starts nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(statement).peekNextStartedActivity());

        // Tapping the receipt line opens a dialog; cancel and then its confirm button send the
        // cancel.
        SalesReportTest.row(statement, R.id.statelist, "2024-02-01").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelpayment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelpaymentdone).performClick();
        TestApp.waitFor("the cancel refused", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toasts stops the previous "Failed" from satisfying the next wait.
        ShadowToast.reset();
        SalesReportTest.row(statement, R.id.statelist, "2024-02-01").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.updatepayment).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        ((EditText) update.findViewById(R.id.edittextpayment)).setText("80");
        update.findViewById(R.id.paymentdone).performClick();
        TestApp.waitFor("the update refused", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(statement).peekNextStartedActivity());

        // Reopening the statement sends its ledger request again, which is also refused.
        TestApp.open(StatementActivity.class, statement.getIntent());   // opened again
        TestApp.waitFor("the ledger refused", () -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After all the refused requests, the 100.00 receipt is unchanged.
        assertEquals("[{Credit=100.00}]", TestApp.rows("SELECT Credit FROM dbo.Payment WHERE PartyId = ? AND InvoiceId IS NULL",
                SalesData.patel).toString());
    }

    @Test
    public void receivingAPaymentLowersThePartysDue() throws Exception {
        Payments payments = payments();
        makePayment pay = pay(payments, "Patel Stores");
        View root = pay.getWindow().getDecorView();
        // The screen shows business 341, received 100 and due 241.
        assertEquals("341.0|100.0|241.0", TestApp.text(root, R.id.paybusniss) + "|" + TestApp.text(root, R.id.payrecive) + "|"
                + TestApp.text(root, R.id.paydue));
        assertEquals("2024-02-01\n100.0\n0.0\nCash Payment\n", TestApp.allText(pay.findViewById(R.id.paylist)));   // the last receipts
        assertEquals("Cash Payment", ((Spinner) pay.findViewById(R.id.duepaymode)).getSelectedItem());   // the last mode
        // the same amount as the last receipt, but not on its day: booked without asking
        TestApp.type(pay, R.id.duepayamount, "100");
        TestApp.type(pay, R.id.duepayremark, "june");
        pay.findViewById(R.id.makepay).performClick();
        // The activity finishing is taken as the sign the receipt was booked.
        TestApp.waitFor("the receipt", pay::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The stored remark is ":" + remark + ",(" + mode + ")", dated today rather than on the
        // last receipt's day.
        assertEquals("[{Credit=100.00, Debit=0.00, Remark=:june,(Cash Payment), D=" + TODAY + "}]", TestApp.rows("SELECT Credit, Debit,"
                + " Remark, CAST(TransectionDateTime AS DATE) D FROM dbo.Payment WHERE PartyId = ? AND Remark LIKE ':june%'",
                SalesData.patel).toString());
        payments.getdata();
        // The due falls from 241 to 141 after the 100 receipt.
        TestApp.waitFor("the lower due", () -> SalesData.shown(payments).contains("Patel Stores\nDue:-141.0"));
    }

    @Test
    public void aPaymentWithNoAmountOrNoModeIsRefused() throws Exception {
        makePayment pay = pay(payments(), "Mehta Traders");
        pay.findViewById(R.id.makepay).performClick();
        // With no amount entered, the field error is shown and nothing is sent.
        assertEquals("please enter Amount", ((EditText) pay.findViewById(R.id.duepayamount)).getError().toString());
        TestApp.type(pay, R.id.duepayamount, "50");
        pay.findViewById(R.id.makepay).performClick();   // no mode chosen
        // With an amount but no mode, a message dialog explains the refusal.
        assertEquals("Please select Payment Mode ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messagebox)).getText().toString());
        TestApp.settle();
        assertFalse(pay.isFinishing());
        // The refused attempts leave Mehta with no credit line.
        assertTrue(TestApp.rows("SELECT Id FROM dbo.Payment WHERE PartyId = ? AND Credit > 0", SalesData.mehta).isEmpty());
    }

    @Test
    public void aCancelTheServerAnswersFailedIsToldSo() throws Exception {
        StatementActivity statement = statement();
        SalesReportTest.row(statement, R.id.statelist, "2024-02-01").performClick();
        // The receipt is deleted after its line was tapped, so the cancel reaches a payment that
        // no longer exists.
        TestApp.api.exec("DELETE FROM dbo.Payment WHERE PartyId = ? AND InvoiceId IS NULL", SalesData.patel);   // gone meanwhile
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelpayment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelpaymentdone).performClick();
        TestApp.waitFor("the cancel refused", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(statement).peekNextStartedActivity());
    }

    @Test
    public void cancellingAndUpdatingAPaymentChangeTheLedger() throws Exception {
        // A second receipt of 50 by cheque, so one receipt is cancelled and the other updated.
        SalesData.receipt(SalesData.patel, "50", ":cheque,(Cheque)", "2024-03-01");
        StatementActivity statement = statement();
        SalesReportTest.row(statement, R.id.statelist, "2024-02-01").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelpayment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelpaymentdone).performClick();
        // A successful cancel toasts Success and starts the report screen.
        Intent report = reportStarted(statement, ReportActivity.class);

        SalesReportTest.row(statement, R.id.statelist, "2024-03-01").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.updatepayment).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        ((EditText) update.findViewById(R.id.edittextpayment)).setText("80");
        update.findViewById(R.id.paymentdone).performClick();
        reportStarted(statement, ReportActivity.class);
        // The cancelled receipt is zeroed rather than deleted, and the updated one now holds 80.
        assertEquals("[{Credit=0.00, Debit=0.00}, {Credit=80.00, Debit=0.00}]", TestApp.rows("SELECT Credit, Debit FROM dbo.Payment"
                + " WHERE PartyId = ? AND InvoiceId IS NULL ORDER BY TransectionDateTime", SalesData.patel).toString());

        // the sales report, opened as the root of a new task
        ReportActivity root = TestApp.open(ReportActivity.class, report);
        // The report shows a total business of 341.0 and one due line.
        SalesReportTest.loaded(root, "Total Business :-341.0", R.id.reportduelist, 1);
        StatementActivity again = TestApp.open(StatementActivity.class, statement.getIntent());   // opened again
        // The reopened ledger has three lines: the invoice, the zeroed receipt and the updated
        // receipt.
        TestApp.waitFor("the ledger", () -> SalesReportTest.count(again, R.id.statelist) == 3);
        SalesData.shown(again);
        // Credits are now 0 + 80 = 80, and the due is 341 - 80 = 261.
        assertEquals("Cr 80.00|Due: 261.00", TestApp.text(again.getWindow().getDecorView(), R.id.statecr) + "|"
                + TestApp.text(again.getWindow().getDecorView(), R.id.statedue));
        assertTrue(TestApp.allText(again.findViewById(R.id.statelist)).contains("2024-02-01\n0.0\n0.0\nCash Payment\n"));
    }

    // ------------------------------------------------------------------ going through the screens

    /** Home, the sales menu, payments: the dues loaded. */
    static Payments payments() throws Exception {
        Main3Activity sale = TestApp.tap(TestApp.home(), R.id.dashsale, Main3Activity.class);
        Payments payments = TestApp.tap(sale, R.id.payments, Payments.class);
        // The seed gives exactly two parties with dues, so the helper waits for both.
        TestApp.waitFor("dues", () -> SalesReportTest.count(payments, R.id.duepartylistss) == 2);
        return payments;
    }

    /** Patel Stores' statement, through the row menu of payments. */
    static StatementActivity statement() throws Exception {
        Payments payments = payments();
        SalesData.shown(payments);
        // The row's card menu starts the statement, while a plain row tap starts the receive
        // screen.
        SalesReportTest.row(payments, R.id.duepartylistss, "Patel Stores").findViewById(R.id.cardmenu).performClick();
        Intent next = shadowOf(payments).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());
        StatementActivity statement = TestApp.open(StatementActivity.class, next);
        // More than one line means both the seeded invoice and the receipt have loaded.
        TestApp.waitFor("the ledger", () -> SalesReportTest.count(statement, R.id.statelist) > 1);
        SalesData.shown(statement);
        return statement;
    }

    /** A party's row tapped in payments: receive a payment, its last receipts and mode loaded. */
    static makePayment pay(Payments payments, String party) throws Exception {
        SalesData.shown(payments);
        SalesReportTest.row(payments, R.id.duepartylistss, party).performClick();
        Intent next = shadowOf(payments).getNextStartedActivity();
        assertEquals(makePayment.class.getName(), next.getComponent().getClassName());
        makePayment pay = TestApp.open(makePayment.class, next);
        // Settling lets the last receipts and the last used mode load before the screen is
        // returned.
        TestApp.settle();
        SalesData.shown(pay);
        return pay;
    }

    /** The statement's report screen, started once its lines are in. */
    static Intent reportStarted(Activity from, Class<? extends Activity> report) throws Exception {
        // Waits for the start, then checks that it followed a Success toast and went to the
        // expected screen.
        TestApp.waitFor("the report", () -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(report.getName(), next.getComponent().getClassName());
        return next;
    }

    static String cell(Sheet sheet, int row, int col) {
        // Cells are read as strings, so amounts in the sheet must be text such as "341.0".
        return sheet.getRow(row).getCell(col).getStringCellValue();
    }

    static List<String> cells(Sheet sheet, int row) {
        List<String> values = new ArrayList<>();
        // Each ledger row has six columns, from date to remark.
        for (int c = 0; c < 6; c++) {
            values.add(cell(sheet, row, c));
        }
        return values;
    }
}
