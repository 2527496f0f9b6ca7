/*
 * Fetches each party's credit, debit and due amounts from the server, shows them in a list, and
 * writes the same figures into an Excel workbook built from a bundled template so it can be sent
 * or opened. onCreate connects the list to the adapter and calls getdata. getdata's network
 * callback fills both dataItems and the shared sheet field through getvalue, then saves the
 * workbook to external storage as the login id plus ".xlsx". The Send and Print buttons only pass
 * that saved file to other apps through share and prints, so they need a load that has finished.
 * loadDues follows the same pattern with another template, endpoint and file name.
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

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class Exprortcreditor extends AppCompatActivity {
    RecyclerView lists;
    Button send, print;
    private LinearLayoutManager linearLayoutManager;
    exportdebitors_Adapter adapter;
    /**
     * Backs the adapter. Each load clears it before sending its request, so rows from an earlier
     * load never pile up under new ones.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Sheet 0 of the workbook opened by the latest load. getvalue writes into this field, so it
     * must be set before any getvalue call. getdata and loadDues each replace it with a fresh copy
     * of their template.
     */
    XSSFSheet sheet;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exprortcreditor);
        send = (Button) findViewById(R.id.statsend);
        print = (Button) findViewById(R.id.statprint);

        backButton= (ImageView) findViewById(R.id.saleback);
        lists = (RecyclerView) findViewById(R.id.statelist);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is built from the "ids" login value, the same name getdata writes to,
                // so share sends the file of this screen's load (none when it found no rows).
                SharedPreferences pref = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                String loginid = pref.getString("ids", "");
                share(loginid + ".xlsx", Exprortcreditor.this);
            }
        });
        // Opens the same saved file through the chooser, using the same "ids" value as Send.
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                String loginid = pref.getString("ids", "");
                prints(loginid + ".xlsx", Exprortcreditor.this);
            }
        });
        // Built before getdata runs, because getdata's callbacks call notifyDataSetChanged on it.
        adapter = new exportdebitors_Adapter(getApplicationContext(), dataItems);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(lists.getContext(),
                linearLayoutManager.getOrientation());
        lists.setHasFixedSize(true);
        lists.setLayoutManager(linearLayoutManager);
        lists.addItemDecoration(dividerItemDecoration);
        lists.setAdapter(adapter);
        adapter.notifyDataSetChanged();
                // getdata throws IOException only while reading the template workbook, which
                // happens before the request is built. In that case the trace is printed, no
                // request is sent, and the list stays empty.
                try {
                    getdata();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Works in three stages: show a full-screen wait dialog, open a fresh template workbook, then
     * queue a GET request with a bearer token. The request's callbacks fill the list and the sheet
     * and dismiss the dialog. Volley delivers these listeners on the main thread, so the adapter
     * and the sheet are only changed there.
     */
    public void getdata() throws IOException {
        /////// Showing The Alert Dialog Box
        final Dialog shippingDialog = new Dialog(this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key can close the wait screen but a touch outside it cannot. Closing it does
        // not stop the request, and the callback still fills the list when the response arrives.
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        // Cleared before the request, so a reload replaces the rows instead of adding to them.
        dataItems.clear();
        adapter.notifyDataSetChanged();
        SharedPreferences pref = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        final String loginid = pref.getString("ids", "");
        final String companyNameup = pref.getString("CompanyName", "");

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "LOGINss", Context.MODE_PRIVATE);

        // The username and token come from the "LOGINss" preferences file, not the "LOGIN" file
        // that holds the id and company name.
        final String username = prefs.getString("username", "");
        final String tok = prefs.getString("token", "");

        InputStream inputStream = getResources().openRawResource(R.raw.deb);
        // A new workbook for every call, so each export starts from the untouched template rather
        // than from cells left by an earlier load.
        final XSSFWorkbook wb = new XSSFWorkbook(inputStream);
        sheet = wb.getSheetAt(0);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok+"api/GetIncDuesPartyDetail?loginId=" + loginid + "&Username=" + username
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("CreditorExport", response.toString());

                try {
                    JSONArray arrPNR = new JSONArray(response);

                    // An empty array leaves the list empty, removes the file of an earlier export
                    // (so Send and Print cannot pass it on) and says so.
                    if (arrPNR.length() > 0) {

                        JSONObject obj;
                        String outputs;
                        // Party rows start at row 3, leaving rows 0 to 2 to the header and the
                        // template. After the loop, value is one past the last party and becomes
                        // the totals row. For example, with 2 parties, rows 3 and 4 hold them and
                        // row 5 holds the totals.
                        int value = 3;
                        double debit = 0, credit = 0, dues = 0;
                        for (int i = 0; i < arrPNR.length(); i++) {
                            // JSONObject.getString throws if any of the six keys is missing, which
                            // stops the loop and goes to the catch.
                            obj = (JSONObject) arrPNR.get(i);

                            outputs = obj.getString("totalcredit");

                            String totaldebit = obj.getString("totalDebit");
                            String due = obj.getString("due");
                            String id = obj.getString("PartyId");
                            String partynam = obj.getString("PartyName");
                            String partygst = obj.getString("GSTIN");

                            // Columns are 0 name, 1 GSTIN, 2 due, 3 credit, 4 debit.
                            getvalue(value, 0, partynam);
                            getvalue(value, 1, partygst);
                            getvalue(value, 2, due);
                            getvalue(value, 3, outputs);
                            getvalue(value, 4, totaldebit);
                            Partyget partyget = new Partyget();
                            partyget.setPartyname(partynam);
                            partyget.setId(id);
                            partyget.setGstno(partygst);
                            partyget.setBcpn(outputs);
                            partyget.setBcpe(totaldebit);
                            partyget.setBcppn(due);
                            dataItems.add(partyget);
                            adapter.notifyDataSetChanged();
                            // Parsing comes after the row is added to the sheet and the list. So a
                            // value that is not a number leaves that party shown, but jumps to the
                            // catch before the totals and the file are written.
                            double totaldebits = Double.parseDouble(totaldebit);
                            double totalpamount = Double.parseDouble(outputs);
                            double totaldue = Double.parseDouble(due);

                            debit = debit + totaldebits;
                            credit = credit + totalpamount;
                            dues = dues + totaldue;


                            value++;
                        }

                        ////////   header for custom header set value//////
                        getvalue(0, 0, companyNameup + "'s Creditor");

                        ///////// get total-sum of all party////////
                        getvalue(value, 0, "Total");
                        // dues holds the sum of the due column, so the totals line up with
                        // the party columns. For example, dues 100 and 50.5 give "150.5".
                        getvalue(value, 2, String.valueOf(dues));
                        // String.valueOf uses Java's double text. A credit of 300 is written as
                        // "300.0", and sums of ten million or more appear in exponent form, such
                        // as "1.0E7".
                        getvalue(value, 3, String.valueOf(credit));
                        getvalue(value, 4, String.valueOf(debit));


                        // This name must match the one share and prints build from the same "ids"
                        // preference.
                        String uis = loginid + ".xlsx";
                        File off = getCacheDir();
                        File file = new File(off, uis);
                        // The file is saved in the external storage root because share and prints
                        // read it from that path.
                        String ui = Environment.getExternalStorageDirectory() + "/" + uis;
                        File offs = new File(ui);
                        // Opening the stream replaces any earlier export with the same name.
                        FileOutputStream fout = new FileOutputStream(offs.getAbsolutePath());
                        wb.write(fout);
                        fout.flush();
                        fout.close();
                        // The wait screen stays up until the file is closed, so closing it does
                        // not skip the save.
                        shippingDialog.dismiss();

                    } else {
                        shippingDialog.dismiss();
                        new File(Environment.getExternalStorageDirectory(), loginid + ".xlsx").delete();
                        Toasty.warning(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any JSON, sheet or file error ends here: the wait screen closes and a toast
                    // says so. Rows added before the error stay in the list.
                    shippingDialog.dismiss();
                    Toasty.error(Exprortcreditor.this, "not", Toast.LENGTH_SHORT, true).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors, including a rejected token, end here. The wait screen
                // closes and the list stays empty, since it was cleared before the request.
                Log.d("Error.Response", error.toString());
                shippingDialog.dismiss();
                Toasty.error(Exprortcreditor.this, "not", Toast.LENGTH_SHORT, true).show();
            }
        }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + tok);
                return params;
            }
        };

        // The request runs on the app's shared queue. The cache clear after it removes responses
        // that Volley has stored.
        MainController.getInstance().addToRequestQueue(stringRequest);
        MainController.getInstance().getRequestQueue().getCache().clear();

    }

    /**
     * Follows the same flow as getdata, using the debitor template and the GetDuesPartyDetail
     * endpoint. It writes the company name into row 1, column 1 and saves the workbook as uis.xlsx
     * in the external storage root. It shows no wait dialog and writes no totals row.
     */
    private void loadDues() throws IOException {
        dataItems.clear();
        adapter.notifyDataSetChanged();
        InputStream inputStream = getResources().openRawResource(R.raw.debitor);
        final XSSFWorkbook wb = new XSSFWorkbook(inputStream);
        sheet = wb.getSheetAt(0);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        final String loginid = pref.getString("ids", "");
        String gst = pref.getString("gst", "");
        String status = pref.getString("status", "");
        String ph = pref.getString("MobileNo", "");
        String mail = pref.getString("EmailId", "");
        String com = pref.getString("CompanyName", "");
        String addr = pref.getString("CompanyAddress", "");
        String gmail = pref.getString("GmailPassword", "");
        String bankAcNo = pref.getString("BankAcNo", "");
        String address = pref.getString("BankAddress", "");
        String bankname = pref.getString("BankName", "");
        String ifsc = pref.getString("BankIFSC", "");
        String termscon = pref.getString("TermsAndCondition", "");
        // This can run before the request because sheet was set three lines earlier.
        getvalue(1, 1, com);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "LOGINss", Context.MODE_PRIVATE);

        String username = prefs.getString("username", "");
        final String tok = prefs.getString("token", "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok+"api/GetDuesPartyDetail?loginId=" + loginid + "&Username=" + username
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("fi", response.toString());
                try {

                    JSONArray arrPNR = new JSONArray(response);

                    if (arrPNR.length() > 0) {

                        JSONObject obj;
                        String outputs;
                        for (int i = 0; i < arrPNR.length(); i++) {
                            obj = (JSONObject) arrPNR.get(i);

                            outputs = obj.getString("totalcredit");
                            String totaldebit = obj.getString("totalDebit");
                            String due = obj.getString("due");
                            String id = obj.getString("PartyId");
                            String partynam = obj.getString("PartyName");
                            // This endpoint names the GST field "GSTNo", while getdata's endpoint
                            // uses "GSTIN".
                            String partygst = obj.getString("GSTNo");

                            getvalue(3, 0, partynam);
                            getvalue(3, 1, partygst);
                            getvalue(3, 2, due);
                            getvalue(3, 3, outputs);
                            getvalue(3, 4, totaldebit);
                            Partyget partyget = new Partyget();
                            partyget.setPartyname(partynam);
                            partyget.setId(id);
                            partyget.setGstno(partygst);
                            partyget.setBcpn(outputs);
                            partyget.setBcpe(totaldebit);
                            partyget.setBcppn(due);
                            dataItems.add(partyget);
                            adapter.notifyDataSetChanged();
                        }

                        File off = getCacheDir();
                        File file = new File(off, "uis.xlsx");
                        String ui = Environment.getExternalStorageDirectory() + "/uis.xlsx";
                        File offs = new File(ui);
                        FileOutputStream fout = new FileOutputStream(offs.getAbsolutePath());
                        wb.write(fout);
                        fout.flush();
                        fout.close();
                    }
                    else{
                        Toasty.warning(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + tok);
                return params;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Writes text into a cell. Numbers are stored as strings. A row or cell the template lacks is
     * made.
     */
    public void getvalue(int row, int col, String value) {
        Row row1 = CellUtil.getRow(row, sheet);
        Cell cell = CellUtil.getCell(row1, col);
        cell.setCellValue(value);
    }

    /**
     * Sends the file as a generic binary stream through the system chooser. The read grant lets
     * the receiving app open the content URI made by FileUtils.shareUri.
     */
    public void share(String fileName, Context context) {
        Uri uri = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory() + "/" + fileName));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri); //add attachment.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("application/octet-stream");           //file type
        context.startActivity(Intent.createChooser(share, context.getResources().getText(R.string.send_to)));
    }

    /**
     * Asks the chosen app to view the file with the FileUtils.XLSX type. Printing happens only if
     * that app offers it.
     */
    public void prints(String fileName, Context context) {
        Uri uri = FileUtils.shareUri(context, new File(Environment.getExternalStorageDirectory() + "/" + fileName));
        Intent printing = new Intent();
        printing.setAction(Intent.ACTION_VIEW);
        printing.putExtra(Intent.EXTRA_STREAM, uri);     // add attachment.
        printing.setDataAndType(uri, FileUtils.XLSX);
        printing.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(printing, context.getResources().getText(R.string.print_to)));

    }
}
