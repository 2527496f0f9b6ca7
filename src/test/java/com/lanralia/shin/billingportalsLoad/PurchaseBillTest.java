package com.lanralia.shin.billingportalsLoad;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A purchase bill entered as the purchase menu starts it: supplier, items, the bill with its photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseBillTest {

    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // A zone where it is now three in the afternoon, so a 12-hour clock would show.
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (15 - utcHour + 24) % 24)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TestApp.stop();
    }

    private static BigDecimal num(Object value) {
        return ((BigDecimal) value).stripTrailingZeros();
    }

    private static void assertNum(String expected, Object value) {
        assertEquals(new BigDecimal(expected).stripTrailingZeros(), num(value));
    }

    /**
     * Picks the supplier and the items as the purchase menu's bill tile starts it (the cart
     * emptied, then step 1), with a quantity per item (Cement, Paint, Tiles; null leaves one out),
     * and opens the bill with its lines shown.
     */
    static Income_Step2 bill(String... quantities) throws Exception {
        TestApp.api.exec("INSERT INTO dbo.IncomingPartyMaster (LoginId, GSTIN, PartyName, Address, City, Pincode, BCPName, BCPEmail, BCPMobileNo)"
                + " VALUES ('1', '24ABCDE1234F1Z5', 'Ambica Cement', '4 Station Road', 'Surat', '395003', 'Ravi', 'ravi@ambica.in', '9825012345')");
        TestApp.api.exec("INSERT INTO dbo.ItemMaster (LoginId, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit) VALUES"
                + " ('1', 'Cement', '2523', 5, 120, 100, 'BAG'), ('1', 'Paint', '3208', 18, 70, 50, 'LTR'), ('1', 'Tiles', '6907', 12, 60, 40, 'NOS')");
        Application app = RuntimeEnvironment.getApplication();
        new DatabaseControler(app).delteAll();
        Income_Step1 step1 = TestApp.tap(TestApp.tap(TestApp.home(), R.id.dashpurchase, Purches.class), R.id.itemaster, Income_Step1.class);
        TestApp.waitFor("the suppliers", () -> step1.adapter.getItemCount() == 1);
        SupplierMasterTest.row(step1, R.id.step1listss, 0).performClick();
        Dialog billNo = ShadowDialog.getLatestDialog();
        ((EditText) billNo.findViewById(R.id.setupnewEdit)).setText("PB-101");
        billNo.findViewById(R.id.setupnewDone).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomeStep3.class.getName(), next.getComponent().getClassName());

        IncomeStep3 step2 = TestApp.open(IncomeStep3.class, next);
        TestApp.waitFor("the items", () -> step2.adapter.getItemCount() == 3);
        for (int i = 0; i < quantities.length; i++) {
            if (quantities[i] != null) {
                View item = SupplierMasterTest.row(step2, R.id.step2listss, i);
                TestApp.type(item, R.id.inqty, quantities[i]);
                item.findViewById(R.id.inbtn).performClick();
            }
        }
        Income_Step2 bill = TestApp.tap(step2, R.id.step2next, Income_Step2.class);
        SupplierMasterTest.row(bill, R.id.inlist, 0);
        return bill;
    }

    /** The summary labels, which follow the lines within three seconds. */
    static String shown(Activity bill, int label) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return TestApp.text(bill.getWindow().getDecorView(), label);
    }

    @Test
    public void billWithTwoItemsAndPhotoReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Income_Step2 bill = bill("2", "3");
        assertEquals("387", shown(bill, R.id.step3total));
        assertEquals("18.50", shown(bill, R.id.step3Cgst));

        // The photo the user picks: a small PNG behind a content Uri.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://gallery.example/images/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bill.findViewById(R.id.invoiceimgbtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(bill).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        bill.findViewById(R.id.incomestep2_submit).performClick();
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
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY), 1);
        byte[] image = (byte[]) invoice.get("Image");
        assertTrue(image.length > 2 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8);

        List<Map<String, Object>> lines = TestApp.rows("SELECT * FROM dbo.IncomingInvoiceItems ORDER BY ItemName");
        assertEquals(id, lines.get(0).get("InvoiceId"));
        assertEquals("Cement", lines.get(0).get("ItemName").toString().trim());
        assertNum("2", lines.get(0).get("Quantity"));
        assertNum("100", lines.get(0).get("UnitPrice"));
        assertNum("2.5", lines.get(0).get("CGST"));
        assertNum("2.5", lines.get(0).get("SGST"));
        assertNum("5", lines.get(0).get("CGSTAmount"));
        assertNum("210", lines.get(0).get("TotalAmount"));
        assertEquals(id, lines.get(1).get("InvoiceId"));
        assertNum("9", lines.get(1).get("CGST"));
        assertNum("13.5", lines.get(1).get("SGSTAmount"));
        assertNum("177", lines.get(1).get("TotalAmount"));

        Map<String, Object> credit = TestApp.rows("SELECT * FROM dbo.OutPayment").get(0);
        assertEquals(id, credit.get("InvoiceId"));
        assertEquals("100001", credit.get("PartyId"));
        assertNum("387", credit.get("Credit"));
        assertEquals("(PB-101)", credit.get("Remark"));
        TestApp.assertNextScreen(bill, Purches.class);
    }

    @Test
    public void removingALineLeavesTheOtherLinesTotals() throws Exception {
        Income_Step2 bill = bill("2", "3", "4");

        SupplierMasterTest.row(bill, R.id.inlist, 0).findViewById(R.id.inbtn).performClick();
        SupplierMasterTest.row(bill, R.id.inlist, 1);

        // Paint 3 x 50 + 18 % = 177, Tiles 4 x 40 + 12 % = 179.2
        assertEquals("356", shown(bill, R.id.step3total));
        assertEquals("179.2", TestApp.text(SupplierMasterTest.row(bill, R.id.inlist, 1), R.id.intotal));
    }
}
