/*
 * Drives the quotation flow end to end under Robolectric: the party step Qutation, the item step
 * Qtationstep2, the summary Qutationstep3 that saves, writes a PDF and sends an SMS, the quotation
 * report and its reprint. setUp seeds two parties, one with a GSTIN and one without, two items and
 * a quotation series of 6, so a fresh summary is numbered MONTH + 0007. The static helpers are
 * shared: items and summaryScreen walk to a given step, pull runs a list's refresh, offline points
 * the API base at an unreachable address for the steps given, and waitScreensGone and toasted take
 * counts recorded before an action so that only dialogs and toasts shown after it count.
 */
package com.lanralia.shin.billingportalsLoad;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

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
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quotations: party, items, the summary saved with its PDF and SMS; the quotation report. */
@RunWith(RobolectricTestRunner.class)
public class QuotationTest {

    /**
     * Today's year/month prefix, taken once when the class loads, to which the series suffix is
     * appended.
     */
    static final String MONTH = new SimpleDateFormat("yyyy/MM/").format(new Date());

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Patel Stores has a GSTIN and Walk-in Buyer has none; searches for "pat" or "walk" each
        // match only one of them.
        TestApp.api.exec("INSERT INTO dbo.PartyMaster (LoginId, GSTNo, PartyName, Address, City, BCPName, BCPEmail, BCPMobileNo, Pincode)"
                + " VALUES ('1', '24AABCP1111A1Z1', 'Patel Stores', 'Relief Road', 'Ahmedabad', 'Ravi', 'ravi@patel.in', '9000000001', '380001'),"
                + " ('1', '', 'Walk-in Buyer', 'Station Road', 'Surat', 'Mohan', '', '9000000003', '395003')");
        TestApp.api.exec("INSERT INTO dbo.ItemMaster (LoginId, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit)"
                + " VALUES ('1', 'Pen', '9608', 18, 10, 6, 'PCS'), ('1', 'Rice Bag', '1006', 5, 100, 80, 'BOX')");
        // Series 6 makes the next number 0007, and a successful save must raise it to 7.
        TestApp.api.exec("UPDATE dbo.Login SET QuotationNoSeries = 6");
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** From the home screen: Quotation, the party searched for (typed key by key), then the item step. */
    static Qtationstep2 items(String search) throws Exception {
        Qutation step1 = TestApp.tap(TestApp.home(), R.id.dashquotation, Qutation.class);
        // Both parties listed before typing starts.
        TestApp.waitFor("parties", () -> step1.adapter.getItemCount() == 2);
        // Types one growing prefix at a time, "p", "pa", "pat", so overlapping searches are
        // exercised on the way.
        for (int i = 1; i <= search.length(); i++) {
            TestApp.type(step1, R.id.step1search, search.substring(0, i));
        }
        TestApp.settle();
        // The search must end on exactly one party, which is then row 0.
        assertEquals(1, step1.adapter.getItemCount());
        SupplierMasterTest.row(step1, R.id.step1listss, 0).performClick();
        // The row starts the item step through the application context, so the intent is read from
        // the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Qtationstep2.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);   // an item step already open is returned to
        Qtationstep2 step2 = TestApp.open(Qtationstep2.class, next);
        // Both items loaded before the caller touches the list.
        TestApp.waitFor("items", () -> step2.adapter.getItemCount() == 2);
        return step2;
    }

    /** The party searched for, 3 Pens and 2 Rice Bags, then the summary with its number and totals. */
    static Qutationstep3 summary(String search) throws Exception {
        return summaryScreen(search).get();
    }

    /** The summary as summary() opens it, with the controller that can take it through its life. */
    static ActivityController<Qutationstep3> summaryScreen(String search) throws Exception {
        Qtationstep2 step2 = items(search);
        // Row 0 gets quantity 3 and row 1 quantity 2; the expected numbers assume Pen is row 0 and
        // Rice Bag row 1.
        for (int i = 0; i < 2; i++) {
            View item = SupplierMasterTest.row(step2, R.id.step2listss, i);
            TestApp.type(item, R.id.inqty, i == 0 ? "3" : "2");
            item.findViewById(R.id.inbtn).performClick();
        }
        step2.findViewById(R.id.step2next).performClick();
        // Built from the intent "next" started, so the summary gets the party and items as the app
        // would pass them.
        ActivityController<Qutationstep3> screen = Robolectric.buildActivity(Qutationstep3.class, shadowOf(step2).getNextStartedActivity()).setup();
        Qutationstep3 step3 = screen.get();
        // Seeing 0007 means the company and series lookup has answered.
        TestApp.waitFor("quotation number", () -> (MONTH + "0007").equals(shown(step3, R.id.invoiceno)));
        SupplierMasterTest.row(step3, R.id.inlist, 1);   // the lines are bound, so their totals are stored
        // The totals refresh on a timer; three seconds lets it run once with the bound lines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the totals follow
        return screen;
    }

    /** What pulling a list down runs. */
    static void pull(SwipeRefreshLayout list) throws Exception {
        // Reads SwipeRefreshLayout's private mListener field, the listener a pull-down gesture
        // would call.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
    }

    /** None of the wait screens shown since the given count of shown dialogs is still up. */
    static boolean waitScreensGone(int before) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Looks only at dialogs shown after the count taken before; subList throws if that count
        // exceeds the dialogs shown.
        return shown.subList(before, shown.size()).stream().noneMatch(Dialog::isShowing);
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions, so test steps can run inside
     * offline.
     */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the billing API out of reach, as when the network is down. */
    static void offline(Steps steps) throws Exception {
        String api = AppCommonUrl.commonURLtok;
        // Port 1 on localhost, where no connection is expected to succeed, so every request fails.
        AppCommonUrl.commonURLtok = "http://localhost:1/SalesBilling/";
        try {
            steps.run();
        } finally {
            // The previous base is put back even if a step fails, so later steps and tests reach
            // the API again.
            AppCommonUrl.commonURLtok = api;
        }
    }

    /** Waits for the next toast, which must be the given one. */
    static void toasted(int shownBefore, String text) throws Exception {
        // The count must be taken before the action; otherwise an older toast could satisfy the
        // wait.
        TestApp.waitFor("the toast " + text, () -> ShadowToast.shownToastCount() > shownBefore);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static String shown(Qutationstep3 step3, int id) {
        return TestApp.text(step3.getWindow().getDecorView(), id);
    }

    static String pdf(Qutationstep3 step3) throws Exception {
        // The file is named after the summary's uid in the app path; only page 1 is read.
        return PdfTextExtractor.getTextFromPage(new PdfReader(FileUtils.getAppPath(step3) + step3.uid + ".pdf"), 1);
    }

    @Test
    public void quotationWithTwoItemsReachesServerPdfAndSms() throws Exception {
        // Denied first so that submitting has to ask for storage.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Qutationstep3 step3 = summary("pat");
        assertEquals("Patel Stores", shown(step3, R.id.step3partyname));
        // 35.4 + 210.0 = 245.4 is shown as the whole number 245.
        assertEquals("245", shown(step3, R.id.step3total));
        // Half of each line's tax: 2.7 for Pen and 5.0 for Rice Bag give 7.70 each for CGST and
        // SGST.
        assertEquals("7.70", shown(step3, R.id.step3Cgst));
        assertEquals("7.70", shown(step3, R.id.step3totalSgst));

        // Submit asks for storage; once it is granted the PDF is written.
        while (shadowOf(step3).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        // The earlier results are drained, so the peek below sees only what submit asked for.
        step3.findViewById(R.id.step3submit).performClick();
        TestApp.waitFor("storage asked", () -> shadowOf(step3).peekNextStartedActivityForResult() != null);
        // Granting lets the summary go on to save and write the PDF.
        TestApp.grantAsked(step3);

        // The lines, the raised series and the one SMS arrive separately, so all three are polled
        // together.
        TestApp.waitFor("lines, series and SMS", () -> TestApp.rows("SELECT Id FROM dbo.QuotationItems").size() == 2
                && "7".equals(String.valueOf(TestApp.rows("SELECT QuotationNoSeries s FROM dbo.Login").get(0).get("s")))
                && TestApp.sms.messages().size() == 1);
        // PartyId 1 and the party's GSTIN and mobile are copied in; TotalPaymentAmount is stored
        // as 245.00, not 245.40.
        assertEquals("[{Id=" + step3.uid + ", LoginId=1, PartyId=1, PartyName=Patel Stores, GSTIN=24AABCP1111A1Z1, BCPMobileNo=9000000001,"
                        + " QuotationNo=" + MONTH + "0007, TaxValue=15.40, TotalPaymentAmount=245.00}]",
                TestApp.rows("SELECT Id, LoginId, PartyId, PartyName, GSTIN, BCPMobileNo, QuotationNo, TaxValue, TotalPaymentAmount"
                        + " FROM dbo.Quotation").toString());
        // Both lines split GST in halves with IGST zero, as for a party quoted locally.
        assertEquals("[{ItemName=Pen, Quantity=3.000, UnitPrice=10.00, Unit=PCS, CGST=9.00, SGST=9.00, IGST=0.00, CGSTAmount=2.70,"
                        + " TotalAmount=35.40}, {ItemName=Rice Bag, Quantity=2.000, UnitPrice=100.00, Unit=BOX, CGST=2.50, SGST=2.50,"
                        + " IGST=0.00, CGSTAmount=5.00, TotalAmount=210.00}]",
                TestApp.rows("SELECT ItemName, Quantity, UnitPrice, Unit, CGST, SGST, IGST, CGSTAmount, TotalAmount FROM dbo.QuotationItems"
                        + " WHERE InvoiceId = ? ORDER BY ItemName", step3.uid).toString());
        Map<String, String> sms = TestApp.sms.messages().get(0);
        // The SMS goes to the party's BCPMobileNo.
        assertEquals("9000000001", sms.get("MobileNo"));
        assertEquals("DLR001", sms.get("DealerCode"));
        // The message names the party, the amount 245.4 and the number, and ends with the
        // quotation uid; the tail is compared as a whole.
        assertTrue(sms.get("Message"), sms.get("Message").startsWith("Dear Patel Stores, Invoice of Amount Rs 245.4 with Invoice No. "
                + MONTH + "0007\n") && sms.get("Message").endsWith(step3.uid + ":demo Regards Shree Traders"));

        String text = pdf(step3);
        assertTrue(text, text.contains("NO:-  " + MONTH + "0007") && text.contains("Patel Stores"));
        assertTrue(text, text.contains("DESCRIPTION HSN QTY UNIT UNIT"));
        assertTrue(text, text.contains("Pen 9608 3 PCS 10.0 30.0 9.0 2.7 9.0 2.7 0 35.4"));
        assertTrue(text, text.contains("Rice Bag 1006 2 BOX 100.0 200.0 2.5 5.0 2.5 5.0 0 210.0"));
        // The total row sums quantities 3 + 2 = 5, unit prices 10 + 100 = 110 and amounts 30 + 200
        // = 230, with 7.7 and 245.4 rounded to 8 and 245.
        assertTrue(text, text.contains("Total  5  110 230 8 8 0 245"));

        // Send hands on the PDF through the app's FileProvider; closing the dialog goes home once.
        Dialog done = ShadowDialog.getLatestDialog();
        // Send shares the PDF as a stream inside a chooser intent.
        done.findViewById(R.id.updatesatus).performClick();
        Intent send = shadowOf(step3).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), new File(FileUtils.getAppPath(step3) + step3.uid + ".pdf"));
        // Drains the started screens so that only the ones after the cancel are checked.
        while (shadowOf(step3).getNextStartedActivity() != null) {
            // the screens started so far
        }
        done.cancel();
        // The move home is posted, so the main looper must run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.assertNextScreen(step3, Dashbord.class);
        // A second start would mean the home screen was opened twice.
        assertNull(shadowOf(step3).getNextStartedActivity());
    }

    @Test
    public void partyWithoutGstinIsQuotedAsLocal() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "walk" selects the party without a GSTIN.
        Qutationstep3 step3 = summary("walk");
        assertEquals("", shown(step3, R.id.step3partygst));
        // The same 7.70 CGST as for the party with a GSTIN.
        assertEquals("7.70", shown(step3, R.id.step3Cgst));
        // This button also saves; no storage request follows because storage was granted above.
        step3.findViewById(R.id.submitStep3button).performClick();
        TestApp.waitFor("lines", () -> TestApp.rows("SELECT Id FROM dbo.QuotationItems").size() == 2);
        assertEquals("[{PartyName=Walk-in Buyer, GSTIN=, TotalPaymentAmount=245.00}]",
                TestApp.rows("SELECT PartyName, GSTIN, TotalPaymentAmount FROM dbo.Quotation").toString());
        // Both lines carry CGST and no IGST.
        assertEquals(2, TestApp.rows("SELECT Id FROM dbo.QuotationItems WHERE CGST > 0 AND IGST = 0").size());
        String text = pdf(step3);
        assertTrue(text, text.contains("Walk-in Buyer") && text.contains("Rice Bag 1006 2 BOX 100.0 200.0 2.5 5.0 2.5 5.0 0 210.0"));
    }

    @Test
    public void partiesAndItemsListedOnceWhenTheirReloadsOverlap() throws Exception {
        Qutation step1 = TestApp.tap(TestApp.home(), R.id.dashquotation, Qutation.class);
        TestApp.waitFor("parties", () -> step1.adapter.getItemCount() == 2);
        pull(step1.mSwipeRefreshLayout);
        // A second refresh before the first has answered; the two answers must not add up to four
        // rows.
        pull(step1.mSwipeRefreshLayout);   // again before the first answer
        TestApp.settle();
        // Still two parties: each reload replaces the list.
        assertEquals(2, step1.adapter.getItemCount());

        Qtationstep2 step2 = items("pat");
        pull(step2.mSwipeRefreshLayout);
        pull(step2.mSwipeRefreshLayout);
        TestApp.settle();
        // The items list behaves the same way.
        assertEquals(2, step2.adapter.getItemCount());
    }

    @Test
    public void partiesAndItemsNoneOrRefusedShowTheListNotThePlaceholder() throws Exception {
        // Emptied masters make both steps get an empty answer.
        TestApp.api.exec("DELETE FROM dbo.PartyMaster");
        TestApp.api.exec("DELETE FROM dbo.ItemMaster");
        int toasts = ShadowToast.shownToastCount();
        Qutation step1 = TestApp.tap(TestApp.home(), R.id.dashquotation, Qutation.class);
        // The empty answer is reported as "notinserted".
        toasted(toasts, "notinserted");
        assertNotNull(step1.shimmerRecycler.getAdapter());   // the empty list, not the placeholder

        // a lapsed sign-in: the stand-in refuses, and the screens say so
        SharedPreferences login = TestApp.prefs("LOGINss");
        String token = login.getString("token", "");
        // The token is saved beforehand so it can be restored later in the test.
        login.edit().putString("token", "expired").commit();
        int toasts2 = ShadowToast.shownToastCount();
        pull(step1.mSwipeRefreshLayout);
        // A refused reload is told as "Failed".
        toasted(toasts2, "Failed");
        assertNotNull(step1.shimmerRecycler.getAdapter());
        int toasts3 = ShadowToast.shownToastCount();
        // Opening the item step with the lapsed token fails the same way.
        Qtationstep2 step2 = TestApp.tap(step1, R.id.ss2, Qtationstep2.class);
        toasted(toasts3, "Failed");
        assertNotNull(step2.shimmerRecycler.getAdapter());

        // Restored, so the next reload reaches the server and gets the empty answer again.
        login.edit().putString("token", token).commit();
        int toasts4 = ShadowToast.shownToastCount();
        pull(step2.mSwipeRefreshLayout);
        // After "Failed", an empty answer still shows the list rather than the placeholder.
        toasted(toasts4, "notinserted");
        assertNotNull(step2.shimmerRecycler.getAdapter());
    }

    @Test
    public void summaryLeftBeforeSubmittingStopsRefreshingItsTotals() throws Exception {
        ActivityController<Qutationstep3> screen = summaryScreen("pat");
        Qutationstep3 step3 = screen.get();
        // Leaves for the party step before the screen is torn down.
        step3.findViewById(R.id.sss1).performClick();   // back to the party step
        screen.pause().stop().destroy();
        TextView total = step3.findViewById(R.id.step3total);
        // A marker text that the refresh would overwrite.
        total.setText("left");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds with the marker still there shows the timer stopped with the screen.
        assertEquals("left", total.getText().toString());
    }

    @Test
    public void summaryWithoutNetworkClosesItsWaitScreenAndSaysSo() throws Exception {
        Qutationstep3 step3 = summary("pat");
        offline(() -> {
            // Dialog and toast counts are taken inside offline, just before the submit.
            int before = ShadowDialog.getShownDialogs().size();
            int toasts = ShadowToast.shownToastCount();
            step3.findViewById(R.id.step3submit).performClick();
            toasted(toasts, "Failed");
            assertTrue(waitScreensGone(before));
            // Also no wait screen is left over, so the user can retry at once.
            assertEquals(View.VISIBLE, step3.findViewById(R.id.step3submit).getVisibility());   // it can be sent again

            // a summary opened now cannot load the company and its number
            Qtationstep2 step2 = TestApp.tap(step3, R.id.sss2, Qtationstep2.class);
            int before2 = ShadowDialog.getShownDialogs().size();
            int toasts2 = ShadowToast.shownToastCount();
            // This opens a new summary while still offline, so its loading fails.
            TestApp.tap(step2, R.id.step2next, Qutationstep3.class);
            toasted(toasts2, "Failed");
            assertTrue(waitScreensGone(before2));
        });
        // Nothing was saved, neither by the submit nor by the summary opened offline.
        assertEquals(0, TestApp.rows("SELECT Id FROM dbo.Quotation").size());
    }

    @Test
    public void newItemMadeInTheItemStep() throws Exception {
        Qtationstep2 step2 = items("pat");
        step2.findViewById(R.id.step2add).performClick();
        // The first form is dismissed so the second opening can be checked for duplicated units.
        ShadowDialog.getLatestDialog().cancel();
        step2.findViewById(R.id.step2add).performClick();   // the units are listed once each time
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner units = (Spinner) form.findViewById(R.id.spinnerunits);
        TestApp.settle();
        // Seven units, not fourteen: reopening lists them again rather than appending.
        assertEquals(7, units.getAdapter().getCount());
        // Position 1 selects the unit whose code, per the next wait, is DOZ.
        units.setSelection(1);   // DOZEN
        View fields = form.getWindow().getDecorView();
        // Lays out the dialog at 1080 x 1920 so its fields take typing.
        fields.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fields.layout(0, 0, 1080, 1920);
        // The code arrives from the server into step2.getunitcode; saving earlier would have no
        // unit.
        TestApp.waitFor("unit code", () -> "DOZ".equals(step2.getunitcode));
        TestApp.type(fields, R.id.dailogitemname, "Eraser");
        TestApp.type(fields, R.id.dailogitemhsn, "4016");
        TestApp.type(fields, R.id.dailogitemgst, "12");
        TestApp.type(fields, R.id.dailogitemmsp, "60");
        int before = ShadowDialog.getShownDialogs().size();
        form.findViewById(R.id.updateitem).performClick();   // no buying price yet
        // Refused on the spot: the form stays and no wait screen was left showing.
        assertTrue(form.isShowing() && waitScreensGone(before));
        assertEquals("Enter valid price", String.valueOf(((EditText) form.findViewById(R.id.dailogitembuy)).getError()));
        ((EditText) form.findViewById(R.id.dailogitembuy)).setError(null);
        // The error is cleared first, so the assertion below sees a fresh one for ".".
        TestApp.type(fields, R.id.dailogitembuy, ".");   // no number: refused, not a crash
        form.findViewById(R.id.updateitem).performClick();
        assertEquals("Enter valid price", String.valueOf(((EditText) form.findViewById(R.id.dailogitembuy)).getError()));

        TestApp.type(fields, R.id.dailogitembuy, "45");
        offline(() -> {
            int toasts = ShadowToast.shownToastCount();
            // Offline, so the save fails; the entered values stay for a retry.
            form.findViewById(R.id.updateitem).performClick();   // not sent: the form stays to be sent again
            toasted(toasts, "Failed");
            assertTrue(form.isShowing() && waitScreensGone(before));
        });
        // Back online, the same form is sent again.
        form.findViewById(R.id.updateitem).performClick();
        TestApp.waitFor("item saved", () -> !form.isShowing());
        // Saved with the unit code DOZ and prices to two decimals, under login 1.
        assertEquals("[{ItemName=Eraser, HSN_Code=4016, GST=12, MinimumSellingPrice=60.00, BuyingPrice=45.00, Unit=DOZ, LoginId=1}]",
                TestApp.rows("SELECT ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit, LoginId FROM dbo.ItemMaster"
                        + " WHERE HSN_Code = '4016'").toString());

        // the next item, saved before its unit is picked, asks for one instead of taking the last item's
        step2.findViewById(R.id.step2add).performClick();
        // A new form, whose unit spinner has not been touched.
        Dialog next = ShadowDialog.getLatestDialog();
        View more = next.getWindow().getDecorView();
        TestApp.type(more, R.id.dailogitemname, "Sharpener");
        TestApp.type(more, R.id.dailogitemhsn, "8214");
        TestApp.type(more, R.id.dailogitemgst, "12");
        TestApp.type(more, R.id.dailogitemmsp, "20");
        TestApp.type(more, R.id.dailogitembuy, "15");
        next.findViewById(R.id.updateitem).performClick();
        // It refuses until a unit is chosen, rather than reusing DOZ from the item before.
        assertEquals("Select Unit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberAlreadyUsedIsRefused() throws Exception {
        // The number the summary will produce, 0007, is already taken by this login.
        TestApp.api.exec("INSERT INTO dbo.Quotation (Id, LoginId, QuotationNo) VALUES ('q0', '1', ?)", MONTH + "0007");
        Qutationstep3 step3 = summary("pat");
        step3.findViewById(R.id.step3submit).performClick();
        TestApp.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("This"));
        // The quotation's message reads "Invoice Number", where the quick invoice's reads "Quick
        // Invoice Number".
        assertEquals("This Invoice is already exist!\n Change the Invoice Number Seriees", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, step3.findViewById(R.id.step3submit).getVisibility());
        // Lets late requests finish before counting.
        TestApp.settle();
        assertEquals(1, TestApp.rows("SELECT Id FROM dbo.Quotation").size());
        assertEquals(0, TestApp.rows("SELECT Id FROM dbo.QuotationItems").size());
        // The series stays 6, so the next summary gets 0007 again.
        assertEquals(6, TestApp.rows("SELECT QuotationNoSeries FROM dbo.Login").get(0).get("QuotationNoSeries"));
        assertEquals(0, TestApp.sms.messages().size());
    }

    @Test
    public void reportListsTheCompanysQuotationsAndOpensOne() throws Exception {
        // q3 belongs to login 2 and must be left out of this company's report.
        TestApp.api.exec("INSERT INTO dbo.Quotation (Id, LoginId, PartyId, PartyName, QuotationNo, TotalPaymentAmount, EntryDateTime) VALUES"
                + " ('q1', '1', '1', 'Patel Stores', '2024/01/0001', 245, '2024-01-05 10:00'),"
                + " ('q2', '1', '2', 'Walk-in Buyer', '2024/01/0002', 105, '2024-01-06 10:00'),"
                + " ('q3', '2', '9', 'Other Company', '2024/01/0001', 50, '2024-01-07 10:00')");
        QuotationReport report = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashreports, Reprots.class), R.id.itemreport, QuotationReport.class);
        // Two rows: only login 1's quotations.
        TestApp.waitFor("quotations", () -> report.adapter.getItemCount() == 2);
        View row = SupplierMasterTest.row(report, R.id.quotationreportlist, 0);
        // Newest first; each row shows the party's initial, party, number and total as a decimal.
        assertEquals("W\nWalk-in Buyer\nQuotation No.:-2024/01/0002\nTotal:-\n105.0\n"
                + "P\nPatel Stores\nQuotation No.:-2024/01/0001\nTotal:-\n245.0\n", TestApp.allText(report.findViewById(R.id.quotationreportlist)));
        row.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReprintQuotation.class.getName(), open.getComponent().getClassName());
        // The row passes the quotation Id and party Id; the payment id is empty for a quotation.
        assertEquals("q2", open.getStringExtra("Invoid"));
        assertEquals("2", open.getStringExtra("partyid"));
        assertEquals("", open.getStringExtra("paymentid"));
    }

    @Test
    public void savedQuotationIsShownAndSentAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The list is read after the screens have run, so it holds the URLs requested meanwhile.
        List<String> urls = TestApp.urls();
        Qutationstep3 step3 = summary("pat");
        // Saves without storage being asked, since it was granted above.
        step3.findViewById(R.id.submitStep3button).performClick();
        TestApp.waitFor("lines", () -> TestApp.rows("SELECT Id FROM dbo.QuotationItems").size() == 2);

        QuotationReport report = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashreports, Reprots.class), R.id.itemreport, QuotationReport.class);
        TestApp.waitFor("quotations", () -> report.adapter.getItemCount() == 1);
        SupplierMasterTest.row(report, R.id.quotationreportlist, 0).performClick();
        int before = ShadowDialog.getShownDialogs().size();
        ReprintQuotation reprint = TestApp.open(ReprintQuotation.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Reprint's loading is done once every wait screen it showed is gone.
        TestApp.waitFor("its wait screens gone", () -> waitScreensGone(before));
        // the summary and the reprint check the login by POST, the password in the form, not the URL
        assertTrue(urls.toString(), urls.contains(AppCommonUrl.commonURLtok + "api/GetSqlQueryResult") && urls.contains(AppCommonUrl.commonURLtok + "api/AuthenticateUser"));
        // No GetSqlQueryResult URL may carry the sign-in password.
        assertFalse(urls.toString(), urls.stream().anyMatch(url -> url.contains("GetSqlQueryResult") && url.contains("demo123")));
        View screen = reprint.getWindow().getDecorView();
        assertEquals(MONTH + "0007", TestApp.text(screen, R.id.invoiceno));
        assertEquals("Patel Stores", TestApp.text(screen, R.id.step3partyname));
        // The reprint shows the stored 245.0, not the 245.4 the lines add up to.
        assertEquals("245.0", TestApp.text(screen, R.id.step3total));
        assertEquals("7.70", TestApp.text(screen, R.id.step3Cgst));
        // Empty IGST, since both lines were split into CGST and SGST.
        assertEquals("", TestApp.text(screen, R.id.step3IGst));
        String lines = TestApp.allText(reprint.findViewById(R.id.inlist));
        assertTrue(lines, lines.contains("Pen") && lines.contains("Rice Bag"));

        // The submit button on the reprint opens the send dialog.
        reprint.findViewById(R.id.step3submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.updatesatus).performClick();
        Intent send = shadowOf(reprint).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File pdf = new File(FileUtils.getAppPath(reprint) + reprint.uid + ".pdf");
        TestApp.assertReadable(send, send.getParcelableExtra(Intent.EXTRA_STREAM), pdf);
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        // The reprint PDF carries the party address as street, city and pincode joined by commas.
        assertTrue(text, text.contains("QUOTATION NO:-  " + MONTH + "0007") && text.contains("Relief Road,Ahmedabad,380001"));
        assertTrue(text, text.contains("Pen 9608 3.0 PCS 10.0 30.0 9.0 2.7 9.0 2.7 0.0 0.0 35.4"));
        assertTrue(text, text.contains("Rice Bag 1006 2.0 BOX 100.0 200.0 2.5 5.0 2.5 5.0 0.0 0.0 210.0"));
        // Here the totals keep their decimals, and the grand total is the stored 245.0.
        assertTrue(text, text.contains("Total  5.0  110.0 230.0 7.70 7.70 0.00 245.0"));
    }

    @Test
    public void reprintClosesItsWaitScreensWhenTheLoginCheckFails() throws Exception {
        TestApp.api.exec("INSERT INTO dbo.Quotation (Id, LoginId, PartyId, PartyName, QuotationNo, TotalPaymentAmount, EntryDateTime)"
                + " VALUES ('q1', '1', '1', 'Patel Stores', '2024/01/0001', 245, '2024-01-05 10:00')");
        QuotationReport report = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashreports, Reprots.class), R.id.itemreport, QuotationReport.class);
        TestApp.waitFor("quotations", () -> report.adapter.getItemCount() == 1);
        SupplierMasterTest.row(report, R.id.quotationreportlist, 0).performClick();
        // Kept so the same reprint can be opened a second time below.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // the password was changed elsewhere: the check finds no login
        TestApp.api.exec("UPDATE dbo.Login SET Password = 'changed'");
        int before = ShadowDialog.getShownDialogs().size();
        ReprintQuotation reprint = TestApp.open(ReprintQuotation.class, open);
        TestApp.waitFor("its wait screens gone", () -> waitScreensGone(before));
        // The quotation itself still loads and shows its number.
        assertEquals("2024/01/0001", TestApp.text(reprint.getWindow().getDecorView(), R.id.invoiceno));

        // without network every request fails, and the screen says so
        offline(() -> {
            int before2 = ShadowDialog.getShownDialogs().size();
            int toasts = ShadowToast.shownToastCount();
            // Opened again with no network; every request fails and each wait screen must still
            // close.
            TestApp.open(ReprintQuotation.class, open);
            toasted(toasts, "Failed");
            TestApp.waitFor("its wait screens gone", () -> waitScreensGone(before2));
        });
    }
}
