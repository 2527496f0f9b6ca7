/*
 * Shows one party's payment ledger and turns the same data into a spreadsheet that can be shared
 * or opened for printing. onCreate reads the party id, name and gst from the launching Intent and
 * wires the buttons, then calls loadStatement. loadStatement fetches the party's Payment rows with
 * Volley, fills the RecyclerView through the shared dataItems list and shows debit, credit and due
 * totals. getprint and getprintshow each fetch the same rows again and fill an XLSX template from
 * raw resources through getvalue. They save the workbook to external storage and then hand the
 * file to share (send) or prints (view).
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class StatementActivity extends AppCompatActivity {
    Button print,send;
    ImageView back;
    /**
     * Sheet 0 of the workbook most recently opened by getprint or getprintshow; getvalue writes
     * into whichever sheet was stored here last, so each export must set it before any getvalue
     * call.
     */
    XSSFSheet sheet;
    Button payment;
    TextView cr;
    String sgst;
    TextView dr;
    TextView ddue;
    TextView nam,gsts;
    /**
     * Running sums used for the on-screen Cr, Dr and Due labels; loadStatement adds each fetched
     * row's amounts to these fields.
     */
    double totalCredit = 0;
    double totalDebit = 0;
    RecyclerView lists;
    String snam;
    StateAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * The same list instance is handed to StateAdapter, so loadStatement only appends to it and
     * calls notifyDataSetChanged for the rows to appear.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    /**
     * Binds the views, builds the adapter over the still-empty dataItems, and starts
     * loadStatement; the list fills in later when the network response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        print=findViewById(R.id.statprint);

        send=findViewById(R.id.statsend);
        payment=findViewById(R.id.paymentsend);
        back=findViewById(R.id.Statebsback);
        nam=findViewById(R.id.state_party);
        cr=findViewById(R.id.statecr);
        dr=findViewById(R.id.statedr);
        ddue=findViewById(R.id.statedue);
        lists=findViewById(R.id.statelist);
        gsts=findViewById(R.id.stategst);
        adapter = new StateAdapter(StatementActivity.this, dataItems);


        // The id extra is the party id used as the p1 query parameter and, in the exports, as the
        // output file name; name and gst are shown in the header and copied into the spreadsheet.
        Intent i=getIntent();
        String ids=i.getStringExtra("id");
        snam=i.getStringExtra("name");
        sgst=i.getStringExtra("gst");



        // Starts makePayment with the party details plus the current text of the Dr, Cr and Due
        // labels. Those strings keep their prefixes, for example "Dr 100.50", and hold the
        // layout's initial text if the load has not finished yet.
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gets=new Intent(StatementActivity.this,makePayment.class);
                gets.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                gets.putExtra("name",snam);
                gets.putExtra("gstNo",sgst);
                gets.putExtra("id",ids);
                gets.putExtra("debit",dr.getText().toString());
                gets.putExtra("credit",cr.getText().toString());
                gets.putExtra("due",ddue.getText().toString());
                startActivity(gets);



            }
        });
        nam.setText(snam);
        gsts.setText(sgst);
        // Vertical list with a divider between rows; setHasFixedSize tells the RecyclerView that
        // adapter changes do not alter its own size.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(
                lists.getContext(), linearLayoutManager.getOrientation());
        lists.setHasFixedSize(true);
        lists.setLayoutManager(linearLayoutManager);
        lists.addItemDecoration(dividerItemDecoration);
        lists.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the adapter is attached, because the response handler only appends to
        // dataItems and notifies the adapter that is already bound.
        loadStatement(ids);





      // The send button builds the spreadsheet and opens a share chooser. An IOException while
      // opening the template is only printed to the log, and the user sees no toast for it.
      send.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              try {
                  getprint(ids, snam,sgst);
              } catch (IOException e) {
                  e.printStackTrace();
              }          }
      });

        // The print button builds the same spreadsheet but opens it with a view chooser instead of
        // a send chooser.
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getprintshow(ids, snam,sgst);
                } catch (IOException e) {
                    e.printStackTrace();
                }          }
        });
    }

    /**
     * Requests all Payment rows for the party, newest first, then adds each row to dataItems and
     * to the running totals. It then writes the three summary labels.
     */
    public void loadStatement(String ids) {
        // Full-screen transparent wait dialog. Back can cancel it but a touch outside cannot, and
        // every response path below dismisses it.
        final Dialog shippingDialog = new Dialog(StatementActivity.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();

        // Username and token come from the "LOGINss" preferences; an empty default still sends the
        // request, with an empty Username and a bare "bearer " header.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String username = prefs.getString("username", "");
        final String tok=prefs.getString("token","");
        // The party id and username are passed through Uri.encode, so characters such as spaces or
        // '&' in them cannot split the query string.
        String url= AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=SELECT%20*%20FROM%20[dbo].[Payment]%20where%20[PartyId]=@p1%20order%20by%20TransectionDateTime%20desc%20&p1="+Uri.encode(ids)+"&Username="+Uri.encode(username);

        // Volley delivers onResponse and onErrorResponse on the main thread, which is why the
        // handlers can touch views and the adapter directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response.toString().equals("null");

                        Log.e("delaerdata", response.toString());

                        try {
                            // The body must be a JSON array of objects; a missing key makes
                            // getString throw and a non-numeric Debit or Credit makes parseDouble
                            // throw, and both land in the catch below.
                            JSONArray array = new JSONArray(response);
                            if (array.length()>0){


                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj1 = (JSONObject) array.get(i);
                                    String id=obj1.getString("Id");
                                    String Debit=obj1.getString("Debit");
                                    String Credit=obj1.getString("Credit");
                                    String TransectionDateTime=obj1.getString("TransectionDateTime");
                                    String Remark=obj1.getString("Remark");
                                    String InvoiceId=obj1.getString("InvoiceId");
                                    String PartyId=obj1.getString("PartyId");
                                    // Example: rows with Debit "100.50"/Credit "0" and Debit
                                    // "0"/Credit "40" leave totalDebit 100.5 and totalCredit 40.0.
                                    Double debitValue=Double.parseDouble(Debit);
                                    totalDebit=totalDebit+debitValue;
                                    Double creditValue=Double.parseDouble(Credit);
                                    totalCredit=totalCredit+creditValue;
                                    Partyget extract =new Partyget();
                                    extract.setDebit(Debit);
                                    extract.setCredit(Credit);
                                    extract.setTransectionDateTime(TransectionDateTime);
                                    extract.setRemark(Remark);
                                    // The list row stores InvoiceId under setId, PartyId under
                                    // setPartyname and the payment's own Id under setPaymentid.
                                    extract.setId(InvoiceId);
                                    extract.setPartyname(PartyId);
                                    extract.setPaymentid(id);
                                    dataItems.add(extract);

                                    // Dismissing an already dismissed dialog is harmless, so
                                    // calling this on every row only matters for the first one.
                                    shippingDialog.dismiss();
                                    adapter.notifyDataSetChanged();


                                }
                                // Two decimals via String.format; with the totals above the labels
                                // read "Cr 40.00" and "Dr 100.50".
                                cr.setText("Cr "+String.format("%.2f",totalCredit));
                                dr.setText("Dr "+String.format("%.2f",totalDebit));
                                // Due is debit minus credit, so 100.5 - 40.0 shows "Due: 60.50"; a
                                // negative value means more credit than debit.
                                Double due=totalDebit-totalCredit;
                                ddue.setText("Due: "+String.format("%.2f",due));


                            }else {
                                // An empty array means the party has no payment rows; the labels
                                // keep their previous text and only a toast is shown.
                                shippingDialog.dismiss();
                                Toasty.error(getApplicationContext(),"notinserted", Toast.LENGTH_SHORT,true).show();
                            }
                        } catch (Exception e) {
                            // Any parse failure ends here. Rows added before the failure stay in
                            // dataItems and in the totals, but the labels are not updated.
                            shippingDialog.dismiss();
                            Toasty.error(getApplicationContext(),"Error", Toast.LENGTH_SHORT,true).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.d("Error.Response", error.toString());
                // A network or HTTP error leaves the list and labels untouched and only informs
                // the user.
                shippingDialog.dismiss();
                Toasty.error(getApplicationContext(),"Error", Toast.LENGTH_SHORT,true).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Every request sends the stored token in a "bearer <token>" Authorization header.
                headers.put("Authorization", "bearer "+ tok+"");
                return headers;
            }}


        ;

        // Clearing Volley's cache before queueing keeps a stored earlier response from being
        // returned for this URL.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);

    }
    /**
     * Fills the header cells of the template with the company details saved in the "LOGIN"
     * preferences and the party's name and gst. It then fetches the ledger rows, writes them and
     * the totals into the sheet, saves the file and opens a send chooser.
     */
    public void  getprint(final String ids,final String snam,final String sgst) throws IOException {
        final Dialog shippingDialog = new Dialog(StatementActivity.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();

        // Company details come from the "LOGIN" preferences, a different file from the "LOGINss"
        // one that holds the token; missing values become empty strings.
        SharedPreferences prefs = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String id = prefs.getString("ids", "");


        String gst = prefs.getString("gst", "");
        String status = prefs.getString("status", "");
        String MobileNo = prefs.getString("MobileNo", "");
        String EmailId = prefs.getString("EmailId", "");
        String CompanyName = prefs.getString("CompanyName", "");
        String CompanyAddress = prefs.getString("CompanyAddress", "");
        String GmailPassword = prefs.getString("GmailPassword", "");


        String BankAcNo = prefs.getString("BankAcNo", "");
        String BankAddress = prefs.getString("BankAddress", "");
        String BankName = prefs.getString("BankName", "");
        String BankIFSC = prefs.getString("BankIFSC", "");
        String TermsAndCondition = prefs.getString("TermsAndCondition", "");

        // The raw resource is an XLSX template whose rows and cells must already exist at every
        // position getvalue writes to.
        InputStream inputStream = getResources().openRawResource(R.raw.statmentssss);

        XSSFWorkbook wb = new XSSFWorkbook(inputStream);
        sheet = wb.getSheetAt(0);
        // Header layout: company name in row 2, its gst in row 4, address in row 6, party name in
        // row 9 and party gst in row 11, all in column 0 (zero-based POI indices).
        getvalue(2,0,CompanyName);


        getvalue(4,0,"GSTNO:-"+gst);
        getvalue(6,0,"Address:-"+CompanyAddress);
        getvalue(9,0,"Party Name:-"+snam);

        getvalue(11,0,"GSTNO:-"+sgst);





        // Same credentials and query as loadStatement, fetched again so the export does not depend
        // on the list having loaded.
        SharedPreferences prefss = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String username = prefss.getString("username", "");
        final String tok=prefss.getString("token","");
        String url= AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=SELECT%20*%20FROM%20[dbo].[Payment]%20where%20[PartyId]=@p1%20order%20by%20TransectionDateTime%20desc%20&p1="+Uri.encode(ids)+"&Username="+Uri.encode(username);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response.toString().equals("null");

                        Log.e("delaerdata", response.toString());

                        try {
                            JSONArray array = new JSONArray(response);
                            if (array.length()>0){
                                // Ledger rows start at zero-based row 14, one row per payment,
                                // with columns 0 date, 1 debit, 2 credit, 3 entry type, and 4 or 5
                                // remark.
                                int rowcount=14;
                                // BigDecimal parses the server's decimal text without binary
                                // rounding, so the sheet totals keep the input's scale: "100.50" +
                                // "0" gives "100.50".
                                BigDecimal TotalsDebit = BigDecimal.ZERO;
                                BigDecimal TotalsCredit = BigDecimal.ZERO;

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj1 = (JSONObject) array.get(i);
                                    String Debits=obj1.getString("Debit");
                                    String Credits=obj1.getString("Credit");
                                    String transdetail=obj1.getString("TransectionDateTime");

                                    String Remark=obj1.getString("Remark");

                                    // Keep only the text between the parentheses of the remark
                                    try {
                                        // Example: "Paid (INV-7) cash" becomes "INV-7". Without
                                        // "(" the first substring keeps the whole text and the
                                        // second throws, so the full remark remains; with "(" but
                                        // no ")" the text after "(" remains.
                                        Remark = Remark.substring(Remark.indexOf("(") + 1);
                                        Remark = Remark.substring(0, Remark.indexOf(")"));


                                    } catch (StringIndexOutOfBoundsException e) {

                                    }

                                    // Doubles are used only to decide the entry type below; the
                                    // cells themselves get the original strings.
                                    double debitValue =Double.parseDouble(Debits);
                                    double creditValue =Double.parseDouble(Credits);

                                    // The first ten characters of the timestamp are used as the
                                    // date cell; a shorter string throws and falls into the outer
                                    // catch.
                                    String transDate=transdetail.substring(0, 10);
                                    getvalue(rowcount,0,transDate);
                                    getvalue(rowcount,1,Debits);
                                    getvalue(rowcount,2, Credits);
                                    // Only credit means "Receipt" with the remark in column 5;
                                    // only debit means "TAX INVOICE" with the remark in column 4.
                                    // Both zero or both non-zero is labelled "Cancel Payment" and
                                    // no remark is written.
                                    if ( debitValue==0 & creditValue!=0){
                                        getvalue(rowcount,3,("Receipt"));
                                        getvalue(rowcount,5,Remark);
                                    }
                                    else if (creditValue==0 & debitValue!=0){
                                        getvalue(rowcount,3,("TAX INVOICE"));
                                        getvalue(rowcount,4,Remark);
                                    }
                                    else
                                        getvalue(rowcount,3,("Cancel Payment"));


                                    // These parses run after the Double ones, so values that fail
                                    // here have already passed parseDouble.
                                    BigDecimal   debitAmount = new BigDecimal(Debits);
                                    BigDecimal   creditAmount = new BigDecimal(Credits);
                                    TotalsDebit = TotalsDebit.add(debitAmount);
                                    TotalsCredit = TotalsCredit.add(creditAmount);
                                    rowcount++;

                                }

                                // After the loop rowcount points one past the last ledger row, so
                                // totals skip a blank row. Three entries fill rows 14 to 16, leave
                                // 17 empty, put totals in 18 and "Total due" in 19.
                                getvalue(rowcount+1,1,String.valueOf(TotalsDebit));
                                getvalue(rowcount+1,2,String.valueOf(TotalsCredit));

                                // The due cell is debit total minus credit total, e.g. 100.50 - 40
                                // = 60.50.
                                getvalue(rowcount+2,1,"Total due");
                                getvalue(rowcount+2,2,String.valueOf(TotalsDebit.subtract(TotalsCredit)));

                                // The file is named after the party id and ends up directly under
                                // the external storage root; a later export for the same party
                                // overwrites it.
                                String fileName = ids+".xlsx";
                                File cacheDir = getApplicationContext().getCacheDir();
                                File file = new File(cacheDir, fileName);
                                String sdPath = Environment.getExternalStorageDirectory() + "/" + fileName;
                                file = new File(sdPath);

                                // The workbook is written in full and the stream closed before
                                // share runs, so the receiving app reads a complete file.
                                FileOutputStream fout = new FileOutputStream(file.getAbsolutePath());
                                wb.write(fout); // Write to a file
                                fout.flush();
                                fout.close();
                                shippingDialog.dismiss();
                                // Only the file name is passed; share rebuilds the same
                                // external-storage path from it.
                                share(fileName,StatementActivity.this);






                            }else {
                                // No rows means nothing is written to disk and no chooser is
                                // shown.
                                shippingDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"notinserted", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            shippingDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Error", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer "+ tok+"");
                return headers;
            }}


        ;

        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);




    }
    /**
     * Builds the same spreadsheet in the same way as getprint; only its last step differs, calling
     * prints to open a view chooser instead of share.
     */
    public void  getprintshow(final String ids,final String snam,final String sgst) throws IOException {
        final Dialog shippingDialog = new Dialog(StatementActivity.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();

        SharedPreferences prefs = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String id = prefs.getString("ids", "");


        String gst = prefs.getString("gst", "");
        String status = prefs.getString("status", "");
        String MobileNo = prefs.getString("MobileNo", "");
        String EmailId = prefs.getString("EmailId", "");
        String CompanyName = prefs.getString("CompanyName", "");
        String CompanyAddress = prefs.getString("CompanyAddress", "");
        String GmailPassword = prefs.getString("GmailPassword", "");


        String BankAcNo = prefs.getString("BankAcNo", "");
        String BankAddress = prefs.getString("BankAddress", "");
        String BankName = prefs.getString("BankName", "");
        String BankIFSC = prefs.getString("BankIFSC", "");
        String TermsAndCondition = prefs.getString("TermsAndCondition", "");

        InputStream inputStream = getResources().openRawResource(R.raw.statmentssss);

        XSSFWorkbook wb = new XSSFWorkbook(inputStream);
        sheet = wb.getSheetAt(0);
        getvalue(2,0,CompanyName);


        getvalue(4,0,"GSTNO:-"+gst);
        getvalue(6,0,"Address:-"+CompanyAddress);
        getvalue(9,0,"Party Name:-"+snam);

        getvalue(11,0,"GSTNO:-"+sgst);





        SharedPreferences prefss = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String username = prefss.getString("username", "");
        final String tok=prefss.getString("token","");
        String url= AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=SELECT%20*%20FROM%20[dbo].[Payment]%20where%20[PartyId]=@p1%20order%20by%20TransectionDateTime%20desc%20&p1="+Uri.encode(ids)+"&Username="+Uri.encode(username);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response.toString().equals("null");

                        Log.e("delaerdata", response.toString());

                        try {
                            JSONArray array = new JSONArray(response);
                            if (array.length()>0){
                                int rowcount=14;
                                BigDecimal TotalsDebit = BigDecimal.ZERO;
                                BigDecimal TotalsCredit = BigDecimal.ZERO;

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj1 = (JSONObject) array.get(i);
                                    String Debits=obj1.getString("Debit");
                                    String Credits=obj1.getString("Credit");
                                    String transdetail=obj1.getString("TransectionDateTime");

                                    String Remark=obj1.getString("Remark");

                                    // Keep only the text between the parentheses of the remark
                                    try {
                                        Remark = Remark.substring(Remark.indexOf("(") + 1);
                                        Remark = Remark.substring(0, Remark.indexOf(")"));


                                    } catch (StringIndexOutOfBoundsException e) {

                                    }

                                    double debitValue =Double.parseDouble(Debits);
                                    double creditValue =Double.parseDouble(Credits);

                                    String transDate=transdetail.substring(0, 10);
                                    getvalue(rowcount,0,transDate);
                                    getvalue(rowcount,1,Debits);
                                    getvalue(rowcount,2, Credits);
                                    if ( debitValue==0 & creditValue!=0){
                                        getvalue(rowcount,3,("Receipt"));
                                        getvalue(rowcount,5,Remark);
                                    }
                                    else if (creditValue==0 & debitValue!=0){
                                        getvalue(rowcount,3,("TAX INVOICE"));
                                        getvalue(rowcount,4,Remark);
                                    }
                                    else
                                        getvalue(rowcount,3,("Cancel Payment"));


                                    BigDecimal   debitAmount = new BigDecimal(Debits);
                                    BigDecimal   creditAmount = new BigDecimal(Credits);
                                    TotalsDebit = TotalsDebit.add(debitAmount);
                                    TotalsCredit = TotalsCredit.add(creditAmount);
                                    rowcount++;

                                }

                                getvalue(rowcount+1,1,String.valueOf(TotalsDebit));
                                getvalue(rowcount+1,2,String.valueOf(TotalsCredit));

                                getvalue(rowcount+2,1,"Total due");
                                getvalue(rowcount+2,2,String.valueOf(TotalsDebit.subtract(TotalsCredit)));

                                String fileName = ids+".xlsx";
                                File cacheDir = getApplicationContext().getCacheDir();
                                File file = new File(cacheDir, fileName);
                                String sdPath = Environment.getExternalStorageDirectory() + "/" + fileName;
                                file = new File(sdPath);

                                FileOutputStream fout = new FileOutputStream(file.getAbsolutePath());
                                wb.write(fout); // Write to a file
                                fout.flush();
                                fout.close();
                                shippingDialog.dismiss();
                                // Opens the saved file for viewing rather than sending it.
                                prints(fileName,StatementActivity.this);






                            }else {
                                shippingDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"notinserted", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            shippingDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Error", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer "+ tok+"");
                return headers;
            }}


        ;

        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);




    }
    /**
     * Writes a text value into an existing cell of the current sheet. POI returns null for rows or
     * cells that the template does not define, so positions outside the template fail with an
     * exception instead of creating cells.
     */
    public void getvalue(int row, int column, String value){
        sheet.getRow(row).getCell(column).setCellValue(value);



    }

    /**
     * Wraps the saved file in a Uri from FileUtils.shareUri and offers it through an ACTION_SEND
     * chooser. The read-permission flag lets the chosen app open that Uri.
     */
    public void share(String path, Context activity) {
        Uri uri = FileUtils.shareUri(activity, new File(Environment.getExternalStorageDirectory() + "/" + path));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The generic binary type lets any send target accept the file, at the cost of not
        // announcing it as a spreadsheet.
        share.setType("application/octet-stream");
        activity.startActivity(Intent.createChooser(share, activity.getResources().getText(R.string.send_to)));
    }

    /**
     * Same file lookup as share, but builds an ACTION_VIEW Intent so the chooser lists apps that
     * can display the file.
     */
    public void prints(String path, Context activity) {
        Uri uri = FileUtils.shareUri(activity, new File(Environment.getExternalStorageDirectory() + "/" + path));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_VIEW);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // setDataAndType sets both values at once; calling setData and setType separately would
        // let the second call clear the first.
        share.setDataAndType(uri,FileUtils.XLSX);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(share, activity.getResources().getText(R.string.print_to)));
    }
}
