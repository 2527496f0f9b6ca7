/*
 * Builds a spreadsheet export of the current login's items and shows the same items in a list.
 * getdata opens a bundled xlsx template and sends an authenticated GET request. The async response
 * fills the template's first sheet through getvalue, adds Partyget rows to dataItems for the
 * adapter, and writes the workbook to external storage as "<login id>.xlsx". The send and print
 * buttons hand that file to other apps through chooser intents. getvalue depends on the shared
 * sheet field, so a loader must open a template before any cell is written; loadDues follows the
 * same pattern with a dues template.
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
import android.view.ViewGroup;
import android.view.Window;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for the item export: the list shows what was fetched, and the buttons share or open the
 * written file.
 */
public class ExportItems extends AppCompatActivity {

    Button print,send;
    RecyclerView lists;
    ImageView backButton;
    exportitemsAdapter adapter;
    private DividerItemDecoration dividerItemDecoration;
    private LinearLayoutManager linearLayoutManager;
    /**
     * First sheet of the workbook most recently opened by getdata or loadDues; getvalue writes
     * into whichever one is current, and it is null until a loader runs.
     */
    XSSFSheet sheet;
    /**
     * The loaders clear and append to this same list object in place, then notify the adapter that
     * was built around it in onCreate.
     */
    ArrayList<Partyget> dataItems=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_items);

        send = findViewById(R.id.statsend);
        print = findViewById(R.id.statprint);
        backButton=findViewById(R.id.saleback);
        lists = findViewById(R.id.statelist);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is rebuilt from the same "ids" preference getdata used when
                // writing, so both point at one path under external storage.
                SharedPreferences sharedPreferencesloginss = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                String loginid = sharedPreferencesloginss.getString("ids", "");
                // share does not check that the file exists; if the response has not arrived or
                // was empty, the chooser may be offered a missing file.
                share(loginid+".xlsx",ExportItems.this);
            }
        });
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferencesloginss = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                String loginid = sharedPreferencesloginss.getString("ids", "");
                prints(loginid+".xlsx",ExportItems.this);
            }
        });
        // The adapter must exist before getdata runs, because getdata calls
        // adapter.notifyDataSetChanged() straight away; reversing this order would throw a
        // NullPointerException.
        adapter=new exportitemsAdapter(getApplicationContext(),dataItems);
        linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(
                lists.getContext(), linearLayoutManager.getOrientation()
        );
        lists.setHasFixedSize(true);
        lists.setLayoutManager(linearLayoutManager);
        lists.addItemDecoration(dividerItemDecoration);
        lists.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Only opening the template can throw IOException here; network results and their failures
        // arrive later in the Volley listeners.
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
     * Shows a wait dialog, loads a fresh template, and queues the request; all spreadsheet filling
     * and file writing happens in the response listener on a later callback.
     */
    public void getdata() throws IOException {
        // Full-screen transparent wait dialog; the success, empty-array, exception and
        // network-error paths each dismiss it.
        final Dialog shippingDialog = new Dialog(this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back can cancel the dialog, but a touch outside cannot.
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        // Clearing before the request keeps a repeated call from duplicating rows in the list.
        dataItems.clear();
        adapter.notifyDataSetChanged();
        SharedPreferences sharedPreferencesloginss = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        final String loginid = sharedPreferencesloginss.getString("ids", "");
        final String companyNameup = sharedPreferencesloginss.getString("CompanyName","");
        // The username and bearer token come from the separate "LOGINss" file, not from "LOGIN".
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String name = sharedPreferences.getString("username", "");
        final String tok = sharedPreferences.getString("token", "");
        final InputStream inp = getResources().openRawResource(R.raw.deb);
        // Each call opens a new workbook from the raw template, so cells written by an earlier
        // export never carry over.
        final XSSFWorkbook wb = new XSSFWorkbook(inp);
        sheet = wb.getSheetAt(0);

        // Login id and username are sent as query parameters; the response is expected to be a
        // JSON array of item objects.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetAllItem?LoginId=" +loginid+"&Username="+name,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.e("Sitaram", response.toString());
                        try {
                            // Data rows start at zero-based row 3: row 0 holds the title, row 2
                            // the headers, and row 1 is left as the template has it. The third
                            // item therefore lands in row 5.
                            int c=3;
                            JSONArray js = new JSONArray(response);
                            // An empty array deletes any earlier export for this login, so send
                            // and print cannot pick up a stale file.
                            if (js.length() > 0) {
                                for(int i=0;i<js.length();i++) {
                                    JSONObject partys = (JSONObject) js.get(i);
                                    // getString throws if a key is missing; the catch below then
                                    // shows an error, but items added before the bad entry stay in
                                    // dataItems.
                                    String itemName = partys.getString("ItemName");
                                    String gst = partys.getString("GST");
                                    String hsn = partys.getString("HSN_Code");
                                    String sp = partys.getString("MinimumSellingPrice");
                                    String id = partys.getString("Id");
                                    String buyingPrice = partys.getString("BuyingPrice");
                                    String unit = partys.getString("Unit");
                                    // Sheet columns 0–5 are name, HSN, GST, selling price, buying
                                    // price and unit, matching the headers written after the loop.
                                    getvalue(c,0,itemName);
                                    getvalue(c,1,hsn);
                                    getvalue(c,2,gst);
                                    getvalue(c,3,sp);
                                    getvalue(c,4,buyingPrice);
                                    getvalue(c,5,unit);
                                    // Partyget fields are reused for items: partyname=name,
                                    // gstno=HSN, bcpn=buying price, bcpe=selling price, bcppn=GST.
                                    // This order differs from the sheet columns, and unit is not
                                    // stored.
                                    Partyget partyget=new Partyget();
                                    partyget.setPartyname(itemName);
                                    partyget.setId(id);
                                    partyget.setGstno(hsn);
                                    partyget.setBcpn(buyingPrice);
                                    partyget.setBcpe(sp);
                                    partyget.setBcppn(gst);
                                    dataItems.add(partyget);
                                    adapter.notifyDataSetChanged();
                                    c++;
                                }
                                // Title and headers go in rows 0 and 2, which the data loop never
                                // touches, so writing them after the loop is safe.
                                getvalue(0,0,companyNameup +" Items");
                                getvalue(2,0,"Item Name");
                                getvalue(2,1,"HSN Code");
                                getvalue(2,2,"GST %");
                                getvalue(2,3,"Selling Price");
                                getvalue(2,4,"Buying Price");
                                getvalue(2,5,"Unit");

                                String outFileName = loginid+ ".xlsx";
                                File external = getCacheDir();
                                File internal = new File(external, outFileName);
                                // The workbook is saved at the external storage root under the
                                // login id name, the same path share and prints build.
                                String outFilenames = Environment.getExternalStorageDirectory()+"/"+outFileName;
                                File comesout = new File(outFilenames);
                                // FileOutputStream replaces any existing file at this path, so
                                // each successful export overwrites the previous one.
                                OutputStream outf = new FileOutputStream(comesout.getAbsolutePath());
                                wb.write(outf);
                                outf.flush();     //Make sure everything is pushed out of the buffer
                                outf.close();

                                // The dialog stays up until the file is written; if writing
                                // throws, the catch dismisses it instead.
                                shippingDialog.dismiss();

                            } else {
                                shippingDialog.dismiss();
                                // The return value of delete is ignored, so a missing file is not
                                // treated as an error.
                                new File(Environment.getExternalStorageDirectory(), loginid + ".xlsx").delete();
                                Toasty.warning(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            shippingDialog.dismiss();
                            Toasty.error(ExportItems.this, "not", Toast.LENGTH_SHORT, true).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialog.dismiss();
                Toasty.error(ExportItems.this, "not", Toast.LENGTH_SHORT, true).show();
            }
        }) {

            // Each request carries the stored token as "bearer <token>" in the Authorization
            // header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                final String x="bearer "+tok;
                headers.put("Authorization", x);
                return headers;
            }
        };
        MainController.getInstance().addToRequestQueue(stringRequest);
        // Clears the queue's response cache right after enqueuing.
        MainController.getInstance().getRequestQueue().getCache().clear();
    }



    /**
     * Dues counterpart of getdata: it uses the "debitor" template and writes the company name to
     * cell (1,1) before the request. It shows no wait dialog, writes to the fixed name "uis.xlsx",
     * and only logs network errors.
     */
    private void loadDues() throws IOException {
        dataItems.clear();
        adapter.notifyDataSetChanged();
        final InputStream inp = getResources().openRawResource(R.raw.debitor);
        final XSSFWorkbook wb = new XSSFWorkbook(inp);
        sheet = wb.getSheetAt(0);
        SharedPreferences sharedPreferencesloginss = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        final String loginid = sharedPreferencesloginss.getString("ids", "");
        final String Gst = sharedPreferencesloginss.getString("gst", "");
        final String status = sharedPreferencesloginss.getString("status", "");
        final String mobile = sharedPreferencesloginss.getString("MobileNo", "");
        final String mailid = sharedPreferencesloginss.getString("EmailId", "");
        final String companyname = sharedPreferencesloginss.getString("CompanyName", "");
        final String companyAddress = sharedPreferencesloginss.getString("CompanyAddress", "");
        final String gmailPassword = sharedPreferencesloginss.getString("GmailPassword", "");

        final String bankAcNo = sharedPreferencesloginss.getString("BankAcNo", "");
        final String bankAddress = sharedPreferencesloginss.getString("BankAddress", "");
        final String bankName = sharedPreferencesloginss.getString("BankName", "");
        final String bankifsc = sharedPreferencesloginss.getString("BankIFSC", "");
        final String terms = sharedPreferencesloginss.getString("TermsAndCondition", "");
        getvalue(1,1,companyname);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String name = sharedPreferences.getString("username", "");
        final String tok = sharedPreferences.getString("token", "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetDuesPartyDetail?loginId=" +loginid+"&Username="+name,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.e("fi", response.toString());
                        try {
                            // As in getdata, data starts at row 3; columns 0–4 are party name, GST
                            // number, due, total credit and total debit.
                            int c=3;
                            JSONArray js = new JSONArray(response);
                            if (js.length() > 0) {
                                for(int i=0;i<js.length();i++) {
                                    JSONObject partys = (JSONObject) js.get(i);
                                    String totalcredit = partys.getString("totalcredit");
                                    String totalDebit = partys.getString("totalDebit");
                                    String due = partys.getString("due");
                                    String id = partys.getString("PartyId");
                                    String partyname = partys.getString("PartyName");
                                    String Gstno = partys.getString("GSTNo");
                                    getvalue(c, 0, partyname);
                                    getvalue(c, 1, Gstno);
                                    getvalue(c, 2, due);
                                    getvalue(c, 3, totalcredit);
                                    getvalue(c, 4, totalDebit);


                                    // Here bcpn holds total credit, bcpe total debit, and bcppn
                                    // the due amount.
                                    Partyget partyget=new Partyget();
                                    partyget.setPartyname(partyname);
                                    partyget.setId(id);
                                    partyget.setGstno(Gstno);
                                    partyget.setBcpn(totalcredit);
                                    partyget.setBcpe(totalDebit);
                                    partyget.setBcppn(due);
                                    dataItems.add(partyget);
                                    adapter.notifyDataSetChanged();
                                    c++;
                                }
                                File external = getCacheDir();
                                File internal = new File(external, "uis.xlsx");
                                String outFileName = "uis.xlsx";
                                // This file name does not depend on the login id, unlike the one
                                // share and prints look for.
                                String outFilenames = Environment.getExternalStorageDirectory()+"/"+outFileName;
                                File comesout = new File(outFilenames);
                                OutputStream outf = new FileOutputStream(comesout.getAbsolutePath());
                                wb.write(outf);
                                outf.flush();     //Make sure everything is pushed out of the buffer
                                outf.close();

                            }else{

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
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                final String x="bearer "+tok;
                headers.put("Authorization", x);
                return headers;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * CellUtil.getRow and getCell create the row or cell when the template lacks it, so any
     * coordinate can be written. The sheet field must already be set.
     */
    public void getvalue(int rowno,int cellno,String value){
        Cell cell = CellUtil.getCell(CellUtil.getRow(rowno, sheet), cellno);
        // Values are always stored as text, so prices and GST rates from the response become
        // string cells rather than numbers.
        cell.setCellValue(value);
    }


    /**
     * Offers the exported file to any app accepting ACTION_SEND, with a content Uri from
     * FileUtils.shareUri and a read grant so the receiver can open it.
     */
    public void share(String outname,Context contexts) {

        Uri uri = FileUtils.shareUri(contexts, new File(Environment.getExternalStorageDirectory() + "/"+outname));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The generic binary type lets receivers that accept arbitrary files show up in the
        // chooser.
        share.setType("application/octet-stream");
        contexts.startActivity(Intent.createChooser(share, contexts.getResources().getText(R.string.send_to)));
    }

    /**
     * Opens the file with ACTION_VIEW and the XLSX type so a spreadsheet viewer can display or
     * print it; the chooser is titled with the print_to string.
     */
    public void prints(String outname,Context contexts) {

        Uri uri = FileUtils.shareUri(contexts, new File(Environment.getExternalStorageDirectory() + "/"+outname));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_VIEW);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // setDataAndType sets the Uri and type together; the read grant below applies to this data
        // Uri.
        share.setDataAndType(uri, FileUtils.XLSX);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        contexts.startActivity(Intent.createChooser(share, contexts.getResources().getText(R.string.print_to)));


    }
}
