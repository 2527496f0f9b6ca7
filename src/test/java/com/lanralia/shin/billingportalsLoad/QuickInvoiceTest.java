/*
 * Drives the quick-invoice screens end to end under Robolectric against the billing API in
 * TestApp.api, whose tables each test fills with SQL before tapping through QuickInvoiceMake, its
 * party picker QuickParty, its item picker QuickInvoiceItems, the report and the reprint. Each
 * test starts from setUp's two items, Pen at 18% GST and Rice Bag at 5%, and ends with
 * TestApp.stop. The private helpers at the bottom carry the shared route: quickInvoice opens the
 * screen from home, cart fills the item picker and returns through backFromPicker, and row
 * searches only the children a RecyclerView has laid out, so layout must run before any row or
 * getChildAt lookup. Results are read back as server rows through TestApp.rows, as toasts and
 * started intents, and as text extracted from the PDF written under FileUtils.getAppPath.
 */
package com.lanralia.shin.billingportalsLoad;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import billingapi.BillingApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick invoice: party and item pickers, submit with its PDF, a repeated number, the report. */
@RunWith(RobolectricTestRunner.class)
public class QuickInvoiceTest {

    /**
     * Taken once when the class loads, from today's date; every invoice number the screen makes is
     * expected to start with this year/month prefix, followed by a four-digit series such as 0001
     * or 0007.
     */
    static final String MONTH = new SimpleDateFormat("yyyy/MM/").format(new Date());

    @Before
    public void setUp() throws Exception {
        // Must come before the inserts, since TestApp.api is only usable after start.
        TestApp.start();
        // Both items belong to LoginId '1'; the expected prices, GST splits and totals in later
        // assertions are all derived from these two rows.
        TestApp.api.exec("INSERT INTO dbo.ItemMaster (LoginId, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit)"
                + " VALUES ('1', 'Pen', '9608', 18, 10, 6, 'PCS'), ('1', 'Rice Bag', '1006', 5, 100, 80, 'BOX')");
    }

    @After
    public void tearDown() {
        // Called after every test, including failed ones.
        TestApp.stop();
    }

    @Test
    public void pastPartyPickedOrNewOneTyped() throws Exception {
        // Two invoices share a party and the third has a blank name, so the picker has a duplicate
        // and an empty value to leave out.
        TestApp.api.exec("INSERT INTO dbo.QuickInvoice (Id, InvoiceNo, PartyName) VALUES ('a', '2024/01/0001', 'Ramesh Stores'),"
                + " ('b', '2024/01/0002', 'Ramesh Stores'), ('c', '2024/01/0003', '')");
        // TestApp.tap clicks the view and returns the activity started by it, cast to the class
        // given.
        QuickParty picker = TestApp.tap(quickInvoice().get(), R.id.step3partyname, QuickParty.class);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.step1listss);
        // The adapter is set only once the past parties have come back from the server.
        TestApp.waitFor("past parties", () -> list.getAdapter() != null);
        layout(picker);
        // Two invoices with the same party yield one row, and the blank-named one yields none, so
        // the whole list is this one line.
        assertEquals("Ramesh Stores\n", TestApp.allText(list));   // once, blank names left out
        list.getChildAt(0).performClick();
        // Tapping a past party starts a fresh QuickInvoiceMake carrying that name in its party
        // field.
        assertEquals("Ramesh Stores", text(opened(picker), R.id.step3partyname));

        // With nothing typed in the search box the confirm button must refuse rather than pass an
        // empty party on.
        picker.findViewById(R.id.quickparty).performClick();
        assertEquals("Enter Party Name", ShadowToast.getTextOfLatestToast());
        // Proves the refusal also starts no screen, not just that it toasts.
        assertNull(shadowOf(picker).getNextStartedActivity());
        // A name not among past parties is taken as typed and handed to the invoice the same way
        // as a picked one.
        TestApp.type(picker, R.id.step1search, "Nayan Traders");
        picker.findViewById(R.id.quickparty).performClick();
        assertEquals("Nayan Traders", text(opened(picker), R.id.step3partyname));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void userNameWithASpace() throws Exception {
        TestApp.api.exec("UPDATE dbo.Login SET UserName = 'Shree Traders'");
        TestApp.api.exec("INSERT INTO dbo.QuickInvoice (Id, InvoiceNo, PartyName) VALUES ('a', '2024/01/0001', 'Ramesh Stores')");
        // Reaches the private endpoints map so the current GetSqlQueryResult handler can be
        // wrapped and later put back.
        Field field = BillingApi.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        // The unchecked cast is why the method carries @SuppressWarnings.
        BillingApi.Endpoint sql = ((Map<String, BillingApi.Endpoint>) field.get(TestApp.api)).get("api/GetSqlQueryResult");
        List<String> lookups = new ArrayList<>();
        // Records only the queries that mention [Password], the company lookup, as method, query
        // text and the p1 value, then lets the saved handler answer as before.
        TestApp.api.register("api/GetSqlQueryResult", req -> {
            if (req.p("Query").contains("[Password]")) {
                lookups.add(req.method + " " + req.p("Query") + " " + req.p("p1"));
            }
            // Delegating keeps every other query working while the recording is in place.
            return sql.handle(req);
        });
        try {
            // Signs in as a user whose name holds a space, so the lookup must carry it as a
            // parameter intact.
            Dashbord home = TestApp.open(Dashbord.class, TestApp.signIn("Shree Traders", "demo123"));
            home.findViewById(R.id.quickinvoice).performClick();
            QuickInvoiceMake screen = TestApp.open(QuickInvoiceMake.class, shadowOf(home).getNextStartedActivity());
            // Waiting for the invoice number means the company lookup has answered, so lookups is
            // complete; the next assertion demands exactly one POST with the name, space included,
            // as p1.
            TestApp.waitFor("invoice number", () -> text(screen, R.id.invoiceno).startsWith(MONTH));
            // the company lookup sends the password in the form body, the values as parameters
            assertEquals("[POST SELECT * FROM [dbo].[Login] where [UserName]=@p1 and [Password]=@p2 Shree Traders]", lookups.toString());
            QuickParty picker = TestApp.tap(screen, R.id.step3partyname, QuickParty.class);
            RecyclerView list = (RecyclerView) picker.findViewById(R.id.step1listss);
            // Waits for exactly one party, so the list is checked after the answer rather than
            // while still empty.
            TestApp.waitFor("past parties", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            layout(picker);
            assertEquals("Ramesh Stores\n", TestApp.allText(list));
        } finally {
            // Restores the original handler even when an assertion fails, so the wrapper does not
            // outlive this test.
            TestApp.api.register("api/GetSqlQueryResult", sql);
        }
    }

    @Test
    public void searchFiltersThePastPartiesAlreadyListed() throws Exception {
        TestApp.api.exec("INSERT INTO dbo.QuickInvoice (Id, InvoiceNo, PartyName) VALUES ('a', '2024/01/0001', 'Ramesh Stores'),"
                + " ('b', '2024/01/0002', 'Nayan Traders')");
        // Two distinct past parties, so a filter has something to drop.
        QuickParty picker = TestApp.tap(quickInvoice().get(), R.id.step3partyname, QuickParty.class);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.step1listss);
        // The search is typed only after both parties are listed; filtering acts on this loaded
        // list.
        TestApp.waitFor("past parties", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        TestApp.type(picker, R.id.step1search, "Ram");
        // Two searches in flight at once: only the answer for the last text may decide the list.
        TestApp.type(picker, R.id.step1search, "Rame");   // the next key, before any answer
        // Lets both pending answers arrive before the list is measured.
        TestApp.settle();
        layout(picker);
        // A single row shows the second result neither appended to the first nor overwritten by a
        // late earlier answer.
        assertEquals("Ramesh Stores\n", TestApp.allText(list));
    }

    @Test
    public void itemsAddedAndNewItemMadeInPicker() throws Exception {
        // A row left in the local database from earlier; the final invoice lines must not include
        // it.
        new DatabaseControler(RuntimeEnvironment.getApplication()).additem("9", "Left over", "1", "5", "5", "1", "0", "No", "5", "0", "PCS");
        ActivityController<QuickInvoiceMake> qim = quickInvoice();
        // Holding the controller lets backFromPicker resume this same invoice later.
        QuickInvoiceItems items = TestApp.tap(qim.get(), R.id.step3itemadd, QuickInvoiceItems.class);
        RecyclerView list = (RecyclerView) items.findViewById(R.id.step2listss);
        TestApp.waitFor("items", () -> list.getAdapter() != null);
        layout(items);
        // Each row reads name, price, the default quantity 1 and its GST rate; the local left-over
        // row is not listed.
        assertEquals("Pen\n10.0\n1\n18\nRice Bag\n100.0\n1\n5\n", TestApp.allText(list));
        // Sets Pen's quantity to 3 before adding it, giving 3 x 10 = 30 plus 18% GST = 35.4 on the
        // invoice.
        TestApp.type(row(list, "Pen"), R.id.inqty, "3");
        row(list, "Pen").findViewById(R.id.inbtn).performClick();

        // Adds an eighth unit on the server so the spinner has something beyond the seven it
        // listed before.
        TestApp.api.exec("INSERT INTO dbo.UnitCode (Unit, Code) VALUES ('SQUARE METERS', 'SQM')");
        items.findViewById(R.id.step2add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner units = (Spinner) form.findViewById(R.id.spinnerunits);
        TestApp.waitFor("units", () -> units.getAdapter() != null);
        // Position 7 is the unit inserted above, as the next wait on getunitcode "SQM" confirms.
        units.setSelection(7);   // SQUARE METERS
        View fields = form.getWindow().getDecorView();
        // Dialog fields are laid out so typing reaches them like a user would.
        layout(fields);
        // The chosen unit's code is fetched from the server into items.getunitcode; saving before
        // it lands would save without a unit.
        TestApp.waitFor("unit code", () -> "SQM".equals(items.getunitcode));
        TestApp.type(fields, R.id.dailogitemname, "Sugar");
        TestApp.type(fields, R.id.dailogitemhsn, "1701");
        TestApp.type(fields, R.id.dailogitemgst, "5");
        // A lone "." is not a number; the form must set an error on the field instead of saving or
        // crashing.
        TestApp.type(fields, R.id.dailogitemmsp, ".");   // not a price: refused, the form stays
        TestApp.type(fields, R.id.dailogitembuy, "35");
        form.findViewById(R.id.updateitem).performClick();
        assertTrue(form.isShowing());
        // The error sits on the selling price field, the one holding ".".
        assertEquals("Enter valid price", String.valueOf(((TextView) form.findViewById(R.id.dailogitemmsp)).getError()));
        TestApp.type(fields, R.id.dailogitemmsp, "40");
        SharedPreferences login = TestApp.prefs("LOGINss");
        String token = login.getString("token", "");
        // Saves the real token so it can be restored after this deliberately failing save.
        login.edit().putString("token", "expired").commit();   // the save fails: the wait screen goes, the form stays
        form.findViewById(R.id.updateitem).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // Waiting for the toast shows the failure has been handled before checking the dialogs.
        TestApp.waitFor("failure told", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isShowing());
        assertTrue(form.isShowing());
        // With the valid token back, the same form, still open, can be sent again.
        login.edit().putString("token", token).commit();
        form.findViewById(R.id.updateitem).performClick();
        TestApp.waitFor("item saved", () -> !form.isShowing());
        // Prices come back with two decimals and the unit as its code SQM, not its name; the item
        // belongs to login 1.
        assertEquals("[{ItemName=Sugar, HSN_Code=1701, GST=5, MinimumSellingPrice=40.00, BuyingPrice=35.00, Unit=SQM, LoginId=1}]",
                TestApp.rows("SELECT ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit, LoginId FROM dbo.ItemMaster"
                        + " WHERE HSN_Code = '1701'").toString());
        // Opening the form again must list the units once, not append the eight again.
        items.findViewById(R.id.step2add).performClick();   // the units are listed once each time
        Spinner again = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerunits);
        // saved before a unit is picked: the form asks for one instead of taking the last item's
        View next = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestApp.type(next, R.id.dailogitemname, "Salt");
        TestApp.type(next, R.id.dailogitemhsn, "2501");
        TestApp.type(next, R.id.dailogitemgst, "5");
        TestApp.type(next, R.id.dailogitemmsp, "20");
        TestApp.type(next, R.id.dailogitembuy, "15");
        next.findViewById(R.id.updateitem).performClick();
        // No unit was picked on this new form, so it refuses instead of reusing SQM from the item
        // before.
        assertEquals("Select Unit", ShadowToast.getTextOfLatestToast());
        TestApp.waitFor("units again", () -> again.getAdapter() != null);
        // Eight units: the seven first listed plus SQUARE METERS, each once.
        assertEquals(8, again.getAdapter().getCount());
        ShadowDialog.getLatestDialog().cancel();

        // back on the invoice (the same one: SINGLE_TOP), then the picker again lists the new item
        backFromPicker(items, qim);
        // A second picker opened from the same invoice must now list Sugar as well.
        QuickInvoiceItems more = TestApp.tap(qim.get(), R.id.step3itemadd, QuickInvoiceItems.class);
        RecyclerView list2 = (RecyclerView) more.findViewById(R.id.step2listss);
        // Three items means Pen, Rice Bag and the new Sugar.
        TestApp.waitFor("items", () -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == 3);
        layout(more);
        // Sugar is added at the default quantity 1 and price 40.
        row(list2, "Sugar").findViewById(R.id.inbtn).performClick();
        backFromPicker(more, qim);

        layout(qim.get());
        RecyclerView lines = (RecyclerView) qim.get().findViewById(R.id.inlist);
        // Lines are name, price, quantity, the GST label, then the line total: Pen 3 x 10 = 30 +
        // 5.4 = 35.4 and Sugar 1 x 40 = 40 + 2.0 at 5% = 42.0.
        assertEquals("Pen\n10.0\n3\nGST\nTotal: \n35.4\nSugar\n40.0\n1\nGST\nTotal: \n42.0\n", TestApp.allText(lines));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the totals refresh
        // The two line totals 35.4 + 42.0 = 77.4 are shown as the whole number 77.
        assertEquals("77", text(qim.get(), R.id.step3total));
        // CGST is half of each line's tax: 2.7 for Pen plus 1.0 for Sugar gives 3.70.
        assertEquals("3.70", text(qim.get(), R.id.step3Cgst));
    }

    @Test
    public void itemSearchKeepsWhatItFindsAndEachRowShowsItsOwnGst() throws Exception {
        // No cart helper here, since this test checks each row's own GST box.
        QuickInvoiceItems items = TestApp.tap(quickInvoice().get(), R.id.step3itemadd, QuickInvoiceItems.class);
        RecyclerView list = (RecyclerView) items.findViewById(R.id.step2listss);
        TestApp.waitFor("items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(items);
        // Ticks Pen's GST box before adding it, so Pen goes into the cart with GST on.
        row(list, "Pen").findViewById(R.id.ingst).performClick();
        row(list, "Pen").findViewById(R.id.inbtn).performClick();   // Pen with GST
        TestApp.type(items, R.id.step2search, "Ric");
        TestApp.type(items, R.id.step2search, "Rice");   // the next key, before any answer
        TestApp.settle();
        layout(items);
        // The search typed twice before any answer still leaves only the Rice Bag row, listed
        // once.
        assertEquals("Rice Bag\n100.0\n1\n5\n", TestApp.allText(list));
        // A newly shown row must not inherit Pen's ticked GST box; each row keeps its own state.
        assertFalse(((CheckBox) row(list, "Rice Bag").findViewById(R.id.ingst)).isChecked());
        row(list, "Rice Bag").findViewById(R.id.inbtn).performClick();
        DatabaseControler cart = new DatabaseControler(RuntimeEnvironment.getApplication());
        // The local cart stores per item whether GST applies: "No" for Rice Bag, as it was added
        // unticked.
        assertEquals("No", cart.selectgstc(String.valueOf(TestApp.rows("SELECT Id FROM dbo.ItemMaster WHERE ItemName = 'Rice Bag'").get(0).get("Id"))));
        // Pen keeps "YES" from its ticked box, so the two choices did not leak into each other.
        assertEquals("YES", cart.selectgstc(String.valueOf(TestApp.rows("SELECT Id FROM dbo.ItemMaster WHERE ItemName = 'Pen'").get(0).get("Id"))));
    }

    @Test
    public void submitSavesInvoiceLinesPaymentAndSeriesAndHandsOnThePdf() throws Exception {
        // Series 6 means the next number is 0007; an empty GST_No covers a company without a
        // GSTIN.
        TestApp.api.exec("UPDATE dbo.Login SET QuickInvoiceSeries = 6, GST_No = ''");   // a company with no GSTIN yet
        ActivityController<QuickInvoiceMake> qim = quickInvoice();
        QuickParty picker = TestApp.tap(qim.get(), R.id.step3partyname, QuickParty.class);
        TestApp.type(picker, R.id.step1search, "Nayan Traders");
        picker.findViewById(R.id.quickparty).performClick();
        // The picker starts a new QuickInvoiceMake carrying the party, which replaces the earlier
        // controller.
        qim = Robolectric.buildActivity(QuickInvoiceMake.class, shadowOf(picker).getNextStartedActivity()).setup();
        QuickInvoiceMake screen = qim.get();
        // Series 6 plus one gives the suffix 0007 on this month's prefix.
        TestApp.waitFor("invoice number", () -> (MONTH + "0007").equals(text(screen, R.id.invoiceno)));
        // Pen 3 x 10 = 30 and Rice Bag 2 x 100 = 200, taxed 5.4 and 10.0, give 35.4 + 210.0 =
        // 245.4 in all.
        cart(qim, "Pen", "3", "Rice Bag", "2");
        layout(screen);
        TestApp.type(screen, R.id.step3remark, "cash");

        // Drains every screen started for a result so far, so the later peek sees only the one
        // submit starts.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        screen.findViewById(R.id.step3submit).performClick();
        // Submitting must first ask for storage access, since the PDF is written to files.
        TestApp.waitFor("storage asked", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // The helper grants what was asked and returns the permissions screen, which must have
        // asked for write access and then finished.
        PermissionsActivity permissions = TestApp.grantAsked(screen);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(permissions.isFinishing());

        // A submit is complete when the series has risen to 7 and both lines and the one payment
        // exist; these are polled together because they arrive separately.
        TestApp.waitFor("series", () -> "7".equals(String.valueOf(TestApp.rows("SELECT QuickInvoiceSeries s FROM dbo.Login").get(0).get("s")))
                && TestApp.rows("SELECT Id FROM dbo.InvoiceItems").size() == 2 && TestApp.rows("SELECT Id FROM dbo.Payment").size() == 1);
        // TaxValue 5.4 + 10.0 = 15.40 and TotalPayAmount 245.40; the invoice Id is the screen's
        // uid.
        assertEquals("[{Id=" + screen.uid + ", InvoiceNo=" + MONTH + "0007, PartyName=Nayan Traders, TaxValue=15.40, TotalPayAmount=245.40}]",
                TestApp.rows("SELECT Id, InvoiceNo, PartyName, TaxValue, TotalPayAmount FROM dbo.QuickInvoice").toString());
        // Each line keeps GST split in half, Pen 9 + 9 and Rice Bag 2.5 + 2.5, with CGSTAmount
        // 2.70 and 5.00; ordered by name for a fixed comparison.
        assertEquals("[{ItemName=Pen, HSN_Code=9608, Quantity=3.000, UnitPrice=10.00, Unit=PCS, CGST=9.00, SGST=9.00, CGSTAmount=2.70,"
                        + " TotalAmount=35.40}, {ItemName=Rice Bag, HSN_Code=1006, Quantity=2.000, UnitPrice=100.00, Unit=BOX, CGST=2.50,"
                        + " SGST=2.50, CGSTAmount=5.00, TotalAmount=210.00}]",
                TestApp.rows("SELECT ItemName, HSN_Code, Quantity, UnitPrice, Unit, CGST, SGST, CGSTAmount, TotalAmount FROM dbo.InvoiceItems"
                        + " WHERE InvoiceId = ? ORDER BY ItemName", screen.uid).toString());
        // The payment is credited with the full 245.40 against the invoice uid, and its remark
        // wraps the typed "cash".
        assertEquals("[{PartyId=" + screen.uid + ", Credit=245.40, Debit=0.00, Remark=:cash,(QuickInvoice)}]",
                TestApp.rows("SELECT PartyId, Credit, Debit, Remark FROM dbo.Payment").toString());

        // The PDF is named after the invoice uid in the app's file path.
        File pdf = new File(FileUtils.getAppPath(screen) + screen.uid + ".pdf");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("INVOICE NO:-  " + MONTH + "0007") && text.contains("Nayan Traders"));
        assertTrue(text, text.contains("DESCRIPTION HSN QTY UNIT UNIT"));
        assertTrue(text, text.contains("Pen 9608 3 PCS 10.0 30.0 9.0 2.7 9.0 2.7 0 35.4"));
        assertTrue(text, text.contains("Rice Bag 1006 2 BOX 100.0 200.0 2.5 5.0 2.5 5.0 0 210.0"));
        // The total row sums quantities 3 + 2 = 5, unit prices 10 + 100 = 110 and amounts 30 + 200
        // = 230, then CGST and SGST 7.7 and the grand total 245.4 shown as whole numbers 8, 8 and
        // 245.
        assertTrue(text, text.contains("Total  5  110 230 8 8 0 245"));

        Dialog done = ShadowDialog.getLatestDialog();
        // This button opens the PDF for viewing; the started intent is a chooser wrapping an
        // ACTION_VIEW.
        done.findViewById(R.id.updategst).performClick();
        Intent show = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, show.getAction());
        TestApp.assertReadable(show, show.getData(), pdf);
        // This one shares the PDF as a send with it in EXTRA_STREAM.
        done.findViewById(R.id.updatesatus).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), pdf);
    }

    @Test
    public void failedRequestsCloseTheWaitScreenAndSaySo() throws Exception {
        // a screen opened with a lapsed sign-in: the company lookup fails, and so does the submit
        Dashbord home = TestApp.home();
        // The sign-in's token is kept under "token" in these preferences; breaking it makes server
        // calls fail.
        SharedPreferences login = TestApp.prefs("LOGINss");
        String token = login.getString("token", "");
        // The token lapses before the screen opens, so its first lookup fails.
        login.edit().putString("token", "expired").commit();
        home.findViewById(R.id.quickinvoice).performClick();
        ActivityController<QuickInvoiceMake> qim = Robolectric.buildActivity(QuickInvoiceMake.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        TestApp.waitFor("failure told", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The wait dialog shown during loading must be dismissed once the failure is reported.
        assertFalse(wait.isShowing());

        login.edit().putString("token", token).commit();   // the item picker reads the sign-in afresh
        cart(qim, "Pen", "1");
        layout(qim.get());
        // Clears the earlier "Failed" toast so the next wait is satisfied only by the submit's own
        // failure.
        ShadowToast.reset();
        qim.get().findViewById(R.id.step3submit).performClick();
        Dialog submitting = ShadowDialog.getLatestDialog();
        TestApp.waitFor("failure told", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submitting.isShowing());
        // The submit button stays visible so the invoice can be sent again.
        assertEquals(View.VISIBLE, qim.get().findViewById(R.id.step3submit).getVisibility());
        // Nothing was saved on the server by the failed submit.
        assertEquals(0, TestApp.rows("SELECT Id FROM dbo.QuickInvoice").size());
    }

    @Test
    public void totalsStopRefreshingOnceTheScreenIsClosed() throws Exception {
        ActivityController<QuickInvoiceMake> qim = quickInvoice();
        // Destroys the screen before its three-second refresh has run.
        qim.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Whatever the total shows now must not change afterwards.
        String shown = text(qim.get(), R.id.step3total);
        // A change the refresh would pick up, were it still running.
        new DatabaseControler(RuntimeEnvironment.getApplication()).additem("9", "Left over", "1", "5", "5", "1", "0", "No", "5", "0", "PCS");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Nine more seconds with no change shows the repeating refresh ended with the screen.
        assertEquals(shown, text(qim.get(), R.id.step3total));
    }

    @Test
    public void repeatedNumberRefusedWithTheScreensMessage() throws Exception {
        // With the series left at its default the screen numbers the invoice MONTH + 0001, which
        // this row already uses.
        TestApp.api.exec("INSERT INTO dbo.QuickInvoice (Id, InvoiceNo, PartyName) VALUES ('a', ?, 'Ramesh Stores')", MONTH + "0001");
        ActivityController<QuickInvoiceMake> qim = quickInvoice();
        cart(qim, "Pen", "1");
        layout(qim.get());
        qim.get().findViewById(R.id.step3submit).performClick();
        TestApp.waitFor("refusal", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("This Invoice is already exist!"));
        assertEquals("This Invoice is already exist!\n Change the Quick Invoice Number Seriees", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, qim.get().findViewById(R.id.step3submit).getVisibility());
        // Lets any late requests finish so the counts below are final.
        TestApp.settle();
        assertEquals(1, TestApp.rows("SELECT Id FROM dbo.QuickInvoice").size());
        assertEquals(0, TestApp.rows("SELECT Id FROM dbo.Payment UNION ALL SELECT Id FROM dbo.InvoiceItems").size());
        // The series was not advanced, so the next try gets the same number again.
        assertEquals(0, TestApp.rows("SELECT QuickInvoiceSeries FROM dbo.Login").get(0).get("QuickInvoiceSeries"));
    }

    @Test
    public void reportListsTheQuickInvoices() throws Exception {
        // Two invoices a day apart so the report's order can be checked.
        TestApp.api.exec("INSERT INTO dbo.QuickInvoice (Id, InvoiceNo, PartyName, TaxValue, TotalPayAmount, EntryDateTime) VALUES"
                + " ('a', '2024/01/0001', 'Ramesh Stores', 15.40, 245.40, '2024-01-05 10:00'), ('b', '2024/01/0002', 'Nayan Traders', 5, 105, '2024-01-06 10:00')");
        Quickreport report = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashreports, Reprots.class), R.id.quvickreport, Quickreport.class);
        RecyclerView list = (RecyclerView) report.findViewById(R.id.quickreportlist);
        TestApp.waitFor("quick invoices", () -> list.getAdapter() != null);
        layout(report);
        // The newer invoice comes first; each row shows the party's initial, number and party,
        // then tax and total as decimals.
        assertEquals("N\n2024/01/0002  Nayan Traders\nTax:-5.0\nTotal:-\n105.0\n"
                + "R\n2024/01/0001  Ramesh Stores\nTax:-15.4\nTotal:-\n245.4\n", TestApp.allText(list));
    }

    @Test
    public void savedQuickInvoiceIsShownAndSentAgain() throws Exception {
        // Storage is granted up front so the first submit writes its PDF without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuickParty picker = TestApp.tap(quickInvoice().get(), R.id.step3partyname, QuickParty.class);
        TestApp.type(picker, R.id.step1search, "Nayan Traders");
        picker.findViewById(R.id.quickparty).performClick();
        ActivityController<QuickInvoiceMake> qim = Robolectric.buildActivity(QuickInvoiceMake.class, shadowOf(picker).getNextStartedActivity()).setup();
        // The series is at its default here, so this invoice is numbered 0001.
        TestApp.waitFor("invoice number", () -> text(qim.get(), R.id.invoiceno).startsWith(MONTH));
        cart(qim, "Pen", "3", "Rice Bag", "2");
        layout(qim.get());
        TestApp.type(qim.get(), R.id.step3remark, "cash");
        qim.get().findViewById(R.id.step3submit).performClick();
        // Waiting on lines and payment means the submit has fully reached the server before the
        // report opens.
        TestApp.waitFor("lines", () -> TestApp.rows("SELECT Id FROM dbo.InvoiceItems").size() == 2 && TestApp.rows("SELECT Id FROM dbo.Payment").size() == 1);

        Quickreport report = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashreports, Reprots.class), R.id.quvickreport, Quickreport.class);
        // The report holds exactly the one invoice just submitted.
        TestApp.waitFor("quick invoices", () -> report.adapter.getItemCount() == 1);
        layout(report);
        ((RecyclerView) report.findViewById(R.id.quickreportlist)).getChildAt(0).performClick();
        QuickInvoiceReprint reprint = TestApp.open(QuickInvoiceReprint.class, shadowOf(report).getNextStartedActivity());
        TestApp.waitFor("its lines", () -> reprint.adapter.getItemCount() == 2);
        layout(reprint);
        View screen = reprint.getWindow().getDecorView();
        // The reprint reads back the saved number, party and remark as stored.
        assertEquals(MONTH + "0001", TestApp.text(screen, R.id.invoiceno));
        assertEquals("Nayan Traders", TestApp.text(screen, R.id.step3partyname));
        assertEquals(":cash,(QuickInvoice)", TestApp.text(screen, R.id.step3remark));
        // CGST 2.7 + 5.0 = 7.70, and the total shows as 245.4 with one decimal.
        assertEquals("7.70", TestApp.text(screen, R.id.step3Cgst));
        assertEquals("245.4", TestApp.text(screen, R.id.step3total));
        String lines = TestApp.allText(reprint.findViewById(R.id.inlist));
        assertTrue(lines, lines.contains("Pen") && lines.contains("Rice Bag"));

        // SEND asks for storage first; once granted the PDF is written and sent
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reprint.findViewById(R.id.updatesatus).performClick();
        // Denied just before, so SEND asks again; granting it lets the PDF be written and sent.
        TestApp.grantAsked(reprint);
        Intent send = shadowOf(reprint).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File pdf = new File(FileUtils.getAppPath(reprint) + reprint.uid + ".pdf");
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), pdf);
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("INVOICE NO:-  " + MONTH + "0001") && text.contains("Nayan Traders"));
        // The reprint PDF prints quantities as decimals and has one more column than the submit's
        // PDF.
        assertTrue(text, text.contains("Pen 9608 3.0 PCS 10.0 30.0 9.0 2.7 9.0 2.7 0.0 0.0 35.4"));
        assertTrue(text, text.contains("Rice Bag 1006 2.0 BOX 100.0 200.0 2.5 5.0 2.5 5.0 0.0 0.0 210.0"));
        // Here the totals keep their decimals: 7.70 each and 245.4.
        assertTrue(text, text.contains("Total  5.0  110.0 230.0 7.70 7.70 0.00 245.4"));
    }

    // ------------------------------------------------------------------ going through the screens

    /** Signs in and opens the quick invoice from the home screen; waits for its number. */
    private static ActivityController<QuickInvoiceMake> quickInvoice() throws Exception {
        // TestApp.home returns the signed-in home screen.
        Dashbord home = TestApp.home();
        home.findViewById(R.id.quickinvoice).performClick();
        ActivityController<QuickInvoiceMake> qim = Robolectric.buildActivity(QuickInvoiceMake.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // A number with this month's prefix means the company lookup has come back.
        TestApp.waitFor("invoice number", () -> text(qim.get(), R.id.invoiceno).startsWith(MONTH));
        return qim;
    }

    /** Adds items (name, quantity, ...) through the item picker and comes back to the invoice. */
    private static void cart(ActivityController<QuickInvoiceMake> qim, String... nameQty) throws Exception {
        QuickInvoiceItems items = TestApp.tap(qim.get(), R.id.step3itemadd, QuickInvoiceItems.class);
        RecyclerView list = (RecyclerView) items.findViewById(R.id.step2listss);
        TestApp.waitFor("items", () -> list.getAdapter() != null);
        layout(items);
        // Arguments come in name and quantity pairs, so their count must be even; each item's
        // quantity is typed and then added.
        for (int i = 0; i < nameQty.length; i += 2) {
            TestApp.type(row(list, nameQty[i]), R.id.inqty, nameQty[i + 1]);
            row(list, nameQty[i]).findViewById(R.id.inbtn).performClick();
        }
        // Returns to the same invoice rather than leaving the picker on top.
        backFromPicker(items, qim);
    }

    /** "next" brings the invoice that opened the picker back to the top. */
    private static void backFromPicker(QuickInvoiceItems items, ActivityController<QuickInvoiceMake> qim) {
        // "next" starts the invoice screen again instead of finishing the picker.
        items.findViewById(R.id.step2next).performClick();
        Intent next = shadowOf(items).getNextStartedActivity();
        assertEquals(QuickInvoiceMake.class.getName(), next.getComponent().getClassName());
        // Exactly CLEAR_TOP plus SINGLE_TOP, so the invoice already below is reused rather than a
        // second one stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        // Robolectric does not act on the started intent; pausing and resuming the held controller
        // plays the return to that same instance.
        qim.pause().resume();
    }

    private static QuickInvoiceMake opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The invoice opened from the party picker carries no "mi" extra.
        assertFalse(next.hasExtra("mi"));
        return TestApp.open(QuickInvoiceMake.class, next);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the first laid-out row whose item name starts with the given text; rows not
            // yet laid out are not children and are not searched.
            if (((TextView) list.getChildAt(i).findViewById(R.id.initem)).getText().toString().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails with the whole list's text, so a missing row shows what was there.
        throw new AssertionError("no row " + name + " in " + TestApp.allText(list));
    }

    private static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    private static void layout(View root) {
        // Measures at an exact 1080 x 1920 and lays out, so RecyclerViews create their rows for
        // row and getChildAt.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
