/*
 * Shows one party's payment ledger and exports it as a spreadsheet. On creation the activity reads
 * the party id, name and GST from its launching intent. getdsa then fetches that party's
 * OutPayment rows through a query endpoint, fills the list adapter, and writes debit, credit and
 * due totals into the header views. The send and print buttons each rebuild the same ledger into a
 * copy of a bundled xlsx template through getvalue, which writes into the shared sheet field. They
 * save the result under the party id and pass the file to share or prints. Every request carries
 * the username and bearer token saved in the LOGINss preferences.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeStatement extends AppCompatActivity {

    RecyclerView lists;
    IncomeStateAdapter adapter;
    /**
     * The adapter is built over this same list object, so rows appended here appear after
     * notifyDataSetChanged without the adapter being recreated.
     */
    ArrayList<Partyget> dataItems = new ArrayList<Partyget>();
    /**
     * Party id, name and GST copied from the launching intent's "id", "name" and "gst" extras; any
     * that are absent stay null.
     */
    String ids, snam, sgst;
    TextView nam, dr, cr, ddue, gsts;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    ImageView back;
    Button send, print, pay;

    /**
     * Running sums over every row getdsa parses. They start at zero and are never reset, so each
     * call to getdsa adds onto the previous totals.
     */
    double creditTotal = 0.0, debitTotal = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_statement);
        print = (Button) findViewById(R.id.statprint);
        send = (Button) findViewById(R.id.statsend);
        pay = (Button) findViewById(R.id.paymentsendpucrhase);
        back = (ImageView) findViewById(R.id.Statebsback);
        nam = (TextView) findViewById(R.id.state_party);
        cr = (TextView) findViewById(R.id.statecr);
        dr = (TextView) findViewById(R.id.statedr);
        ddue = (TextView) findViewById(R.id.statedue);
        lists = (RecyclerView) findViewById(R.id.statelist);
        gsts = (TextView) findViewById(R.id.stategst);

        // Created before any data arrives; it shares dataItems by reference, which lets getdsa's
        // later additions show up.
        adapter = new IncomeStateAdapter(IncomeStatement.this, dataItems);
        Intent in = getIntent();
        ids = in.getStringExtra("id");
        snam = in.getStringExtra("name");
        sgst = in.getStringExtra("gst");

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(IncomeStatement.this, IncomemakePayment.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                in.putExtra("name", snam);
                in.putExtra("gstNo", sgst);
                in.putExtra("id", ids);
                // Passes the header text exactly as displayed, prefixes included, such as "Dr
                // 200.00" and "Due: 300.00". Before getdsa's response arrives these views still
                // hold whatever text the layout gave them.
                in.putExtra("debit", dr.getText().toString());
                in.putExtra("credit", cr.getText().toString());
                in.putExtra("due", ddue.getText().toString());
                startActivity(in);
            }
        });

        nam.setText(snam);
        gsts.setText(sgst);

        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The divider follows the manager's vertical orientation, so a line is drawn between
        // stacked ledger rows.
        dividerItemDecoration = new DividerItemDecoration(lists.getContext(),
                linearLayoutManager.getOrientation());
        lists.setHasFixedSize(true);
        lists.setLayoutManager(linearLayoutManager);
        lists.addItemDecoration(dividerItemDecoration);
        lists.setAdapter(adapter);
        // The list is still empty at this point; rows appear only when getdsa's response handler
        // notifies the adapter.
        adapter.notifyDataSetChanged();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Called after the adapter is attached, so the notifications raised from the response
        // handler reach a RecyclerView that is already bound.
        getdsa();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An IOException can only come from loading the template workbook in getprint;
                    // here it is printed and nothing is shown to the user.
                    getprint(ids, snam, sgst);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same as the send button, but the finished file goes to a viewer through
                    // prints instead of a send chooser.
                    getprintshow(ids, snam, sgst);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the party's payments asynchronously. It shows a wait dialog, sends an authenticated
     * GET, and in the response callback parses each JSON row into a Partyget, accumulates the
     * totals, and updates the list and header views.
     */
    public void getdsa() {
        // Full-screen transparent wait dialog. Back can cancel it but touching outside cannot, and
        // every response path (data, empty, parse failure, network error) dismisses it.
        final android.app.Dialog dialogss = new android.app.Dialog(IncomeStatement.this);
        dialogss.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogss.setContentView(R.layout.waitscreen);
        dialogss.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogss.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogss.setCancelable(true);
        dialogss.setCanceledOnTouchOutside(false);
        dialogss.show();
        // The username and token default to empty strings when they have not been saved.
        SharedPreferences sharedpreferencessss = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String usernames = sharedpreferencessss.getString("username", "");
        final String tok = sharedpreferencessss.getString("token", "");

        // The SQL text is placed directly in the URL, with spaces as %20 and quotes as %27. The
        // username is escaped as a bracketed database name, the id is escaped as a quoted literal,
        // and the rows are ordered newest first. Example: id ab'c becomes 'ab''c' inside the
        // query.
        String urlsss = AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20*%20from%20[" + sqlIdentifier(usernames) + "].[dbo].[OutPayment]%20where%20[PartyId]=%27" + sqlLiteral(ids) + "%27%20order%20by%20[TransectionDateTime]%20desc&Username=" +
                Uri.encode(usernames);
        final StringRequest mRequestsasss = new StringRequest(Request.Method.GET, urlsss, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("delaerdata", response.toString());
                try {
                    // The body must be a JSON array; anything else throws and ends in the "Failed"
                    // toast below.
                    JSONArray jsonArray = new JSONArray(response);
                    int i = 0;
                    // An empty array means the party has no payments: the totals views keep their
                    // previous text and a "notinserted" error toast is shown.
                    if (jsonArray.length() > 0) {
                        for (i = 0; i < jsonArray.length(); i++) {
                            JSONObject modelList = (JSONObject) jsonArray.get(i);
                            String paymentid = modelList.getString("Id");
                            String debit = modelList.getString("Debit");
                            String Credit = modelList.getString("Credit");
                            String date_insert = modelList.getString("TransectionDateTime");
                            String Remark = modelList.getString("Remark");
                            String PartyId = modelList.getString("InvoiceId");
                            // A non-numeric Debit or Credit throws NumberFormatException and jumps
                            // to the catch. Rows already appended before the bad row stay in the
                            // list, but the header totals are not written.
                            Double debitValue = Double.parseDouble(debit);
                            debitTotal = debitTotal + debitValue;
                            Double creditValue = Double.parseDouble(Credit);
                            creditTotal = creditTotal + creditValue;
                            final Partyget payments = new Partyget();
                            payments.setDebit(debit);
                            payments.setCredit(Credit);
                            payments.setTransectionDateTime(date_insert);
                            payments.setRemark(Remark);
                            // The row's id is taken from InvoiceId, while the record's own Id is
                            // stored separately as paymentid.
                            payments.setId(PartyId);
                            payments.setBcpn(snam);
                            payments.setPaymentid(paymentid);
                            dataItems.add(payments);
                            dialogss.dismiss();
                            adapter.notifyDataSetChanged();
                        }
                        // Formatted to two decimals; for example a credit sum of 1200.5 shows "Cr
                        // 1200.50".
                        cr.setText("Cr " + String.format("%.2f", creditTotal));
                        dr.setText("Dr " + String.format("%.2f", debitTotal));
                        // The due amount is credits minus debits. For example, credits 500 and
                        // debits 200 give "Due: 300.00"; the value goes negative when debits
                        // exceed credits.
                        Double dues = creditTotal - debitTotal;

                        ddue.setText("Due: " + String.format("%.2f", dues));
                    } else {
                        dialogss.dismiss();
                        Toasty.error(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (Exception ee) {
                    dialogss.dismiss();
                    Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT, true).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, HTTP or timeout failures arrive here instead of at onResponse.
                Log.d("Error.Response", error.toString());
                dialogss.dismiss();
                Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT, true).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headerss = new HashMap<String, String>();
                headerss.put("Authorization", "bearer " + tok);
                return headerss;
            }
        };

        // Clearing the queue's cache first means this GET cannot be answered with an earlier
        // stored response, so newly added payments are picked up.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(mRequestsasss);
    }

    /**
     * The sheet getvalue writes into. getprint and getprintshow each reassign it to their freshly
     * loaded template, and their response callbacks write through it later, so it refers to
     * whichever workbook was loaded most recently.
     */
    XSSFSheet sheet;

    /**
     * Builds the ledger workbook and offers it through a send chooser. The header cells are filled
     * at once from saved login data; the ledger rows, totals, file write and sharing happen only
     * when the payments response arrives.
     */
    public void getprint(final String ids, final String snam, final String sgst) throws IOException {
        final android.app.Dialog dialogss = new android.app.Dialog(IncomeStatement.this);
        dialogss.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogss.setContentView(R.layout.waitscreen);
        dialogss.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogss.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogss.setCancelable(true);
        dialogss.setCanceledOnTouchOutside(false);
        dialogss.show();
        // The LOGIN preferences hold the user's own company details, which fill the statement
        // header; missing keys give empty strings.
        SharedPreferences sharedpreferenceew = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String saved_ide = sharedpreferenceew.getString("ids", "");
        String saved_gst = sharedpreferenceew.getString("gst", "");
        String sCategoryedes = sharedpreferenceew.getString("status", "");
        String eMobileNo = sharedpreferenceew.getString("MobileNo", "");
        String eEmailId = sharedpreferenceew.getString("EmailId", "");
        String eCompanyName = sharedpreferenceew.getString("CompanyName", "");
        String eCompanyAddress = sharedpreferenceew.getString("CompanyAddress", "");
        String eGmailPassword = sharedpreferenceew.getString("GmailPassword", "");
        String eBankAcNo = sharedpreferenceew.getString("BankAcNo", "");
        String eBankAddress = sharedpreferenceew.getString("BankAddress", "");
        String eBankName = sharedpreferenceew.getString("BankName", "");
        String eBankIFSC = sharedpreferenceew.getString("BankIFSC", "");
        String eTermsAndCondition = sharedpreferenceew.getString("TermsAndCondition", "");

        // Each export starts from a fresh copy of the bundled template. A failure reading it
        // throws IOException to the button handler before any request is sent.
        InputStream myInput = getResources().openRawResource(R.raw.statmentssss);
        final XSSFWorkbook xwb = new XSSFWorkbook(myInput);
        sheet = xwb.getSheetAt(0);
        // Header cells sit in column 0 of rows 2, 4, 6, 9 and 11 (zero-based), so the template
        // must define cells at those positions.
        getvalue(2, 0, eCompanyName);
        getvalue(4, 0, "GSTNO:-" + saved_gst);
        getvalue(6, 0, "Address:-" + eCompanyAddress);
        getvalue(9, 0, "Party Name:-" + snam);
        getvalue(11, 0, "GSTNO:-" + sgst);

        SharedPreferences sharedpreferencessss = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String usernames = sharedpreferencessss.getString("username", "");
        final String tok = sharedpreferencessss.getString("token", "");

        // The same escaped query as in getdsa, so the export lists the same rows, newest first.
        String urlsss = AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20*%20from%20[" + sqlIdentifier(usernames) + "].[dbo].[OutPayment]%20where%20[PartyId]=%27" + sqlLiteral(ids) + "%27%20order%20by%20[TransectionDateTime]%20desc&Username=" +
                Uri.encode(usernames);
        final StringRequest mRequestsasss = new StringRequest(Request.Method.GET, urlsss, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("delaerdata", response.toString());
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    int i = 0;
                    if (jsonArray.length() > 0) {
                        // Ledger rows start at sheet row 14, just below the header block, and each
                        // payment takes the next row.
                        int incri = 14;
                        float DebitMainTotal = 0;
                        float CreditMainTotal = 0;
                        for (i = 0; i < jsonArray.length(); i++) {
                            JSONObject modelList = (JSONObject) jsonArray.get(i);
                            String debit = modelList.getString("Debit");
                            String Credit = modelList.getString("Credit");
                            String date_insert = modelList.getString("TransectionDateTime");
                            String Remark = modelList.getString("Remark");
                            String res = null;
                            // text between the first "(" and the following ")", if present
                            try {
                                // If there is no "(", indexOf gives -1, so the search starts at
                                // index 0 and covers the whole remark. If no ")" follows, the next
                                // line throws and res keeps the text after "(". For example, "Paid
                                // (INV7) ok" yields "INV7", and "Paid (INV7" yields "INV7".
                                res = Remark.substring(Remark.indexOf("(") + 1);
                                res = res.substring(0, res.indexOf(")"));
                            } catch (StringIndexOutOfBoundsException e) {
                            }

                            double DebitDub = Double.parseDouble(debit);
                            double CreditDub = Double.parseDouble(Credit);
                            String souceString = date_insert;
                            // Keeps only the first ten characters of the timestamp; a shorter
                            // value throws and the whole export ends in the "Failed" toast.
                            String subStringss = souceString.substring(0, 10);

                            getvalue(incri, 0, subStringss);
                            getvalue(incri, 1, debit);
                            getvalue(incri, 2, Credit);
                            // The type column is chosen from the amounts. Only a credit means "TAX
                            // INVOICE", with the reference in column 4. Only a debit means
                            // "Receipt", with the reference in column 5. Both zero or both nonzero
                            // give "Cancel Payment" with no reference.
                            if (DebitDub == 0 & CreditDub != 0) {
                                getvalue(incri, 3, "TAX INVOICE");
                                getvalue(incri, 4, res);
                            }else {
                                if (CreditDub == 0 & DebitDub != 0){
                                    getvalue(incri, 3, "Receipt");
                                    getvalue(incri, 5, res);
                                }
                                else {
                                    getvalue(incri, 3, "Cancel Payment");
                                }

                            }
                            // The totals are summed as floats, separately from the double
                            // comparison above, and printed with String.valueOf, for example
                            // "1500.0".
                            float DebitStringFloat = Float.parseFloat(debit);
                            float CreditStringFloat = Float.parseFloat(Credit);

                            DebitMainTotal = DebitMainTotal + DebitStringFloat;
                            CreditMainTotal = CreditMainTotal + CreditStringFloat;

                            incri = incri + 1;
                        }
                        // Leaves one blank row before the totals. With three payments written to
                        // rows 14–16, the loop ends at 17, the sums go in row 18 and "Total due"
                        // in row 19.
                        incri = incri + 1;
                        getvalue(incri, 1, String.valueOf(DebitMainTotal));
                        getvalue(incri, 2, String.valueOf(CreditMainTotal));

                        incri = incri + 1;
                        getvalue(incri, 1, "Total due");
                        // Credits minus debits, matching the screen's due figure but unrounded;
                        // for example 500 and 200 give "300.0".
                        float totals = CreditMainTotal - DebitMainTotal;
                        getvalue(incri, 2, String.valueOf(totals));

                        // Named after the party id, so exporting the same party again replaces the
                        // earlier file.
                        String fileNames = ids + ".xlsx";
                        File cacheDir = getApplicationContext().getCacheDir();

                        File out = new File(cacheDir, fileNames);

                        String str = fileNames;
                        // The file goes in the external storage root. share and prints rebuild
                        // this same path from the file name, so the two must stay in step.
                        String ab = Environment.getExternalStorageDirectory() + "/" + str;
                        File file = new File(ab);

                        // Serialises the whole workbook, header and ledger, into the file before
                        // it is handed on.
                        FileOutputStream outputStream = new FileOutputStream(file.getAbsolutePath());
                        xwb.write(outputStream);
                        outputStream.flush();
                        outputStream.close();

                        dialogss.dismiss();

                        // Runs only after the file is closed, so the receiving app reads a
                        // complete workbook.
                        share(fileNames, IncomeStatement.this);
                    } else {
                        dialogss.dismiss();
                        // No payments means no file is written and nothing is shared.
                        Toast.makeText(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ee) {
                    dialogss.dismiss();
                    Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                dialogss.dismiss();
                Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headerss = new HashMap<String, String>();
                headerss.put("Authorization", "bearer " + tok);
                return headerss;
            }
        };

        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(mRequestsasss);

    }

    /**
     * Identical to getprint up to the saved file, which it then opens in a viewer through prints
     * instead of a send chooser. Any change to the sheet layout has to be made in both methods.
     */
    public void getprintshow(final String ids, final String snam, final String sgst) throws IOException {
        final android.app.Dialog dialogss = new android.app.Dialog(IncomeStatement.this);
        dialogss.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogss.setContentView(R.layout.waitscreen);
        dialogss.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogss.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogss.setCancelable(true);
        dialogss.setCanceledOnTouchOutside(false);
        dialogss.show();
        SharedPreferences sharedpreferenceew = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String saved_ide = sharedpreferenceew.getString("ids", "");
        String saved_gst = sharedpreferenceew.getString("gst", "");
        String sCategoryedes = sharedpreferenceew.getString("status", "");
        String eMobileNo = sharedpreferenceew.getString("MobileNo", "");
        String eEmailId = sharedpreferenceew.getString("EmailId", "");
        String eCompanyName = sharedpreferenceew.getString("CompanyName", "");
        String eCompanyAddress = sharedpreferenceew.getString("CompanyAddress", "");
        String eGmailPassword = sharedpreferenceew.getString("GmailPassword", "");
        String eBankAcNo = sharedpreferenceew.getString("BankAcNo", "");
        String eBankAddress = sharedpreferenceew.getString("BankAddress", "");
        String eBankName = sharedpreferenceew.getString("BankName", "");
        String eBankIFSC = sharedpreferenceew.getString("BankIFSC", "");
        String eTermsAndCondition = sharedpreferenceew.getString("TermsAndCondition", "");

        // Loaded fresh, as in getprint, so earlier exports leave no values in this copy.
        InputStream myInput = getResources().openRawResource(R.raw.statmentssss);
        final XSSFWorkbook xwb = new XSSFWorkbook(myInput);
        sheet = xwb.getSheetAt(0);
        getvalue(2, 0, eCompanyName);
        getvalue(4, 0, "GSTNO:-" + saved_gst);
        getvalue(6, 0, "Address:-" + eCompanyAddress);
        getvalue(9, 0, "Party Name:-" + snam);
        getvalue(11, 0, "GSTNO:-" + sgst);

        SharedPreferences sharedpreferencessss = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String usernames = sharedpreferencessss.getString("username", "");
        final String tok = sharedpreferencessss.getString("token", "");

        String urlsss = AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20*%20from%20[" + sqlIdentifier(usernames) + "].[dbo].[OutPayment]%20where%20[PartyId]=%27" + sqlLiteral(ids) + "%27%20order%20by%20[TransectionDateTime]%20desc&Username=" +
                Uri.encode(usernames);
        final StringRequest mRequestsasss = new StringRequest(Request.Method.GET, urlsss, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("delaerdata", response.toString());
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    int i = 0;
                    if (jsonArray.length() > 0) {
                        // Same layout as getprint: ledger rows from row 14, then a blank row, then
                        // the sums row and the "Total due" row.
                        int incri = 14;
                        float DebitMainTotal = 0;
                        float CreditMainTotal = 0;
                        for (i = 0; i < jsonArray.length(); i++) {
                            JSONObject modelList = (JSONObject) jsonArray.get(i);
                            String debit = modelList.getString("Debit");
                            String Credit = modelList.getString("Credit");
                            String date_insert = modelList.getString("TransectionDateTime");
                            String Remark = modelList.getString("Remark");
                            String res = null;
                            // text between the first "(" and the following ")", if present
                            try {
                                res = Remark.substring(Remark.indexOf("(") + 1);
                                res = res.substring(0, res.indexOf(")"));
                            } catch (StringIndexOutOfBoundsException e) {
                            }

                            double DebitDub = Double.parseDouble(debit);
                            double CreditDub = Double.parseDouble(Credit);
                            String souceString = date_insert;
                            String subStringss = souceString.substring(0, 10);

                            getvalue(incri, 0, subStringss);
                            getvalue(incri, 1, debit);
                            getvalue(incri, 2, Credit);
                            // Same type rules as getprint: credit only gives TAX INVOICE, debit
                            // only gives Receipt, anything else gives Cancel Payment.
                            if (DebitDub == 0 & CreditDub != 0) {
                                getvalue(incri, 3, "TAX INVOICE");
                                getvalue(incri, 4, res);
                            }else {
                                if (CreditDub == 0 & DebitDub != 0){
                                    getvalue(incri, 3, "Receipt");
                                    getvalue(incri, 5, res);
                                }
                                else {
                                    getvalue(incri, 3, "Cancel Payment");
                                }

                            }
                            float DebitStringFloat = Float.parseFloat(debit);
                            float CreditStringFloat = Float.parseFloat(Credit);

                            DebitMainTotal = DebitMainTotal + DebitStringFloat;
                            CreditMainTotal = CreditMainTotal + CreditStringFloat;

                            incri = incri + 1;
                        }
                        incri = incri + 1;
                        getvalue(incri, 1, String.valueOf(DebitMainTotal));
                        getvalue(incri, 2, String.valueOf(CreditMainTotal));

                        incri = incri + 1;
                        getvalue(incri, 1, "Total due");
                        float totals = CreditMainTotal - DebitMainTotal;
                        getvalue(incri, 2, String.valueOf(totals));

                        // Same name and path as getprint, so a print overwrites the last sent file
                        // for this party, and the reverse.
                        String fileNames = ids + ".xlsx";
                        File cacheDir = getApplicationContext().getCacheDir();

                        File out = new File(cacheDir, fileNames);

                        String str = fileNames;
                        String ab = Environment.getExternalStorageDirectory() + "/" + str;
                        File file = new File(ab);

                        FileOutputStream outputStream = new FileOutputStream(file.getAbsolutePath());
                        xwb.write(outputStream);
                        outputStream.flush();
                        outputStream.close();

                        dialogss.dismiss();

                        // The file is complete and closed before the viewer intent is built from
                        // it.
                        prints(fileNames, IncomeStatement.this);
                    } else {
                        dialogss.dismiss();
                        Toast.makeText(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ee) {
                    dialogss.dismiss();
                    Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                dialogss.dismiss();
                Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headerss = new HashMap<String, String>();
                headerss.put("Authorization", "bearer " + tok);
                return headerss;
            }
        };

        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(mRequestsasss);

    }

    /**
     * Doubles every single quote so the value stays inside the quoted SQL literal, then
     * percent-encodes it for the URL. For example, ab'c becomes ab''c before encoding; a null
     * value becomes the text "null" through String.valueOf.
     */
    private static String sqlLiteral(String value) {
        return Uri.encode(String.valueOf(value).replace("'", "''"));
    }

    /**
     * Doubles every "]" so the value cannot end the bracketed name early (a]b becomes a]]b), then
     * percent-encodes it for the URL.
     */
    private static String sqlIdentifier(String value) {
        return Uri.encode(String.valueOf(value).replace("]", "]]"));
    }

    /**
     * Writes a string into an existing cell using zero-based row and column indexes. It does not
     * create rows or cells: getRow returns null for a row the template lacks, and the resulting
     * NullPointerException inside a response handler ends in the "Failed" toast.
     */
    public void getvalue(int row, int column, String value) {
        XSSFRow sheetrow = sheet.getRow(row);
        XSSFCell cell = sheetrow.getCell(column);
        cell.setCellValue(value);
    }

    /**
     * Offers the saved workbook to any app that accepts ACTION_SEND. The
     * FLAG_GRANT_READ_URI_PERMISSION flag lets the chosen app read the Uri built by FileUtils, and
     * the octet-stream type keeps the target list broad.
     */
    public void share(String fileNames, Context context) {
        String str = fileNames;
        String ab = Environment.getExternalStorageDirectory() + "/" + str;
        Uri path = FileUtils.shareUri(context, new File(ab));
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.setType("application/octet-stream");
        context.startActivity(Intent.createChooser(emailIntent, context.getResources().getText(R.string.send_to)));
    }

    /**
     * Sets both data and type, using the FileUtils spreadsheet type, so the chooser lists apps
     * that can view that file type. The read-grant flag lets the chosen app open the Uri.
     */
    public void prints(String fileNames, Context context) {
        String str = fileNames;
        String ab = Environment.getExternalStorageDirectory() + "/" + str;
        Uri path = FileUtils.shareUri(context, new File(ab));
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_VIEW);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.setDataAndType(path, FileUtils.XLSX);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(emailIntent, context.getResources().getText(R.string.print_to)));
    }

    /**
     * Closes the screen directly; any request still in flight will still run its callback later.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
