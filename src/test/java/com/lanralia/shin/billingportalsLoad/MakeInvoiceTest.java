/*
 * Walks through the three-step sales invoice. Step 1 lists the parties seeded on the server and
 * stores the chosen one in the "party" preferences. Step 2 lists items and puts priced lines into
 * a local cart read back through DatabaseControler; step 3 edits or removes lines, totals the tax
 * and submits. Each step is a new MakeInvoice started with an "mi" extra, so helpers idle the main
 * looper, take the started intent, open it and lay the window out so RecyclerView rows exist
 * before they are searched. After submit, the server's Invoice, InvoiceItems and Payment rows, the
 * invoice series, the Reprint intent and an empty cart are checked.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales invoice: party, items, review and submit (MakeInvoice with step1, Step2, Step3). */
@RunWith(RobolectricTestRunner.class)
public class MakeInvoiceTest {

    /**
     * The local cart, opened on the application context; tests read its lines by item id to see
     * what steps 2 and 3 stored.
     */
    DatabaseControler cart;
    Dashbord home;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Inserts two parties and three items for LoginId '1' before the home screen opens, so the
        // lists load them. The item prices and GST rates here drive every worked total below.
        TestApp.api.exec("INSERT INTO dbo.PartyMaster (LoginId, GSTNo, PartyName, Address, City, BCPName, BCPEmail, BCPMobileNo, Pincode)"
                + " VALUES ('1', '24AABCP1111A1Z1', 'Patel Stores', 'Relief Road', 'Ahmedabad', 'Ravi', 'ravi@patel.in', '9000000001', '380001'),"
                + " ('1', '27AABCM2222B1Z2', 'Mehta Traders', 'MG Road', 'Pune', 'Amit', 'amit@mehta.in', '9000000002', '411001')");
        TestApp.api.exec("INSERT INTO dbo.ItemMaster (LoginId, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit)"
                + " VALUES ('1', 'Pen', '9608', 18, 100, 80, 'PCS'), ('1', 'Rice', '1006', 5, 50, 40, 'KGS'), ('1', 'Ink', '3215', 12, 20, 15, 'NOS')");
        home = TestApp.home();
        cart = new DatabaseControler(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** Opens the invoice from the sale menu, which empties the cart and starts step 1. */
    MakeInvoice start() {
        return TestApp.tap(TestApp.tap(home, R.id.dashsale, Main3Activity.class), R.id.invoicesmake, MakeInvoice.class);
    }

    /** Opens the step the previous one sent. */
    static MakeInvoice next(Activity from, String mi) {
        // Idles the main looper so that a start posted by the click has happened before the intent
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MakeInvoice.class.getName(), next.getComponent().getClassName());
        assertEquals(mi, next.getStringExtra("mi"));
        // The step intent must carry FLAG_ACTIVITY_CLEAR_TOP; the next step is then opened by
        // TestApp.open with that same intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return TestApp.open(MakeInvoice.class, next);
    }

    /** Lays the screen out so that the list rows are bound. */
    static void show(Activity a) {
        View root = a.getWindow().getDecorView();
        // Measures and lays out at an exact 1080x1920; without this a RecyclerView has no child
        // rows and getChildCount is 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static RecyclerView loaded(final Activity a, int listId, final int rows) throws Exception {
        final RecyclerView list = a.findViewById(listId);
        // Waits for the adapter to hold the expected row count, then lays out so those rows become
        // children.
        TestApp.waitFor("list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        show(a);
        return list;
    }

    static View row(Activity a, RecyclerView list, String name) {
        show(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches by prefix of the initem text, and searches only the rows currently laid out
            // as children.
            if (TestApp.text(list.getChildAt(i), R.id.initem).startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Step 2: types price and quantity, ticks "price includes GST" if asked, taps "+". */
    static void add(Activity a, RecyclerView list, String name, String price, String qty, boolean inclusive) {
        View r = row(a, list, name);
        TestApp.type(r, R.id.inprice, price);
        TestApp.type(r, R.id.inqty, qty);
        // The GST box is ticked before "+", so the line enters the cart as price-including-GST.
        if (inclusive) {
            r.findViewById(R.id.ingst).performClick();
        }
        r.findViewById(R.id.inbtn).performClick();
    }

    /** Chooses the party in step 1 and goes on to step 2. */
    MakeInvoice party(String name) throws Exception {
        MakeInvoice step1 = start();
        RecyclerView parties = loaded(step1, R.id.step1listss, 2);
        // Clicks every row whose name matches exactly; the click starts step 2, which next checks
        // with mi "2".
        for (int i = 0; i < parties.getChildCount(); i++) {
            if (TestApp.text(parties.getChildAt(i), R.id.partycardname).equals(name)) {
                parties.getChildAt(i).performClick();
            }
        }
        return next(step1, "2");
    }

    /** Step 3 with its invoice number loaded. */
    static MakeInvoice review(Activity step2) throws Exception {
        step2.findViewById(R.id.step2next).performClick();
        final MakeInvoice step3 = next(step2, "3");
        // A "/" in the invoice number means the year/month/series form has been loaded.
        TestApp.waitFor("invoice number", () -> TestApp.text(step3.findViewById(android.R.id.content), R.id.invoiceno).contains("/"));
        show(step3);
        return step3;
    }

    static String screen(Activity a, int id) {
        // Advances the main looper by 3 seconds so that delayed updates to totals appear before
        // the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return TestApp.text(a.findViewById(android.R.id.content), id);
    }

    static BigDecimal num(Object v) {
        // Server numbers arrive as BigDecimal, and stripTrailingZeros lets 2.50 equal 2.5, since
        // BigDecimal.equals also compares scale.
        return ((BigDecimal) v).stripTrailingZeros();
    }

    static BigDecimal num(String v) {
        return new BigDecimal(v).stripTrailingZeros();
    }

    @Test
    public void choosePartyKeepsItForTheInvoiceAndOpensItems() throws Exception {
        MakeInvoice step1 = start();
        RecyclerView parties = loaded(step1, R.id.step1listss, 2);

        // A second keystroke still searches the whole list.
        TestApp.type(step1, R.id.step1search, "meh");
        // After "mehta" only one party is left in the adapter.
        TestApp.type(step1, R.id.step1search, "mehta");
        assertEquals(1, parties.getAdapter().getItemCount());
        show(step1);
        parties.getChildAt(0).performClick();
        next(step1, "2");

        // The chosen party's name, GST number, server id, contact name and pincode are kept in the
        // "party" preferences for later steps.
        SharedPreferences party = TestApp.prefs("party");
        assertEquals("Mehta Traders", party.getString("partyname", ""));
        assertEquals("27AABCM2222B1Z2", party.getString("gst", ""));
        assertEquals(String.valueOf(TestApp.rows("SELECT Id FROM dbo.PartyMaster WHERE PartyName = 'Mehta Traders'").get(0).get("Id")),
                party.getString("ids", ""));
        assertEquals("Amit", party.getString("bcpn", ""));
        assertEquals("411001", party.getString("Pin", ""));
    }

    @Test
    public void cartTakesItemsAndKeepsEachLineAfterEditsAndARemoval() throws Exception {
        MakeInvoice step2 = party("Patel Stores");
        RecyclerView items = loaded(step2, R.id.step2listss, 3);

        // The GST box of a row not yet in the cart can be unticked again; its quantity can be
        // changed without a warning, while a row in the cart warns that it must be removed first.
        View rice = row(step2, items, "Rice");
        // Two taps leave the box unticked, so ticking is undone on a row not yet in the cart.
        rice.findViewById(R.id.ingst).performClick();
        rice.findViewById(R.id.ingst).performClick();
        assertTrue(!((CheckBox) rice.findViewById(R.id.ingst)).isChecked());
        // Tapping the quantity of a row not in the cart raises no toast, so the toast count stays
        // the same.
        int toasts = ShadowToast.shownToastCount();
        rice.findViewById(R.id.inqty).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        add(step2, items, "Ink", "20", "3", false);
        add(step2, items, "Pen", "118", "1", true);
        add(step2, items, "Rice", "50", "2", false);
        // The cart's GST flag is "YES" for the line added with price including GST and "No"
        // otherwise.
        assertEquals("No", cart.selectgstc(idOf("Rice")));
        assertEquals("YES", cart.selectgstc(idOf("Pen")));
        // Pen is now in the cart, so tapping its quantity warns instead.
        row(step2, items, "Pen").findViewById(R.id.inqty).performClick();
        assertEquals("Please Unselected the item then Change", ShadowToast.getTextOfLatestToast());

        MakeInvoice step3 = review(step2);
        RecyclerView lines = step3.findViewById(R.id.inlist);
        // All three cart lines show as rows in step 3.
        assertEquals(3, lines.getChildCount());
        // Pen's price includes GST: 2 x 118 is 236, of it GST 36.
        TestApp.type(row(step3, lines, "Pen"), R.id.inqty, "2");
        // Rice is changed to price 60 on 2 units, GST extra: 120 plus 5% gives 126, of which GST
        // is 6. Ink's button then removes that line.
        TestApp.type(row(step3, lines, "Rice"), R.id.inprice, "60");
        row(step3, lines, "Ink").findViewById(R.id.inbtn).performClick();
        show(step3);

        assertEquals(2, lines.getChildCount());
        assertEquals("2", TestApp.text(row(step3, lines, "Pen"), R.id.inqty));
        assertEquals("60", TestApp.text(row(step3, lines, "Rice"), R.id.inprice));
        // The removed line reads back from the cart as an empty string.
        assertEquals("", cart.selectReg(idOf("Ink")));
        assertLine("Pen", "2", "100", "236", "36");
        assertLine("Rice", "2", "60", "126", "6");
        // Totals: 236 + 126 = 362; GST 36 + 6 = 42 splits evenly into 21.00 CGST and 21.00 SGST.
        assertEquals("362.00", screen(step3, R.id.step3total));
        assertEquals("21.00", screen(step3, R.id.step3Cgst));
        assertEquals("21.00", screen(step3, R.id.step3totalSgst));
    }

    @Test
    public void gstBoxNeedsAQuantityAndAZeroQuantityKeepsAPrice() throws Exception {
        MakeInvoice step2 = party("Patel Stores");
        RecyclerView items = loaded(step2, R.id.step2listss, 3);
        add(step2, items, "Pen", "118", "1", true);
        MakeInvoice step3 = review(step2);
        RecyclerView lines = step3.findViewById(R.id.inlist);

        View pen = row(step3, lines, "Pen");
        TestApp.type(pen, R.id.inqty, "");
        // With the quantity blank, tapping GST only shows a toast; the box stays ticked and the
        // cart still says YES.
        pen.findViewById(R.id.ingst).performClick();
        assertEquals("Enter Price and Qty", ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) pen.findViewById(R.id.ingst)).isChecked());
        assertEquals("YES", cart.selectgstc(idOf("Pen")));

        TestApp.type(pen, R.id.inqty, "0");
        // Quantity 0 keeps the GST-free unit price of 100.00 stored for the line.
        assertEquals("100.00", cart.selectprice(idOf("Pen")));
        // Unticking turns the price back into the GST-inclusive 118.00 (100 plus 18%), both on
        // screen and in the cart.
        pen.findViewById(R.id.ingst).performClick();
        assertEquals("118.00", TestApp.text(pen, R.id.inprice));
        assertEquals("118.00", cart.selectprice(idOf("Pen")));
    }

    @Test
    public void newItemBuyingAboveSellingIsRefused() throws Exception {
        MakeInvoice step2 = party("Patel Stores");
        loaded(step2, R.id.step2listss, 3);
        // The add button opens a dialog for creating a new item.
        step2.findViewById(R.id.step2add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.dailogitemname)).setText("Stapler");
        ((EditText) form.findViewById(R.id.dailogitemhsn)).setText("8472");
        ((EditText) form.findViewById(R.id.dailogitemgst)).setText("18");
        ((EditText) form.findViewById(R.id.dailogitemmsp)).setText("100");
        ((EditText) form.findViewById(R.id.dailogitembuy)).setText("120");
        // A buying price of 120 over a selling price of 100 is refused: the form stays open and no
        // Stapler row is written on the server.
        form.findViewById(R.id.updateitem).performClick();
        TestApp.settle();

        assertEquals("Buying Price is grater then Selling Price", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        assertTrue(TestApp.rows("SELECT Id FROM dbo.ItemMaster WHERE ItemName = 'Stapler'").isEmpty());
    }

    static Step2 items(MakeInvoice step2) {
        // Returns the step 2 fragment in makeinvoiceframe, whose getunitcode field holds the
        // looked-up unit code.
        return (Step2) step2.getSupportFragmentManager().findFragmentById(R.id.makeinvoiceframe);
    }

    @Test
    public void newItemWaitsForItsUnitCodeAndSaysWhatIsWrong() throws Exception {
        TestApp.api.exec("INSERT INTO dbo.UnitCode (Unit, Code) VALUES ('SQUARE FEET', 'SQF')");
        MakeInvoice step2 = party("Patel Stores");
        loaded(step2, R.id.step2listss, 3);
        step2.findViewById(R.id.step2add).performClick();
        final Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.dailogitemname)).setText("Floor Tile");
        ((EditText) form.findViewById(R.id.dailogitemhsn)).setText("6907");
        ((EditText) form.findViewById(R.id.dailogitemgst)).setText("18");
        ((EditText) form.findViewById(R.id.dailogitemmsp)).setText("45");
        ((EditText) form.findViewById(R.id.dailogitembuy)).setText("30");

        // Saved before its unit's code is known: refused, the wait screen gone.
        form.findViewById(R.id.updateitem).performClick();
        // The dialog opened by the save is the wait screen; it must already be dismissed, with the
        // Select Unit toast shown.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("Select Unit", ShadowToast.getTextOfLatestToast());
        assertFalse(wait.isShowing());

        final Spinner units = form.findViewById(R.id.spinnerunits);
        // Waits for the dialog's unit spinner to reach its full count before picking a unit.
        TestApp.waitFor("units", () -> units.getAdapter() != null && units.getAdapter().getCount() == 8);
        for (int i = 0; i < units.getCount(); i++) {
            if ("SQUARE FEET".equals(units.getItemAtPosition(i))) {
                units.setSelection(i);
            }
        }
        // The unit code lands in the Step2 fragment, not in the dialog.
        TestApp.waitFor("unit code", () -> "SQF".equals(items(step2).getunitcode));

        ((EditText) form.findViewById(R.id.dailogitembuy)).setText(".");
        // A "." buying price gets a field error, and no wait dialog stays up.
        form.findViewById(R.id.updateitem).performClick();
        assertEquals("Enter valid price", String.valueOf(((EditText) form.findViewById(R.id.dailogitembuy)).getError()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The server refuses a GST rate of 12.5: the user is told and the form stays.
        ((EditText) form.findViewById(R.id.dailogitembuy)).setText("30");
        ((EditText) form.findViewById(R.id.dailogitemgst)).setText("12.5");
        form.findViewById(R.id.updateitem).performClick();
        final Dialog failing = ShadowDialog.getLatestDialog();
        TestApp.waitFor("failure told", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The wait dialog is dismissed, but the item form stays open for correction.
        assertFalse(failing.isShowing());
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.dailogitemgst)).setText("18");
        // With GST 18 the save succeeds, the form closes and the item carries the SQF code.
        form.findViewById(R.id.updateitem).performClick();
        TestApp.waitFor("item saved", () -> !form.isShowing());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("SQF", TestApp.rows("SELECT Unit FROM dbo.ItemMaster WHERE ItemName = 'Floor Tile'").get(0).get("Unit"));
    }

    @Test
    public void itemListLoadsOnceWhenLoadsOverlapAndShowsAnEmptyOne() throws Exception {
        MakeInvoice step2 = party("Patel Stores");
        // Started again while the first load is on its way: each item still listed once.
        items(step2).onStart();
        RecyclerView list = loaded(step2, R.id.step2listss, 3);
        TestApp.settle();
        // settle lets any second answer arrive, and the count must still be 3.
        assertEquals(3, list.getAdapter().getItemCount());

        // A company with no items yet: the empty list shows instead of the placeholder.
        TestApp.api.exec("DELETE FROM dbo.ItemMaster");
        items(step2).onStart();
        // An empty answer is reported with a notinserted toast, and the adapter is set with zero
        // rows.
        TestApp.waitFor("empty list", () -> "notinserted".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(list.getAdapter());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void calculatorMissingIsToldNotACrash() throws Exception {
        MakeInvoice step2 = party("Patel Stores");
        // Robolectric now fails to start activities that nothing resolves, so the calculator tap
        // must end in the toast rather than a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        step2.findViewById(R.id.calculator).performClick();
        assertEquals("SORRY I CANT OPEN CALCULATOR :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invoiceToAPartyInTheCompanysStateSplitsTaxIntoCgstAndSgst() throws Exception {
        // This list records the request addresses the app uses during fill.
        List<String> urls = TestApp.urls();
        MakeInvoice step3 = fill("Patel Stores");
        // the invoice series is read with the password in the form, never in an address
        assertTrue(urls.toString(), urls.contains(AppCommonUrl.commonURLtok + "api/GetSqlQueryResult") && !urls.toString().contains("demo123"));
        // For this party, the 41 of GST splits into 20.50 CGST and 20.50 SGST, with IGST 0.
        assertEquals("20.50", screen(step3, R.id.step3Cgst));
        assertEquals("20.50", screen(step3, R.id.step3totalSgst));
        assertEquals("0.00", screen(step3, R.id.step3IGst));
        TestApp.type(step3, R.id.step3remark, "cash");
        // A received amount of 100 is stored as a Credit payment whose remark joins the typed
        // remark and the invoice number.
        TestApp.type(step3, R.id.step3received, "100");
        // This is the first invoice, so its series is 0001.
        String no = submit(step3, "0001");

        Map<String, Object> rice = line(no, "Rice");
        // Rice line: the 5% rate splits into 2.5 + 2.5, with a CGST amount of 2.5 out of 5; its
        // unit price is stored GST-free, 105 less 5 = 100.
        assertEquals(num("2.5"), num(rice.get("CGST")));
        assertEquals(num("2.5"), num(rice.get("SGST")));
        assertEquals(num("2.5"), num(rice.get("CGSTAmount")));
        assertEquals(num("0"), num(rice.get("IGSTAmount")));
        assertEquals(num("100"), num(rice.get("UnitPrice")));
        Map<String, Object> pen = line(no, "Pen");
        // Pen line: the 18% rate splits into 9 each, with an SGST amount of 18 out of 36 and a
        // line total of 236.
        assertEquals(num("9"), num(pen.get("SGST")));
        assertEquals(num("18"), num(pen.get("SGSTAmount")));
        assertEquals(num("236"), num(pen.get("TotalAmount")));
        List<Map<String, Object>> credit = TestApp.rows("SELECT Credit, Remark FROM dbo.Payment WHERE PartyId = ? AND Credit > 0", partyId("Patel Stores"));
        assertEquals(1, credit.size());
        assertEquals(num("100"), num(credit.get(0).get("Credit")));
        assertEquals(":cash,(" + no + ")", credit.get(0).get("Remark"));
    }

    @Test
    public void invoiceToAPartyInAnotherStateChargesIgst() throws Exception {
        // Setting the series to 0041 before the invoice makes this one 0042.
        TestApp.api.exec("UPDATE dbo.Login SET InvoiceNoSeries = '0041' WHERE UserName = 'demo'");
        MakeInvoice step3 = fill("Mehta Traders");
        // For the other party, all 41 of GST goes to IGST and CGST is 0.
        assertEquals("41.00", screen(step3, R.id.step3IGst));
        assertEquals("0.00", screen(step3, R.id.step3Cgst));
        String no = submit(step3, "0042");

        Map<String, Object> pen = line(no, "Pen");
        assertEquals(num("18"), num(pen.get("IGST")));
        assertEquals(num("36"), num(pen.get("IGSTAmount")));
        assertEquals(num("0"), num(pen.get("CGST")));
        assertEquals(num("0"), num(pen.get("CGSTAmount")));
        assertEquals(num("5"), num(line(no, "Rice").get("IGSTAmount")));
        // No received amount was typed, so there is no credit row.
        assertTrue(TestApp.rows("SELECT Id FROM dbo.Payment WHERE PartyId = ? AND Credit > 0", partyId("Mehta Traders")).isEmpty());
    }

    /** Pen 2 x 100 plus 18% (236, GST 36) and Rice 105 with 5% included (105, GST 5): 341, GST 41. */
    MakeInvoice fill(String party) throws Exception {
        MakeInvoice step2 = party(party);
        RecyclerView items = loaded(step2, R.id.step2listss, 3);
        add(step2, items, "Pen", "100", "2", false);
        add(step2, items, "Rice", "105", "1", true);
        MakeInvoice step3 = review(step2);
        assertEquals("341.00", screen(step3, R.id.step3total));
        return step3;
    }

    /** Submits; the invoice, its lines and the series are on the server and the cart is empty. */
    String submit(final MakeInvoice step3, String number) throws Exception {
        // The invoice number is the current year and month, each followed by "/", then the series.
        String no = new SimpleDateFormat("yyyy/MM/").format(new Date()) + number;
        assertEquals(no, TestApp.text(step3.findViewById(android.R.id.content), R.id.invoiceno));
        step3.findViewById(R.id.step3submit).performClick();
        // Submit finishes step 3; the server writes are waited for afterwards.
        TestApp.waitFor("submit", step3::isFinishing);
        Intent reprint = null;   // the last screen started: the saved invoice in Reprint
        // Drains every started intent and keeps the last one, which must be Reprint.
        for (Intent i; (i = shadowOf(step3).getNextStartedActivity()) != null; ) {
            reprint = i;
        }
        // Waits for both lines on the server and for the login's series to equal the number used.
        TestApp.waitFor("lines and series", () -> TestApp.rows("SELECT Id FROM dbo.InvoiceItems").size() == 2
                && number.equals(TestApp.rows("SELECT InvoiceNoSeries FROM dbo.Login WHERE UserName = 'demo'").get(0).get("InvoiceNoSeries")));
        TestApp.settle();

        Map<String, Object> invoice = TestApp.rows("SELECT * FROM dbo.Invoice WHERE InvoiceNo = ?", no).get(0);
        // The invoice's party comes from the stored preference; its total is 341, tax 41 and price
        // before tax 300.
        assertEquals(partyId(step3.getSharedPreferences("party", 0).getString("partyname", "")), invoice.get("PartyId"));
        assertEquals(num("341"), num(invoice.get("TotalPayableAmount")));
        assertEquals(num("41"), num(invoice.get("TaxValue")));
        assertEquals(num("300"), num(invoice.get("TotalPrice")));
        assertEquals("Shree Traders", invoice.get("CompanyName"));
        // The invoice's debit payment equals its total of 341.
        List<Map<String, Object>> debit = TestApp.rows("SELECT Id, Debit FROM dbo.Payment WHERE InvoiceId = ?", invoice.get("Id"));
        assertEquals(num("341"), num(debit.get(0).get("Debit")));
        assertEquals(Reprint.class.getName(), reprint.getComponent().getClassName());
        // Reprint gets the invoice id, party id and debit payment id as string extras, compared
        // here joined with "|".
        assertEquals(invoice.get("Id") + "|" + invoice.get("PartyId") + "|" + debit.get(0).get("Id"), reprint.getStringExtra("Invoid")
                + "|" + reprint.getStringExtra("partyid") + "|" + reprint.getStringExtra("paymentid"));
        // An empty cart sums to null.
        assertEquals(null, cart.sumtotal());
        return no;
    }

    static Map<String, Object> line(String invoiceNo, String item) throws Exception {
        return TestApp.rows("SELECT l.* FROM dbo.InvoiceItems l JOIN dbo.Invoice i ON i.Id = l.InvoiceId WHERE i.InvoiceNo = ? AND l.ItemName = ?",
                invoiceNo, item).get(0);
    }

    static String partyId(String name) throws Exception {
        return String.valueOf(TestApp.rows("SELECT Id FROM dbo.PartyMaster WHERE PartyName = ?", name).get(0).get("Id"));
    }

    static String idOf(String item) throws Exception {
        return String.valueOf(TestApp.rows("SELECT Id FROM dbo.ItemMaster WHERE ItemName = ?", item).get(0).get("Id"));
    }

    void assertLine(String item, String qty, String price, String total, String gst) throws Exception {
        String id = idOf(item);
        assertEquals(item + " qty", qty, cart.selectqty(id));
        assertEquals(item + " price", num(price), num(cart.selectprice(id).trim()));
        String[] sums = sums(id);
        // Cart sums are rounded to 2 places half-up, then stripped of trailing zeros, before being
        // compared with values such as 236.
        assertEquals(item + " total", num(total), num(sums[0]).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
        assertEquals(item + " gst", num(gst), num(sums[1]).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
    }

    String[] sums(String id) {
        // Reads TOTAL and Gstv from the cart's ITEMADD row for the item id; the item must be in
        // the cart for moveToFirst to find a row.
        android.database.Cursor c = cart.getReadableDatabase().rawQuery("SELECT TOTAL, Gstv FROM ITEMADD WHERE ID = ?", new String[]{id});
        c.moveToFirst();
        String[] r = {c.getString(0), c.getString(1)};
        c.close();
        return r;
    }
}
