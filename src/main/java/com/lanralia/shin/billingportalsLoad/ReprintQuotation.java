/*
 * Reprints a saved quotation: it loads the party, the quotation header and its lines from the
 * server and shows them. On request it writes them to a PDF that is opened in a viewer or handed
 * to a sending app. onCreate shows a wait screen and fires a POST to api/AuthenticateUser with its
 * own wait screen. It then chains three GETs through load, each started from the success callback
 * of the one before, so they run one after another and a failed request stops the chain. The
 * header fields and dataItems filled by those callbacks are what createPdf later reads, so the PDF
 * holds what has loaded by the time the user presses submit.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReprintQuotation extends AppCompatActivity {

    DatabaseControler db;
    Partyget movie;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Shared with the adapter by reference; the item GET appends to it, and createPdf passes it to
     * writePdf as the table rows.
     */
    ArrayList<Itemget> dataItems = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    ReprintAdapter adapter;
    /**
     * invoid is the quotation id and pid the party id, both read from the launching Intent's
     * extras and sent URL-encoded in the GETs.
     */
    String invoid,pid,payid ;
    ShimmerRecyclerView shimmerRecycler;
    TextView igst,ssgst,cgst,total,partyname,gstno,mob,email,dates,invos,changeparty,itemadd;
    ImageView ref,dats;
    Button cancelinvoice;
    Button submit;
    /**
     * A random UUID made once per onCreate and used as the PDF's file name. Pressing Show or Send
     * again therefore overwrites the same file rather than making a new one.
     */
    String uid;
    Calendar myCalendar = Calendar.getInstance();
    SwipeRefreshLayout mSwipeRefreshLayout;
    Context mContext;
    PermissionsChecker checker;
    String companyAddressup ;
    String name,id,dealersd,cname;
    /**
     * gstup holds the company's GST number from the LOGIN preferences and is compared with the
     * party's to choose between a CGST plus SGST split and IGST.
     */
    String gstc,ccgst,sbcppn,spartids,BCPMobileNo,BCPEmail,BCPName,gstup;
    /**
     * Filled from the quotation and party responses. Until those arrive they are null, and
     * createPdf's string joins would print them as the text "null".
     */
    String  InvoiceNoSeries,PartyName,PartyGSTNo,Address,City,InvoiceNUmber,TaxValue ,price,qty,gst,hsncode,EntryDateTime,TotalPayableAmount ,InvoiceNo;
    int i=1,seriesNo;
    String currentDateTimeString,ppgst;
    Paragraph trades,vehisss;
    EditText remark;
    EditText search;
    XSSFSheet sheet;
    String outFileName,tokens;
    String ewayno="",ewaydate="",ewaytype="",vehicleno="";
    /**
     * Set just before handOn to choose share (true) or view (false). Being a field, it survives
     * the permission round trip, so onActivityResult's call to handOn does what the user first
     * chose.
     */
    boolean send;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reprint_quotation);
        invos=(TextView)findViewById(R.id.invoiceno);
        partyname=(TextView)findViewById(R.id.step3partyname);
        gstno=(TextView)findViewById(R.id.step3partygst);
        mob=(TextView)findViewById(R.id.step3partymob);
        email=(TextView)findViewById(R.id.step3partyemail);
        total=(TextView)findViewById(R.id.step3total);
        ssgst=(TextView)findViewById(R.id.step3totalSgst);
        cgst=(TextView)findViewById(R.id.step3Cgst);
        igst=(TextView)findViewById(R.id.step3IGst);
        submit=(Button) findViewById(R.id.step3submit);
        cancelinvoice=(Button) findViewById(R.id.step3submitCANCEL);
        dates=(TextView)findViewById(R.id.step3date);
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.inlist);
        // The shimmer placeholder stays until the item response parses, which hides it.
        shimmerRecycler.showShimmerAdapter();
        adapter = new ReprintAdapter(this, dataItems);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Intent intent=getIntent();
        invoid=intent.getStringExtra("Invoid");
        pid=intent.getStringExtra("partyid");
        payid=intent.getStringExtra("paymentid");
        // This wait screen is shared by all three GETs. load's error path dismisses it, and on
        // success only the item callback at the end of the chain dismisses it. setCancelable(true)
        // lets the back key close it early.
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.waitscreen);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // LOGIN holds the company details used here and again by writePdf; a missing key reads as
        // an empty string.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
        String id = pref.getString("ids", "");
        gstup=pref.getString("gst", "");
        mContext = this;
        checker = new PermissionsChecker(mContext);
        String isActive = pref.getString("status", "");
        String companyMobileandEmail = pref.getString("MobileNo", "") +" "+ pref.getString("EmailId", "");
        String companyAddress = pref.getString("CompanyName", "")+" "+pref.getString("CompanyAddress", "");
        String privateGmail = pref.getString("GmailPassword", "");

        uid = UUID.randomUUID().toString();
        String companyBankDetail = pref.getString("BankAcNo", "")+" "+pref.getString("BankAddress", "")+" "+pref.getString("BankName", "")+" "+pref.getString("BankIFSC", "");
        String termsAndCondition = pref.getString("TermsAndCondition", "");

        // Submit opens a full-screen choice dialog whose two buttons set send and call handOn.
        // Neither button dismisses the dialog, so it stays open behind the viewer or chooser.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ReprintQuotation.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.invoive_view);
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                final Button showPrint = (Button) dialog.findViewById(R.id.updategst);
                final Button sendButton = (Button) dialog.findViewById(R.id.updatesatus);
                showPrint.setText("Show and Print");
                sendButton.setText("SEND");
                showPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outFileName = uid + ".xlsx";
                        send = false;
                        handOn();
                    }
                });
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outFileName = uid + ".xlsx";
                        send = true;
                        handOn();
                    }
                });
                dialog.show();
            }
        });
        // The user name, password and token are kept in a separate LOGINss preferences file, apart
        // from the company details in LOGIN.
        SharedPreferences pre = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String user = pre.getString("username", "");
        final String tok = pre.getString("token", "");
        final String pasword = pre.getString("password","");
        final Dialog shippingDialoge = new Dialog(ReprintQuotation.this);
        shippingDialoge.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialoge.setContentView(R.layout.waitscreen);
        shippingDialoge.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        shippingDialoge.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        shippingDialoge.setCancelable(true);
        shippingDialoge.setCanceledOnTouchOutside(false);
        shippingDialoge.show();
        // A POST: the user name and password go in the form, not in the URL
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppCommonUrl.commonURLtok+"api/AuthenticateUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ReprintQuotation", response.toString());
                        try {
                            // The response must be a JSON array, and the first element dismisses
                            // the wait screen. An empty array shows a toast instead. Text that
                            // isn't a JSON array, or an element without TermsAndCondition, throws
                            // before dismiss and lands in the catch, which only dismisses.
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    String TermsAndCondition = jsonObject.getString("TermsAndCondition");
                                    shippingDialoge.dismiss();
                                }
                            } else {
                                shippingDialoge.dismiss();
                                Toasty.error(ReprintQuotation.this, "notinserted", Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (Exception e) {
                            shippingDialoge.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialoge.dismiss();
                Toasty.error(ReprintQuotation.this, "Failed", Toast.LENGTH_SHORT, true).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("UserName", user);
                params.put("Password", pasword);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + tok);

                return headers;

            }
        };
        // The request runs asynchronously and onCreate carries on at once, so the GETs below start
        // without waiting for this answer.
        MainController.getInstance().addToRequestQueue(stringRequest);
        // Empties the request queue's cache, so the GETs that follow are not answered from earlier
        // stored responses.
        MainController.getInstance().getRequestQueue().getCache().clear();
        // The party (for its address), then the quotation, then its lines; the first wait screen goes with the lines
        load("api/GetParty?PartyId=" + Uri.encode(pid) + "&Username=" + Uri.encode(user), tok, dialog, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first element of the party array is read, and Pincode is appended
                    // to City after a comma. A parse failure is logged and the chain still moves
                    // on to the quotation, leaving Address and City null.
                    JSONObject party = new JSONArray(response).getJSONObject(0);
                    Address = party.getString("Address");
                    City = party.getString("City") + "," + party.getString("Pincode");
                } catch (Exception e) {
                    Log.e("ReprintQuotation", e.toString());
                }
                load("api/GetQuotation?QuotationId=" + Uri.encode(invoid) + "&Username=" + Uri.encode(user), tok, dialog, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Each getString throws if its key is missing. That skips the rest of
                            // this block, including the text views and the tax split, but the item
                            // GET below still runs.
                            JSONObject quotation = new JSONArray(response).getJSONObject(0);
                            InvoiceNo = quotation.getString("QuotationNo");
                            PartyName = quotation.getString("PartyName");
                            PartyGSTNo = quotation.getString("GSTIN");
                            BCPMobileNo = quotation.getString("BCPMobileNo");
                            BCPEmail = quotation.getString("BCPEmail");
                            TaxValue = quotation.getString("TaxValue");
                            TotalPayableAmount = quotation.getString("TotalPaymentAmount");
                            EntryDateTime = quotation.getString("EntryDateTime");
                            invos.setText(InvoiceNo);
                            partyname.setText(PartyName);
                            gstno.setText(PartyGSTNo);
                            mob.setText(BCPMobileNo);
                            email.setText(BCPEmail);
                            total.setText(TotalPayableAmount);
                            // Reorders the first ten characters from year-month-day to
                            // day-month-year by reading characters 8–9, 5–6 and 0–3. A shorter
                            // string throws and is logged. The PDF takes its date from this view,
                            // so a failure here leaves the layout's own text in the PDF.
                            dates.setText(EntryDateTime.substring(8, 10) + "-" + EntryDateTime.substring(5, 7) + "-" + EntryDateTime.substring(0, 4));
                            // When sameState returns true, the tax is split evenly between CGST
                            // and SGST: TaxValue "180" gives "90.00" in each. Otherwise the whole
                            // TaxValue goes unformatted to the IGST view, and the CGST and SGST
                            // views keep their layout text.
                            if (Qutationstep3.sameState(PartyGSTNo, gstup)) {
                                double half = Double.parseDouble(TaxValue) / 2;
                                cgst.setText(String.format("%.2f", half));
                                ssgst.setText(String.format("%.2f", half));
                            } else {
                                igst.setText(TaxValue);
                            }
                        } catch (Exception e) {
                            Log.e("ReprintQuotation", e.toString());
                        }
                        load("api/GetQuotationItem?QuotationId=" + Uri.encode(invoid) + "&Username=" + Uri.encode(user), tok, dialog, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // lines throws on the first malformed element, so dataItems is
                                    // either fully appended to or left unchanged. The shimmer is
                                    // hidden only on success, while the wait screen is dismissed
                                    // either way.
                                    dataItems.addAll(lines(new JSONArray(response)));
                                    adapter.notifyDataSetChanged();
                                    shimmerRecycler.hideShimmerAdapter();
                                } catch (Exception e) {
                                    Log.e("ReprintQuotation", e.toString());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        });
    }

    /** A GET with the bearer token; a failure closes the wait screen and says so. */
    static void load(String path, final String tok, final Dialog wait, Response.Listener<String> listener) {
        // The path is appended to AppCommonUrl.commonURLtok, so the caller builds the query string
        // and must encode its values. The success listener is passed straight through and never
        // touches the wait screen, so the caller decides when to dismiss it. The error toast takes
        // its context from the dialog.
        StringRequest request = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + path, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                wait.dismiss();
                Toasty.error(wait.getContext(), "Failed", Toast.LENGTH_SHORT, true).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }
        };
        MainController.getInstance().addToRequestQueue(request);
    }

    /** The lines of a quotation or an invoice as the server lists them (api/GetQuotationItem, api/GetInvoiceItem). */
    static ArrayList<Itemget> lines(JSONArray posts) throws JSONException {
        ArrayList<Itemget> lines = new ArrayList<>();
        // Every field is read with getString, so each element must carry all twelve keys; one
        // missing key throws JSONException and no list is returned. Values are kept as the
        // server's strings, numbers included, and are parsed only when a row or the PDF is drawn.
        for (int i = 0; i < posts.length(); i++) {
            JSONObject items = posts.getJSONObject(i);
            Itemget itemget = new Itemget();
            itemget.setItemNAme(items.getString("ItemName"));
            itemget.setHsncode(items.getString("HSN_Code"));
            itemget.setQty(items.getString("Quantity"));
            itemget.setUnitscode(items.getString("Unit"));
            itemget.setUnitprice(items.getString("UnitPrice"));
            itemget.setCgst(items.getString("CGST"));
            itemget.setCgstamount(items.getString("CGSTAmount"));
            itemget.setSgst(items.getString("SGST"));
            itemget.setSgstamount(items.getString("SGSTAmount"));
            itemget.setIgst(items.getString("IGST"));
            itemget.setIgstamount(items.getString("IGSTAmount"));
            itemget.setTotals(items.getString("TotalAmount"));
            lines.add(itemget);
        }
        return lines;
    }

    /** Writes the PDF once storage may be written, else asks for it first; then shows or sends it. */
    private void handOn() {
        // Without storage permission, it starts PermissionsActivity with request code 0 and
        // returns. The PDF is made only when onActivityResult comes back granted and calls handOn
        // again.
        if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
            PermissionsActivity.startActivityForResult(ReprintQuotation.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
            return;
        }
        // The getAppPath result is joined straight to the name, so it must end with a separator.
        // createPdf runs on the main thread and finishes the file before the viewer or chooser
        // starts.
        File pdf = new File(FileUtils.getAppPath(mContext) + uid + ".pdf");
        createPdf(pdf.getPath());
        if (send) {
            sharepdf(this, pdf);
        } else {
            printspdf(this, pdf);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than PERMISSIONS_GRANTED, whatever the requestCode, counts as
        // refused and only shows a toast. send keeps its value for the next try.
        if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            Toast.makeText(mContext, "Permission Granted to Save", Toast.LENGTH_SHORT).show();
            handOn();
        } else {
            Toast.makeText(mContext, "Permission not granted, Try again!", Toast.LENGTH_SHORT).show();
        }
    }

    public void createPdf(String dest) {
        // The date comes from the dates view, already in day-month-year order. The four trailing
        // strings become the Bill To lines in this order: name, address with city, GST and mobile.
        writePdf(this, dest, "QUOTATION", "QUOTATION NO:-  " + InvoiceNo, dates.getText().toString(), dataItems, TotalPayableAmount,
                PartyName, Address + "," + City, "GST No:-" + PartyGSTNo, "Mob:- " + BCPMobileNo);
    }

    /**
     * The PDF of a saved quotation or invoice, as the screens that make them write it: the company,
     * the party, the lines (QTY before UNIT) with their taxes and the total, the bank and the terms.
     */
    static void writePdf(Context context, String dest, String title, String number, String date, ArrayList<Itemget> lines,
                         String totalAmount, String... party) {
        // Company, bank and terms details are read from the LOGIN preferences at writing time, not
        // from the quotation, so they follow the company that is logged in.
        SharedPreferences pref = context.getSharedPreferences("LOGIN", MODE_PRIVATE);
        try {
            Document document = new Document();
            // The writer must be attached before open, and document.close at the end finishes the
            // file. An IOException or DocumentException before that point is only logged.
            PdfWriter.getInstance(document, new FileOutputStream(dest));
            document.open();
            document.setPageSize(PageSize.A4);
            document.addCreationDate();
            Paragraph heading = new Paragraph(new Chunk(title, new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD, BaseColor.BLACK)));
            heading.setAlignment(Element.ALIGN_CENTER);
            document.add(heading);
            Font font = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD, BaseColor.BLACK);
            document.add(new Paragraph(pref.getString("CompanyName", ""), font));
            document.add(new Paragraph(pref.getString("MobileNo", ""), font));
            document.add(new Paragraph(pref.getString("CompanyAddress", ""), font));
            document.add(new Paragraph("GSTNO:-" + pref.getString("gst", ""), font));
            // The date and then the number are added as separate right-aligned paragraphs.
            for (String right : new String[]{"DATE:-      " + date, number}) {
                Paragraph paragraph = new Paragraph(right, font);
                paragraph.setAlignment(Element.ALIGN_RIGHT);
                document.add(paragraph);
            }
            document.add(new Paragraph("Bill To", font));
            // Each party string is its own paragraph in the default font, so callers can pass any
            // number of lines.
            for (String line : party) {
                document.add(new Paragraph(line));
            }
            // The table has 13 columns, and the width array, the header names, every item row and
            // the totals row each supply exactly 13 entries. PdfPTable fills cells left to right,
            // so one entry more or less anywhere shifts every later cell into the wrong column.
            // Widths are relative: the description's 5 out of a sum of 36.2 is about 14% of the
            // table.
            PdfPTable bill = new PdfPTable(13);
            bill.setWidthPercentage(110);
            bill.setWidths(new float[]{5, 2.6f, 2.2f, 2f, 2.5f, 2.7f, 2.2f, 3.3f, 2.2f, 3.3f, 2.2f, 3.3f, 2.7f});
            bill.setSpacingBefore(20);
            for (String head : new String[]{"DESCRIPTION", "HSN CODE", "QTY", "UNIT", "UNIT PRICE", "Taxable value", "CGST%",
                    "CGST AMOUNT", "SGST%", "SGST AMOUNT", "IGST%", "IGST AMOUNT", "TOTAL"}) {
                bill.addCell(Reprint.getBillHeaderCell(head));
            }
            double qty = 0, price = 0, taxable = 0, cgst = 0, sgst = 0, igst = 0;
            for (Itemget item : lines) {
                // Taxable value is quantity times unit price, shown to one decimal: quantity "2"
                // and price "50.5" give 101.0, printed "101.0". Quantity, unit price and the three
                // tax amounts must parse as numbers, because a NumberFormatException is not among
                // the caught exceptions and leaves the method.
                double value = Double.parseDouble(item.getQty()) * Double.parseDouble(item.getUnitprice());
                for (String cell : new String[]{item.getItemNAme(), item.getHsncode(), item.getQty(), item.getUnitscode(), item.getUnitprice(),
                        String.format("%.1f", value), item.getCgst(), item.getCgstamount(), item.getSgst(), item.getSgstamount(),
                        item.getIgst(), item.getIgstamount(), item.getTotals()}) {
                    bill.addCell(Reprint.getBillRowCell(cell));
                }
                // Running totals for the footer row. The quantity and unit price sums print
                // through String.valueOf, so quantities 2 and 1 print as "3.0".
                qty += Double.parseDouble(item.getQty());
                price += Double.parseDouble(item.getUnitprice());
                taxable += value;
                cgst += Double.parseDouble(item.getCgstamount());
                sgst += Double.parseDouble(item.getSgstamount());
                igst += Double.parseDouble(item.getIgstamount());
            }
            // The rate columns stay blank in the footer because rates are not summed. The last
            // cell is the caller's totalAmount, not a sum of the line totals.
            for (String cell : new String[]{"Total", " ", String.valueOf(qty), " ", String.valueOf(price), String.format("%.1f", taxable),
                    "", String.format("%.2f", cgst), "", String.format("%.2f", sgst), "", String.format("%.2f", igst), totalAmount}) {
                bill.addCell(Reprint.getBillHeaderCell(cell));
            }
            document.add(bill);
            Font bank = new Font(Font.FontFamily.TIMES_ROMAN, 11, Font.BOLD, BaseColor.BLACK);
            document.add(new Paragraph("Bank name:               " + pref.getString("BankName", ""), bank));
            document.add(new Paragraph("Bank Branch:           " + pref.getString("BankAddress", ""), bank));
            document.add(new Paragraph("A/c No.:                     " + pref.getString("BankAcNo", ""), bank));
            document.add(new Paragraph("IFSC.:                       " + pref.getString("BankIFSC", ""), bank));
            document.add(new Paragraph("Terms and Conditions", font));
            document.add(new Paragraph(pref.getString("TermsAndCondition", "")));
            Paragraph sign = new Paragraph("Authorised Signatory", bank);
            sign.setAlignment(Element.ALIGN_RIGHT);
            document.add(sign);
            document.close();
            Toast.makeText(context, "Created... :)", Toast.LENGTH_SHORT).show();
        } catch (IOException | DocumentException e) {
            LogUtils.LOGE("createPdf: Error " + e.getLocalizedMessage());
        }
    }

    /** Hands the PDF on to an app that sends it. */
    static void sharepdf(Activity activity, File pdf) {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content Uri from
        // FileUtils.shareUri. The type is octet-stream rather than application/pdf, so the chooser
        // matches apps on a generic binary type.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.shareUri(activity, pdf));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.setType("application/octet-stream");
        activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getText(R.string.send_to)));
    }

    /** Hands the PDF on to an app that shows it. */
    static void printspdf(Activity activity, File pdf) {
        // The path toast is shown before the existence check, so it appears even when the file is
        // absent.
        Toasty.success(activity, pdf.toString(), Toast.LENGTH_LONG).show();
        if (pdf.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileUtils.shareUri(activity, pdf), "application/pdf");
            // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves
            // it, and the read grant lets it open the Uri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Open File"));
        } else {
            Toasty.error(activity, "File path is incorrect.", Toast.LENGTH_LONG).show();
        }
    }
}
