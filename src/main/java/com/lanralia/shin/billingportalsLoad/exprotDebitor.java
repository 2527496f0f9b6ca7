/*
 * Lists the parties that have dues and exports them into an Excel workbook built from a bundled
 * template. onCreate wires the send, print and back buttons, attaches exportdebitors_Adapter to
 * the shared dataItems list and calls getdata once. getdata shows a wait screen, loads the deb
 * template into the sheet field and requests the dues list, sending the login id and username
 * together with a bearer token. Its callback fills dataItems and the sheet through getvalue,
 * writes the totals and saves ids.xlsx in the external storage root. The send and print buttons
 * later rebuild that name from the same LOGIN preference, so they depend on getdata having saved
 * the file.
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

import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class exprotDebitor extends AppCompatActivity {
    /**
     * Built over the same dataItems instance that the response callbacks fill, so adding to the
     * list and then notifying is enough to refresh the screen.
     */
    exportdebitors_Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    ArrayList<Partyget> dataItems = new ArrayList<>();
    RecyclerView lists;
    Button print,send;
    ImageView backButton;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * First sheet of the template last loaded by getdata or loadDues; getvalue writes into
     * whichever one assigned it most recently.
     */
    XSSFSheet sheet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exprot_debitor);

        send = (Button)findViewById(R.id.statsend);
        print = (Button)findViewById(R.id.statprint);
        backButton  = (ImageView)findViewById(R.id.saleback);
        lists = (RecyclerView) findViewById(R.id.statelist);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the file name from the LOGIN "ids" value, which matches what getdata
                // saved; after an empty response getdata deletes that file.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                final String ids = sharedPreferences.getString("ids", "");
                String fileName = ids+".xlsx";
                share(fileName,exprotDebitor.this);
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Uses the same ids-based name as send, but opens the file in a spreadsheet viewer
                // through prints.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                final String ids = sharedPreferences.getString("ids", "");
                String fileName = ids+".xlsx";
                prints(fileName,exprotDebitor.this);
            }
        });
        // The list starts empty; rows appear only when getdata's callback adds them.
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
        // Only reading the template can throw IOException here; network and parsing failures are
        // handled inside the request callbacks.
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
     * Call on the UI thread, because it builds a Dialog and mutates the adapter's list. The wait
     * dialog is dismissed on each outcome: saved file, empty array, thrown exception and Volley
     * error.
     */
    public void getdata() throws IOException {
        final Dialog shiping = new Dialog(this);
        shiping.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shiping.setContentView(R.layout.waitscreen);
        shiping.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shiping.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back can dismiss the wait screen, but touching outside it cannot.
        shiping.setCancelable(true);
        shiping.setCanceledOnTouchOutside(false);
        shiping.show();
        // Clearing first means a repeated call replaces the rows rather than appending a second
        // copy.
        dataItems.clear();
        adapter.notifyDataSetChanged();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        final String ids = sharedPreferences.getString("ids", "");
        final String companyNameup = sharedPreferences.getString("CompanyName", "");

        SharedPreferences sharedPreferencess = getApplicationContext().getSharedPreferences("LOGINss",Context.MODE_PRIVATE);
        final String username = sharedPreferencess.getString("username","");
        final  String tokens = sharedPreferencess.getString("token","");

        // The template is read synchronously before the request is queued, so the workbook is
        // ready when the response arrives.
        InputStream inp = getResources().openRawResource(R.raw.deb);

        final XSSFWorkbook wb = new XSSFWorkbook(inp);

        sheet = wb.getSheetAt(0);

        // Asks for all parties with dues for this login id; the token is attached in getHeaders
        // below.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetDuesPartyDetail?loginId=" +ids+"&Username="+username, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Kiran",response.toString());
                // Party rows start at row 3 of the template.
                int row =3;
                // bcp sums totalcredit (column 3), bce sums totalDebit (column 4) and tot sums due
                // (column 2).
                double bcp = 0,bce=0,tot = 0;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = (JSONObject) jsonArray.get(i);
                            String bcps = js.getString("totalcredit");
                            String bces = js.getString("totalDebit");
                            String totss = js.getString("due");
                            String pids = js.getString("PartyId");
                            String pname = js.getString("PartyName");
                            String gest = js.getString("GSTNo");


                            // One party per sheet row starting at row 3: name, GST number, due,
                            // credit and debit in columns 0 to 4.
                            getvalue(row,0,pname);
                            getvalue(row,1,gest);
                            getvalue(row,2,totss);
                            getvalue(row,3,bcps);
                            getvalue(row,4,bces);

                            Partyget parti = new Partyget();

                            parti.setPartyname(pname);

                            parti.setId(pids);
                            parti.setGstno(gest);
                            parti.setBcpn(bcps);
                            parti.setBcpe(bces);
                            parti.setBcppn(totss);

                            dataItems.add(parti);
                            adapter.notifyDataSetChanged();
                            // Parsing comes after the row has been written and added to the list,
                            // so a non-numeric amount throws to the catch below: the dialog closes
                            // and the error toast shows, but the rows already added stay visible
                            // and no file is saved.
                            double first = Double.parseDouble(bces);
                            double second = Double.parseDouble(bcps);
                            double third = Double.parseDouble(totss);
                            bcp += second;
                            bce += first;
                            tot += third;
                            row++;
                        }
                        // The title in row 0 is written only after all rows are in place, using
                        // the CompanyName from LOGIN.
                        getvalue(0,0,companyNameup+"'s Debitors");
                        // The totals row directly follows the last party: with parties (due 100,
                        // credit 300, debit 400) and (due 50, credit 0, debit 50) at rows 3–4, row
                        // 5 gets "Total", 150.0, 300.0 and 450.0.
                        getvalue(row,0,"Total");
                        getvalue(row,2,String.valueOf(tot));
                        getvalue(row,3,String.valueOf(bcp));
                        getvalue(row,4,String.valueOf(bce));
                        String fileName = ids+".xlsx";
                        File file = getCacheDir();
                        file = new File(file, fileName);
                        // Saved in the external storage root under the login id, the path that
                        // share and prints rebuild.
                        String path = Environment.getExternalStorageDirectory() + "/" + fileName;
                        file = new File(path);

                        OutputStream outFile = new FileOutputStream(file.getAbsolutePath());
                        wb.write(outFile);
                        outFile.flush();
                        outFile.close();
                        // The wait screen stays up until the workbook has been written and closed.
                        shiping.dismiss();
                    } else {
                        shiping.dismiss();
                        // An empty array removes any earlier export for this id, so send and print
                        // then find no file for it.
                        new File(Environment.getExternalStorageDirectory(), ids + ".xlsx").delete();
                        Toasty.warning(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Catches JSON, number-parsing and file-writing failures alike and reports
                    // them all with the same "not" toast.
                    shiping.dismiss();
                    Toasty.error(exprotDebitor.this, "not", Toast.LENGTH_SHORT, true).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shiping.dismiss();
                Toasty.error(exprotDebitor.this, "not", Toast.LENGTH_SHORT, true).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer "+tokens);
                return headers;
            }
        };
        MainController.getInstance().addToRequestQueue(stringRequest);
        MainController.getInstance().getRequestQueue().getCache().clear();
    }
    /**
     * Like getdata, but it uses the debitor template, shows no wait screen and saves to a fixed
     * name. Failures are silent apart from the empty-array warning.
     */
    private void  loadDues() throws IOException {

        dataItems.clear();
        adapter.notifyDataSetChanged();

        InputStream inp = getResources().openRawResource(R.raw.debitor);

        final XSSFWorkbook wb = new XSSFWorkbook(inp);

        sheet = wb.getSheetAt(0);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        final String ids = sharedPreferences.getString("ids", "");
        final String gsts = sharedPreferences.getString("gst", "");
        final String status = sharedPreferences.getString("status", "");
        final String number = sharedPreferences.getString("MobileNo", "");
        final String emailid = sharedPreferences.getString("EmailId", "");
        final String companyName = sharedPreferences.getString("CompanyName", "");
        final String companyaddress = sharedPreferences.getString("CompanyAddress", "");
        final String password = sharedPreferences.getString("GmailPassword", "");
        final String accountno =sharedPreferences.getString("BankAcNo", "");
        final String bankadd = sharedPreferences.getString("BankAddress", "");
        final String bankname = sharedPreferences.getString("BankName", "");
        final String ifsc = sharedPreferences.getString("BankIFSC", "");
        final String termandcon = sharedPreferences.getString("TermsAndCondition", "");
        // The company name goes into row 1, column 1 before the request, while the template is
        // still untouched.
        getvalue(1,1,companyName);


        SharedPreferences sharedPreferencess = getApplicationContext().getSharedPreferences("LOGINss",Context.MODE_PRIVATE);
        final String username = sharedPreferencess.getString("username","");
        final  String tokens = sharedPreferencess.getString("token","");


        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetDuesPartyDetail?loginId=" +ids+"&Username="+username, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("fi",response.toString());
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = (JSONObject) jsonArray.get(i);
                            final String bcps = js.getString("totalcredit");
                            final String bces = js.getString("totalDebit");
                            final String totss = js.getString("due");
                            final String pids = js.getString("PartyId");
                            final String pname = js.getString("PartyName");
                            final String gest = js.getString("GSTNo");

                            // Each party's five fields go to template row 3, columns 0 to 4, and
                            // the party is also added to dataItems for display.
                            getvalue(3,0,pname);
                            getvalue(3,1,gest);
                            getvalue(3,2,totss);
                            getvalue(3,3,bcps);
                            getvalue(3,4,bces);

                            Partyget parti = new Partyget();

                            parti.setPartyname(pname);

                            parti.setId(pids);
                            parti.setGstno(gest);
                            parti.setBcpn(bcps);
                            parti.setBcpe(bces);
                            parti.setBcppn(totss);

                            dataItems.add(parti);
                            adapter.notifyDataSetChanged();

                        }
                        // The fixed name uis.xlsx does not depend on the login id, so the send and
                        // print buttons, which look for ids.xlsx, do not open this file.
                        String fileName = "uis.xlsx";
                        File file = getCacheDir();
                        file = new File(file, fileName);
                        String path = Environment.getExternalStorageDirectory() + "/" + fileName;
                        file = new File(path);

                        try {
                            OutputStream outFile = new FileOutputStream(file.getAbsolutePath());
                            wb.write(outFile);
                            outFile.flush();
                            outFile.close();
                        }
                        catch (Exception e) {
                        }

                    } else {
                        Toasty.warning(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                }
            }
        }, new Response.ErrorListener() {
            // Errors are only logged; no toast and no list change.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer "+tokens);
                return headers;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);

    }
    /**
     * CellUtil.getRow and getCell create the row or cell when the template lacks it, so any
     * coordinate is accepted; the value is always stored as a string cell.
     */
    public void getvalue(int row, int coln, String values) {
        XSSFRow rows = (XSSFRow) CellUtil.getRow(row, sheet);
        XSSFCell cell= (XSSFCell) CellUtil.getCell(rows, coln);
        cell.setCellValue(values);
    }

    /**
     * Sends the file with ACTION_SEND as a generic binary stream and grants read access to the URI
     * from FileUtils.shareUri.
     */
    public void share(String fileName,Context context) {
        String path = Environment.getExternalStorageDirectory() + "/" + fileName;
        Uri uri = FileUtils.shareUri(context, new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/octet-stream");
        context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.send_to)));
    }

    /**
     * Uses ACTION_VIEW with the XLSX MIME type, so the chooser titled print_to lists apps that can
     * open the spreadsheet.
     */
    public void prints(String fileName, Context context) {
        String path = Environment.getExternalStorageDirectory() + "/" + fileName;
        Uri uri = FileUtils.shareUri(context, new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setDataAndType(uri, FileUtils.XLSX);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.print_to)));
    }
}
