/*
 * Exercises the item master form reached through the sale menu. Each test waits for the unit
 * spinner to fill from the server's UnitCode table, fills the form and submits it. Results are
 * checked in ItemMaster rows and through api/GetAllItem, called with the login id, username and
 * token the app keeps in preferences. A unit's code is looked up only after the unit is picked and
 * arrives later in the fragment's getunitcode field, so tests either wait for it or submit before
 * it is known. Refusals are shown by a toast or field error, a dismissed wait dialog and no row
 * written.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The item master, reached as the sales menu opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class ItemMasterTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** Signs in, opens the item master and waits for the unit list. */
    private static ItemAddFragment itemForm() throws Exception {
        // Makes two taps: from home to the sale menu (Main3Activity), then to its item master
        // entry; the form is the fragment in itemframe.
        ItemActivity screen = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashsale, Main3Activity.class), R.id.itemaster, ItemActivity.class);
        final ItemAddFragment form = (ItemAddFragment) screen.getSupportFragmentManager().findFragmentById(R.id.itemframe);
        final Spinner units = (Spinner) form.getView().findViewById(R.id.spinnerunits);
        // The expected spinner size is one more than the UnitCode rows, for the "Select One.."
        // entry at position 0.
        final int count = TestApp.rows("SELECT Unit FROM dbo.UnitCode").size() + 1;
        TestApp.waitFor("units", () -> units.getAdapter() != null && units.getAdapter().getCount() == count);
        assertEquals("Select One..", units.getItemAtPosition(0));
        return form;
    }

    private static void fill(ItemAddFragment form, String name, String hsn, String gst, String msp, String buy) {
        ((EditText) form.getView().findViewById(R.id.itemname)).setText(name);
        ((EditText) form.getView().findViewById(R.id.itemcode)).setText(hsn);
        ((EditText) form.getView().findViewById(R.id.itemgstper)).setText(gst);
        ((EditText) form.getView().findViewById(R.id.msp)).setText(msp);
        ((EditText) form.getView().findViewById(R.id.buyingprice)).setText(buy);
    }

    /** What api/GetAllItem answers the signed-in company, asked as the app asks it. */
    private static JSONArray allItems() throws Exception {
        // Builds the request from the LOGIN and LOGINss preferences, with the API base taken from
        // the billing.api system property. The token goes in a bearer Authorization header, and an
        // error status makes getInputStream throw, failing the test.
        String url = System.getProperty("billing.api") + "api/GetAllItem?LoginId=" + TestApp.prefs("LOGIN").getString("ids", "")
                + "&Username=" + TestApp.prefs("LOGINss").getString("username", "");
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestProperty("Authorization", "bearer " + TestApp.prefs("LOGINss").getString("token", ""));
        try (InputStream in = http.getInputStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void addItemWithUnitAndSeeItFromGetAllItem() throws Exception {
        final ItemAddFragment form = itemForm();
        Spinner units = (Spinner) form.getView().findViewById(R.id.spinnerunits);
        // Uses setSelection alone; the wait below covers the code lookup that the selection
        // starts.
        for (int i = 0; i < units.getCount(); i++) {
            if ("KILOGRAMS".equals(units.getItemAtPosition(i))) {
                units.setSelection(i);
            }
        }
        // The item is stored with the code KGS, not the name KILOGRAMS, as the Unit check below
        // confirms.
        TestApp.waitFor("unit code", () -> "KGS".equals(form.getunitcode));

        fill(form, "Basmati Rice", "1006", "5", "95.50", "80");
        form.getView().findViewById(R.id.itemsubmit).performClick();
        TestApp.waitFor("item saved", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        // A blank name field shows that the form was cleared after Success.
        assertEquals("", ((EditText) form.getView().findViewById(R.id.itemname)).getText().toString());

        JSONArray items = allItems();
        assertEquals(1, items.length());
        JSONObject item = items.getJSONObject(0);
        assertEquals("Basmati Rice", item.getString("ItemName"));
        assertEquals("1006", item.getString("HSN_Code"));
        assertEquals("5", item.getString("GST"));
        // The price is compared as a number within 0.001 rather than as text, so both 95.5 and
        // 95.50 pass.
        assertEquals(95.5, Double.parseDouble(item.getString("MinimumSellingPrice")), 0.001);
        assertEquals("KGS", item.getString("Unit"));
        // The buying price is read from the ItemMaster table, not from the GetAllItem answer.
        assertEquals(80.0, Double.parseDouble(String.valueOf(TestApp.rows("SELECT BuyingPrice FROM dbo.ItemMaster").get(0)
                .get("BuyingPrice"))), 0.001);
    }

    /** Picks the unit as the user does; its code lookup has not answered when this returns. */
    private static void pick(ItemAddFragment form, String unit) {
        Spinner units = (Spinner) form.getView().findViewById(R.id.spinnerunits);
        for (int i = 0; i < units.getCount(); i++) {
            if (unit.equals(units.getItemAtPosition(i))) {
                units.setSelection(i);
                // Also calls the selection listener directly, so the code lookup has started
                // before this returns.
                units.getOnItemSelectedListener().onItemSelected(units, units.getSelectedView(), i, i);
            }
        }
    }

    @Test
    public void unitNamedWithASpaceGetsItsCode() throws Exception {
        // Adds a unit whose name has a space before the form loads, so that the spinner lists it.
        TestApp.api.exec("INSERT INTO dbo.UnitCode (Unit, Code) VALUES ('SQUARE FEET', 'SQF')");
        final ItemAddFragment form = itemForm();
        pick(form, "SQUARE FEET");
        TestApp.waitFor("unit code", () -> "SQF".equals(form.getunitcode));

        fill(form, "Floor Tile", "6907", "18", "45", "30");
        form.getView().findViewById(R.id.itemsubmit).performClick();
        TestApp.waitFor("item saved", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SQF", TestApp.rows("SELECT Unit FROM dbo.ItemMaster").get(0).get("Unit"));
    }

    @Test
    public void itemWithNoUnitPickedIsStillSent() throws Exception {
        ItemAddFragment form = itemForm();

        fill(form, "Gift Wrap", "4823", "12", "20", "15");
        form.getView().findViewById(R.id.itemsubmit).performClick();
        // This is the wait dialog opened by the submit; it must be dismissed once Success arrives.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestApp.waitFor("item saved", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(wait.isShowing());
        List<Map<String, Object>> rows = TestApp.rows("SELECT ItemName, Unit FROM dbo.ItemMaster");
        assertEquals(1, rows.size());
        assertEquals("Gift Wrap", rows.get(0).get("ItemName"));
        // With no unit picked, the item is stored with an empty Unit.
        assertEquals("", rows.get(0).get("Unit"));
    }

    @Test
    public void emptyOrUnderpricedItemIsRefused() throws Exception {
        ItemAddFragment form = itemForm();

        // Submitting the empty form stops at an error on the name field.
        form.getView().findViewById(R.id.itemsubmit).performClick();
        assertNotNull(((EditText) form.getView().findViewById(R.id.itemname)).getError());

        // A buying price of 12 above a selling price of 10 is refused with a toast, and no wait
        // dialog is left up.
        fill(form, "Steel Bolt", "7318", "18", "10", "12");
        form.getView().findViewById(R.id.itemsubmit).performClick();
        TestApp.settle();
        assertEquals("Buying Price is grater then Selling Price", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A lone "." is not a number, so the buying price field gets an error.
        fill(form, "Steel Bolt", "7318", "18", "10", ".");
        form.getView().findViewById(R.id.itemsubmit).performClick();
        assertEquals("Enter valid price", String.valueOf(((EditText) form.getView().findViewById(R.id.buyingprice)).getError()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A unit picked, its code not yet known: refused, not saved without it.
        fill(form, "Steel Bolt", "7318", "18", "12", "10");
        // The prices are now valid (selling 12, buying 10), but NUMBERS' code has not arrived, so
        // submit says Select Unit; settle then lets any late request finish before checking that
        // no row was written.
        pick(form, "NUMBERS");
        form.getView().findViewById(R.id.itemsubmit).performClick();
        assertEquals("Select Unit", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestApp.settle();
        assertTrue(TestApp.rows("SELECT Id FROM dbo.ItemMaster").isEmpty());

        // The server refuses a GST rate of 12.5: the user is told and the wait screen goes.
        ((EditText) form.getView().findViewById(R.id.itemgstper)).setText("12.5");
        // With a known unit, GST 12.5 reaches the server and is refused: a Failed toast appears,
        // the dialog is dismissed and there is still no row.
        form.getView().findViewById(R.id.itemsubmit).performClick();
        final Dialog wait = ShadowDialog.getLatestDialog();
        TestApp.waitFor("failure told", () -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isShowing());
        assertTrue(TestApp.rows("SELECT Id FROM dbo.ItemMaster").isEmpty());
        // KILOGRAMS picked, then NUMBERS, whose lookup fails: KILOGRAMS' late code is not taken for NUMBERS.
        String token = TestApp.prefs("LOGINss").getString("token", "");
        // KILOGRAMS is looked up with the working token, then "expired" is swapped in so that the
        // NUMBERS lookup fails. The saved token is restored before submit, which must still
        // refuse, showing that the late KILOGRAMS code was not kept for NUMBERS.
        pick(form, "KILOGRAMS");
        TestApp.prefs("LOGINss").edit().putString("token", "expired").commit();
        pick(form, "NUMBERS");
        TestApp.settle();
        TestApp.prefs("LOGINss").edit().putString("token", token).commit();
        form.getView().findViewById(R.id.itemsubmit).performClick();
        assertEquals("Select Unit", ShadowToast.getTextOfLatestToast());
    }
}
