/*
 * Drives the purchase side end to end: the purchase menu, the purchase report's dues and paid
 * lists, a supplier's statement with its spreadsheet export, the payment screen, cancelling and
 * updating payments, and a bill with its lines and photo. setUp seeds two suppliers, bills and
 * payments through the same endpoints and tables the app reads. The helpers at the bottom then
 * open each screen the way a user reaches it. Dues are bill credits minus payment debits. For
 * example, the first supplier owes 387 − 100 = 287 and the second owes 500 − 500 = 0. Spreadsheets
 * are written to external storage as the supplier Id plus ".xlsx".
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.github.chrisbanes.photoview.PhotoView;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase menu, the purchase report, supplier statements, paying suppliers and a bill with its
 * photo. Ambica Cement (100001) has bill PB-101 of 387 on 2024-03-01 (Cement 2 x 100 + 5 %, Paint
 * 3 x 50 + 18 %, with a photo) and was paid 100 on 2024-03-05; Bharat Paints (100002) has a bill of
 * 500 on 2024-02-01, paid in full on 2024-02-10.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplierPaymentsTest {

    /**
     * Formatted as yyyy-MM-dd, the same text that CAST(... AS DATE) prints, so it can be compared
     * with the stored payment date.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        supplier("Ambica Cement", "24ABCDE1234F1Z5");
        supplier("Bharat Paints", "27PQRST5678K1Z2");
        // An 8x6 solid blue PNG is the bill's photo. Its size and one pixel later show that the
        // bill screen decoded the stored bytes.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The total 387 is the sum of the two lines below: 210 + 177.
        bill("bill-1", "100001", "PB-101", "387", "2024-03-01 10:00", png.toByteArray());
        // 2 x 100 = 200, plus CGST and SGST of 2.5 % each (5 + 5), gives 210.
        SalesData.post("api/AddIncomingInvoiceItem/", line("bill-1", "Cement", "2523", "2", "100", "2.5", "5", "210"));
        // 3 x 50 = 150, plus CGST and SGST of 9 % each (13.5 + 13.5), gives 177.
        SalesData.post("api/AddIncomingInvoiceItem/", line("bill-1", "Paint", "3208", "3", "50", "9", "13.5", "177"));
        // The text in parentheses is the payment mode. Statements show "Cash Payment", and the
        // payment screen preselects it.
        payment("100001", "100", "march,(Cash Payment)", "2024-03-05");
        // No photo, so null is bound to the Image column.
        bill("bill-2", "100002", "PB-7", "500", "2024-02-01 10:00", null);
        // Paid in full, so this supplier's due is 0 and it appears only in the report's paid list.
        payment("100002", "500", "full,(NEFT)", "2024-02-10");
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void purchaseMenuTilesOpenTheirScreens() throws Exception {
        Purches menu = TestApp.tap(TestApp.home(), R.id.dashpurchase, Purches.class);
        int[] tiles = {R.id.partymaster, R.id.itemaster, R.id.payments, R.id.report};
        // Tiles and screens are paired by index.
        Class<?>[] screens = {Income_Master_Party.class, Income_Step1.class, IncomeIncoveParty.class, IncomeReportActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            // Checks only which screen was started from the menu, without opening it, so the same
            // menu is used for every tile.
            TestApp.assertNextScreen(menu, screens[i]);
        }
    }

    @Test
    public void purchaseReportListsTheSuppliersWithDuesAndThosePaid() throws Exception {
        Purches menu = TestApp.tap(TestApp.home(), R.id.dashpurchase, Purches.class);
        IncomeReportActivity report = TestApp.tap(menu, R.id.report, IncomeReportActivity.class);
        // Both suppliers have payments, so a paid list of 2 shows the report's data has loaded.
        // The dues list is what shows first.
        TestApp.waitFor("the report", () -> report.paidAdapter.getItemCount() == 2);
        // Only the first supplier owes anything (387 − 100 = 287). The second's 500 − 500 = 0
        // keeps it out of the dues list. Each row begins with the name's first letter.
        assertEquals("A\nAmbica Cement\nDue:-287.0\nGSTIN:-\n24ABCDE1234F1Z5\n", TestApp.allText(list(report, R.id.increportlist)));
        report.findViewById(R.id.increportpaid).performClick();
        // The paid list shows the total paid per supplier: 100 and 500.
        assertEquals("A\nAmbica Cement\nPaid:-100.0\nGSTIN:-\n24ABCDE1234F1Z5\nB\nBharat Paints\nPaid:-500.0\nGSTIN:-\n27PQRST5678K1Z2\n",
                TestApp.allText(list(report, R.id.increportlist)));
        // A tap on a paid-list row starts the statement and passes the supplier's Id, name and
        // GSTIN as extras.
        SalesReportTest.row(report, R.id.increportlist, "Bharat Paints").performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(IncomeStatement.class.getName(), next.getComponent().getClassName());
        assertEquals("100002|Bharat Paints|27PQRST5678K1Z2", next.getStringExtra("id") + "|" + next.getStringExtra("name")
                + "|" + next.getStringExtra("gst"));
    }

    @Test
    public void statementShowsTheBillAndPaymentsWithTheDueAndExportsIt() throws Exception {
        IncomeStatement statement = statement();
        View root = statement.getWindow().getDecorView();
        // The header shows Cr as the bills (387), Dr as the payments (100) and Due as 387 − 100 =
        // 287, with two decimals.
        assertEquals("Ambica Cement|24ABCDE1234F1Z5|Cr 387.00|Dr 100.00|Due: 287.00", TestApp.text(root, R.id.state_party) + "|"
                + TestApp.text(root, R.id.stategst) + "|" + TestApp.text(root, R.id.statecr) + "|" + TestApp.text(root, R.id.statedr)
                + "|" + TestApp.text(root, R.id.statedue));
        // Newest entry first: the 2024-03-05 payment (0 credit, 100 debit, its mode), then the
        // 2024-03-01 bill (387 credit, its number).
        assertEquals("2024-03-05\n0.0\n100.0\nCash Payment\n2024-03-01\n387.0\n0.0\nPB-101\n", TestApp.allText(statement.findViewById(R.id.statelist)));

        // The spreadsheet is named after the supplier Id.
        File file = new File(Environment.getExternalStorageDirectory(), "100001.xlsx");
        statement.findViewById(R.id.statsend).performClick();
        // The export is asynchronous, and the started activity is a chooser that wraps the real
        // send intent in EXTRA_INTENT.
        TestApp.waitFor("the spreadsheet", () -> shadowOf(statement).peekNextStartedActivity() != null);
        Intent send = shadowOf(statement).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), file);
        try (InputStream in = new FileInputStream(file)) {
            // Checks the name and GSTIN header rows, the payment row, the bill row and the total
            // due row (387 − 100 = 287). The sheet puts a receipt's amount in the second column
            // and a bill's in the third.
            Sheet sheet = new XSSFWorkbook(in).getSheetAt(0);
            assertEquals(Arrays.asList("Party Name:-Ambica Cement", "GSTNO:-24ABCDE1234F1Z5"),
                    Arrays.asList(PaymentsTest.cell(sheet, 9, 0), PaymentsTest.cell(sheet, 11, 0)));
            assertEquals(Arrays.asList("2024-03-05", "100.0", "0.0", "Receipt", "", "Cash Payment"), PaymentsTest.cells(sheet, 14));
            assertEquals(Arrays.asList("2024-03-01", "0.0", "387.0", "TAX INVOICE", "PB-101", ""), PaymentsTest.cells(sheet, 15));
            assertEquals(Arrays.asList("", "Total due", "287.0", "", "", ""), PaymentsTest.cells(sheet, 18));
        }
        // Print uses the same file and hands it on as a typed data URI instead of a stream extra.
        statement.findViewById(R.id.statprint).performClick();
        TestApp.waitFor("the spreadsheet again", () -> shadowOf(statement).peekNextStartedActivity() != null);
        Intent print = shadowOf(statement).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileUtils.XLSX, print.getType());
        TestApp.assertReadable(print, print.getData(), file);
    }

    /** The statement of a paid supplier, made from the purchase report's list: sent, printed, and a failed fetch told. */
    @Test
    public void paidSuppliersStatementIsSentAndPrintedAndAFailureIsTold() throws Exception {
        Purches menu = TestApp.tap(TestApp.home(), R.id.dashpurchase, Purches.class);
        IncomeReportActivity report = TestApp.tap(menu, R.id.report, IncomeReportActivity.class);
        TestApp.waitFor("the report", () -> report.paidAdapter.getItemCount() == 2);
        File file = new File(Environment.getExternalStorageDirectory(), "100001.xlsx");
        // On this adapter, getprint fetches the statement and then offers a PRINT/SEND choice
        // dialog.
        report.paidAdapter.getprint("100001", "Ambica Cement", "24ABCDE1234F1Z5");
        // Waits until the newest dialog is the choice dialog, which has the updatesatus button.
        TestApp.waitFor("the PRINT/SEND choice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.updatesatus) != null);
        Dialog choice = ShadowDialog.getLatestDialog();
        // In this dialog, updatesatus leads to the send chooser and updategst to the print
        // chooser.
        choice.findViewById(R.id.updatesatus).performClick();
        Intent send = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), file);
        choice.findViewById(R.id.updategst).performClick();
        Intent print = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileUtils.XLSX, print.getType());
        TestApp.assertReadable(print, print.getData(), file);

        // The statement base address is saved here and restored in finally so later tests keep a
        // working base. Meanwhile it points to "nowhere/" under the token base so the fetch fails.
        String statements = AppCommonUrl.commonURL1;
        AppCommonUrl.commonURL1 = AppCommonUrl.commonURLtok + "nowhere/";
        try {
            report.paidAdapter.getprint("100001", "Ambica Cement", "24ABCDE1234F1Z5");
            // The newest dialog at this point is the wait dialog, which must close once the
            // failure is reported.
            Dialog wait = ShadowDialog.getLatestDialog();
            TestApp.waitFor("the failure", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(wait.isShowing());
        } finally {
            AppCommonUrl.commonURL1 = statements;
        }
    }

    /** The statement the suppliers-to-pay list makes is handed on readable, and a failed fetch is told. */
    @Test
    public void duesStatementIsSentAndPrintedAndAFailureIsTold() throws Exception {
        IncomeIncoveParty suppliers = suppliers();
        File file = new File(Environment.getExternalStorageDirectory(), "100001.xlsx");
        // On this adapter, getprint goes straight to the send chooser, with no choice dialog.
        suppliers.adapter.getprint("100001", "Ambica Cement", "24ABCDE1234F1Z5");
        TestApp.waitFor("the statement", () -> shadowOf(suppliers).peekNextStartedActivity() != null);
        Intent send = shadowOf(suppliers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), file);
        // Called directly with the file name and activity to produce the print intent for the same
        // file.
        suppliers.adapter.prints("100001.xlsx", suppliers);
        Intent print = shadowOf(suppliers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileUtils.XLSX, print.getType());
        TestApp.assertReadable(print, print.getData(), file);

        String statements = AppCommonUrl.commonURL1;
        AppCommonUrl.commonURL1 = AppCommonUrl.commonURLtok + "nowhere/";
        try {
            suppliers.adapter.getprint("100001", "Ambica Cement", "24ABCDE1234F1Z5");
            TestApp.waitFor("the failure", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppCommonUrl.commonURL1 = statements;
        }
    }

    @Test
    public void payingASupplierLowersItsDue() throws Exception {
        IncomeIncoveParty suppliers = suppliers();
        IncomemakePayment pay = pay(suppliers);
        View root = pay.getWindow().getDecorView();
        // Business is the bills total (387), received is the amount paid (100) and due is 387 −
        // 100 = 287.
        assertEquals("387.0|100.0|287.0", TestApp.text(root, R.id.paybusniss) + "|" + TestApp.text(root, R.id.payrecive) + "|"
                + TestApp.text(root, R.id.paydue));
        assertEquals("2024-03-05\n0.0\n100.0\nCash Payment\n", TestApp.allText(pay.findViewById(R.id.paylist)));   // the last payments
        assertEquals("Cash Payment", ((Spinner) pay.findViewById(R.id.duepaymode)).getSelectedItem());   // the last mode
        // the same amount as the last payment, but not on its day: paid without asking
        TestApp.type(pay, R.id.duepayamount, "100");
        TestApp.type(pay, R.id.duepayremark, "april");
        pay.findViewById(R.id.makepay).performClick();
        // The payment screen closes once the payment is accepted, so isFinishing marks success.
        TestApp.waitFor("the payment", pay::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The amount is stored as a debit of 100.00. The remark gets the selected mode in
        // parentheses, as "april(Cash Payment)", and the date is today.
        assertEquals("[{Debit=100.00, Credit=0.00, Remark=april(Cash Payment), D=" + TODAY + "}]", TestApp.rows("SELECT Debit, Credit,"
                + " Remark, CAST(TransectionDateTime AS DATE) D FROM dbo.OutPayment WHERE PartyId = '100001' AND Remark LIKE 'april%'").toString());
        suppliers.getdata();   // what pulling the list down runs
        // After the second payment of 100, the due drops from 287 to 187.
        TestApp.waitFor("the lower due", () -> SalesData.shown(suppliers).contains("Ambica Cement\nDue:-187.0"));
    }

    @Test
    public void aPaymentWithNoAmountIsRefused() throws Exception {
        IncomemakePayment pay = pay(suppliers());
        pay.findViewById(R.id.makepay).performClick();
        // An empty amount is refused on the field itself, before anything is sent.
        assertEquals("please enter Amount", ((EditText) pay.findViewById(R.id.duepayamount)).getError().toString());
        TestApp.settle();
        assertFalse(pay.isFinishing());
        // Still only setUp's two rows for this supplier: the bill's credit and the 100 payment.
        assertEquals(2, TestApp.rows("SELECT Id FROM dbo.OutPayment WHERE PartyId = '100001'").size());
    }

    @Test
    public void cancellingAndUpdatingAPaymentChangeTheLedger() throws Exception {
        // An extra payment of 50, so the due before the changes is 387 − 150 = 237.
        payment("100001", "50", "cheque,(Cheque)", "2024-03-20");
        IncomeStatement statement = statement();
        SalesReportTest.row(statement, R.id.statelist, "2024-03-05").performClick();
        // the popup is a window of the screen: an overlay would need a permission the app does not ask for
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
        // Cancelling the 2024-03-05 payment keeps its row with the debit set to 0 (see the
        // assertion below), and the app then starts the purchase report.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelpayment).performClick();
        // The report intent is kept and opened later as a fresh task root.
        Intent report = PaymentsTest.reportStarted(statement, IncomeReportActivity.class);

        SalesReportTest.row(statement, R.id.statelist, "2024-03-20").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.updatepayment).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        ((EditText) update.findViewById(R.id.edittextpayment)).setText("80");
        update.findViewById(R.id.paymentdone).performClick();
        PaymentsTest.reportStarted(statement, IncomeReportActivity.class);
        // Rows without an InvoiceId are payments, ordered by time: the cancelled one is now zero
        // and the updated one is 80.
        assertEquals("[{Debit=0.00, Credit=0.00}, {Debit=80.00, Credit=0.00}]", TestApp.rows("SELECT Debit, Credit FROM dbo.OutPayment"
                + " WHERE PartyId = '100001' AND InvoiceId IS NULL ORDER BY TransectionDateTime").toString());

        // the purchase report, opened as the root of a new task
        IncomeReportActivity root = TestApp.open(IncomeReportActivity.class, report);
        // Only the first supplier still owes: 387 − 0 − 80 = 307.
        TestApp.waitFor("the report", () -> root.dueAdapter.getItemCount() == 1);
        assertTrue(TestApp.allText(list(root, R.id.increportlist)).contains("Ambica Cement\nDue:-307.0"));
    }

    @Test
    public void aBillOpensWithItsLinesAndPhoto() throws Exception {
        IncomeStatement statement = statement();
        // The statement row is found by the bill number. Tapping it starts the bill screen.
        SalesReportTest.row(statement, R.id.statelist, "PB-101").performClick();
        Intent next = shadowOf(statement).getNextStartedActivity();
        assertEquals(IncomeInvoiceShow.class.getName(), next.getComponent().getClassName());
        IncomeInvoiceShow bill = TestApp.open(IncomeInvoiceShow.class, next);
        // Waits for both lines and the decoded photo, which load asynchronously.
        TestApp.waitFor("the bill", () -> bill.adapter.getItemCount() == 2 && bill.bitmap != null);
        String shown = SalesData.shown(bill);
        // The date is shown as dd-MM-yyyy. Each line shows price, quantity, combined rate (2.5 +
        // 2.5 = 5 %) and total. CGST and SGST match the 22.5 stored in the invoice row by bill().
        assertTrue(shown, shown.contains("Invoice No: PB-101\nDate: 01-03-2024\nParty Name: Ambica Cement\nCement\n100.0\n2.0\n5%\n210.0\n"
                + "Paint\n50.0\n3.0\n18%\n177.0\nCGST: 22.5\nSGST: 22.5\nIGST: 0.0\nTotal: 387.0\n"));
        Bitmap photo = ((BitmapDrawable) ((ImageView) bill.findViewById(R.id.showimg)).getDrawable()).getBitmap();
        // The 8x6 size and blue at pixel (3, 3) show that the stored PNG came back unchanged.
        assertEquals("8x6 " + Color.BLUE, photo.getWidth() + "x" + photo.getHeight() + " " + photo.getPixel(3, 3));
        bill.findViewById(R.id.showimg).performClick();
        // Tapping the photo opens a zoom dialog showing the same bitmap.
        PhotoView zoom = (PhotoView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView);
        assertEquals(photo, ((BitmapDrawable) zoom.getDrawable()).getBitmap());
    }

    @Test
    public void aBillWhoseIdHasAnApostropheOpensWithItsLines() throws Exception {
        TestApp.home();   // signed in
        // A bill Id with an apostrophe checks that the Id reaches the bill's lookup intact.
        bill("o'neil-1", "100002", "PB-8", "210", "2024-02-02 10:00", null);
        SalesData.post("api/AddIncomingInvoiceItem/", line("o'neil-1", "Cement", "2523", "2", "100", "2.5", "5", "210"));
        // The bill screen is opened directly with the "Invoid" and "party" extras instead of
        // through a statement.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), IncomeInvoiceShow.class).putExtra("Invoid", "o'neil-1").putExtra("party", "Bharat Paints");
        IncomeInvoiceShow bill = TestApp.open(IncomeInvoiceShow.class, open);
        TestApp.waitFor("the bill", () -> bill.adapter.getItemCount() == 1);
        assertTrue(SalesData.shown(bill).contains("Invoice No: PB-8\n"));
    }

    // ------------------------------------------------------------------ the data, through the endpoints

    static void supplier(String name, String gst) throws Exception {
        // Each call adds a supplier for login '1'. Called twice in setUp, these become 100001 and
        // 100002.
        SalesData.post("api/AddIncParty/", "LoginId", "1", "PartyName", name, "GSTIN", gst, "Address", "4 Station Road",
                "City", "Surat", "Pincode", "395003", "BCPName", "Ravi", "BCPEmail", "ravi@supplier.in", "BCPMobile", "9825012345");
    }

    /** A bill as the bill screen leaves it: the IncomingInvoice row with its photo, its Credit row in the ledger. */
    static void bill(String id, String supplier, String no, String total, String when, byte[] photo) throws Exception {
        // The invoice row, with fixed taxes 22.5/22.5/0 and optional photo bytes, goes straight
        // into the table. The time text is passed through billingapi.BillingApi.when before
        // binding.
        TestApp.api.exec("INSERT INTO dbo.IncomingInvoice (Id, LoginId, PartyId, InvoiceNo, CGST, SGST, IGST, TotalAmount, TransectionDate,"
                + " Image) VALUES (?, '1', ?, ?, 22.5, 22.5, 0, ?, ?, ?)", id, supplier, no, total, billingapi.BillingApi.when(when), photo);
        // The bill's ledger entry is a credit of its total, with the bill number in parentheses as
        // the remark. That number is what the statement shows for the row.
        SalesData.post("api/OutCreditPayment/", "username", "demo", "LoginId", "1", "PartyId", supplier, "Credit", total,
                "InvoiceId", id, "Remark", "(" + no + ")", "TransectionTime", when);
    }

    static String[] line(String bill, String item, String hsn, String qty, String price, String rate, String tax, String total) {
        // Alternating key and value pairs for the item endpoint. CGST and SGST share one rate and
        // one tax value, and IGST is 0.
        return new String[]{"InvoiceId", bill, "LoginId", "1", "ItemName", item, "HSNcode", hsn, "Qty", qty, "UnitPrice", price,
                "Discount", "0", "Unit", "NOS", "CGST", rate, "SGST", rate, "IGST", "0", "CGSTValue", tax, "SGSTValue", tax,
                "IGSTValue", "0", "TotalAmount", total, "Username", "demo"};
    }

    static void payment(String supplier, String amount, String remark, String date) throws Exception {
        // The payment is a debit for the supplier. The date is given without a time.
        SalesData.post("api/OutPaymentDebit/", "LoginId", "1", "PartyId", supplier, "Debit", amount, "Remark", remark,
                "TransectionTime", date, "Username", "demo");
    }

    // ------------------------------------------------------------------ going through the screens

    static View list(Activity screen, int id) {
        // SalesData.shown runs first and its text is discarded before the view is returned.
        SalesData.shown(screen);
        return screen.findViewById(id);
    }

    /** Home, the purchase menu, the suppliers to pay: loaded. */
    static IncomeIncoveParty suppliers() throws Exception {
        Purches menu = TestApp.tap(TestApp.home(), R.id.dashpurchase, Purches.class);
        IncomeIncoveParty suppliers = TestApp.tap(menu, R.id.payments, IncomeIncoveParty.class);
        // Waits until both seeded suppliers are listed.
        TestApp.waitFor("suppliers", () -> SalesReportTest.count(suppliers, R.id.incpartylist) == 2);
        SalesData.shown(suppliers);
        return suppliers;
    }

    /** Ambica Cement's statement, through the row menu of the suppliers to pay. */
    static IncomeStatement statement() throws Exception {
        IncomeIncoveParty suppliers = suppliers();
        // The row's menu button opens the statement, while a tap on the row itself opens the
        // payment screen (see pay).
        SalesReportTest.row(suppliers, R.id.incpartylist, "Ambica Cement").findViewById(R.id.cardmenu).performClick();
        Intent next = shadowOf(suppliers).getNextStartedActivity();
        assertEquals(IncomeStatement.class.getName(), next.getComponent().getClassName());
        IncomeStatement statement = TestApp.open(IncomeStatement.class, next);
        // More than one row means the bill and at least one payment have loaded.
        TestApp.waitFor("the ledger", () -> SalesReportTest.count(statement, R.id.statelist) > 1);
        SalesData.shown(statement);
        return statement;
    }

    /** Ambica Cement's row tapped: pay it, its last payments and mode loaded. */
    static IncomemakePayment pay(IncomeIncoveParty suppliers) throws Exception {
        SalesReportTest.row(suppliers, R.id.incpartylist, "Ambica Cement").performClick();
        Intent next = shadowOf(suppliers).getNextStartedActivity();
        assertEquals(IncomemakePayment.class.getName(), next.getComponent().getClassName());
        IncomemakePayment pay = TestApp.open(IncomemakePayment.class, next);
        // Lets the last payments and the last payment mode load before the caller reads them.
        TestApp.settle();
        SalesData.shown(pay);
        return pay;
    }
}
