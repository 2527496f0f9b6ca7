/*
 * Builds an invoice report for a date range. The screen asks a remote query service for the
 * invoices between two chosen dates, shows them in a list and writes them into a spreadsheet
 * copied from a bundled template, saved to external storage under the logged-in id. Opening the
 * screen and every date pick call getdata. Each call clears the list, reopens the template and
 * sends one Volley request, and its response fills both the list and the sheet through getvalue.
 * The send and print buttons only hand the last written file to other apps, so they see whatever
 * the most recent successful fetch saved.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExportMonthalyReport extends AppCompatActivity {
    ImageView backImage;
    TextView fromdate, todate;
    Button send, print;
    /**
     * Both date pickers share this calendar. Each picker opens at its date and each pick
     * overwrites it, so choosing a from date moves the date the to picker starts on, and the
     * reverse. It starts at today, which also seeds the to label.
     */
    Calendar myCalendar = Calendar.getInstance();
    Calendar mcurrentdate;
    /**
     * Sheet 0 of the workbook most recently opened by getdata; getvalue writes into whatever this
     * holds at the moment it runs.
     */
    XSSFSheet sheet;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, with the adapter notified after each change.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    RecyclerView lists;
    private DividerItemDecoration dividerItemDecoration;
    exportbusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_monthaly_report);

        fromdate = (TextView) findViewById(R.id.fromdate);
        todate = (TextView) findViewById(R.id.todate);
        // The default range is the last 30 days: to is today and from is 30 calendar days earlier.
        // Both are in yyyy-MM-dd form, which is the text later sent as p1 and p2.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String s = sdf.format(myCalendar.getTime());
        todate.setText(s);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar.add rolls the month and year as needed, so subtracting 30 days early in a month
        // lands in the previous month.
        c.add(Calendar.DATE, -30);
        Date newDate = c.getTime();
        String m = sdf.format(newDate);
        fromdate.setText(m);
        // Listener for the "to" date picker
        final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The shared calendar is updated before the refresh, because updateToLabel formats
                // the label from it rather than from these arguments.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToLabel();
            }

        };
        // Listener for the "from" date picker
        final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromLabel();
            }


        };
        fromdate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The picker opens at the shared calendar, which holds the last date picked in
                // either dialog, not necessarily the date shown in this label.
                new DatePickerDialog(ExportMonthalyReport.this, fromDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        todate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(ExportMonthalyReport.this, toDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        send = (Button) findViewById(R.id.statsend);
        print = (Button) findViewById(R.id.statprint);
        backImage = (ImageView) findViewById(R.id.saleback);
        lists = (RecyclerView) findViewById(R.id.statelist);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name must match what getdata writes, the saved ids value plus .xlsx. If no
                // fetch has saved a file yet, or the last one found no rows and deleted it, the
                // uri names a file that is not there.
                SharedPreferences shared2 = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                String id = (shared2.getString("ids", ""));
                share(id + ".xlsx", ExportMonthalyReport.this);
            }
        });
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences shared2 = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                String id = (shared2.getString("ids", ""));
                prints(id + ".xlsx", ExportMonthalyReport.this);
            }
        });
        // The adapter is given the same list instance that getdata clears and fills.
        adapter = new exportbusAdapter(this.getApplicationContext(), dataItems);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dividerItemDecoration = new DividerItemDecoration(lists.getContext(),
                linearLayoutManager.getOrientation());
        lists.setHasFixedSize(true);
        lists.setLayoutManager(linearLayoutManager);
        lists.addItemDecoration(dividerItemDecoration);
        lists.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        try {
            // Initial fetch for the default range; the IOException can only come from reading the
            // template, before any request is sent.
            getdata();
        } catch (IOException e) {
            e.printStackTrace();
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Copies the picked date into the to label and refetches. The label must be set first, because
     * getdata reads the range from both labels.
     */
    private void updateToLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        todate.setText(sdf.format(myCalendar.getTime()));
        try {
            getdata();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateToLabel, for the from label.
     */
    private void updateFromLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        fromdate.setText(sdf.format(myCalendar.getTime()));
        try {
            getdata();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes text at row value, column vnode of the current sheet. CellUtil creates the row and
     * cell when absent and returns the existing ones otherwise, so writing the same spot again
     * replaces its text. Every value, amounts included, goes in as a string.
     */
    public void getvalue(int value, int vnode, String name) {
        CellUtil.getCell(CellUtil.getRow(value, sheet), vnode).setCellValue(name);

    }

    public void getdata() throws IOException {
        final Dialog shipmentdia = new Dialog(ExportMonthalyReport.this);
        shipmentdia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shipmentdia.setContentView(R.layout.waitscreen);
        shipmentdia.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shipmentdia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back can cancel the wait screen but touches outside it cannot; the request keeps running
        // either way and its callbacks still call dismiss.
        shipmentdia.setCancelable(true);
        shipmentdia.setCanceledOnTouchOutside(false);
        shipmentdia.show();
        // The list is emptied before the request, so rows from the previous range are not shown
        // while it loads.
        dataItems.clear();
        adapter.notifyDataSetChanged();
        SharedPreferences shared2 = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        final String id = (shared2.getString("ids", ""));
        final String cp = (shared2.getString("CompanyName", ""));
        SharedPreferences shared1 = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String user = (shared1.getString("username", ""));
        final String token = (shared1.getString("token", ""));
        // Template workbook for the report
        InputStream is = getResources().openRawResource(R.raw.deb);
        // A fresh workbook is made on every call, so rows from an earlier range never carry into
        // this export. The response writes this captured instance to disk.
        final XSSFWorkbook myWorkBook = new XSSFWorkbook(is);
        sheet = myWorkBook.getSheetAt(0);
        // The user name is used as a database name inside square brackets. Each ] is doubled so
        // the name stays one bracketed identifier, then it is URL-encoded. The dates travel as
        // separate parameters p1 and p2, and both ends are included because both sides are
        // compared as whole dates.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20*%20from%20[" + Uri.encode(user.replace("]", "]]")) + "].[dbo].[Invoice]" +
                "where%20convert(date,[EntryDateTime])between%20convert(date,@p1)%20and%20convert(date,@p2)and%20IsCancel%20is%20null&Username=" + Uri.encode(user)
                + "&p1=" + Uri.encode(fromdate.getText().toString()) + "&p2=" + Uri.encode(todate.getText().toString()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Devrin", response.toString());
                try {
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        // Data rows start below the title and header rows
                        int val = 3;
                        // Each invoice fills one sheet row, from row 3 down, and one list item. A
                        // missing key or a non-numeric TaxValue throws into the catch below, which
                        // dismisses the wait screen with an error and saves no file, while rows
                        // already added stay in the list.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = (JSONObject) array.get(i);
                            String partyName = json.getString("PartyName");
                            String invoiceNo = json.getString("InvoiceNo");
                            final String GSTNO = json.getString("PartyGSTNo");
                            String totalPayable = json.getString("TotalPayableAmount");
                            String ids = json.getString("Id");
                            String taxammount = json.getString("TaxValue");
                            String mobile = json.getString("BCPMobileNo");
                                // Columns 0 to 7 follow the header order written after the loop.
                                getvalue(val, 0, partyName);
                                getvalue(val, 1, GSTNO);
                                getvalue(val, 2, mobile);
                                getvalue(val, 3, invoiceNo);
                                getvalue(val, 4, totalPayable);
                                SharedPreferences shared1 = getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                                String gst = (shared1.getString("gst", ""));
                                // Same state code (or no GSTIN to tell): split tax into CGST/SGST, otherwise IGST
                                if (Qutationstep3.sameState(GSTNO, gst)) {
                                    Double d = Double.parseDouble(taxammount);
                                    d = d / 2;
                                    getvalue(val, 5, "0");
                                    getvalue(val, 6, String.valueOf(d));
                                    getvalue(val, 7, String.valueOf(d));
                                } else {
                                    getvalue(val, 5, taxammount);
                                    getvalue(val, 6, "0");
                                    getvalue(val, 7, "0");
                                }

                                // The list item reuses these setters: the tax amount goes to
                                // setBcpn, the total to setBcpe and the invoice number to
                                // setBcppn.
                                Partyget item = new Partyget();
                                item.setPartyname(partyName);
                                item.setId(ids);
                                item.setGstno(GSTNO);
                                item.setBcpn(taxammount);
                                item.setBcpe(totalPayable);
                                item.setBcppn(invoiceNo);
                                dataItems.add(item);
                                // The adapter is notified once per added row, not once after the
                                // loop.
                                adapter.notifyDataSetChanged();
                                val++;
                        }

                        // The title in row 0 and the headers in row 2 are written after the data.
                        // The order does not matter because each goes to its own cell, and row 1
                        // keeps whatever the template has there.
                        getvalue(0, 0, cp + " Business Report");
                        getvalue(2, 0, "Party Name");
                        getvalue(2, 1, "Party GSTNo");
                        getvalue(2, 2, "Mobile No");
                        getvalue(2, 3, "Invoice No");
                        getvalue(2, 4, "Total Price");
                        getvalue(2, 5, "IGST");
                        getvalue(2, 6, "CGST");
                        getvalue(2, 7, "SGST");
                        String fileName = id + ".xlsx";
                        File cacheDir = ExportMonthalyReport.this.getCacheDir();

                        File xlsfile = new File(cacheDir, fileName);
                        // The report is saved to the root of external storage, replacing any
                        // earlier export for this id; share and prints rebuild this same path.
                        String filePath = Environment.getExternalStorageDirectory() + "/" + fileName;
                        File xlsPath = new File(filePath);
                        // The wait screen is dismissed only after the write and close succeed; a
                        // failure to open or write the file goes to the catch, which shows the
                        // error toast.
                        FileOutputStream fileOutputStream = new FileOutputStream(xlsPath.getAbsolutePath());
                        myWorkBook.write(fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        shipmentdia.dismiss();
                    } else {
                        shipmentdia.dismiss();
                        // With no invoices in range, any earlier export is removed, so send and
                        // print cannot pass on a report for a different range.
                        new File(Environment.getExternalStorageDirectory(), id + ".xlsx").delete();
                        Toasty.warning(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    shipmentdia.dismiss();
                    Toasty.error(ExportMonthalyReport.this, "not", Toast.LENGTH_SHORT, true).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure ends the same way as a bad response: the wait screen
                // closes, an error toast shows, and no file is written.
                Log.d("Error.Response", error.toString());
                shipmentdia.dismiss();
                Toasty.error(ExportMonthalyReport.this, "not", Toast.LENGTH_SHORT, true).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params1 = new HashMap<String, String>();
                params1.put("Authorization", "bearer " + token);
                return params1;
            }
        };
        // The request goes onto the shared app-wide queue. Its response cache is then cleared, so
        // a later fetch for the same range asks the server again.
        MainController.getInstance().addToRequestQueue(stringRequest);
        MainController.getInstance().getRequestQueue().getCache().clear();


    }

    /**
     * Offers the export to any app that accepts ACTION_SEND. It passes a content uri from
     * FileUtils.shareUri and grants read permission, so the receiving app can open a file it could
     * not reach by path. The generic octet-stream type keeps the list of apps wide.
     */
    public void share(String file, Context context) {
        String filePath = Environment.getExternalStorageDirectory() + "/" + file;
        Uri uri = FileUtils.shareUri(context, new File(filePath));

        Intent ii = new Intent();
        ii.setAction(Intent.ACTION_SEND);
        ii.putExtra(Intent.EXTRA_STREAM, uri);
        ii.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ii.setType("application/octet-stream");
        context.startActivity(Intent.createChooser(ii, context.getResources().getText(R.string.send_to)));

    }

    /**
     * Opens the same file for viewing: ACTION_VIEW with the uri as data and FileUtils.XLSX as
     * type, so the chooser lists apps that handle that type. No printing happens here; only the
     * chooser title differs, and the chosen app does the rest.
     */
    public void prints(String file, Context context) {
        String filePath = Environment.getExternalStorageDirectory() + "/" + file;
        Uri uri = FileUtils.shareUri(context, new File(filePath));

        Intent ii = new Intent();
        ii.setAction(Intent.ACTION_VIEW);
        ii.putExtra(Intent.EXTRA_STREAM, uri);
        ii.setDataAndType(uri, FileUtils.XLSX);
        ii.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(ii, context.getResources().getText(R.string.print_to)));
    }
}
