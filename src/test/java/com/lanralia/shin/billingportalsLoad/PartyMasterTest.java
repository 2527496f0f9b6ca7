/*
 * Robolectric tests that drive the party master through real taps and check both the screen and
 * the server. Each test signs in, opens the sales menu and then the party master. It then adds,
 * edits, re-keys a GSTIN, books opening balances, toggles a party's status or submits bad forms.
 * The screen side is checked through dialogs, toasts, field errors and list text. The server side
 * is checked by reading dbo.PartyMaster and dbo.Payment back through TestApp.rows. Server failures
 * are forced in three ways: overwriting the "token" preference in "LOGINss" with "expired",
 * swapping an endpoint handler on TestApp.api, or deleting rows before the request lands.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import billingapi.BillingApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The party master, reached as the sales menu opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class PartyMasterTest {

    /**
     * Each test runs between TestApp.start and TestApp.stop, and seeds its own parties after
     * start.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /**
     * Sorting by Id returns parties in insert order, so rows.get(0) is the first one added or
     * seeded; seedParty also writes LoginId '1', so seeded rows show here.
     */
    private static final String PARTY = "SELECT * FROM dbo.PartyMaster WHERE LoginId = '1' ORDER BY Id";

    /** Signs in and opens the party master from the sales menu. */
    private static PartyActivity partyMaster() throws Exception {
        // The inner tap opens the sales menu from home, and its partymaster button is tapped next;
        // each class argument names the activity that tap is expected to start.
        return TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashsale, Main3Activity.class), R.id.partymaster, PartyActivity.class);
    }

    /** A party of the signed-in company, already on the server. */
    private static void seedParty(String name, String gst) throws Exception {
        // Pincode 395003, state Gujarat and status Active are fixed here, and the edit tests check
        // that the form shows them.
        TestApp.api.exec("INSERT INTO dbo.PartyMaster (LoginId, PartyName, GSTNo, Address, City, State, Pincode, Status, BCPName,"
                + " BCPEmail, BCPMobileNo) VALUES ('1', ?, ?, '4 Ring Road', 'Surat', 'Gujarat', '395003', 'Active', 'Ravi',"
                + " 'ravi@example.in', '9825012345')", name, gst);
    }

    private static RecyclerView list(PartyActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.partylist);
    }

    /** The shown row holding text, once the list has it. */
    private static View row(PartyActivity screen, final String text) throws Exception {
        final RecyclerView list = list(screen);
        // Rows arrive asynchronously, so this waits until the whole list's text holds the party
        // before scanning the children one by one.
        TestApp.waitFor("row " + text, () -> TestApp.allText(list).contains(text));
        // Only the children currently laid out are scanned, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.allText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Reached when the list text matched but no single row holds the whole text, e.g. text
        // split across two rows.
        throw new AssertionError("no row " + text);
    }

    /** Clicks a view and answers the dialog it opened. */
    private static Dialog click(View view) {
        view.performClick();
        // Callers assume the click opened a dialog; otherwise this returns whatever dialog was
        // shown last.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void waitToast(final String text) throws Exception {
        // This checks only the latest toast, so an identical earlier toast passes at once;
        // waitNewToast guards against that.
        TestApp.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The address, pin and contact values are fixed; later assertions look for "7 Station Road",
     * "380009" and "9898012345".
     */
    private static void fillParty(Dialog form, String name, String gst, String city) {
        type(form, R.id.dailogpatyname, name);
        type(form, R.id.dailogpartygstno, gst);
        type(form, R.id.dailogpartyadd, "7 Station Road");
        type(form, R.id.dailogpartycity, city);
        type(form, R.id.dailogpartypin, "380009");
        type(form, R.id.dailogpartybcpn, "Mehul");
        type(form, R.id.dailogpartybcpe, "mehul@example.in");
        type(form, R.id.dailogpartybcppn, "9898012345");
    }

    /** Chooses the state in the form's spinner. */
    private static void state(Dialog form, String state) {
        Spinner states = (Spinner) form.findViewById(R.id.dailogpartystate);
        // There is no break, so the last matching item is selected; the assertion below fails if
        // the state is not an item at all.
        for (int i = 0; i < states.getCount(); i++) {
            if (state.equals(states.getItemAtPosition(i))) {
                states.setSelection(i);
            }
        }
        assertEquals(state, states.getSelectedItem());
    }

    @Test
    public void addTwoPartiesAndSeeBothListed() throws Exception {
        PartyActivity screen = partyMaster();

        // Each entry holds name, GSTIN, city and state, in that order.
        String[][] parties = {{"Acme Textiles", "24AAACA1111A1Z1", "Ahmedabad", "Gujarat"},
                {"Bharat Metals", "27AAACB2222B1Z2", "Pune", "Maharashtra"}};
        for (String[] p : parties) {
            Dialog form = click(screen.findViewById(R.id.partyadd));
            // The button label "Add" shows that the dialog opened in add mode rather than edit
            // mode.
            assertEquals("Add", ((Button) form.findViewById(R.id.updateparty)).getText().toString());
            fillParty(form, p[0], p[1], p[2]);
            state(form, p[3]);
            form.findViewById(R.id.updateparty).performClick();
            // The form closing is taken as the sign that the save answered; the toast is read only
            // after that.
            TestApp.waitFor("party added", () -> !form.isShowing());
            assertEquals("Success", ShadowToast.getTextOfLatestToast());
        }

        // Both parties come back in insert order, so Acme is row 0 and Bharat is row 1.
        List<Map<String, Object>> rows = TestApp.rows(PARTY);
        assertEquals(2, rows.size());
        assertEquals("Acme Textiles", rows.get(0).get("PartyName"));
        assertEquals("24AAACA1111A1Z1", rows.get(0).get("GSTNo"));
        assertEquals("Ahmedabad", rows.get(0).get("City"));
        assertEquals("380009", rows.get(0).get("Pincode"));
        assertEquals("9898012345", rows.get(0).get("BCPMobileNo"));
        assertEquals("Active", rows.get(1).get("Status"));
        assertEquals("27AAACB2222B1Z2", rows.get(1).get("GSTNo"));
        assertEquals("Gujarat", rows.get(0).get("State"));
        assertEquals("Maharashtra", rows.get(1).get("State"));

        // Waiting for the second party first ensures the list has refreshed with both rows before
        // its text is read.
        row(screen, "Bharat Metals");
        String shown = TestApp.allText(list(screen));
        assertTrue(shown, shown.contains("Acme Textiles") && shown.contains("24AAACA1111A1Z1") && shown.contains("7 Station Road"));
        assertTrue(shown, shown.contains("27AAACB2222B1Z2"));
    }

    @Test
    public void editPartyUpdatesItsRow() throws Exception {
        // The party is seeded before the screen opens, so the first list load already includes it.
        seedParty("Chetan Stores", "24AAACC3333C1Z3");
        PartyActivity screen = partyMaster();

        Dialog form = click(row(screen, "Chetan Stores"));
        assertEquals("Chetan Stores", ((EditText) form.findViewById(R.id.dailogpatyname)).getText().toString());
        // The seeded pincode proves the form is filled from the existing party, not left blank.
        assertEquals("395003", ((EditText) form.findViewById(R.id.dailogpartypin)).getText().toString());
        assertEquals("Gujarat", ((Spinner) form.findViewById(R.id.dailogpartystate)).getSelectedItem());
        type(form, R.id.dailogpatyname, "Chetan General Stores");
        type(form, R.id.dailogpartycity, "Vadodara");
        form.findViewById(R.id.updateparty).performClick();
        // The latest dialog right after the click is the wait screen shown during the save.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestApp.waitFor("party saved", () -> !form.isShowing());

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertFalse(wait.isShowing());
        List<Map<String, Object>> rows = TestApp.rows(PARTY);
        // The edit updates the row in place: the count stays 1, and the GSTIN and state stay as
        // seeded.
        assertEquals(1, rows.size());
        assertEquals("Chetan General Stores", rows.get(0).get("PartyName"));
        assertEquals("Vadodara", rows.get(0).get("City"));
        assertEquals("24AAACC3333C1Z3", rows.get(0).get("GSTNo"));
        assertEquals("Gujarat", rows.get(0).get("State"));
    }

    @Test
    public void changeGstinMovesThePartyToIt() throws Exception {
        seedParty("Deepak Traders", "24AAACD4444D1Z4");
        PartyActivity screen = partyMaster();

        Dialog form = click(row(screen, "Deepak Traders"));
        type(form, R.id.dailogpartygstno, "24AAACD9999D1Z9");
        form.findViewById(R.id.updateparty).performClick();
        TestApp.waitFor("GSTIN saved", () -> !form.isShowing());

        // Changing the GSTIN keeps one row and the same name, only with the new GSTNo.
        List<Map<String, Object>> rows = TestApp.rows(PARTY);
        assertEquals(1, rows.size());
        assertEquals("24AAACD9999D1Z9", rows.get(0).get("GSTNo"));
        assertEquals("Deepak Traders", rows.get(0).get("PartyName"));
    }

    @Test
    public void openingBalanceAsDebitAndAsCredit() throws Exception {
        seedParty("Esha Fabrics", "24AAACE5555E1Z5");
        PartyActivity screen = partyMaster();
        View party = row(screen, "Esha Fabrics");
        // The party's Id is read to filter dbo.Payment by PartyId below.
        Object id = TestApp.rows(PARTY).get(0).get("Id");

        // The card menu's updategst button opens a side dialog; in that side dialog, updategst
        // (labelled Debit) opens the debit form and updatesatus opens the credit form.
        Dialog menu = click(party.findViewById(R.id.cardmenu));
        Dialog side = click(menu.findViewById(R.id.updategst));
        assertEquals("Debit", ((Button) side.findViewById(R.id.updategst)).getText().toString());
        Dialog form = click(side.findViewById(R.id.updategst));
        type(form, R.id.opdebit, "1500");
        form.findViewById(R.id.opdone).performClick();
        TestApp.waitFor("debit saved", () -> !form.isShowing());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        Dialog credit = click(side.findViewById(R.id.updatesatus));
        type(credit, R.id.opcredit, "250.50");
        credit.findViewById(R.id.opdone).performClick();
        TestApp.waitFor("credit saved", () -> !credit.isShowing());

        List<Map<String, Object>> ledger = TestApp.rows("SELECT Debit, Credit, TransectionDateTime FROM dbo.Payment WHERE PartyId = ?"
                + " ORDER BY Id", String.valueOf(id));
        assertEquals(2, ledger.size());
        // compareTo ignores scale, so 1500 matches a stored 1500.00, where equals would not.
        assertEquals(0, new java.math.BigDecimal("1500").compareTo((java.math.BigDecimal) ledger.get(0).get("Debit")));
        assertEquals(0, java.math.BigDecimal.ZERO.compareTo((java.math.BigDecimal) ledger.get(0).get("Credit")));
        assertEquals(0, new java.math.BigDecimal("250.50").compareTo((java.math.BigDecimal) ledger.get(1).get("Credit")));
        // Only the first 10 characters (the yyyy-MM-dd part) of the stored timestamp are compared
        // with today.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                String.valueOf(ledger.get(1).get("TransectionDateTime")).substring(0, 10));

        // a request the server rejects is told, and the form stays for another try
        TestApp.prefs("LOGINss").edit().putString("token", "expired").commit();
        Dialog refused = click(side.findViewById(R.id.updatesatus));
        type(refused, R.id.opcredit, "75");
        refused.findViewById(R.id.opdone).performClick();
        waitToast("Failed");
        // After the refusal the credit form is still shown, so the amount can be sent again.
        assertTrue(refused.isShowing());
    }

    @Test
    public void deactivateAndReactivateParty() throws Exception {
        seedParty("Falguni Exports", "24AAACF6666F1Z6");
        PartyActivity screen = partyMaster();
        View party = row(screen, "Falguni Exports");
        // The list is synchronized because the queue listener may be called off the test thread.
        final List<Request<?>> sent = Collections.synchronizedList(new ArrayList<Request<?>>());
        // Every StatusParty request is recorded when it is queued, so the header check below
        // covers both toggles.
        MainController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("api/StatusParty")) {
                sent.add(request);
            }
        });

        // The card menu opens a dialog whose updatesatus button opens the status dialog holding
        // the active and deactive buttons.
        Dialog status = click(click(party.findViewById(R.id.cardmenu)).findViewById(R.id.updatesatus));
        status.findViewById(R.id.partydeactive).performClick();
        waitToast("Party is Deactive");
        assertFalse(status.isShowing());
        assertEquals("Deactive", TestApp.rows(PARTY).get(0).get("Status"));

        Dialog again = click(click(party.findViewById(R.id.cardmenu)).findViewById(R.id.updatesatus));
        again.findViewById(R.id.partyactive).performClick();
        waitToast("Party is Active");
        assertEquals("Active", TestApp.rows(PARTY).get(0).get("Status"));
        // Exactly one request is sent per toggle.
        assertEquals(2, sent.size());
        for (Request<?> r : sent) {
            // Each request carries "bearer " plus the stored token in its Authorization header.
            assertEquals("bearer " + TestApp.prefs("LOGINss").getString("token", ""), r.getHeaders().get("Authorization"));
        }

        // a party gone meanwhile: the error is told, and the raw reply is not shown as a success
        TestApp.api.exec("DELETE FROM dbo.PartyMaster");
        // The row stays on screen after the delete, so the menu still opens for a party the server
        // no longer has.
        click(click(party.findViewById(R.id.cardmenu)).findViewById(R.id.updatesatus)).findViewById(R.id.partydeactive).performClick();
        waitToast("Party not found");
        // The server's raw JSON body must not itself be toasted.
        assertFalse(ShadowToast.showedToast("{\"Message\":null,\"Error\":\"Party not found\"}"));
    }

    /** Waits for a toast shown after the count of toasts was taken. */
    private static void waitNewToast(final int shown, final String text) throws Exception {
        // Requiring a higher toast count means a "Failed" left over from an earlier step cannot
        // satisfy the wait.
        TestApp.waitFor("toast " + text, () -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedOrRefusedEditIsToldAndClosesTheWaitScreen() throws Exception {
        seedParty("Harsh Agencies", "24AAACH8888H1Z8");
        PartyActivity screen = partyMaster();
        Dialog form = click(row(screen, "Harsh Agencies"));
        type(form, R.id.dailogpartycity, "Rajkot");
        // The real token is kept so it can be restored after the refusal step.
        String token = TestApp.prefs("LOGINss").getString("token", "");

        // the GSTIN update is rejected by the server
        TestApp.prefs("LOGINss").edit().putString("token", "expired").commit();
        int shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.updateparty).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        waitNewToast(shown, "Failed");
        assertFalse(wait.isShowing());
        assertTrue(form.isShowing());

        // the GSTIN update passes, the save of the party fails
        TestApp.prefs("LOGINss").edit().putString("token", token).commit();
        // The private endpoints map is read by reflection to keep the original AddParty handler,
        // which the finally block puts back.
        Field field = BillingApi.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        BillingApi.Endpoint addParty = ((Map<String, BillingApi.Endpoint>) field.get(TestApp.api)).get("api/AddParty");
        // With this handler the GSTIN update still passes but the party save fails on the server.
        TestApp.api.register("api/AddParty", req -> {
            throw new IllegalStateException("the party store is down");
        });
        try {
            shown = ShadowToast.shownToastCount();
            form.findViewById(R.id.updateparty).performClick();
            Dialog second = ShadowDialog.getLatestDialog();
            waitNewToast(shown, "Failed");
            assertFalse(second.isShowing());
            assertTrue(form.isShowing());
        } finally {
            TestApp.api.register("api/AddParty", addParty);
        }

        // the party is gone meanwhile: the GSTIN update answers Failed
        TestApp.api.exec("DELETE FROM dbo.PartyMaster");
        shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.updateparty).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        waitNewToast(shown, "Failed");
        // Letting pending callbacks run before checking that the wait screen was closed and not
        // reopened.
        TestApp.settle();
        assertFalse(third.isShowing());
        assertTrue(form.isShowing());
        assertTrue(TestApp.rows(PARTY).isEmpty());
    }

    @Test
    public void emptyOrMalformedFormsAreRefused() throws Exception {
        seedParty("Gopal Dairy", "24AAACG7777G1Z7");
        PartyActivity screen = partyMaster();

        Dialog add = click(screen.findViewById(R.id.partyadd));
        // The GSTIN is too short, the email has no dot in its domain and the mobile has only five
        // digits, so all three checks fail at once.
        fillParty(add, "Nirmal Sweets", "24XYZ123", "Surat");
        type(add, R.id.dailogpartybcpe, "nirmal@sweets");
        type(add, R.id.dailogpartybcppn, "98250");
        add.findViewById(R.id.updateparty).performClick();
        TestApp.settle();
        assertEquals("unsuccess", ShadowToast.getTextOfLatestToast());
        // These two arrays are parallel: each field id is paired with the string resource it must
        // show as its error.
        int[] checked = {R.id.dailogpartygstno, R.id.dailogpartybcpe, R.id.dailogpartybcppn};
        int[] messages = {R.string.Gstno, R.string.emailcheck, R.string.mobileno};
        for (int i = 0; i < checked.length; i++) {
            assertEquals(screen.getString(messages[i]), String.valueOf(((EditText) add.findViewById(checked[i])).getError()));
        }
        // Here only the name is blank; the GSTIN is well formed and the other fields are still
        // filled.
        fillParty(add, "", "24AAACN5555N1Z5", "Surat");
        add.findViewById(R.id.updateparty).performClick();
        TestApp.settle();
        assertEquals("Party Name Cannot Be Blank", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());

        Dialog edit = click(row(screen, "Gopal Dairy"));
        type(edit, R.id.dailogpartycity, "");
        edit.findViewById(R.id.updateparty).performClick();
        // Any wait screen opened by this click must be gone once the blank-city toast shows.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestApp.settle();
        assertEquals("City Cannot Be Blank", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        assertFalse("the wait screen must not stay over the form", wait.isShowing());

        type(edit, R.id.dailogpartycity, "Surat");
        type(edit, R.id.dailogpartybcpe, "not-an-email");
        edit.findViewById(R.id.updateparty).performClick();
        TestApp.settle();
        // The error text is read from the dialog's context, which holds the same string resources
        // as the screen.
        assertEquals(edit.getContext().getString(R.string.emailcheck),
                String.valueOf(((EditText) edit.findViewById(R.id.dailogpartybcpe)).getError()));
        assertTrue(edit.isShowing());

        // No refused add or edit reached the server: there is still one party, and its city is
        // still the seeded Surat.
        List<Map<String, Object>> rows = TestApp.rows(PARTY);
        assertEquals(1, rows.size());
        assertEquals("Surat", rows.get(0).get("City"));
    }
}
