/*
 * Turns the local cart into a saved sales invoice. On view creation it reads the party and company
 * prefs and fixes otherstate once. It starts a 3-second poll that redraws the totals and requests
 * the next invoice number. Submit needs a loaded InvoiceNUmber and a non-empty cart. It then posts
 * the invoice under a fresh uid. Only after a "Success" reply does it queue the cart lines, the
 * optional payment and the series update, none of which waits for the others. It then empties the
 * cart and looks up the payment Id before opening Reprint. The fields uid, InvoiceNUmber, seriesNo
 * and otherstate are shared by these requests and read when each request is built.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Step 3 of the sales invoice: the party chosen in step 1 (prefs "party"), the cart lines chosen in
 * step 2 (ITEMADD) and the total with its tax: CGST and SGST, half each, or IGST when the party's
 * state code (the first two GSTIN digits) differs from the company's. The invoice number is
 * "yyyy/MM/" and the next number of the company's InvoiceNoSeries. Submit saves the invoice, its
 * lines, the amount received now (when one is entered) and the series, then empties the cart.
 */
public class Step3 extends Fragment {

    TextView partyname, gstno, invoiceno, total, cgst, sgst, igst;
    EditText remark, received;
    Button submit;
    RecyclerView list;
    makeinvoiceItem_Adapter adapter;
    ArrayList<Itemget> dataItems = new ArrayList<>();
    DatabaseControler db;
    /**
     * The values whose names start with s, including spartids, come from the "party" prefs and
     * dealersd and cname come from "LOGIN". InvoiceNUmber stays null until getseries succeeds, and
     * uid is new on each submit attempt.
     */
    String InvoiceNUmber, uid, spartids, spartyname, spartygst, sbcpn, sbcpe, sbcppn, dealersd, cname;
    /**
     * seriesNo is the stored series plus one, the number inside InvoiceNUmber; updateinvo writes
     * it back as the new series.
     */
    int seriesNo;
    /**
     * When true, each line is sent with IGST only; otherwise its rate and value are split evenly
     * into CGST and SGST.
     */
    boolean otherstate;
    /**
     * The stop flag and the handler below together end the totals poll in onDestroyView.
     */
    boolean stop = false;
    final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.step3, container, false);
        partyname = v.findViewById(R.id.step3partyname);
        gstno = v.findViewById(R.id.step3partygst);
        invoiceno = v.findViewById(R.id.invoiceno);
        total = v.findViewById(R.id.step3total);
        cgst = v.findViewById(R.id.step3Cgst);
        sgst = v.findViewById(R.id.step3totalSgst);
        igst = v.findViewById(R.id.step3IGst);
        remark = v.findViewById(R.id.step3remark);
        received = v.findViewById(R.id.step3received);
        submit = v.findViewById(R.id.step3submit);
        list = v.findViewById(R.id.inlist);

        SharedPreferences pref = getActivity().getSharedPreferences("party", Context.MODE_PRIVATE);
        spartyname = pref.getString("partyname", "");
        spartygst = pref.getString("gst", "");
        spartids = pref.getString("ids", "");
        sbcpn = pref.getString("bcpn", "");
        sbcpe = pref.getString("bcpe", "");
        sbcppn = pref.getString("bcppn", "");
        partyname.setText(spartyname);
        gstno.setText(spartygst);

        SharedPreferences pref1 = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        dealersd = pref1.getString("ids", "");
        cname = pref1.getString("CompanyName", "");
        String companyGst = pref1.getString("gst", "");
        // This is decided once here; changing the party prefs later does not change the tax scheme
        // of this screen.
        otherstate = !Qutationstep3.sameState(spartygst, companyGst);

        db = new DatabaseControler(getActivity());
        adapter = new makeinvoiceItem_Adapter(getActivity(), dataItems);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);

        // The lines write their totals to ITEMADD as they are edited; the sums are shown every 3 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                totals();
                if (!stop) {
                    // The runnable reposts itself only while stop is false, so it runs every 3 s
                    // until the view is destroyed.
                    handler.postDelayed(this, 3000);
                }
            }
        }, 3000);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInvoice();
            }
        });

        getseries();
        return v;
    }

    /** Shows the cart's total and tax. */
    public void totals() {
        try {
            // sumtotal returns a numeric string, for example "1180" shown as "1180.00"; when the
            // cart is empty it returns null, and parseDouble(null) throws the NullPointerException
            // caught below.
            total.setText(String.format("%.2f", Double.parseDouble(db.sumtotal())));
            double tax = Double.parseDouble(db.sumgstv());
            if (otherstate) {
                igst.setText(String.format("%.2f", tax));
            } else {
                // For example, tax 180 gives CGST 90.00 and SGST 90.00; only the fields of the
                // chosen scheme are written in this branch.
                cgst.setText(String.format("%.2f", tax / 2));
                sgst.setText(String.format("%.2f", tax / 2));
            }
        } catch (NullPointerException e) {
            // the cart is empty
            total.setText("0.00");
            // All four fields are reset because the scheme fields are written only on the
            // non-empty path.
            cgst.setText("0.00");
            sgst.setText("0.00");
            igst.setText("0.00");
        }
    }

    /** Reads the company's invoice series from its Login row and makes the next invoice number. */
    public void getseries() {
        SharedPreferences s = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String logusername = s.getString("username", "");
        final String logtok = s.getString("token", "");
        final String logPassword = s.getString("password", "");
        // the password goes in the form body, and the values as the query's parameters @p1, @p2
        StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jarray = new JSONArray(response);
                    // Only the first row is read; an empty array throws here and shows the error
                    // toast.
                    JSONObject jobj = (JSONObject) jarray.get(0);
                    // InvoiceNoSeries is text: null or empty counts as 0
                    String InvoiceNoSeries = jobj.getString("InvoiceNoSeries").trim();
                    if (InvoiceNoSeries.equals("null") || InvoiceNoSeries.equals("")) {
                        seriesNo = 0;
                    } else {
                        seriesNo = Integer.parseInt(InvoiceNoSeries);
                    }
                    // For example, a stored "0041" parses to 41 and becomes 42, giving the current
                    // year and month followed by "0042"; %04d pads to four digits but never cuts,
                    // so 12345 stays "12345".
                    seriesNo = seriesNo + 1;
                    // The year and month are taken when the screen loads, not when the invoice is
                    // submitted.
                    InvoiceNUmber = new SimpleDateFormat("yyyy/MM/").format(Calendar.getInstance().getTime()) + String.format("%04d", seriesNo);
                    invoiceno.setText(InvoiceNUmber);
                } catch (Exception r) {
                    // When this fails, including for a non-numeric series, InvoiceNUmber stays
                    // null and submitInvoice refuses to send.
                    Toasty.error(getActivity(), "Invoice No Series not found", Toast.LENGTH_SHORT, true).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After a network failure InvoiceNUmber stays null as well, so submit is blocked.
                Log.d("Error.Response", volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Query", "SELECT * FROM [dbo].[Login] where [UserName]=@p1 and [Password]=@p2");
                map.put("Username", logusername);
                map.put("p1", logusername);
                map.put("p2", logPassword);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + logtok);
                return headers;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(sr);
    }

    /** Sends the invoice; on "Success" its lines, the amount received and the series follow. */
    public void submitInvoice() {
        // Both sums are read once, so the values sent below match each other even though the poll
        // keeps redrawing the screen.
        final String totalamt = db.sumtotal();
        final String taxamt = db.sumgstv();
        // A null total means the cart is empty; it is checked before anything is parsed.
        if (totalamt == null) {
            Toasty.warning(getActivity(), "Add Items First", Toast.LENGTH_SHORT).show();
            return;
        }
        if (InvoiceNUmber == null) {
            Toasty.warning(getActivity(), "Invoice No not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hiding the button keeps a second invoice from being sent while this one is in flight;
        // each failure path shows it again.
        submit.setVisibility(View.INVISIBLE);
        // The uid is used as the invoice Id, as each line's InvoiceId and as the key of the
        // payment lookup in reprint.
        uid = UUID.randomUUID().toString();
        // The price is the total less the tax, for example "1180" and "180" give "1000.0"; it is
        // sent both as TotalPrice and as EffectivePrice, with Discount "0".
        final String price = String.valueOf(Double.parseDouble(totalamt) - Double.parseDouble(taxamt));
        // One timestamp is shared by the invoice and by the payment recorded with it.
        final String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime());
        // An empty field means no payment request is sent.
        final String amountreceived = received.getText().toString().trim();
        final String remarks = remark.getText().toString();
        SharedPreferences s = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String logusername = s.getString("username", "");
        final String logtok = s.getString("token", "");

        final Dialog shippingDialog = new Dialog(getActivity());
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back dismisses the wait screen, but that does not cancel the request.
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/Invoice/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Invoice", response);
                // The body is compared with the quoted JSON string, so any other reply is treated
                // as a duplicate invoice number.
                if (response.equals("\"Success\"")) {
                    // The lines, the payment and the series update are queued together and never
                    // awaited; a failure in any of them is only logged or toasted and does not
                    // undo the invoice.
                    updateitemss(logusername, logtok);
                    if (!amountreceived.equals("")) {
                        payme(amountreceived, remarks, formattedDate, logusername, logtok);
                    }
                    updateinvo(logusername, logtok);
                    // updateitemss has already read every cart row into final locals, so emptying
                    // the cart here does not change the queued line requests.
                    db.delteAll();
                    shippingDialog.dismiss();
                    Toasty.success(getActivity(), "Success", Toast.LENGTH_SHORT).show();
                    // Reprint closes this activity afterwards, whether or not the payment Id is
                    // found.
                    reprint(logusername, logtok);
                } else {
                    Toasty.warning(getActivity(), "This Invoice is already exist!\n Change the Invoice Number Series", Toast.LENGTH_SHORT).show();
                    // The button comes back for a retry, and the next attempt uses a new uid.
                    submit.setVisibility(View.VISIBLE);
                    shippingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Error.Response", volleyError.toString());
                submit.setVisibility(View.VISIBLE);
                shippingDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Id", uid);
                map.put("LoginId", dealersd);
                map.put("PartyId", spartids);
                map.put("PartyName", spartyname);
                map.put("GSTIN", spartygst);
                map.put("BCPName", sbcpn);
                map.put("BCPEmail", sbcpe);
                map.put("BCPMobileNo", sbcppn);
                map.put("CompanyName", cname);
                // InvoiceNUmber is known to be non-null here because submitInvoice checks it
                // before queuing this request.
                map.put("InvoiceNo", InvoiceNUmber);
                map.put("TotalPrice", price);
                map.put("Discount", "0");
                map.put("EffectivePrice", price);
                map.put("TaxValue", taxamt);
                // TotalPaymentAmount includes tax, while TotalPrice does not: 1180 against 1000.0
                // in the example above.
                map.put("TotalPaymentAmount", totalamt);
                map.put("TransectionTime", formattedDate);
                map.put("Username", logusername);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + logtok);
                return headers;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(sr);
    }

    /** One api/AddInvoiceItem/ for each cart line: CGST and SGST half each, or IGST. */
    public void updateitemss(final String logusername, final String logtok) {
        // The cursor is read in full at once, and one request is queued per row with no batching.
        Cursor c = db.itemAll();
        while (c.moveToNext()) {
            final String ssname = c.getString(c.getColumnIndex("ITEMNAME"));
            final String ssprice = c.getString(c.getColumnIndex("PRICE"));
            final String ssqty = c.getString(c.getColumnIndex("QTY"));
            final String ssgstv = c.getString(c.getColumnIndex("Gstv"));
            final String gstpe = c.getString(c.getColumnIndex("GST"));
            final String sstotal = c.getString(c.getColumnIndex("TOTAL"));
            final String sshsncode = c.getString(c.getColumnIndex("HSNCODE"));
            final String Unitcc = c.getString(c.getColumnIndex("Unit"));

            StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AddInvoiceItem/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("updateitems", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("Error.Response", volleyError.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("ItemName", ssname);
                    map.put("HSNcode", sshsncode);
                    map.put("Qty", ssqty);
                    map.put("UnitPrice", ssprice);
                    map.put("Discount", "0");
                    map.put("InvoiceId", uid);
                    map.put("LoginId", dealersd);
                    // The values are parsed when Volley builds the body; for example, rate 18 and
                    // value 180 give CGST 9.0 and SGST 9.0 with CGSTValue and SGSTValue 90.0 in
                    // the same state, or IGST 18.0 with IGSTValue 180.0 otherwise.
                    double rate = Double.parseDouble(gstpe);
                    double value = Double.parseDouble(ssgstv);
                    if (otherstate) {
                        map.put("CGST", "0");
                        map.put("SGST", "0");
                        map.put("IGST", String.valueOf(rate));
                        map.put("CGSTValue", "0");
                        map.put("SGSTValue", "0");
                        map.put("IGSTValue", String.valueOf(value));
                    } else {
                        map.put("CGST", String.valueOf(rate / 2));
                        map.put("SGST", String.valueOf(rate / 2));
                        map.put("IGST", "0");
                        map.put("CGSTValue", String.valueOf(value / 2));
                        map.put("SGSTValue", String.valueOf(value / 2));
                        map.put("IGSTValue", "0");
                    }
                    map.put("TotalAmount", sstotal);
                    map.put("Username", logusername);
                    map.put("Unit", Unitcc);
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "bearer " + logtok);
                    return headers;
                }
            };
            // Unlike the invoice request, these line requests are queued without clearing the
            // cache.
            MainController.getInstance().addToRequestQueue(sr);
        }
        c.close();
    }

    /** The amount received now: a Credit in the party's ledger. */
    public void payme(final String amount, final String remarks, final String formattedDate, final String logusername, final String logtok) {
        StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/CreditPayment/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("payment", response);
                // A failed payment only shows a toast; the invoice and its lines stay saved.
                if (!response.equals("\"Success\"")) {
                    Toasty.error(getActivity(), "Payment Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Error.Response", volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("LoginId", dealersd);
                map.put("PartyId", spartids);
                map.put("Credit", amount);
                // For example, the remark "cash" is sent as ":cash,(" + InvoiceNUmber + ")", and
                // an empty remark gives ":,(" + InvoiceNUmber + ")".
                map.put("Remark", ":" + remarks + ",(" + InvoiceNUmber + ")");
                map.put("TransectionTime", formattedDate);
                map.put("Username", logusername);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + logtok);
                return headers;
            }
        };
        MainController.getInstance().addToRequestQueue(sr);
    }

    /** Opens the saved invoice in Reprint (print, share, cancel); its ledger row's Id is the paymentid that Reprint cancels with. */
    public void reprint(final String logusername, final String logtok) {
        // The uid and username are placed in the URL, so both are passed through Uri.encode; the
        // query takes the first Payment row whose InvoiceId is this uid.
        StringRequest sr = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=SELECT%20[Id]%20FROM%20[dbo].[Payment]%20where%20[InvoiceId]=@p1&p1=" + Uri.encode(uid) + "&Username=" + Uri.encode(logusername), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String paymentid = null;
                try {
                    // When no row comes back, paymentid stays null, and Reprint is still opened
                    // with that null extra.
                    paymentid = new JSONArray(response).getJSONObject(0).getString("Id");
                } catch (Exception e) {
                    Log.d("reprint", response);
                }
                Intent i = new Intent(getActivity(), Reprint.class);
                i.putExtra("Invoid", uid);
                i.putExtra("partyid", spartids);
                i.putExtra("paymentid", paymentid);
                startActivity(i);
                // The host activity is closed once Reprint starts, so back does not return to this
                // emptied form.
                getActivity().finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Error.Response", volleyError.toString());
                // On a network error the activity closes without opening Reprint; the invoice is
                // already saved.
                getActivity().finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + logtok);
                return headers;
            }
        };
        MainController.getInstance().addToRequestQueue(sr);
    }

    /** Saves the number just used as the company's InvoiceNoSeries. */
    public void updateinvo(final String logusername, final String logtok) {
        StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateInvoiceNoSeries/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Error.Response", volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // For example, seriesNo 42 is saved as "0042", which getseries later reads back as
                // 42 and turns into 43.
                map.put("InvoiceNoSeries", String.format("%04d", seriesNo));
                map.put("Username", logusername);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + logtok);
                return headers;
            }
        };
        MainController.getInstance().addToRequestQueue(sr);
    }

    /** Lists the cart lines as QuickInvoiceMake does. */
    public void RefreshEvents() {
        // The list is rebuilt from the cart each time, so rows deleted from the cart disappear
        // here.
        dataItems.clear();
        Cursor c = db.itemAll();
        while (c.moveToNext()) {
            Itemget invoicedata = new Itemget();
            String price = c.getString(c.getColumnIndex("PRICE"));
            invoicedata.setId(c.getString(c.getColumnIndex("ID")));
            invoicedata.setItemNAme(c.getString(c.getColumnIndex("ITEMNAME")));
            invoicedata.setHsncode(c.getString(c.getColumnIndex("HSNCODE")));
            invoicedata.setGst(c.getString(c.getColumnIndex("GST")));
            invoicedata.setGstc(c.getString(c.getColumnIndex("GSTC")));
            invoicedata.setQty(c.getString(c.getColumnIndex("QTY")));
            // The stored PRICE is used both as msp and as unitprice.
            invoicedata.setMsp(price);
            invoicedata.setUnitprice(price);
            dataItems.add(invoicedata);
        }
        c.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start redraws the list and totals at once instead of waiting up to 3 s for the
        // poll.
        RefreshEvents();
        totals();
    }

    @Override
    public void onDestroyView() {
        // Setting stop and removing the pending callback both end the poll, so totals never writes
        // to views that are gone.
        stop = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
