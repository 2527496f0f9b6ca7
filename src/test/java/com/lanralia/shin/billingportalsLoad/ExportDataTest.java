/*
 * Tests each of the four exports under Robolectric. A test seeds rows for the signed-in login
 * through TestApp.api and opens the export from the home screen's export menu. It then reads back
 * the .xlsx that the export writes to external storage under the login's id. The sheets checked
 * here put the title in row 0, headers in row 2 and data from row 3, so row() reads cells by
 * position. Tests also check the on-screen list and that Send and Print hand the file on. The last
 * two tests cover an export with no rows and a request refused for an expired token.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The export menu's four spreadsheets, read back from the file each writes. */
@RunWith(RobolectricTestRunner.class)
public class ExportDataTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    private static String ids() {
        // file() names the spreadsheet after this value. The empty-export test builds the same
        // name from the Login Id directly.
        return TestApp.prefs("LOGIN").getString("ids", "");
    }

    private static File file() {
        return new File(Environment.getExternalStorageDirectory(), ids() + ".xlsx");
    }

    /** Signs in, opens the export menu from the home screen and taps one export. */
    private static <T extends Activity> T export(int tile, Class<T> screen) throws Exception {
        Dashbord home = TestApp.home();
        return TestApp.tap(TestApp.tap(home, R.id.dashexport, ExportData.class), tile, screen);
    }

    /** Waits until the wait screen is gone and reads back the spreadsheet the export wrote. */
    private static Sheet written() throws Exception {
        final Dialog wait = ShadowDialog.getLatestDialog();
        // Either the wait screen closing or any toast ends the wait, so a failed export is
        // reported by the next assertion instead of by a timeout.
        TestApp.waitFor("the export", () -> !wait.isShowing() || ShadowToast.getLatestToast() != null);
        // These exports show no toast on success; any toast text means the export failed.
        assertNull(ShadowToast.getTextOfLatestToast());
        try (InputStream in = new FileInputStream(file())) {
            // Only the first sheet is read, and the workbook is loaded before the stream is
            // closed.
            return new XSSFWorkbook(in).getSheetAt(0);
        }
    }

    private static List<String> row(Sheet sheet, int r, int cells) {
        List<String> values = new ArrayList<>();
        for (int c = 0; c < cells; c++) {
            // Every cell is read as text. POI's getStringCellValue throws on a numeric cell, so
            // these checks also require string cells.
            values.add(sheet.getRow(r).getCell(c).getStringCellValue());
        }
        return values;
    }

    private static String shown(Activity screen) {
        View root = screen.findViewById(R.id.statelist).getRootView();
        // Measuring and laying out the window at 1080 by 1920 makes the list create its item
        // views, whose text allText then gathers.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return TestApp.allText(root);
    }

    /** Taps Send and Print: each hands the written file on as a readable content Uri, Print as an xlsx workbook. */
    private static void sendsAndPrints(Activity screen) throws Exception {
        screen.findViewById(R.id.statsend).performClick();
        // The started intent is a chooser; the intent it wraps sits in EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream Uri must resolve to the same file the export wrote.
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), file());
        screen.findViewById(R.id.statprint).performClick();
        Intent print = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, print.getAction());
        assertEquals(FileUtils.XLSX, print.getType());
        TestApp.assertReadable(print, print.getData(), file());
    }

    @Test
    public void itemsAreWrittenListedAndHandedOnToSendAndPrint() throws Exception {
        // The Login Id is taken as text so it can be bound into the inserts.
        String login = String.valueOf(TestApp.rows("SELECT Id FROM dbo.Login").get(0).get("Id"));
        TestApp.api.exec("INSERT INTO dbo.ItemMaster (LoginId, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit)"
                + " VALUES (?, 'Bolt', '7318', 18, 12.50, 10, 'PCS'), (?, 'Cement', '2523', 28, 400, 350, 'BAG')", login, login);

        ExportItems screen = export(R.id.exitems, ExportItems.class);
        Sheet sheet = written();

        assertEquals("Shree Traders Items", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(Arrays.asList("Item Name", "HSN Code", "GST %", "Selling Price", "Buying Price", "Unit"), row(sheet, 2, 6));
        // Prices are written as decimals and GST as a whole number: 12.50 shows as "12.5", 10 as
        // "10.0" and GST 18 as "18".
        assertEquals(Arrays.asList("Bolt", "7318", "18", "12.5", "10.0", "PCS"), row(sheet, 3, 6));
        assertEquals(Arrays.asList("Cement", "2523", "28", "400.0", "350.0", "BAG"), row(sheet, 4, 6));
        // The row after the last item is left with an empty first cell.
        assertEquals("", sheet.getRow(5).getCell(0).getStringCellValue());
        String list = shown(screen);
        // Each list entry puts the name, HSN code and GST on separate lines, with their labels
        // shown.
        assertTrue(list, list.contains("Bolt\nHSN Code:-7318\nGST %-\n18") && list.contains("Cement"));
        sendsAndPrints(screen);
    }

    @Test
    public void moreItemsThanTheTemplatesRowsAreAllWritten() throws Exception {
        String login = String.valueOf(TestApp.rows("SELECT Id FROM dbo.Login").get(0).get("Id"));
        // SYSTEM_RANGE yields 1 to 1002, giving 1002 items named "Item 0001" to "Item 1002" with
        // four-digit padding.
        TestApp.api.exec("INSERT INTO dbo.ItemMaster (LoginId, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit)"
                + " SELECT ?, CONCAT('Item ', LPAD(CAST(X AS VARCHAR), 4, '0')), '7318', 18, 10, 8, 'PCS' FROM SYSTEM_RANGE(1, 1002)", login);

        export(R.id.exitems, ExportItems.class);
        Sheet sheet = written();

        // The template's rows end at 1003; the 1002nd item goes to row 1004.
        assertEquals(Arrays.asList("Item 1001", "7318", "18", "10.0", "8.0", "PCS"), row(sheet, 1003, 6));
        // Data starts at row 3, so item n lands on row n + 2: item 1002 goes on row 1004.
        assertEquals(Arrays.asList("Item 1002", "7318", "18", "10.0", "8.0", "PCS"), row(sheet, 1004, 6));
    }

    @Test
    public void businessReportHoldsThisMonthsInvoicesWithTheirTaxSplit() throws Exception {
        String login = String.valueOf(TestApp.rows("SELECT Id FROM dbo.Login").get(0).get("Id"));
        long now = System.currentTimeMillis();
        String insert = "INSERT INTO dbo.Invoice (Id, LoginId, PartyName, PartyGSTNo, BCPMobileNo, InvoiceNo, TaxValue,"
                + " TotalPayableAmount, IsCancel, EntryDateTime) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Four invoices are seeded: today, one day earlier, 60 days earlier, and a cancelled one
        // dated today. Only the first two belong in the report.
        TestApp.api.exec(insert, "i1", login, "Ram Traders", "24ABCDE1234F1Z5", "9000000001", "INV/1", 180, 1180, null, new Timestamp(now));
        TestApp.api.exec(insert, "i2", login, "Mumbai Mart", "27ABCDE1234F1Z5", "9000000002", "INV/2", 360, 2360, null,
                new Timestamp(now - 86400000L));
        TestApp.api.exec(insert, "i3", login, "Old Party", "24ABCDE9999F1Z5", "9000000003", "INV/0", 90, 590, null,
                new Timestamp(now - 60 * 86400000L));
        // IsCancel "YES" drops an invoice; the others have null there and stay in.
        TestApp.api.exec(insert, "i4", login, "Void Party", "24ABCDE8888F1Z5", "9000000004", "INV/3", 90, 590, "YES", new Timestamp(now));

        ExportMonthalyReport screen = export(R.id.exbus, ExportMonthalyReport.class);
        Sheet sheet = written();

        assertEquals("Shree Traders Business Report", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(Arrays.asList("Party Name", "Party GSTNo", "Mobile No", "Invoice No", "Total Price", "IGST", "CGST", "SGST"),
                row(sheet, 2, 8));
        // The company's state (24) splits the tax into CGST and SGST; another state's party pays IGST.
        assertEquals(Arrays.asList("Ram Traders", "24ABCDE1234F1Z5", "9000000001", "INV/1", "1180.0", "0", "90.0", "90.0"),
                row(sheet, 3, 8));
        // The other-state party's whole TaxValue of 360 goes to IGST, while the in-state party's
        // 180 splits into 90 and 90. Zero tax cells read "0", while amounts carry a decimal.
        assertEquals(Arrays.asList("Mumbai Mart", "27ABCDE1234F1Z5", "9000000002", "INV/2", "2360.0", "360.0", "0", "0"),
                row(sheet, 4, 8));
        assertEquals("", sheet.getRow(5).getCell(0).getStringCellValue());
        String list = shown(screen);
        assertTrue(list, list.contains("Ram Traders\nGST No:-24ABCDE1234F1Z5\nInvoice No:-\nINV/1") && list.contains("Mumbai Mart"));
        // The 60-day-old and cancelled invoices must be missing from the on-screen list as well as
        // from the sheet.
        assertFalse(list, list.contains("Old Party") || list.contains("Void Party"));
        sendsAndPrints(screen);
    }

    @Test
    public void businessReportTaxesAPartyWithoutGstinAsInTheCompanysState() throws Exception {
        String login = String.valueOf(TestApp.rows("SELECT Id FROM dbo.Login").get(0).get("Id"));
        TestApp.api.exec("INSERT INTO dbo.Invoice (Id, LoginId, PartyName, PartyGSTNo, BCPMobileNo, InvoiceNo, TaxValue,"
                + " TotalPayableAmount, IsCancel, EntryDateTime) VALUES ('i5', ?, 'Walk-in Customer', '', '9000000005', 'INV/5', 90, 590, NULL, ?)",
                login, new Timestamp(System.currentTimeMillis()));

        export(R.id.exbus, ExportMonthalyReport.class);
        Sheet sheet = written();

        // An empty GSTIN is split as in-state: TaxValue 90 gives CGST and SGST of 45 each, and
        // IGST "0".
        assertEquals(Arrays.asList("Walk-in Customer", "", "9000000005", "INV/5", "590.0", "0", "45.0", "45.0"), row(sheet, 3, 8));
    }

    @Test
    public void creditorsAreTheSuppliersWithTheirDuesAndATotal() throws Exception {
        String login = String.valueOf(TestApp.rows("SELECT Id FROM dbo.Login").get(0).get("Id"));
        TestApp.api.exec("INSERT INTO dbo.IncomingPartyMaster (LoginId, PartyName, GSTIN) VALUES (?, 'Alpha Supplies', '24AAAAA1111A1Z1'),"
                + " (?, 'Beta Metals', '27BBBBB2222B1Z2')", login, login);
        // Payments are matched to suppliers by PartyId. A payment with no InvoiceId still counts
        // toward that supplier's debit.
        TestApp.api.exec("INSERT INTO dbo.OutPayment (LoginId, PartyId, InvoiceId, Credit, Debit) VALUES (?, '100001', 'b1', 5000, 0),"
                + " (?, '100001', NULL, 0, 2000), (?, '100002', 'b2', 1500, 0)", login, login, login);

        Exprortcreditor screen = export(R.id.excreditor, Exprortcreditor.class);
        Sheet sheet = written();

        assertEquals("Shree Traders's Creditor", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(Arrays.asList("Party Name", "GST No", "Due", "Total Credit", "Total Debit"), row(sheet, 2, 5));
        // Due is credit minus debit for each supplier: 5000 - 2000 = 3000 for the first and 1500 -
        // 0 = 1500 for the second.
        assertEquals(Arrays.asList("Alpha Supplies", "24AAAAA1111A1Z1", "3000.0", "5000.0", "2000.0"), row(sheet, 3, 5));
        assertEquals(Arrays.asList("Beta Metals", "27BBBBB2222B1Z2", "1500.0", "1500.0", "0.0"), row(sheet, 4, 5));
        // The total row sums each column: due 3000 + 1500 = 4500, credit 6500 and debit 2000, with
        // an empty GST cell.
        assertEquals(Arrays.asList("Total", "", "4500.0", "6500.0", "2000.0"), row(sheet, 5, 5));
        String list = shown(screen);
        assertTrue(list, list.contains("Alpha Supplies\nDue:-3000.0") && list.contains("Beta Metals\nDue:-1500.0"));
        sendsAndPrints(screen);
    }

    @Test
    public void debitorsAreTheCustomersWithTheirDuesAndATotal() throws Exception {
        String login = String.valueOf(TestApp.rows("SELECT Id FROM dbo.Login").get(0).get("Id"));
        TestApp.api.exec("INSERT INTO dbo.PartyMaster (LoginId, PartyName, GSTNo) VALUES (?, 'Ram Traders', '24ABCDE1234F1Z5'),"
                + " (?, 'Shyam Stores', '24PQRST5678K1Z3')", login, login);
        TestApp.api.exec("INSERT INTO dbo.Payment (LoginId, PartyId, InvoiceId, Debit, Credit) VALUES (?, '1', 'i1', 1180, 0),"
                + " (?, '1', NULL, 0, 180), (?, '2', 'i2', 500, 0)", login, login, login);

        exprotDebitor screen = export(R.id.exdebitor, exprotDebitor.class);
        Sheet sheet = written();

        assertEquals("Shree Traders's Debitors", sheet.getRow(0).getCell(0).getStringCellValue());
        // For customers, due is debit minus credit, and the columns run due, credit, debit: 1180 -
        // 180 = 1000.
        assertEquals(Arrays.asList("Ram Traders", "24ABCDE1234F1Z5", "1000.0", "180.0", "1180.0"), row(sheet, 3, 5));
        assertEquals(Arrays.asList("Shyam Stores", "24PQRST5678K1Z3", "500.0", "0.0", "500.0"), row(sheet, 4, 5));
        // Totals: due 1000 + 500 = 1500, credit 180, and debit 1180 + 500 = 1680.
        assertEquals(Arrays.asList("Total", "", "1500.0", "180.0", "1680.0"), row(sheet, 5, 5));
        String list = shown(screen);
        assertTrue(list, list.contains("Ram Traders\nDue:-1000.0") && list.contains("Shyam Stores\nDue:-500.0"));
        sendsAndPrints(screen);
    }

    @Test
    public void anExportWithNoRowsSaysSoAndLeavesNoEarlierFileToSend() throws Exception {
        Object login = TestApp.rows("SELECT Id FROM dbo.Login").get(0).get("Id");
        File earlier = new File(Environment.getExternalStorageDirectory(), login + ".xlsx");
        // An empty file with the export's name exists before the export, standing for one left by
        // an earlier run.
        assertTrue(earlier.createNewFile());

        Exprortcreditor screen = export(R.id.excreditor, Exprortcreditor.class);
        final Dialog wait = ShadowDialog.getLatestDialog();
        // Only the toast is awaited here, since no sheet is expected to be read.
        TestApp.waitFor("the empty export", () -> ShadowToast.getLatestToast() != null);

        assertEquals("notinserted", ShadowToast.getTextOfLatestToast());
        assertFalse(wait.isShowing());
        // The earlier file must be gone, so Send or Print cannot hand on old data.
        assertFalse(earlier.exists());
        assertFalse(shown(screen).contains("Due:-"));
    }

    @Test
    public void aRefusedRequestClosesEachExportsWaitScreenAndSaysSo() throws Exception {
        ExportData menu = TestApp.tap(TestApp.home(), R.id.dashexport, ExportData.class);
        // The stored token is replaced after the menu is open, so each export's request is
        // refused.
        TestApp.prefs("LOGINss").edit().putString("token", "expired").commit();

        int[] tiles = {R.id.exitems, R.id.exbus, R.id.excreditor, R.id.exdebitor};
        Class<?>[] screens = {ExportItems.class, ExportMonthalyReport.class, Exprortcreditor.class, exprotDebitor.class};
        for (int i = 0; i < tiles.length; i++) {
            // Cleared for each export, so the wait below sees this export's toast and not the
            // previous one's.
            ShadowToast.reset();
            // asSubclass turns the Class<?> from the array into a Class of an Activity subtype, as
            // the Activity-typed tap call needs.
            TestApp.tap(menu, tiles[i], screens[i].asSubclass(Activity.class));
            final Dialog wait = ShadowDialog.getLatestDialog();
            TestApp.waitFor(screens[i].getSimpleName() + "'s refused request", () -> ShadowToast.getLatestToast() != null);
            // A refused request shows "not" and closes that export's wait screen.
            assertEquals("not", ShadowToast.getTextOfLatestToast());
            assertFalse(screens[i].getSimpleName(), wait.isShowing());
        }
    }
}
