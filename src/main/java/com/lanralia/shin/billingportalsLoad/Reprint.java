/*
 * Loads a saved invoice, shows its header and items, and turns it into a PDF (and, through a
 * separate method, an xlsx sheet) that the user can open or send. onCreate chains three authorized
 * Volley GETs: party address, then invoice header, then e-way bill details. Each request is
 * started from the previous one's success callback. The e-way step ends in createPdf, or in a
 * permission request that leads back to it, whether it finds a record, finds none or fails. Values
 * travel between callbacks through activity fields such as InvoiceNo, EntryDateTime, Address and
 * the e-way strings, so the PDF and sheet builders rely on those fields being filled first. The
 * output file name comes from a random uid fixed per activity instance, which the view and share
 * buttons use to find the file.
 */
package com.lanralia.shin.billingportalsLoad;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsActivity;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsChecker;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class Reprint extends AppCompatActivity {
    /**
     * Header views filled in the GetInvoice callback. cgst and ssgst each receive half the tax
     * when the two GST numbers share a state; otherwise only igst is set, and the other pair is
     * left as it is.
     */
    TextView invos,cgst,partyname,gstno,mob,email,total,igst,ssgst,dates,changeparty,itemadd;
    Button submit,cancelinvoice;
    XSSFSheet sheet;
    Partyget movie;
    ImageView dats,ref;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<Itemget> dataItems = new ArrayList<Itemget>();
    ReprintAdapter adapter;
    /**
     * Header strings written by the party and GetInvoice callbacks and read later by createPdf and
     * writeInvoiceSheet. EntryDateTime is stored already cut to its first ten characters, so the
     * later substring calls on it stay within range.
     */
    String InvoiceNUmber,id,name,cname,dealersd,hsncode,tokens,ppgst,ccgst,invoid,payid,pid,PartyGSTNo,InvoiceNo,spartids,TaxValue,
    PartyName ,TotalPayableAmount ,BCPName ,BCPEmail ,EntryDateTime,BCPMobileNo,InvoiceNoSeries,sbcppn;
    /**
     * outFileName is set to uid plus ".xlsx" by both dialog buttons and by writeInvoiceSheet.
     * gstup holds the seller's GST number from the LOGIN preferences and is compared against the
     * party's number to choose the tax split.
     */
    String qty, price,outFileName,gstc,companyAddressup,gst,gstup,uid;
    int i = 1;
    DatabaseControler db;
    Calendar myCalendar = Calendar.getInstance();
    int fff;
    Context mContext;
    String currentDateTimeString;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    ShimmerRecyclerView shimmerRecycler;
    EditText search,remark;
    PermissionsChecker checker;
    /**
     * E-way fields start empty, so the PDF prints blank lines when no e-way record exists. Once a
     * record is read, each becomes a labelled line, for example the transport-mode label followed
     * by the mode's name.
     */
    String ewayno="",ewaydate="",ewaytype="",vehicleno="",Address,City;
    /**
     * Kept as fields, but createPdf rebuilds both paragraphs from the current e-way strings on
     * every run.
     */
    Paragraph transportMode,vehicle;
    /**
     * Wires the views and list, shows a blocking wait dialog, registers the print/send and cancel
     * handlers, then starts the request chain whose last step writes the PDF. The print and send
     * buttons only look up the uid-named file, so they find nothing until that chain has produced
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_reprint);
        invos=(TextView)findViewById(R.id.invoiceno);
        partyname=(TextView)findViewById(R.id.step3partyname);
        gstno=(TextView)findViewById(R.id.step3partygst);
        mob=(TextView)findViewById(R.id.step3partymob);
        email=(TextView)findViewById(R.id.step3partyemail);
        total=(TextView)findViewById(R.id.step3total);
        ssgst=(TextView)findViewById(R.id.step3totalSgst);
        cgst=(TextView)findViewById(R.id.step3Cgst);
        igst=(TextView)findViewById(R.id.step3IGst);
        submit=(Button)findViewById(R.id.step3submit);
        cancelinvoice=(Button)findViewById(R.id.step3submitCANCEL);
        dates=(TextView)findViewById(R.id.step3date);
        // The shimmer placeholder stays visible until an item response arrives and hides it. If no
        // items arrive, it keeps showing.
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.inlist);
        shimmerRecycler.showShimmerAdapter();
        // The adapter wraps dataItems directly, so items appended later in the response callbacks
        // appear after notifyDataSetChanged without rebinding the adapter.
        adapter = new ReprintAdapter(Reprint.this,dataItems);
        linearLayoutManager = new LinearLayoutManager(Reprint.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(),
                linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Three extras drive the screen. Invoid keys the invoice header, item and e-way lookups;
        // partyid keys the party lookup; paymentid is the value the cancel request sends as PayId.
        Intent intent=getIntent();
        invoid=intent.getStringExtra("Invoid");
        pid=intent.getStringExtra("partyid");
        payid=intent.getStringExtra("paymentid");
        // Full-screen transparent wait dialog. Back can dismiss it but touching outside cannot. It
        // is closed by the e-way callbacks, the empty-invoice branch or a failure in the header
        // step.
        final Dialog shippingDialog = new Dialog(this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);

        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();

        // Seller details live in the LOGIN preferences. gstup is kept in a field for the tax split
        // and the sheet, while createPdf reads the same keys again itself, so preference values
        // are taken as they stand when the PDF is built.
        final SharedPreferences prefs = this.getApplicationContext().getSharedPreferences(
                "LOGIN", Context.MODE_PRIVATE);
        String idup = prefs.getString("ids", "");
        gstup = prefs.getString("gst", "");
        mContext = Reprint.this;
        checker = new PermissionsChecker(Reprint.this);
        String status = prefs.getString("status", "");
        String mobileup = prefs.getString("MobileNo", "");
        String emailiup = prefs.getString("EmailId", "");
        String companyNameup = prefs.getString("CompanyName", "");
        prefs.getString("CompanyAddress", "");
        String gmailpswd = prefs.getString("GmailPassword", "");
        // A fresh random uid per activity instance names the PDF and the xlsx. Every opening of
        // this screen therefore writes a separate file rather than reusing one per invoice.
        uid = UUID.randomUUID().toString();
        String bankno = prefs.getString("BankAcNo", "");
        String bankadd = prefs.getString("BankAddress", "");
        String bankname = prefs.getString("BankName", "");
        String ifsc = prefs.getString("BankIFSC", "");
        String terms = prefs.getString("TermsAndCondition", "");
        // Opens a full-screen action dialog whose two buttons are relabelled here: the first opens
        // the PDF in a viewer, the second sends it through a share chooser. Both find the file
        // only after createPdf has finished writing it.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Reprint.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.invoive_view);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                Button updategst = (Button) dialog.findViewById(R.id.updategst);
                Button updatesatus = (Button) dialog.findViewById(R.id.updatesatus);
                updategst.setText("Show and Print");
                updatesatus.setText("SEND");
                updategst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // outFileName is set for the xlsx helpers; printspdf and sharepdf build
                        // their own path from uid.
                        outFileName = uid + ".xlsx";
                        printspdf();
                    }
                });
                updatesatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outFileName = uid + ".xlsx";
                        sharepdf();
                    }
                });
                dialog.show();
            }
        });
        // Asks for confirmation, then posts a cancel request for this payment id. The confirmation
        // dialog closes on success, on a rejected reply and on a network error.
        cancelinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Reprint.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.notice);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                TextView messagebox = (TextView) dialog.findViewById(R.id.messagebox);
                Button okstatus = (Button) dialog.findViewById(R.id.okstatus);
                dialog.show();
                messagebox.setText("Are you sure you want to cancel this Invoice");
                okstatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Username and token come from a second preferences file, LOGINss, which
                        // is separate from the seller details kept in LOGIN.
                        final SharedPreferences prefss = getApplicationContext().getSharedPreferences(
                                "LOGINss", Context.MODE_PRIVATE);
                        final String username = prefss.getString("username", "");
                        final String token = prefss.getString("token", "");
                        // The form body built by getParams carries PayId and Username; the bearer
                        // token goes in the Authorization header from getHeaders.
                        StringRequest cancel = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/CancelInvoice/",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.e("Response", response.toString());
                                        // The body is compared with a quoted string, so the server
                                        // is expected to answer with a JSON string literal. Any
                                        // other body, including the same word without quotes,
                                        // takes the failure branch.
                                        if(response.toString().equals("\"Success\"")) {
                                            dialog.dismiss();
                                            Toasty.success(Reprint.this,"Success",Toast.LENGTH_SHORT).show();
                                            // On success, ReportActivity is started and this
                                            // screen is finished, so back does not return to the
                                            // cancelled invoice.
                                            Intent intent = new Intent(Reprint.this, ReportActivity.class);
                                            startActivity(intent);
                                            finish();
                                         }else{
                                            Toasty.error(Reprint.this,"Failed",Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP errors are only logged; the dialog closes
                                // without a toast.
                                Log.d("Error.Response", error.toString());
                                dialog.dismiss();
                            }
                        }
                        ) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("PayId", payid);
                                params.put("Username", username);
                                return params;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Authorization", "bearer "+token);
                                return headers;
                            }
                        };
                        // The shared Volley cache is cleared right after this request is queued;
                        // the load requests below clear it just before queuing.
                        MainController.getInstance().addToRequestQueue(cancel);
                        MainController.getInstance().getRequestQueue().getCache().clear();
                    }
                });
            }
        });
        // Read once here and captured by the header overrides of all three chained requests.
        final SharedPreferences prefss = getApplicationContext().getSharedPreferences(
                "LOGINss", Context.MODE_PRIVATE);
        final String username = prefss.getString("username", "");
        final String tok = prefss.getString("token", "");
        // Party address first, then the invoice header, then the e-way bill details; the PDF is built at the end
        StringRequest getParty = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=SELECT%20[Id]%20,[LoginId]%20,[GSTNo]%20,[PartyName]%20,[Address]%20,[City]%20,[Status]%20,[BCPName]%20,[BCPEmail]%20,[BCPMobileNo]%20,[State]%20FROM%20[dbo].[PartyMaster]%20where%20id=@p1&Username="+Uri.encode(username)+"&p1="+Uri.encode(pid),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi", response.toString());
                        try {
                            // Expected to hold the party row for pid. Each row found starts its
                            // own GetInvoice request, and Address and City keep the values of the
                            // last row, because the loop finishes before any of those requests
                            // answers.
                            final JSONArray posts = new JSONArray(response);
                            if (posts.length() > 0) {
                                for (int i = 0; i < posts.length(); i++) {
                                    JSONObject items = (JSONObject) posts.get(i);
                                    Address = items.getString("Address");
                                    City = items.getString("City");

                                    // Second step, the invoice header. It is requested only after
                                    // Address and City are set, so the PDF built at the end of the
                                    // chain has them.
                                    StringRequest getItems = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetInvoice?InvoiceId=" + Uri.encode(invoid) + "&Username=" + Uri.encode(username),
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.e("Sitaram", response.toString());
                                                    try {
                                                        final JSONArray posts = new JSONArray(response);
                                                        if (posts.length() > 0) {
                                                            // Each header row overwrites the shared fields and
                                                            // queues its own e-way request, which in turn leads
                                                            // to createPdf. One header row therefore means one
                                                            // PDF run.
                                                            for (int i = 0; i < posts.length(); i++) {
                                                                JSONObject items = (JSONObject) posts.get(i);
                                                                InvoiceNo = items.getString("InvoiceNo");
                                                                PartyName = items.getString("PartyName");
                                                                PartyGSTNo = items.getString("PartyGSTNo");
                                                                BCPName = items.getString("BCPName");
                                                                BCPEmail = items.getString("BCPEmail");
                                                                BCPMobileNo = items.getString("BCPMobileNo");
                                                                TaxValue = items.getString("TaxValue");
                                                                TotalPayableAmount = items.getString("TotalPayableAmount");
                                                                EntryDateTime = items.getString("EntryDateTime");
                                                                invos.setText(InvoiceNo);
                                                                // Keeps only the date part in a year-month-day
                                                                // layout: year at characters 0–3, month at 5–6, day
                                                                // at 8–9. A value shorter than ten characters throws
                                                                // here and falls into the outer catch, which only
                                                                // closes the wait dialog.
                                                                EntryDateTime = EntryDateTime.substring(0, 10);
                                                                String years = EntryDateTime.substring(0, 4);
                                                                String month = EntryDateTime.substring(5, 7);
                                                                String dd = EntryDateTime.substring(8, 10);
                                                                partyname.setText(PartyName);
                                                                gstno.setText(PartyGSTNo);
                                                                mob.setText(BCPMobileNo);
                                                                email.setText(BCPEmail);
                                                                total.setText(TotalPayableAmount);
                                                                // Displayed as day-month-year, the reverse of the
                                                                // stored order.
                                                                dates.setText(dd + "-" + month + "-" + years);
                                                                // Same state code on both GST numbers (or a party without one): tax splits into CGST and SGST, else IGST
                                                                if (Qutationstep3.sameState(PartyGSTNo, gstup)) {
                                                                    // TaxValue is split evenly and each half is rounded
                                                                    // by %.2f: a tax of 181 shows 90.50 under CGST and
                                                                    // 90.50 under SGST. A non-numeric TaxValue throws
                                                                    // NumberFormatException and ends in the outer catch.
                                                                    Double tax = Double.parseDouble(TaxValue);
                                                                    Double halfTax = tax / 2;
                                                                    cgst.setText(String.format("%.2f", halfTax));
                                                                    ssgst.setText(String.format("%.2f", halfTax));
                                                                } else {
                                                                    // IGST shows the server string unformatted, unlike
                                                                    // the two-decimal halves above.
                                                                    igst.setText(TaxValue);
                                                                }
                                                                // Third step, the e-way details for this invoice,
                                                                // read from a table in a schema named after the
                                                                // user. Closing brackets in the username are doubled
                                                                // so the name stays one bracketed identifier. The
                                                                // invoice id travels separately as parameter p1.
                                                                StringRequest getEway = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20[e-way%20BillNo],[TransMode],[VehicleNo],[ValidUpTo]%20from%20[" + Uri.encode(username.replace("]", "]]")) + "].[dbo].[e-way%20BiIlDetails]%20where%20[InvoiceId]=@p1&Username=" + Uri.encode(username) + "&p1=" + Uri.encode(invoid),
                                                                        new Response.Listener<String>() {
                                                                            @Override
                                                                            public void onResponse(String response) {
                                                                                Log.e("Sitaram", response.toString());
                                                                                // A literal "null" body means no e-way record. The
                                                                                // PDF is still built, with the e-way fields left as
                                                                                // they were; on a first load those are empty
                                                                                // strings.
                                                                                if (response.equals("null")) {
                                                                                    // Writing the PDF needs the permissions in
                                                                                    // REQUIRED_PERMISSION. When any are missing,
                                                                                    // PermissionsActivity is launched instead, and
                                                                                    // onActivityResult builds the PDF after a grant.
                                                                                    if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
                                                                                        PermissionsActivity.startActivityForResult(Reprint.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
                                                                                    } else {
                                                                                        createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");
                                                                                    }
                                                                                    shippingDialog.dismiss();
                                                                                    return;
                                                                                }
                                                                                try {
                                                                                    final JSONArray posts = new JSONArray(response);
                                                                                    if (posts.length() > 0) {
                                                                                        for (int i = 0; i < posts.length(); i++) {
                                                                                            JSONObject items = (JSONObject) posts.get(i);
                                                                                            // getString returns the text "null" for JSON null
                                                                                            // values; the checks below turn those into empty
                                                                                            // strings before labelling.
                                                                                            ewayno = items.getString("e-way BillNo");
                                                                                            ewaydate = items.getString("ValidUpTo");
                                                                                            ewaytype = items.getString("TransMode");
                                                                                            vehicleno = items.getString("VehicleNo");
                                                                                            if (ewayno.equals("null")) {
                                                                                                ewayno = "";
                                                                                            }
                                                                                            if (ewaydate.equals("null")) {
                                                                                                ewaydate = "";
                                                                                            }
                                                                                            if (ewaytype.equals("null")) {
                                                                                                ewaytype = "";
                                                                                            }
                                                                                            // Transport codes 1 to 4 become Road, Rail, Air and
                                                                                            // Ship; any other code is printed as received.
                                                                                            if (ewaytype.equals("1")) {
                                                                                                ewaytype = "Road";
                                                                                            }
                                                                                            if (ewaytype.equals("2")) {
                                                                                                ewaytype = "Rail";
                                                                                            }
                                                                                            if (ewaytype.equals("3")) {
                                                                                                ewaytype = "Air";
                                                                                            }
                                                                                            if (ewaytype.equals("4")) {
                                                                                                ewaytype = "Ship";
                                                                                            }
                                                                                            if (vehicleno.equals("null")) {
                                                                                                vehicleno = "";
                                                                                            }
                                                                                            // Labels are added after the null checks, so a blank
                                                                                            // value still prints its label. With several rows,
                                                                                            // only the last row's labelled values remain.
                                                                                            ewayno = "Ewaybill No:-" + ewayno;
                                                                                            ewaydate = "Ewaybill Valid upto:-" + ewaydate;
                                                                                            vehicleno = "Vehicle No:-" + vehicleno;
                                                                                            ewaytype = "Transportmode:-" + ewaytype;
                                                                                        }
                                                                                    }
                                                                                    // The record path ends like the no-record path:
                                                                                    // build the PDF or ask for permission, then close
                                                                                    // the wait dialog.
                                                                                    if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
                                                                                        PermissionsActivity.startActivityForResult(Reprint.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
                                                                                    } else {
                                                                                        createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");
                                                                                    }
                                                                                    shippingDialog.dismiss();
                                                                                } catch (Exception se) {
                                                                                    if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
                                                                                        PermissionsActivity.startActivityForResult(Reprint.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
                                                                                    } else {
                                                                                        createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");
                                                                                    }
                                                                                    shippingDialog.dismiss();
                                                                                }
                                                                            }
                                                                        }, new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        // Even when the e-way request fails, the invoice PDF
                                                                        // is produced, just without e-way details.
                                                                        Log.d("Error.Response", error.toString());
                                                                        if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
                                                                            PermissionsActivity.startActivityForResult(Reprint.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
                                                                        } else {
                                                                            createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");
                                                                        }
                                                                        shippingDialog.dismiss();
                                                                    }
                                                                }
                                                        ) {
                                                                    @Override
                                                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                                                        HashMap<String, String> headers = new HashMap<String, String>();
                                                                        headers.put("Authorization", "bearer " + tok);
                                                                        return headers;
                                                                    }
                                                                };
                                                                MainController.getInstance().addToRequestQueue(getEway);
                                                                MainController.getInstance().getRequestQueue().getCache().clear();
                                                            }
                                                        } else {
                                                            // An empty header array still goes to createPdf
                                                            // before the warning toast.
                                                            if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
                                                                PermissionsActivity.startActivityForResult(Reprint.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
                                                            } else {
                                                                createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");
                                                            }
                                                            shippingDialog.dismiss();
                                                            Toasty.error(Reprint.this.getApplicationContext(), "notinserted", Toast.LENGTH_SHORT, true).show();
                                                        }

                                                    } catch (Exception se) {
                                                        // A failure in the header step, such as a short date
                                                        // or a non-numeric tax value, only closes the wait
                                                        // dialog; no e-way or item request is made.
                                                        shippingDialog.dismiss();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A failed header request is only logged; no PDF step
                                            // follows.
                                            Log.d("Error.Response", error.toString());
                                        }
                                    }
                                    ) {
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers = new HashMap<String, String>();
                                            headers.put("Authorization", "bearer " + tok);
                                            return headers;
                                        }
                                    };
                                    MainController.getInstance().addToRequestQueue(getItems);
                                    MainController.getInstance().getRequestQueue().getCache().clear();
                                }
                            } else {
                                // No party row: nothing further is requested and the wait dialog
                                // stays up until the user presses back.
                                Toasty.warning(Reprint.this.getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception se) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }
        };
        // Clears the shared cache, then starts the chain with the party lookup.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(getParty);
    }
    /**
     * Fills the bundled xlsx template with seller, party, e-way and item data and writes it to the
     * external storage root as uid.xlsx for share and prints. It reads EntryDateTime, InvoiceNo
     * and the party fields, so the load chain must have filled them. The workbook is written
     * inside the item callback, after this method has returned.
     */
    private void writeInvoiceSheet() throws IOException {
        // Empties the list and brings back the shimmer before the items are reloaded, so rows from
        // an earlier load are not kept.
        dataItems.clear();
        adapter.notifyDataSetChanged();
        shimmerRecycler.showShimmerAdapter();

        // The template comes from a raw resource, so each run starts from an unfilled copy; every
        // cell addressed below must exist in it.
        InputStream ExcelFileToRead = getResources().openRawResource(R.raw.aaaa);

        final XSSFWorkbook wb = new XSSFWorkbook(ExcelFileToRead);

        sheet = wb.getSheetAt(0);


        final SharedPreferences prefs = this.getApplicationContext().getSharedPreferences(
                "LOGIN", Context.MODE_PRIVATE);
        String idup = prefs.getString("ids", "");
        prefs.getString("gst", "");
        String status = prefs.getString("status", "");
        String mobileup = prefs.getString("MobileNo", "");
        String emailiup = prefs.getString("EmailId", "");
        final String companyNameup = prefs.getString("CompanyName", "");
        String companyAddressup = prefs.getString("CompanyAddress", "");
        String gmailpswd = prefs.getString("GmailPassword", "");
        final String bankno = prefs.getString("BankAcNo", "");
        final String bankadd = prefs.getString("BankAddress", "");
        final String bankname = prefs.getString("BankName", "");
        final String ifsc = prefs.getString("BankIFSC", "");
        final String terms= prefs.getString("TermsAndCondition", "");



        // Row and column numbers are zero-based POI indices into the first sheet; rows 2 to 5 of
        // column 1 hold the seller block.
        getvalue(2,1,companyNameup);
        getvalue(3,1,companyAddressup);
        getvalue(4,1,mobileup);
        getvalue(5,1,"GSTNO:-"+gstup);

        // Relies on EntryDateTime having been set, and cut to ten characters, by the header
        // callback; before that it is null.
        String years = EntryDateTime.substring(0, 4);
        String month = EntryDateTime.substring(5, 7);
        String dd = EntryDateTime.substring(8, 10);

        // Date and invoice number go in column 13. Party details go in column 1, rows 13 to 17,
        // and the e-way lines go in column 9 beside them.
        getvalue(5,13,dd+"-"+month+"-"+years);
        getvalue(7,13,InvoiceNo);
        getvalue(13,1,PartyName);
        getvalue(14,1,"GSTNO:-"+PartyGSTNo);
        getvalue(15,1,Address+", "+City);
        getvalue(16,1,BCPMobileNo);
        getvalue(17,1,BCPEmail);
        getvalue(13,9,ewayno);
        getvalue(14,9,ewaydate);
        getvalue(15,9,vehicleno);
        getvalue(16,9,ewaytype);



        final SharedPreferences prefss = getApplicationContext().getSharedPreferences(
                "LOGINss", Context.MODE_PRIVATE);
        final String username = prefss.getString("username", "");
        // Item request for the same invoice. The callback captures the workbook and writes the
        // file once all rows are filled.
        StringRequest getItems = new StringRequest(Request.Method.GET, AppCommonUrl.commonURL1+"GetInvoiceItem?InvoiceId=" + invoid + "&Username="+username,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi", response.toString());
                        try {
                            final JSONArray posts = new JSONArray(response);
                            if (posts.length() > 0) {
                                double cgst = 0, sgst = 0,qt = 0,igst = 0,total = 0;
                                double Rate = 0,subtotal = 0;
                                // Item rows start at sheet row 21
                                for (int i = 0; i < posts.length(); i++) {
                                    JSONObject items = (JSONObject) posts.get(i);
                                    String ItemName = items.getString("ItemName");
                                    String HSN_Code = items.getString("HSN_Code");
                                    String Quantity = items.getString("Quantity");
                                    String UnitPrice = items.getString("UnitPrice");
                                    String CGSTAmount = items.getString("CGSTAmount");
                                    String CGST = items.getString("CGST");
                                    String Unit = items.getString("Unit");
                                    String SGSTAmount = items.getString("SGSTAmount");
                                    String SGST = items.getString("SGST");
                                    String IGSTAmount = items.getString("IGSTAmount");
                                    String IGST = items.getString("IGST");
                                    String TotalAmount = items.getString("TotalAmount");
                                    // Taxable value is quantity times unit price: 3 × 250.5 =
                                    // 751.5, written with one decimal by %.1f.
                                    double taxableValue=Double.parseDouble(Quantity) * Double.parseDouble(UnitPrice);
                                    getvalue(21+i,1,ItemName);
                                    getvalue(21+i,2,HSN_Code);
                                    getvalue(21+i,3,Quantity);
                                    getvalue(21+i,5,Unit);
                                    getvalue(21+i,5,UnitPrice);
                                    getvalue(21+i,6,String.format("%.1f", taxableValue));
                                    getvalue(21+i,7,CGST);
                                    getvalue(21+i,8,CGSTAmount);
                                    getvalue(21+i,9,SGST);
                                    getvalue(21+i,10,SGSTAmount);
                                    getvalue(21+i,11,IGST);
                                    getvalue(21+i,12,IGSTAmount);
                                    getvalue(21+i,13,TotalAmount);
                                    // Running totals for the footer row. cgst, sgst, igst and
                                    // total add the server amounts; qt adds quantities; subtotal
                                    // adds unit prices without quantity; Rate adds taxable values.
                                    // For items of 2 at 100 and 1 at 50, subtotal is 150 and Rate
                                    // is 250.
                                    double cg = Double.parseDouble(CGSTAmount);
                                    double sg = Double.parseDouble(SGSTAmount);
                                    double qnty = Double.parseDouble(Quantity);
                                    double ig = Double.parseDouble(IGSTAmount);
                                    double tot = Double.parseDouble(TotalAmount);
                                    double ustot = Double.parseDouble(UnitPrice);
                                    cgst += cg;
                                    sgst += sg;
                                    qt += qnty;
                                    igst += ig;
                                    total += tot;
                                    subtotal = subtotal + ustot;
                                    Rate += taxableValue;
                                    // Each item is also added to the on-screen list. setMsp
                                    // receives the seller GST number and setHsncode the party GST
                                    // number. hideShimmerAdapter runs for every item, so the real
                                    // list appears after the first row.
                                    Itemget itemget = new Itemget();
                                    itemget.setItemNAme(ItemName);
                                    itemget.setQty(Quantity);
                                    itemget.setUnitprice(UnitPrice);
                                    itemget.setCgstamount(CGSTAmount);
                                    itemget.setCgst(CGST);
                                    itemget.setSgst(SGST);
                                    itemget.setSgstamount(SGSTAmount);
                                    itemget.setIgstamount(IGSTAmount);
                                    itemget.setMsp(gstup);
                                    itemget.setHsncode(PartyGSTNo);
                                    itemget.setIgst(IGST);
                                    itemget.setTotals(TotalAmount);
                                    dataItems.add(itemget);
                                    adapter.notifyDataSetChanged();
                                    shimmerRecycler.hideShimmerAdapter();
                                }
                                // Row 37 is the totals row under the item columns, and row 38
                                // repeats the grand total. String.valueOf prints doubles with a
                                // decimal part, so a sum of 250 appears as 250.0.
                                getvalue(37,3,String.valueOf(qt));
                                getvalue(37,11,"0");
                                getvalue(37,12,String.valueOf(igst));
                                getvalue(37,8,String.valueOf(sgst));
                                getvalue(37,10,String.valueOf(cgst));
                                getvalue(37,5,String.valueOf(subtotal));
                                getvalue(37,6,String.valueOf(Rate));
                                getvalue(37,13,String.valueOf(total));
                                getvalue(38,13,String.valueOf(total));

                                // Bank details go in column 3, rows 39 to 42. Terms go in row 44,
                                // and the company name in row 43, column 12.
                                getvalue(39,3,bankname);
                                getvalue(40,3,bankadd);
                                getvalue(41,3,bankno);
                                getvalue(42,3,ifsc);
                                getvalue(44,1,terms);
                                getvalue(43,12,companyNameup);
                                outFileName = uid+".xlsx";

                                File file = new File(getCacheDir(),outFileName);
                                // The sheet is written to the external storage root, the same
                                // location share and prints read from.
                                String root= Environment.getExternalStorageDirectory()+"/"+outFileName;
                                File file2 = new File(root);
                                // The stream is flushed and closed before the callback ends. An
                                // exception while writing falls into the catch below and shows no
                                // message.
                                OutputStream os = new FileOutputStream(file2.getAbsolutePath());
                                wb.write(os);
                                os.flush();
                                os.close();
                            } else {
                                Toasty.warning(Reprint.this.getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception se) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }
        );
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(getItems);
    }
    /**
     * Writes a string into an existing cell of the current sheet. POI returns null for rows or
     * cells missing from the template, so an address outside it throws NullPointerException. sheet
     * must already have been set by writeInvoiceSheet.
     */
    public void getvalue(int row, int cell, String value) {


        sheet.getRow(row).getCell(cell).setCellValue(value);
    }
    /**
     * Shares the xlsx from the external storage root through a send chooser. The URI comes from
     * FileUtils.shareUri, and read permission is granted to the receiving app.
     */
    public void share(String outFileName, Context ctx)
    {
        Uri path = FileUtils.shareUri(ctx, new File(Environment.getExternalStorageDirectory()+"/"+outFileName));
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);

        emailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.setType("application/octet-stream");
        startActivity(Intent.createChooser(emailIntent , getResources().getText(R.string.send_to)));
    }
    /**
     * Opens the xlsx in a viewer chooser with the FileUtils.XLSX MIME type; the file must already
     * have been written by writeInvoiceSheet.
     */
    public void prints(String outFileName, Context ctx)
    {
        Uri path = FileUtils.shareUri(ctx, new File(Environment.getExternalStorageDirectory()+"/"+outFileName));
        Intent printfile = new Intent();
        printfile.setAction(Intent.ACTION_VIEW);
        printfile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        printfile.putExtra(Intent.EXTRA_STREAM, path);
        printfile.setDataAndType(path,FileUtils.XLSX);
        startActivity(Intent.createChooser(printfile , getResources().getText(R.string.print_to)));
    }
    /**
     * Looks up every e-way column for this invoice, using the same bracket-escaped schema name as
     * onCreate. Each row's fields are read into locals inside the loop; an empty result shows a
     * warning toast.
     */
    public void getEwayBill() {
        final SharedPreferences preft = getSharedPreferences("LOGINss",Context.MODE_PRIVATE);
        String username = preft.getString("username", "");
        final String token = preft.getString("token", "");
        StringRequest anotherItem = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=SELECT%20*%20FROM%20["+Uri.encode(username.replace("]", "]]"))+"].[dbo].[e-way%20BiIlDetails]%20where%20InvoiceId%20=@p1&p1="+Uri.encode(invoid)+"&Username="+Uri.encode(username),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi", response.toString());
                        try {
                            final JSONArray posts = new JSONArray(response);
                            if (posts.length() > 0) {
                                for (int i = 0; i < posts.length(); i++) {
                                    JSONObject items = (JSONObject) posts.get(i);
                                    String ewabill=   items.getString("e-way BillNo");
                                    String       vldtym  =     items.getString("ValidUpTo");
                                    String    billname =    items.getString("Address");
                                    String    userid =   items.getString("City");

                                }
                            } else {
                                Toasty.warning(Reprint.this, "notinserted", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception se) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(anotherItem);

    }

    /**
     * Requests the invoice items and, in the response callback, writes an A4 PDF to dest with
     * seller, party, e-way, item and bank details, adding each item to the on-screen list as well.
     * It depends on the header fields filled earlier. The file is complete only when that callback
     * finishes, not when this method returns.
     */
    @SuppressLint("NewApi")
    public void createPdf(final String dest)  {
        final SharedPreferences prefs = this.getSharedPreferences(
                "LOGIN", Context.MODE_PRIVATE);
        String idup = prefs.getString("ids", "");
        // This local gstup reads the same key as the field, so the PDF shows the same seller
        // number used for the tax split.
        final String gstup = prefs.getString("gst", "");
        String status = prefs.getString("status", "");
        final String mobileup = prefs.getString("MobileNo", "");
        String emailiup = prefs.getString("EmailId", "");
        final String companyNameup = prefs.getString("CompanyName", "");
        final String companyAddressup = prefs.getString("CompanyAddress", "");
        String gmailpswd = prefs.getString("GmailPassword", "");
        final String bankno = prefs.getString("BankAcNo", "");
        final String bankadd = prefs.getString("BankAddress", "");
        final String bankname = prefs.getString("BankName", "");
        final String ifsc = prefs.getString("BankIFSC", "");
        final String terms= prefs.getString("TermsAndCondition", "");
        final SharedPreferences prefss = getApplicationContext().getSharedPreferences(
                "LOGINss", Context.MODE_PRIVATE);
        final String username = prefss.getString("username", "");
        final String token = prefss.getString("token", "");
        StringRequest getItems = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetInvoiceItem?InvoiceId=" + Uri.encode(invoid) + "&Username=" + Uri.encode(username),
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fi", response.toString());
                try {
                    // Any earlier file at dest is removed first. The uid is fixed for the
                    // activity, so a second run, such as one after a permission grant, replaces
                    // the earlier output.
                    File file = new File(dest);
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        // create an object of itext document and set the page size
                        Document document = new Document();
                        // The writer must be attached before open, so that everything added later
                        // is written to this file stream.
                        PdfWriter.getInstance(document, new FileOutputStream(dest));
                        document.open();
                        document.setPageSize(PageSize.A4);
                        document.addCreationDate();
                        document.addAuthor("Invoice Maker");
                        document.addCreator("Invoice Maker");

                        BaseColor colorGrayDark = new BaseColor(0, 153, 204, 255);
                        // Loading this font from assets can throw IOException, which is caught
                        // below and stops the PDF.
                        BaseFont brand_font = BaseFont.createFont("assets/fonts/brandon_medium.otf", "UTF-8", BaseFont.EMBEDDED);
                        // Create line separator
                        LineSeparator lineSeperator = new LineSeparator();
                        lineSeperator.setLineColor(new BaseColor(0, 0, 0, 68));

                        // Thin gray band across the top: a one-column table 10 points high, set to
                        // 110% of the text width.
                        PdfPTable tableimg22 = new PdfPTable(1);
                        tableimg22.setWidthPercentage(110);
                        tableimg22.setSpacingBefore(20);
                        FontSelector fsselector2 = new FontSelector();
                        Font font3 = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
                        font3.setColor(BaseColor.BLACK);
                        fsselector2.addFont(font3);
                        PdfPCell cell2 = new PdfPCell(Phrase.getInstance("Ab"));
                        cell2.setBackgroundColor(BaseColor.GRAY);
                        cell2.setFixedHeight(10f);
                        tableimg22.addCell(cell2);
                        Font font_header = new Font(Font.FontFamily.TIMES_ROMAN, 20f, Font.BOLD, BaseColor.BLACK);
                        Chunk titleText = new Chunk("TAX INVOICE", font_header);
                        Paragraph title = new Paragraph(titleText);
                        title.setAlignment(Paragraph.ALIGN_CENTER);

                        // Gray bold Times selector used for the "Bill To" and "Terms and
                        // Conditions" headings.
                        FontSelector fctr = new FontSelector();
                        Font fonts = FontFactory.getFont("Times-Roman", 9, Font.BOLD, BaseColor.GRAY);
                        fctr.addFont(fonts);
                        // Same date split as in the header callback; EntryDateTime must already be
                        // set and at least ten characters long.
                        String years = EntryDateTime.substring(0, 4);
                        String month = EntryDateTime.substring(5, 7);
                        String dd = EntryDateTime.substring(8, 10);
                        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 9f, Font.BOLD, BaseColor.BLACK);
                        Paragraph compName = new Paragraph(companyNameup, font);
                        compName.setIndentationLeft(0);
                        Paragraph compadd = new Paragraph(companyAddressup, font);
                        compadd.setIndentationLeft(0);
                        Paragraph compmob = new Paragraph(mobileup, font);
                        compmob.setIndentationLeft(0);
                        Paragraph compgst = new Paragraph("GSTNO:-" + gstup, font);
                        compgst.setIndentationLeft(0);
                        Paragraph Date = new Paragraph("DATE:-      " + dd + "-" + month + "-" + years, font);
                        Date.setIndentationLeft(0);
                        Date.setAlignment(Paragraph.ALIGN_RIGHT);
                        // Date, invoice number and the e-way lines are right-aligned in the same
                        // bold 9-point font, forming one column on the right.
                        Paragraph Invoiceno = new Paragraph("INVOICE NO:-  " + InvoiceNo, font);
                        Invoiceno.setIndentationLeft(0);
                        Invoiceno.setAlignment(Paragraph.ALIGN_RIGHT);
                        vehicle = new Paragraph(" ", font);
                        vehicle.setIndentationLeft(0);
                        vehicle.setAlignment(Paragraph.ALIGN_RIGHT);
                        Paragraph Ebillno = new Paragraph(ewayno, font);
                        Ebillno.setIndentationLeft(0);
                        Ebillno.setAlignment(Paragraph.ALIGN_RIGHT);
                        Paragraph Ebilldate = new Paragraph(ewaydate, font);
                        Ebilldate.setIndentationLeft(0);
                        Ebilldate.setAlignment(Paragraph.ALIGN_RIGHT);
                        transportMode = new Paragraph(ewaytype, font);
                        transportMode.setIndentationLeft(0);
                        transportMode.setAlignment(Paragraph.ALIGN_RIGHT);
                        // vehicle ends up holding the labelled vehicle-number line built from the
                        // e-way data.
                        vehicle = new Paragraph(vehicleno, font);
                        vehicle.setIndentationLeft(0);
                        vehicle.setAlignment(Paragraph.ALIGN_RIGHT);
                        Phrase biltoph = fctr.process("Bill To");
                        Paragraph purname = new Paragraph(PartyName);
                        purname.setIndentationLeft(0);
                        Paragraph purgst = new Paragraph("GSTNO:-" + PartyGSTNo);
                        purgst.setIndentationLeft(0);
                        Paragraph puraddr = new Paragraph(Address + ", " + City);
                        puraddr.setIndentationLeft(0);
                        Paragraph purmob = new Paragraph("Mob:- " + BCPMobileNo);
                        purmob.setIndentationLeft(0);
                        // Thirteen relative column widths summing to 36.2, so the description
                        // column gets 5 / 36.2, about 13.8% of the table width.
                        PdfPTable tableT = new PdfPTable(13);
                        tableT.setWidthPercentage(110);
                        tableT.setWidths(new float[]{5f, 2.6f, 2.2f, 2f, 2.5f, 2.7f, 2.2f, 3.3f, 2.2f, 3.3f, 2.2f, 3.3f, 2.7f});
                        tableT.setSpacingBefore(20);

                        // Header order must match the cell order of each item row below, or values
                        // shift under the wrong heading.
                        tableT.addCell(getBillHeaderCell("DESCRIPTION"));
                        tableT.addCell(getBillHeaderCell("HSN CODE"));
                        tableT.addCell(getBillHeaderCell("QTY"));
                        tableT.addCell(getBillHeaderCell("UNIT"));
                        tableT.addCell(getBillHeaderCell("UNIT PRICE"));
                        tableT.addCell(getBillHeaderCell("Taxable value"));
                        tableT.addCell(getBillHeaderCell("CGST%"));
                        tableT.addCell(getBillHeaderCell("CGST AMOUNT"));
                        tableT.addCell(getBillHeaderCell("SGST%"));
                        tableT.addCell(getBillHeaderCell("SGST AMOUNT"));
                        tableT.addCell(getBillHeaderCell("IGST%"));
                        tableT.addCell(getBillHeaderCell("IGST AMOUNT"));
                        tableT.addCell(getBillHeaderCell("TOTAL"));

                        // Second table with identical widths, so its totals row lines up under the
                        // item columns.
                        PdfPTable tableli = new PdfPTable(13);
                        tableli.setWidthPercentage(110);
                        tableli.setWidths(new float[]{5f, 2.6f, 2.2f, 2f, 2.5f, 2.7f, 2.2f, 3.3f, 2.2f, 3.3f, 2.2f, 3.3f, 2.7f});


                        final JSONArray posts = new JSONArray(response);
                        if (posts.length() > 0) {
                            double cgst = 0, sgst = 0,qt = 0,igst = 0,total = 0,Rate =0,subtota=0;
                            // Each item adds one 13-cell row in the header order. A non-numeric
                            // Quantity, UnitPrice or amount throws while parsing; the outer catch
                            // then ends the callback and the document is never closed.
                            for (int i = 0; i < posts.length(); i++) {

                                JSONObject items = (JSONObject) posts.get(i);
                                String ItemName = items.getString("ItemName");
                                String HSN_Code = items.getString("HSN_Code");
                                String Quantity = items.getString("Quantity");
                                String UnitPrice = items.getString("UnitPrice");
                                String CGSTAmount = items.getString("CGSTAmount");
                                String CGST = items.getString("CGST");
                                String Unit = items.getString("Unit");
                                String SGSTAmount = items.getString("SGSTAmount");
                                String SGST = items.getString("SGST");
                                String IGSTAmount = items.getString("IGSTAmount");
                                String IGST = items.getString("IGST");
                                String TotalAmount = items.getString("TotalAmount");
                                double taxableValue=Double.parseDouble(Quantity) * Double.parseDouble(UnitPrice);
                                tableT.addCell(getBillRowCell(ItemName));
                                tableT.addCell(getBillRowCell(HSN_Code));
                                tableT.addCell(getBillRowCell(Quantity));
                                tableT.addCell(getBillRowCell(Unit));
                                tableT.addCell(getBillRowCell(UnitPrice));
                                tableT.addCell(getBillRowCell(String.format("%.1f", taxableValue)));
                                tableT.addCell(getBillRowCell(CGST));
                                tableT.addCell(getBillRowCell(CGSTAmount));
                                tableT.addCell(getBillRowCell(SGST));
                                tableT.addCell(getBillRowCell(SGSTAmount));
                                tableT.addCell(getBillRowCell(IGST));
                                tableT.addCell(getBillRowCell(IGSTAmount));
                                tableT.addCell(getBillRowCell(TotalAmount));
                                double cg = Double.parseDouble(CGSTAmount);
                                double sg = Double.parseDouble(SGSTAmount);
                                double qnty = Double.parseDouble(Quantity);
                                double ig = Double.parseDouble(IGSTAmount);
                                double tot = Double.parseDouble(TotalAmount);
                                double ustot = Double.parseDouble(UnitPrice);
                                cgst += cg;
                                sgst += sg;
                                qt += qnty;
                                igst += ig;
                                total += tot;
                                subtota = subtota + ustot;
                                Rate += taxableValue;
                                Itemget itemget = new Itemget();
                                itemget.setItemNAme(ItemName);
                                itemget.setQty(Quantity);
                                itemget.setUnitprice(UnitPrice);
                                itemget.setCgstamount(CGSTAmount);
                                itemget.setCgst(CGST);
                                itemget.setSgst(SGST);
                                itemget.setSgstamount(SGSTAmount);
                                itemget.setIgstamount(IGSTAmount);
                                itemget.setMsp(gstup);
                                itemget.setHsncode(PartyGSTNo);
                                itemget.setIgst(IGST);
                                itemget.setTotals(TotalAmount);
                                dataItems.add(itemget);
                                adapter.notifyDataSetChanged();
                                shimmerRecycler.hideShimmerAdapter();
                            }

                            // Totals row, white on gray like the headings. Blank cells keep the
                            // columns that are not summed empty, and the sums are printed by
                            // String.valueOf without rounding.
                            tableli.addCell(getBillHeaderCell("Total"));
                            tableli.addCell(getBillHeaderCell(" "));
                            tableli.addCell(getBillHeaderCell(String.valueOf(qt)));
                            tableli.addCell(getBillHeaderCell(" "));
                            tableli.addCell(getBillHeaderCell(String.valueOf(subtota)));
                            tableli.addCell(getBillHeaderCell(String.valueOf(Rate)));
                            tableli.addCell(getBillHeaderCell(""));
                            tableli.addCell(getBillHeaderCell(String.valueOf(sgst)));
                            tableli.addCell(getBillHeaderCell(""));
                            tableli.addCell(getBillHeaderCell(String.valueOf(cgst)));
                            tableli.addCell(getBillHeaderCell(""));
                            tableli.addCell(getBillHeaderCell(String.valueOf(igst)));
                            tableli.addCell(getBillHeaderCell(String.valueOf(total)));

                            PdfPTable accounts = new PdfPTable(2);
                            accounts.setWidthPercentage(100);
                            accounts.addCell(getAccountsCell("Subtotal"));
                            accounts.addCell(getAccountsCellR("12620.00"));
                            accounts.addCell(getAccountsCell("Discount (10%)"));
                            accounts.addCell(getAccountsCellR("1262.00"));
                            accounts.addCell(getAccountsCell("Tax(2.5%)"));
                            accounts.addCell(getAccountsCellR("315.55"));
                            accounts.addCell(getAccountsCell("Total"));
                            accounts.addCell(getAccountsCellR("11673.55"));
                            PdfPCell summaryCell = new PdfPCell(accounts);
                            summaryCell.setColspan(3);
                            tableT.addCell(summaryCell);

                            // Bank lines take their values from the LOGIN preferences; spaces in
                            // the labels line the values up.
                            Font fontBank = new Font(Font.FontFamily.TIMES_ROMAN, 11f, Font.BOLD, BaseColor.BLACK);
                            tableli.setSpacingAfter(20);
                            Paragraph bnok = new Paragraph("Bank name:               " + bankname, fontBank);
                            bnok.setIndentationLeft(0);
                            Paragraph brnk = new Paragraph("Bank Branch:           " + bankadd, fontBank);
                            brnk.setIndentationLeft(0);
                            Paragraph baccn = new Paragraph("A/c No.:                     " + bankno, fontBank);
                            purmob.setIndentationLeft(0);
                            Paragraph bifsc = new Paragraph("IFSC.:                       " + ifsc, fontBank);
                            purmob.setIndentationLeft(0);

                            // Borderless cell on the right of the footer that holds the signature
                            // box.
                            PdfPCell annum = new PdfPCell();
                            annum.setBorder(PdfPCell.NO_BORDER);

                            PdfPTable table23 = new PdfPTable(1);
                            table23.setWidthPercentage(70);
                            table23.setSpacingBefore(70);
                            table23.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            FontSelector fsselector23 = new FontSelector();
                            Font font34 = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
                            font34.setColor(BaseColor.BLACK);
                            fsselector23.addFont(font34);
                            // The signature box is 60 points high with its label at the bottom,
                            // leaving space above it for a signature.
                            Phrase ph23 = fsselector23.process("Authorised Signatory");
                            PdfPCell cell23 = new PdfPCell(new Phrase(ph23));
                            cell23.setFixedHeight(60f);
                            cell23.setVerticalAlignment(Element.ALIGN_BOTTOM);
                            cell23.setHorizontalAlignment(Element.ALIGN_CENTER);
                            table23.addCell(cell23);
                            annum.addElement(table23);

                            // Two-column footer, terms on the left and signature on the right,
                            // placed in a paragraph so it flows after the bank lines.
                            PdfPTable acc = new PdfPTable(2);
                            acc.setWidthPercentage(100);
                            PdfPCell balty = new PdfPCell();
                            balty.setBorder(PdfPCell.NO_BORDER);

                            PdfPTable table3 = new PdfPTable(1);
                            table3.setWidthPercentage(90);
                            table3.setSpacingBefore(70);
                            table3.setHorizontalAlignment(Element.ALIGN_LEFT);
                            FontSelector fsselector3 = new FontSelector();
                            Font fonts3 = FontFactory.getFont(FontFactory.HELVETICA, 8, Font.BOLD);
                            fonts3.setColor(BaseColor.BLACK);
                            fsselector3.addFont(fonts3);
                            // The heading uses the gray fctr selector.
                            Phrase ph3 = fctr.process("Terms and Conditions");
                            PdfPCell cell3 = new PdfPCell(ph3);
                            cell3.setFixedHeight(20f);
                            cell3.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
                            cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                            table3.addCell(cell3);

                            // Terms text from preferences in a 40-point fixed-height cell, which
                            // does not grow with longer text.
                            PdfPCell cell33 = new PdfPCell(new Phrase(terms));
                            cell33.setFixedHeight(40f);
                            cell33.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
                            cell33.setHorizontalAlignment(Element.ALIGN_CENTER);
                            table3.addCell(cell33);
                            balty.addElement(table3);
                            acc.addCell(balty);
                            Paragraph para = new Paragraph();
                            acc.addCell(annum);
                            para.add(acc);

                            PdfPTable table234 = new PdfPTable(1);
                            table234.setWidthPercentage(110);
                            FontSelector fsselector234 = new FontSelector();
                            Font font234 = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
                            font234.setColor(BaseColor.BLACK);
                            fsselector234.addFont(font3);
                            PdfPCell cell234 = new PdfPCell(Phrase.getInstance("Ab"));
                            cell234.setBackgroundColor(BaseColor.GRAY);
                            cell234.setFixedHeight(10f);
                            table234.addCell(cell2);

                            // now we add our table to document
                            document.open();

                            // Elements are added in the order they appear on the page, top to
                            // bottom.
                            document.add(tableimg22);
                            document.add(title);
                            document.add(compName);
                            document.add(compmob);
                            document.add(compadd);
                            document.add(compgst);
                            document.add(Date);
                            document.add(Invoiceno);
                            document.add(Ebillno);
                            document.add(Ebilldate);
                            document.add(transportMode);
                            document.add(vehicle);
                            document.add(biltoph);
                            document.add(purname);
                            document.add(purgst);
                            document.add(puraddr);
                            document.add(purmob);
                            document.add(tableT);
                            document.add(tableli);
                            document.add(bnok);
                            document.add(brnk);
                            document.add(baccn);
                            document.add(bifsc);
                            document.add(para);
                            document.add(table234);
                            // Closing writes the remaining content and finishes the file; the
                            // toast then confirms it.
                            document.close();
                            Toast.makeText(mContext, "Created... :)", Toast.LENGTH_SHORT).show();

                        } else {
                            Toasty.warning(Reprint.this.getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                        }

                    } catch (IOException | DocumentException ie) {
                        // Font and iText errors are logged, and the PDF is left incomplete.
                        LogUtils.LOGE("createPdf: Error " + ie.getLocalizedMessage());
                    } catch (ActivityNotFoundException ae) {
                        Toast.makeText(mContext, "No application found to open this file.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ra) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }
) {
    // Same bearer-token header as the other requests.
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + token);
        return headers;
    }
};
        // Clears the shared cache, then queues the item request whose callback writes the PDF.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(getItems);
    }
    /**
     * Centered cell with 5-point padding and a light gray border, using the default paragraph
     * font.
     */
    public static PdfPCell getIRDCell(final String text) {
        final PdfPCell cell = new PdfPCell(new Paragraph(text));
        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        cell.setPadding(5f);
        cell.setBorderColor(BaseColor.LIGHT_GRAY);
        return cell;
    }

    /**
     * Borderless 16-point Helvetica cell aligned by the alignment constant the caller passes in.
     */
    public static PdfPCell getIRHCell(final String text, final int alignment) {
        final FontSelector fontSelector = new FontSelector();
        fontSelector.addFont(FontFactory.getFont(FontFactory.HELVETICA, 16f));
        final Phrase p = fontSelector.process(text);
        final PdfPCell cell = new PdfPCell(p);
        cell.setPadding(5f);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(PdfPCell.NO_BORDER);
        return cell;
    }
    /**
     * White 7-point Helvetica on gray, centered; used for the item headings and for the totals
     * row.
     */
    public static PdfPCell getBillHeaderCell(final String text) {
        final FontSelector fontSelector = new FontSelector();
        Font font=FontFactory.getFont(FontFactory.HELVETICA, 7);
        font.setColor(BaseColor.WHITE);
        fontSelector.addFont(font);
        final Phrase ph = fontSelector.process(text);
        final PdfPCell cell = new PdfPCell(ph);
        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        cell.setPadding(5f);
        cell.setBackgroundColor(BaseColor.GRAY);
        return cell;
    }
    /**
     * Row cells drop their top and bottom borders, so consecutive item rows read as continuous
     * columns separated only by vertical rules.
     */
    public static PdfPCell getBillRowCell(final String text) {
        final FontSelector fontSelector = new FontSelector();
        Font font=FontFactory.getFont(FontFactory.HELVETICA, 8);
        font.setColor(BaseColor.BLACK);
        fontSelector.addFont(font);
        final Phrase ph = fontSelector.process(text);
        final PdfPCell cell = new PdfPCell(new Paragraph(ph));
        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        cell.setPadding(5f);
        cell.setBorderWidthBottom(0f);
        cell.setBorderWidthTop(0f);
        return cell;
    }
    /**
     * Borderless gray 10-point cell.
     */
    public static PdfPCell getValidityCell(final String text) {
        final FontSelector fontSelector = new FontSelector();
        Font font=FontFactory.getFont(FontFactory.HELVETICA, 10);
        font.setColor(BaseColor.GRAY);
        fontSelector.addFont(font);
        final Phrase ph = fontSelector.process(text);
        final PdfPCell cell = new PdfPCell(ph);
        cell.setBorder(PdfPCell.NO_BORDER);
        return cell;
    }
    /**
     * Right cell of an accounts pair: no left or top border and extra right padding. Placed next
     * to getAccountsCell, the pair reads as one row split by alignment.
     */
    public static PdfPCell getAccountsCellR(final String text) {
        final FontSelector fontSelector = new FontSelector();
        fontSelector.addFont(FontFactory.getFont(FontFactory.HELVETICA, 10));
        final Phrase ph = fontSelector.process(text);
        final PdfPCell cell = new PdfPCell(ph);
        cell.setBorderWidthLeft(0f);
        cell.setBorderWidthTop(0f);
        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
        cell.setPadding(5f);
        cell.setPaddingRight(20f);
        return cell;
    }
    /**
     * Left cell of an accounts pair, with no right or top border.
     */
    public static PdfPCell getAccountsCell(final String text) {
        final FontSelector fontSelector = new FontSelector();
        fontSelector.addFont(FontFactory.getFont(FontFactory.HELVETICA, 10));
        final Phrase ph = fontSelector.process(text);
        final PdfPCell cell = new PdfPCell(ph);
        cell.setBorderWidthRight(0f);
        cell.setBorderWidthTop(0f);
        cell.setPadding(5f);
        return cell;
    }
    /**
     * Centered, borderless gray 10-point cell.
     */
    public static PdfPCell getdescCell(final String text) {
        final FontSelector fontSelector = new FontSelector();
        Font font=FontFactory.getFont(FontFactory.HELVETICA, 10);
        font.setColor(BaseColor.GRAY);
        fontSelector.addFont(font);
        final Phrase ph = fontSelector.process(text);
        final PdfPCell cell = new PdfPCell(ph);
        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        cell.setBorder(PdfPCell.NO_BORDER);
        return cell;
    }
    /**
     * Return from PermissionsActivity. Any result code other than PERMISSIONS_GRANTED counts as a
     * denial; on a grant, the PDF is built at the same uid path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED ){
            // Granted.
            Toast.makeText(mContext, "Permission Granted to Save", Toast.LENGTH_SHORT).show();
            createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");

        } else {
            // Manage Denied Permission
            Toast.makeText(mContext, "Permission not granted, Try again!", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Sends the uid-named PDF through a share chooser with read permission granted. The MIME type
     * is the generic octet-stream.
     */
    public void sharepdf() {
        Uri path = FileUtils.shareUri(mContext, new File(FileUtils.getAppPath(mContext) + uid + ".pdf"));
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);

        emailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.setType("application/octet-stream");
        startActivity(Intent.createChooser(emailIntent, getResources().getText(R.string.send_to)));
    }
    /**
     * Opens the PDF in a viewer chooser if it has been written; otherwise it shows an error toast.
     */
    public void printspdf() {
        File file = new File(FileUtils.getAppPath(mContext) + uid + ".pdf");
        // Shows the full file path as a success toast before the existence check.
        Toasty.success(this, file.toString(), Toast.LENGTH_LONG).show();
        // A VmPolicy built with no detections replaces the current one, so file-URI exposure is
        // not reported under this policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Check if file exists then show in pdf viewer
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileUtils.shareUri(mContext, file), "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intent2 = Intent.createChooser(intent, "Open File");
            try {
                startActivity(intent2);
            } catch (FileUriExposedException ex) {
                // The exception is only printed to the log; the user sees nothing.
                ex.printStackTrace();
            }
        } else {
            Toasty.error(this, "File path is incorrect.", Toast.LENGTH_LONG).show();
        }
    }

}
