/*
 * Drives the supplier master reached from the purchase menu. It adds suppliers through the add
 * dialog, edits the first row, records an opening balance, changes status, and refuses a bad
 * email. Each change is checked in the IncomingPartyMaster and OutPayment tables as well as on
 * screen. The helpers depend on ShadowDialog's newest dialog, so each dialog() call must come
 * right after the click that opened the dialog it is meant to find. Supplier Ids are expected to
 * start at 100001 and rise by one per add.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The supplier master that the purchase menu opens: add, edit, opening balance, GSTIN, status. */
@RunWith(RobolectricTestRunner.class)
public class SupplierMasterTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** Signs in and opens the supplier master from the purchase menu. */
    static Income_Master_Party master() throws Exception {
        // Home, then the purchase menu, then the supplier master. The settle lets the master's
        // initial list load finish before any row is read.
        final Income_Master_Party master = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashpurchase, Purches.class), R.id.partymaster, Income_Master_Party.class);
        TestApp.settle();
        return master;
    }

    static Dialog dialog() {
        // Returns only the most recently shown dialog. A dialog opened later replaces it, so
        // callers keep their own reference when they need an earlier one.
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the add-supplier form and taps Add. */
    static Dialog fillAddForm(Activity master, String name, String gstin, String email) {
        // Opens the add dialog. Its updateparty button submits the form, both here and on the edit
        // form.
        master.findViewById(R.id.incomepartyadd).performClick();
        Dialog form = dialog();
        View root = form.getWindow().getDecorView();
        TestApp.type(root, R.id.dailogpatyname, name);
        TestApp.type(root, R.id.dailogpartygstno, gstin);
        TestApp.type(root, R.id.dailogpartyadd, "4 Station Road");
        TestApp.type(root, R.id.dailogpartycity, "Surat");
        TestApp.type(root, R.id.dailogpartypin, "395003");
        TestApp.type(root, R.id.dailogpartybcpn, "Ravi");
        TestApp.type(root, R.id.dailogpartybcpe, email);
        TestApp.type(root, R.id.dailogpartybcppn, "9825012345");
        root.findViewById(R.id.updateparty).performClick();
        return form;
    }

    static void addSupplier(Activity master, final String name, String gstin) throws Exception {
        // The email's local part is fixed and its domain is the name's first word, lowercased,
        // plus ".in". For example, "North Mill" gives "@north.in", so each supplier gets a
        // well-formed address.
        fillAddForm(master, name, gstin, "ravi@" + name.split(" ")[0].toLowerCase() + ".in");
        // The add is asynchronous, so the test polls the table for the new row. The settle then
        // lets the on-screen list catch up.
        TestApp.waitFor("supplier " + name, () -> !suppliers("PartyName = ?", name).isEmpty());
        TestApp.settle();
    }

    static List<Map<String, Object>> suppliers(String where, Object... args) throws Exception {
        // The where text is pasted into the query and args are bound to its "?" marks. ORDER BY Id
        // puts the first supplier added at index 0.
        return TestApp.rows("SELECT * FROM dbo.IncomingPartyMaster WHERE " + where + " ORDER BY Id", args);
    }

    /** The list row at a position, after a layout pass. */
    static View row(Activity activity, int listId, int position) {
        // Measures and lays out at a fixed 1080x1920 so the RecyclerView binds its rows. Without a
        // layout pass, findViewHolderForAdapterPosition finds no holder and the assertion fails.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void twoSuppliersAddedAreStoredAndListed() throws Exception {
        Income_Master_Party master = master();

        addSupplier(master, "Ambica Cement", "24ABCDE1234F1Z5");
        addSupplier(master, "Bharat Paints", "27PQRST5678K1Z2");

        List<Map<String, Object>> rows = suppliers("LoginId = '1'");
        assertEquals(2, rows.size());
        // The first supplier's Id is 100001 and the second's (below) is 100002.
        assertEquals(100001, rows.get(0).get("Id"));
        assertEquals("Ambica Cement", rows.get(0).get("PartyName"));
        assertEquals("24ABCDE1234F1Z5", rows.get(0).get("GSTIN"));
        assertEquals("Surat", rows.get(0).get("City"));
        assertEquals("ravi@ambica.in", rows.get(0).get("BCPEmail"));
        assertEquals("9825012345", rows.get(0).get("BCPMobileNo"));
        assertEquals("Active", rows.get(0).get("Status"));
        assertEquals(100002, rows.get(1).get("Id"));
        // The list follows the same order as the table: position 1 is the second supplier added.
        assertEquals("Bharat Paints", TestApp.text(row(master, R.id.incomepartylist, 1), R.id.partycardname));
        assertEquals("24ABCDE1234F1Z5", TestApp.text(row(master, R.id.incomepartylist, 0), R.id.partycardgst));
    }

    /** Opens a supplier's edit form, changes one field and taps Update. */
    static void edit(Activity master, int field, String value) {
        // Always edits the supplier at position 0, the first one added.
        row(master, R.id.incomepartylist, 0).performClick();
        View form = dialog().getWindow().getDecorView();
        TestApp.type(form, field, value);
        form.findViewById(R.id.updateparty).performClick();
    }

    @Test
    public void editedSupplierIsUpdatedInPlace() throws Exception {
        Income_Master_Party master = master();
        addSupplier(master, "Ambica Cement", "24ABCDE1234F1Z5");

        edit(master, R.id.dailogpartycity, "Vadodara");
        // The update is asynchronous, so the test waits on the changed city of Id 100001.
        TestApp.waitFor("the edit", () -> "Vadodara".equals(suppliers("Id = 100001").get(0).get("City")));

        List<Map<String, Object>> rows = suppliers("LoginId = '1'");
        // Still one row, so the edit updated the supplier instead of adding a copy.
        assertEquals(1, rows.size());
        assertEquals("Ambica Cement", rows.get(0).get("PartyName"));
        assertEquals("24ABCDE1234F1Z5", rows.get(0).get("GSTIN"));
    }

    @Test
    public void changedGstinStaysWithTheSameSupplier() throws Exception {
        Income_Master_Party master = master();
        addSupplier(master, "Ambica Cement", "24ABCDE1234F1Z5");

        // Changing the GSTIN through the edit form must keep the same Id, not create a new
        // supplier.
        edit(master, R.id.dailogpartygstno, "24ABCDE9999F1Z5");
        TestApp.waitFor("the new GSTIN", () -> !suppliers("GSTIN = '24ABCDE9999F1Z5'").isEmpty());
        TestApp.settle();

        List<Map<String, Object>> rows = suppliers("LoginId = '1'");
        assertEquals(1, rows.size());
        assertEquals(100001, rows.get(0).get("Id"));
        assertEquals("24ABCDE9999F1Z5", rows.get(0).get("GSTIN"));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingBalanceIsACreditInTheSuppliersLedger() throws Exception {
        Income_Master_Party master = master();
        addSupplier(master, "Ambica Cement", "24ABCDE1234F1Z5");

        // The row's menu leads through two dialogs (updategst, then updatesatus) to the amount
        // dialog. Each dialog() call reads the newest one, so the clicks must happen in this
        // order.
        row(master, R.id.incomepartylist, 0).findViewById(R.id.cardmenu).performClick();
        dialog().findViewById(R.id.updategst).performClick();
        dialog().findViewById(R.id.updatesatus).performClick();
        Dialog amount = dialog();
        ((EditText) amount.findViewById(R.id.opcredit)).setText("5000");
        amount.findViewById(R.id.opdone).performClick();
        TestApp.waitFor("the opening balance", () -> !TestApp.rows("SELECT * FROM dbo.OutPayment").isEmpty());
        TestApp.settle();

        // The opening balance is stored as an OutPayment credit with PartyId as text. Debit is
        // compared with compareTo so its decimal scale does not matter.
        Map<String, Object> entry = TestApp.rows("SELECT * FROM dbo.OutPayment").get(0);
        assertEquals("100001", entry.get("PartyId"));
        // 5000 is entered and stored as 5000.00 with a scale of two.
        assertEquals(new BigDecimal("5000.00"), entry.get("Credit"));
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) entry.get("Debit")));
        assertTrue(!amount.isShowing());
    }

    @Test
    public void deactivatedSupplierKeepsItsStatus() throws Exception {
        Income_Master_Party master = master();
        addSupplier(master, "Ambica Cement", "24ABCDE1234F1Z5");
        addSupplier(master, "Bharat Paints", "27PQRST5678K1Z2");

        // Position 1 is the second supplier, Id 100002.
        row(master, R.id.incomepartylist, 1).findViewById(R.id.cardmenu).performClick();
        dialog().findViewById(R.id.updatesatus).performClick();
        dialog().findViewById(R.id.partydeactive).performClick();
        TestApp.waitFor("the status", () -> "Deactive".equals(suppliers("Id = 100002").get(0).get("Status")));

        // Deactivating one supplier leaves the other one "Active".
        assertEquals("Active", suppliers("Id = 100001").get(0).get("Status"));

        // an edit of the deactivated supplier keeps its status, and sends the form's state, which opens on the stored one
        TestApp.api.exec("UPDATE dbo.IncomingPartyMaster SET State = 'Gujarat' WHERE Id = 100002");
        // Reopening the master makes the list and the edit form read the changed row.
        Income_Master_Party again = master();
        row(again, R.id.incomepartylist, 1).performClick();
        View form = dialog().getWindow().getDecorView();
        TestApp.type(form, R.id.dailogpartycity, "Vadodara");
        form.findViewById(R.id.updateparty).performClick();
        TestApp.waitFor("the edit", () -> "Vadodara".equals(suppliers("Id = 100002").get(0).get("City")));
        // Editing the city must not reset the status to "Active" or the state to the form's
        // default.
        assertEquals("Deactive", suppliers("Id = 100002").get(0).get("Status"));
        assertEquals("Gujarat", suppliers("Id = 100002").get(0).get("State"));
    }

    @Test
    public void aRefusedGstinUpdateIsToldAndClosesTheWaitScreen() throws Exception {
        Income_Master_Party master = master();
        addSupplier(master, "Ambica Cement", "24ABCDE1234F1Z5");
        TestApp.api.exec("DELETE FROM dbo.IncomingPartyMaster");   // gone meanwhile: the GSTIN update finds no supplier

        edit(master, R.id.dailogpartycity, "Vadodara");
        // Taken right after Update, so this is the wait dialog the update opens.
        Dialog wait = dialog();
        TestApp.waitFor("the answer", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.settle();
        // The wait dialog must close on the failure, or it would stay over the screen.
        assertTrue(!wait.isShowing());
        assertEquals(0, suppliers("1 = 1").size());
    }

    @Test
    public void badEmailIsRefusedOnTheAddAndTheEditForm() throws Exception {
        Income_Master_Party master = master();

        // The address has no "@". The form must stay open with an error on the email field, and no
        // row may be written.
        Dialog form = fillAddForm(master, "Ambica Cement", "24ABCDE1234F1Z5", "ravi.ambica.in");
        TestApp.settle();
        assertEquals(0, suppliers("1 = 1").size());
        assertTrue(form.isShowing());
        assertNotNull(((EditText) form.findViewById(R.id.dailogpartybcpe)).getError());

        // Closed so the next dialog lookups find the dialogs opened later.
        form.dismiss();
        addSupplier(master, "Ambica Cement", "24ABCDE1234F1Z5");
        // This value has an "@" but no domain ending. It is not stored: the old address remains
        // and the toast reads "unsuccess".
        edit(master, R.id.dailogpartybcpe, "ravi@ambica");
        TestApp.settle();
        assertEquals("ravi@ambica.in", suppliers("Id = 100001").get(0).get("BCPEmail"));
        assertEquals("unsuccess", ShadowToast.getTextOfLatestToast());
    }
}
