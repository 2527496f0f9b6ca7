/*
 * Seeds the report tests' sales by posting form data to the backend's HTTP endpoints and reading
 * generated ids back from its database. seed() fills the static party ids first, because invoices
 * and receipts post those ids as PartyId, and each invoice is posted before its lines. Every
 * request goes through post(), which fails the test unless the reply body is exactly the JSON
 * string "Success". shown() lays a screen out at a fixed size so that its list rows are bound and
 * their text can be read back.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.view.View;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Sales to report on, made through the stand-in's endpoints as the app sends them: Patel Stores
 * (Gujarat) with today's invoice 2026/12/0001 of 341 (Pen 2 x 100 + 18%, Rice 1 x 100 + 5%) and a
 * receipt of 100 on 2024-02-01; Mehta Traders (Maharashtra) with an invoice of 500 on 2024-01-05.
 */
class SalesData {

    /**
     * Party ids read back by party(); null until seed() runs, after which later steps and tests
     * post them as PartyId.
     */
    static String patel, mehta;

    /**
     * The totals the tests expect follow from these rows: the first invoice is 300 plus 41 tax,
     * 341 in all, and with the second's 500 the business sum is 841. The 100 receipt leaves dues
     * of 241 and 500, which is 741 together.
     */
    static void seed() throws Exception {
        patel = party("Patel Stores", "24AABCP1111A1Z1", "9000000001", "ravi@patel.in");
        mehta = party("Mehta Traders", "27AABCM2222B1Z2", "9000000002", "amit@mehta.in");
        // A null time leaves this invoice at its posting time, so it is the only one in today's
        // range.
        invoice("inv-1", patel, "Patel Stores", "24AABCP1111A1Z1", "2026/12/0001", "300", "41", "341", null);
        // Line totals: 2 x 100 = 200 plus 9 + 9 percent gives 236; the next line, 100 plus 2.5 +
        // 2.5 percent, gives 105; 236 + 105 = 341, the invoice total.
        line("inv-1", "Pen", "9608", "2", "100", "PCS", "9", "9", "0", "18", "18", "0", "236");
        line("inv-1", "Rice", "1006", "1", "100", "BOX", "2.5", "2.5", "0", "2.5", "2.5", "0", "105");
        invoice("inv-2", mehta, "Mehta Traders", "27AABCM2222B1Z2", "2024/01/0007", "500", "0", "500", "2024-01-05 10:00");
        receipt(patel, "100", ":first,(Cash Payment)", "2024-02-01");
    }

    static String party(String name, String gst, String mobile, String email) throws Exception {
        post("api/AddParty/", "LoginId", "1", "PartyName", name, "GSTIN", gst, "Address", "Relief Road", "City", "Ahmedabad",
                "BCPName", "Ravi", "BCPEmail", email, "BCPMobile", mobile);
        // The id comes from the first row matching the name, so each seeded party needs a distinct
        // name.
        return String.valueOf(TestApp.rows("SELECT Id FROM dbo.PartyMaster WHERE PartyName = ?", name).get(0).get("Id"));
    }

    /** An invoice and its Debit row; when (yyyy-MM-dd HH:mm) dates both, none is now. */
    static void invoice(String id, String party, String name, String gst, String no, String price, String tax, String total,
                        String when) throws Exception {
        post("api/Invoice/", "Id", id, "LoginId", "1", "PartyId", party, "PartyName", name, "GSTIN", gst, "BCPName", "Ravi",
                "BCPEmail", "ravi@patel.in", "BCPMobileNo", "9000000001", "CompanyName", "Shree Traders", "InvoiceNo", no, "TotalPrice", price,
                "Discount", "0", "EffectivePrice", price, "TaxValue", tax, "TotalPaymentAmount", total,
                "TransectionTime", when == null ? "" : when);
        // EntryDateTime is overwritten directly with the parsed time, so a report filtered by
        // entry date finds the invoice on that day rather than on the posting day.
        if (when != null) {
            TestApp.api.exec("UPDATE dbo.Invoice SET EntryDateTime = ? WHERE Id = ?", billingapi.BillingApi.when(when), id);
        }
    }

    static void line(String invoice, String item, String hsn, String qty, String price, String unit, String cgst, String sgst,
                     String igst, String cgstValue, String sgstValue, String igstValue, String total) throws Exception {
        post("api/AddInvoiceItem/", "InvoiceId", invoice, "LoginId", "1", "ItemName", item, "HSNcode", hsn, "Qty", qty,
                "UnitPrice", price, "Discount", "0", "Unit", unit, "CGST", cgst, "SGST", sgst, "IGST", igst, "CGSTValue", cgstValue,
                "SGSTValue", sgstValue, "IGSTValue", igstValue, "TotalAmount", total);
    }

    static void receipt(String party, String amount, String remark, String date) throws Exception {
        post("api/CreditPayment/", "LoginId", "1", "PartyId", party, "Credit", amount, "Remark", remark, "TransectionTime", date);
    }

    static String post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments alternate name and value; only values are URL-encoded, and an odd count throws
        // ArrayIndexOutOfBoundsException when form[i + 1] is read for the last name.
        for (int i = 0; i < form.length; i += 2) {
            // The first pair gets no leading ampersand, e.g. ("a", "1", "b", "x y") becomes
            // a=1&b=x+y.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.api.base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body as one token; an empty body makes
        // next() throw NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            String reply = in.useDelimiter("\\A").next();
            // The reply must be the quoted JSON string itself; any other body stops seeding with
            // the path and the reply in the message.
            if (!reply.equals("\"Success\"")) {
                throw new AssertionError(path + " answered " + reply);
            }
            return reply;
        }
    }

    /** Lays a screen out so that its list rows are bound; answers all it shows. */
    static String shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // A fixed 1080 by 4000 pixel layout binds as many list rows as fit that height; rows below
        // it are not bound and their text is not returned.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return TestApp.allText(root);
    }
}
