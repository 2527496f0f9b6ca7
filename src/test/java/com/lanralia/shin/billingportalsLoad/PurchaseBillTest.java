/*
 * Drives the purchase flow end to end under Robolectric: the helpers seed a supplier and three
 * items on the test server, walk step 1, the bill-number dialog and the item list, and hand back
 * the bill screen. The tests then read that screen's summary labels or edit its lines, or submit
 * it. submit feeds a small picked photo through the content resolver, and line reads the screen's
 * local cart table. setUp shifts the default time zone so the local hour is 15, and tearDown
 * restores it before stopping TestApp. Results are checked against server rows, labels, toasts and
 * dialogs.
 */
package com.lanralia.shin.billingportalsLoad;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A purchase bill entered as the purchase menu starts it: supplier, items, the bill with its photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseBillTest {

    /**
     * The default zone saved before setUp changes it; tearDown puts it back so later tests in the
     * same JVM see the usual zone.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // A zone where it is now three in the afternoon, so a 12-hour clock would show.
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offset trace: at 10 UTC the offset is (15 - 10 + 24) % 24 = 5, giving GMT+05:00 and 15
        // local; at 20 UTC it is 19, and 20 + 19 = 39 wraps to 15. The + 24 keeps the value
        // non-negative before the modulo.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (15 - utcHour + 24) % 24)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TestApp.stop();
    }

    /**
     * Server decimals come back as BigDecimal; stripping zeros lets 18.50 and 18.5 compare equal,
     * since BigDecimal.equals also compares scale. A value of any other type fails with
     * ClassCastException.
     */
    private static BigDecimal num(Object value) {
        return ((BigDecimal) value).stripTrailingZeros();
    }

    /**
     * The expected text is parsed and stripped the same way, so "387" matches a stored 387.00.
     */
    private static void assertNum(String expected, Object value) {
        assertEquals(new BigDecimal(expected).stripTrailingZeros(), num(value));
    }

    /**
     * Picks the supplier and the items as the purchase menu's bill tile starts it (the cart
     * emptied, then step 1), with a quantity per item (Cement, Paint, Tiles; null leaves one out),
     * and opens the bill with its lines shown.
     */
    static Income_Step2 bill(String... quantities) throws Exception {
        // The supplier GSTIN used by most tests.
        return billFrom("24ABCDE1234F1Z5", quantities);
    }

    /** The same, from a supplier with the given GSTIN. */
    static Income_Step2 billFrom(String gstin, String... quantities) throws Exception {
        // Each call inserts a new supplier and the same three items, so a test calls it once;
        // quantities are then matched to list rows 0, 1, 2 in the order Cement, Paint, Tiles.
        TestApp.api.exec("INSERT INTO dbo.IncomingPartyMaster (LoginId, GSTIN, PartyName, Address, City, Pincode, BCPName, BCPEmail, BCPMobileNo)"
                + " VALUES ('1', ?, 'Ambica Cement', '4 Station Road', 'Surat', '395003', 'Ravi', 'ravi@ambica.in', '9825012345')", gstin);
        TestApp.api.exec("INSERT INTO dbo.ItemMaster (LoginId, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit) VALUES"
                + " ('1', 'Cement', '2523', 5, 120, 100, 'BAG'), ('1', 'Paint', '3208', 18, 70, 50, 'LTR'), ('1', 'Tiles', '6907', 12, 60, 40, 'NOS')");
        Application app = RuntimeEnvironment.getApplication();
        // Empties the local cart first, so lines left by an earlier screen do not join this bill.
        new DatabaseControler(app).delteAll();
        Income_Step1 step1 = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashpurchase, Purches.class), R.id.itemaster, Income_Step1.class);
        // Step 1 loads suppliers asynchronously; clicking before the one row is shown would find
        // no row.
        TestApp.waitFor("the suppliers", () -> step1.adapter.getItemCount() == 1);
        SupplierMasterTest.row(step1, R.id.step1listss, 0).performClick();
        // Tapping the supplier opens a dialog for the bill number; its Done starts the item
        // screen, and that intent is read from Robolectric's record instead of being run.
        Dialog billNo = ShadowDialog.getLatestDialog();
        ((EditText) billNo.findViewById(R.id.setupnewEdit)).setText("PB-101");
        billNo.findViewById(R.id.setupnewDone).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomeStep3.class.getName(), next.getComponent().getClassName());

        IncomeStep3 step2 = TestApp.open(IncomeStep3.class, next);
        TestApp.waitFor("the items", () -> step2.adapter.getItemCount() == 3);
        // Index i of quantities is list row i; a null skips that row, and rows past the end are
        // left out. For bill("2", "3") Cement gets 2 and Paint 3, and Tiles is not added.
        for (int i = 0; i < quantities.length; i++) {
            if (quantities[i] != null) {
                View item = SupplierMasterTest.row(step2, R.id.step2listss, i);
                TestApp.type(item, R.id.inqty, quantities[i]);
                // inbtn on an item row puts the item, with the typed quantity, into the cart.
                item.findViewById(R.id.inbtn).performClick();
            }
        }
        Income_Step2 bill = TestApp.tap(step2, R.id.step2next, Income_Step2.class);
        // Called so the first bill line must exist before the bill is returned; the row itself is
        // discarded.
        SupplierMasterTest.row(bill, R.id.inlist, 0);
        return bill;
    }

    /** The summary labels, which follow the lines within three seconds. */
    static String shown(Activity bill, int label) {
        // Idling the main looper for three seconds lets the timed refresh of the summary run
        // before the label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return TestApp.text(bill.getWindow().getDecorView(), label);
    }

    /** Picks the bill's photo (a small PNG behind a content Uri) and submits the bill. */
    static void submit(Income_Step2 bill) {
        Application app = RuntimeEnvironment.getApplication();
        // An 8 x 8 solid bitmap compressed to PNG; its bytes back the content Uri, so the screen
        // can open the picked photo through the ContentResolver.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://gallery.example/images/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bill.findViewById(R.id.invoiceimgbtn).performClick();
        // The photo button must launch an ACTION_GET_CONTENT pick for result; the result is then
        // delivered as if the user chose the registered Uri.
        ShadowActivity.IntentForResult pick = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(bill).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // Submission follows the photo result, so the bill is sent with the image attached.
        bill.findViewById(R.id.incomestep2_submit).performClick();
    }

    /** A value of the one line in the local bill table. */
    static double line(String column) {
        // itemAll reads the local cart; the helper needs at least one row and reads the first, as
        // these tests hold one line. Values come back as text, hence trim and parseDouble.
        try (Cursor c = new DatabaseControler(RuntimeEnvironment.getApplication()).itemAll()) {
            assertTrue(c.moveToFirst());
            return Double.parseDouble(c.getString(c.getColumnIndex(column)).trim());
        }
    }

    @Test
    public void billWithTwoItemsAndPhotoReachesTheServer() throws Exception {
        // Cement 2 x 100 = 200 plus 5 % = 210, Paint 3 x 50 = 150 plus 18 % = 177, so 387; CGST is
        // half of each GST, 5 + 13.5 = 18.50.
        Income_Step2 bill = bill("2", "3");
        assertEquals("387", shown(bill, R.id.step3total));
        assertEquals("18.50", shown(bill, R.id.step3Cgst));

        submit(bill);
        // Waiting on both line rows, then settling, lets the submission's server writes finish
        // before the tables are read.
        TestApp.waitFor("the bill's lines", () -> TestApp.rows("SELECT * FROM dbo.IncomingInvoiceItems").size() == 2);
        TestApp.settle();

        List<Map<String, Object>> invoices = TestApp.rows("SELECT * FROM dbo.IncomingInvoice");
        assertEquals(1, invoices.size());
        Map<String, Object> invoice = invoices.get(0);
        Object id = invoice.get("Id");
        assertEquals("100001", invoice.get("PartyId"));
        assertEquals("PB-101", invoice.get("InvoiceNo"));
        assertNum("387", invoice.get("TotalAmount"));
        assertNum("18.5", invoice.get("CGST"));
        assertNum("18.5", invoice.get("SGST"));
        assertNum("0", invoice.get("IGST"));
        Calendar at = Calendar.getInstance();
        at.setTime((Timestamp) invoice.get("TransectionDate"));
        // The stored hour must match the local hour of the shifted zone, within one hour so a run
        // across an hour boundary still passes; with the local hour at 15, an hour kept on a
        // 12-hour clock would read 3 and fail.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY), 1);
        byte[] image = (byte[]) invoice.get("Image");
        // The picked file was a PNG, yet the stored image must begin with the JPEG start marker
        // 0xFF 0xD8, so the photo is stored as JPEG.
        assertTrue(image.length > 2 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8);

        // Ordering by name puts Cement at 0 and Paint at 1.
        List<Map<String, Object>> lines = TestApp.rows("SELECT * FROM dbo.IncomingInvoiceItems ORDER BY ItemName");
        assertEquals(id, lines.get(0).get("InvoiceId"));
        assertEquals("Cement", lines.get(0).get("ItemName").toString().trim());
        assertNum("2", lines.get(0).get("Quantity"));
        assertNum("100", lines.get(0).get("UnitPrice"));
        // Cement's 5 % splits into 2.5 % CGST and 2.5 % SGST; 2.5 % of 200 is 5, and 200 + 10 =
        // 210.
        assertNum("2.5", lines.get(0).get("CGST"));
        assertNum("2.5", lines.get(0).get("SGST"));
        assertNum("5", lines.get(0).get("CGSTAmount"));
        assertNum("210", lines.get(0).get("TotalAmount"));
        assertEquals(id, lines.get(1).get("InvoiceId"));
        // Paint's 18 % splits into 9 % each; 9 % of 150 is 13.5, and 150 + 27 = 177.
        assertNum("9", lines.get(1).get("CGST"));
        assertNum("13.5", lines.get(1).get("SGSTAmount"));
        assertNum("177", lines.get(1).get("TotalAmount"));

        // The bill also books a credit to the supplier for the full total, linked by invoice id,
        // with the bill number in brackets as remark.
        Map<String, Object> credit = TestApp.rows("SELECT * FROM dbo.OutPayment").get(0);
        assertEquals(id, credit.get("InvoiceId"));
        assertEquals("100001", credit.get("PartyId"));
        assertNum("387", credit.get("Credit"));
        assertEquals("(PB-101)", credit.get("Remark"));
        // After submit the app returns to the purchase menu.
        TestApp.assertNextScreen(bill, Purches.class);
    }

    @Test
    public void removingALineLeavesTheOtherLinesTotals() throws Exception {
        Income_Step2 bill = bill("2", "3", "4");

        // Tapping inbtn on a bill line removes it; row 0 is Cement.
        SupplierMasterTest.row(bill, R.id.inlist, 0).findViewById(R.id.inbtn).performClick();
        // Row 1 must still exist: Paint and Tiles remain, so Tiles moves to index 1.
        SupplierMasterTest.row(bill, R.id.inlist, 1);

        // Paint 3 x 50 + 18 % = 177, Tiles 4 x 40 + 12 % = 179.2
        assertEquals("356", shown(bill, R.id.step3total));
        assertEquals("179.2", TestApp.text(SupplierMasterTest.row(bill, R.id.inlist, 1), R.id.intotal));
    }

    @Test
    public void supplierWithoutGstinIsBilledInTheSameState() throws Exception {
        // An empty GSTIN still gets the CGST and SGST split, with no IGST.
        Income_Step2 bill = billFrom("", "2");
        // Cement 2 x 100 + 5 % = 210; CGST 5.00 is half of the 10.
        assertEquals("210", shown(bill, R.id.step3total));
        assertEquals("5.00", shown(bill, R.id.step3Cgst));

        // Typing 100 as taxable amount and tapping the 5 % button must show CGST 2.50, half of 5.
        TestApp.type(bill, R.id.incomestep2_taxble, "100");
        bill.findViewById(R.id.gst5).performClick();
        assertEquals("2.50", TestApp.text(bill.getWindow().getDecorView(), R.id.incomestep2_cgst));

        submit(bill);
        TestApp.waitFor("the bill's line", () -> TestApp.rows("SELECT * FROM dbo.IncomingInvoiceItems").size() == 1);
        Map<String, Object> line = TestApp.rows("SELECT * FROM dbo.IncomingInvoiceItems").get(0);
        assertNum("2.5", line.get("CGST"));
        assertNum("5", line.get("SGSTAmount"));
        assertNum("0", line.get("IGST"));
    }

    @Test
    public void aLineWithGstIncludedKeepsItsSumsThroughEdits() throws Exception {
        Income_Step2 bill = bill("2");
        View row = SupplierMasterTest.row(bill, R.id.inlist, 0);
        // Cement 2 x 100 with the 5 % GST included: 95.24 each before GST.
        row.findViewById(R.id.ingst).performClick();
        // 100 / 1.05 = 95.238..., shown as 95.24; the line total stays 2 x 100 = 200.
        assertEquals("95.24", TestApp.text(row, R.id.inprice));
        assertEquals(200, Double.parseDouble(TestApp.text(row, R.id.intotal)), 0.001);

        // Back from the photo picker the screen reloads its lines; then the quantity changes.
        bill.RefreshEvents();
        row = SupplierMasterTest.row(bill, R.id.inlist, 0);
        TestApp.type(row, R.id.inqty, "3");
        // Quantity 3: 95.24 x 3 x 1.05 = 300.006, hence the 0.011 tolerance on the label; the
        // stored total is 300 and the stored GST 300 - 300 / 1.05 = 14.29.
        assertEquals(300, Double.parseDouble(TestApp.text(row, R.id.intotal)), 0.011);
        assertEquals(300, line("TOTAL"), 0.001);
        assertEquals(14.29, line("Gstv"), 0.001);

        // GST no longer included: the stored GST is what the total holds over price x quantity.
        row.findViewById(R.id.ingst).performClick();
        // The tolerance allows for the price being kept to two decimals.
        assertEquals(line("TOTAL") - line("PRICE") * line("QTY"), line("Gstv"), 0.02);

        // A price typed on the line stays after the lines reload.
        TestApp.type(row, R.id.inprice, "90");
        bill.RefreshEvents();
        row = SupplierMasterTest.row(bill, R.id.inlist, 0);
        assertEquals("90", TestApp.text(row, R.id.inprice));
        assertEquals("3", TestApp.text(row, R.id.inqty));
        // 90 x 3 = 270 plus 5 % = 283.5, so the typed price counts as before GST, and quantity 3
        // outlived the reload.
        assertEquals(283.5, Double.parseDouble(TestApp.text(row, R.id.intotal)), 0.001);
        assertEquals(90, line("PRICE"), 0.001);
    }

    @Test
    public void failedPaymentIsTold() throws Exception {
        Income_Step2 bill = bill("2");
        // Idled first so the totals are in place before submit.
        shown(bill, R.id.step3total);
        // Dropping the payment table makes the credit write fail while the invoice row is still
        // written.
        TestApp.api.exec("DROP TABLE dbo.OutPayment");
        submit(bill);
        TestApp.waitFor("the bill", () -> TestApp.rows("SELECT * FROM dbo.IncomingInvoice").size() == 1);
        TestApp.waitFor("the failure told", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the latest dialog must be closed, so the screen is not left
        // behind it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void totalsStopRefreshingWhenTheBillCloses() throws Exception {
        TestApp.home();
        // The supplier GSTIN is put in the incomeparty preferences, since the bill screen is
        // started directly here without steps 1 and 2.
        TestApp.prefs("incomeparty").edit().putString("gst", "24ABCDE1234F1Z5").commit();
        DatabaseControler cart = new DatabaseControler(RuntimeEnvironment.getApplication());
        cart.delteAll();
        // setup runs create, start and resume; the screen is then taken through to destroyed.
        ActivityController<Income_Step2> screen = Robolectric.buildActivity(Income_Step2.class).setup();
        screen.pause().stop().destroy();
        // A refresh already due may still run once; none follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // A line worth 500 is added only after the screen is gone; if the timed refresh still ran,
        // the total would show 500 within the following 7 seconds, more than two three-second
        // periods.
        cart.additem("9", "Steel Rod", "7214", "500", "500", "1", "0", "No", "500", "0", "NOS");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse("500".equals(TestApp.text(screen.get().getWindow().getDecorView(), R.id.step3total)));
    }

    @Test
    public void newItemNeedsABuyingPriceAndTakesAUnitOfTwoWords() throws Exception {
        // Adds a unit whose name has two words, the case under test.
        TestApp.api.exec("INSERT INTO dbo.UnitCode (Unit, Code) VALUES ('SQUARE METERS', 'SQM')");
        Income_Step1 step1 = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashpurchase, Purches.class), R.id.itemaster, Income_Step1.class);
        final IncomeStep3 items = TestApp.tap(step1, R.id.ss2, IncomeStep3.class);
        items.findViewById(R.id.step2add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        final Spinner units = (Spinner) form.findViewById(R.id.spinnerunits);
        // Waits until the spinner holds its full list, the inserted unit among them.
        TestApp.waitFor("units", () -> units.getAdapter() != null && units.getAdapter().getCount() == 8);
        TestApp.settle();
        // a unit picked, saved before its code is known: the form asks for one instead of sending no unit
        for (int i = 0; i < units.getCount(); i++) {
            if ("SQUARE METERS".equals(units.getItemAtPosition(i))) {
                units.setSelection(i);
                // The listener is called directly with the position so the pick is handled at
                // once, as a user's choice would be.
                units.getOnItemSelectedListener().onItemSelected(units, units.getSelectedView(), i, i);
            }
        }
        ((EditText) form.findViewById(R.id.dailogitemname)).setText("Marble Slab");
        ((EditText) form.findViewById(R.id.dailogitemhsn)).setText("6802");
        ((EditText) form.findViewById(R.id.dailogitemgst)).setText("18");
        ((EditText) form.findViewById(R.id.dailogitemmsp)).setText("900");
        ((EditText) form.findViewById(R.id.dailogitembuy)).setText("750");
        form.findViewById(R.id.updateitem).performClick();
        // Saved before the unit's code has arrived, the form refuses with this toast.
        assertEquals("Select Unit", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.dailogitembuy)).setText("");
        // The buying price is cleared for the next check, and the wait lasts until the screen
        // holds the looked-up code for the two-word unit.
        TestApp.waitFor("unit code", () -> "SQM".equals(items.getunitcode));

        ((EditText) form.findViewById(R.id.dailogitemname)).setText("Marble Slab");
        ((EditText) form.findViewById(R.id.dailogitemhsn)).setText("6802");
        ((EditText) form.findViewById(R.id.dailogitemgst)).setText("18");
        ((EditText) form.findViewById(R.id.dailogitemmsp)).setText("900");
        form.findViewById(R.id.updateitem).performClick();
        // An empty buying price is refused with an error on that field.
        assertNotNull(((EditText) form.findViewById(R.id.dailogitembuy)).getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a price that is no number is refused, not a crash
        ((EditText) form.findViewById(R.id.dailogitembuy)).setError(null);
        ((EditText) form.findViewById(R.id.dailogitembuy)).setText(".");
        form.findViewById(R.id.updateitem).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.dailogitembuy)).getError());

        ((EditText) form.findViewById(R.id.dailogitembuy)).setText("750");
        form.findViewById(R.id.updateitem).performClick();
        // With a number given the item saves; exactly one row exists, so none of the refused saves
        // reached the server, and its Unit is the code, not the name.
        TestApp.waitFor("item saved", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> rows = TestApp.rows("SELECT ItemName, Unit FROM dbo.ItemMaster");
        assertEquals(1, rows.size());
        assertEquals("SQM", rows.get(0).get("Unit"));
    }

    /** Types text one key at a time, as the user does, without waiting for the server in between. */
    private static void typeKeys(EditText box, String text) {
        // Each append changes the text once, so a listener on the box runs once per key, with no
        // wait between keys.
        box.setText("");
        for (char c : text.toCharArray()) {
            box.append(String.valueOf(c));
        }
    }

    @Test
    public void suppliersAndItemsAreListedOnceAndSearchedAsLoaded() throws Exception {
        Income_Step1 empty = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashpurchase, Purches.class), R.id.itemaster, Income_Step1.class);
        final ShimmerRecyclerView emptyList = (ShimmerRecyclerView) empty.findViewById(R.id.step1listss);
        // With no suppliers on the server the screen shows this toast and still sets an adapter on
        // the list.
        TestApp.waitFor("no suppliers", () -> "notinserted".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(emptyList.getAdapter());

        TestApp.api.exec("INSERT INTO dbo.IncomingPartyMaster (LoginId, GSTIN, PartyName, Address, City, Pincode, BCPName, BCPEmail, BCPMobileNo)"
                + " VALUES ('1', '24ABCDE1234F1Z5', 'Ambica Cement', '4 Station Road', 'Surat', '395003', 'Ravi', 'ravi@ambica.in', '9825012345'),"
                + " ('1', '27PQRST5678K1Z2', 'Bharat Paints', '9 Mill Road', 'Pune', '411001', 'Anil', 'anil@bharat.in', '9822098220')");
        TestApp.api.exec("INSERT INTO dbo.ItemMaster (LoginId, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit) VALUES"
                + " ('1', 'Cement', '2523', 5, 120, 100, 'BAG'), ('1', 'Paint', '3208', 18, 70, 50, 'LTR'), ('1', 'Tiles', '6907', 12, 60, 40, 'NOS')");
        // The user leaves the supplier list and comes back before it has loaded.
        ActivityController<Income_Step1> screen = Robolectric.buildActivity(Income_Step1.class).setup();
        // The stop and restart happen before the load finishes; after settling the list must hold
        // exactly the two suppliers, neither twice.
        screen.pause().stop().restart().start().resume();
        final Income_Step1 step1 = screen.get();
        TestApp.waitFor("the suppliers", () -> step1.dataItems.size() >= 2);
        TestApp.settle();
        assertEquals(2, step1.dataItems.size());
        // Lowercase "bha" must match "Bharat Paints", so the filter ignores case and works on the
        // list as keys arrive.
        typeKeys((EditText) step1.findViewById(R.id.step1search), "bha");
        TestApp.settle();
        assertEquals(1, step1.adapter.getItemCount());
        assertTrue(TestApp.allText(SupplierMasterTest.row(step1, R.id.step1listss, 0)).contains("Bharat Paints"));

        // ss2 opens the item list from step 1.
        final IncomeStep3 step2 = TestApp.tap(step1, R.id.ss2, IncomeStep3.class);
        TestApp.waitFor("the items", () -> step2.adapter.getItemCount() == 3);
        typeKeys((EditText) step2.findViewById(R.id.step2search), "pai");
        TestApp.settle();
        // "pai" keeps only Paint of the three items.
        assertEquals(1, step2.adapter.getItemCount());
        assertEquals("Paint", TestApp.text(SupplierMasterTest.row(step2, R.id.step2listss, 0), R.id.initem));
    }
}
