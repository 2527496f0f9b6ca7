/*
 * Builds a quick invoice from line items kept in a local database. It lists the items and keeps
 * total, CGST and SGST fields refreshed every three seconds. At start it fetches the company's
 * series number from the server and derives the next invoice number from it. Submitting posts the
 * invoice header, and only a "Success" reply triggers three more requests (credit entry, item
 * rows, series update), the PDF, and a dialog to view or send it. The fields uid, InvoiceNUmber
 * and seriesNo carry state from that submit into the later requests and file names, so they must
 * be set before those calls run.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.os.Handler;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.itextpdf.text.Rectangle;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuickInvoiceMake extends AppCompatActivity {
  EditText partyname;
  /**
   * InvoiceNUmber is filled from the series reply in onCreate and is then sent with the invoice,
   * printed in the PDF and written into the spreadsheet.
   */
  String InvoiceNUmber,currentDateTimeString;
  TextView dates,itemadd,total,ssgst,cgst,igst;
  ImageView dats;
  /**
   * Backing list for the item adapter; RefreshEvents rebuilds it from the database, and several
   * other methods clear it before reading the database again.
   */
  ArrayList<Itemget> dataItems = new ArrayList<Itemget>();
  makeinvoiceItem_Adapter adapter;
  /**
   * First sheet of the template workbook, set by getprint; getvalue writes into it, so getvalue is
   * only usable after getprint has assigned it.
   */
  XSSFSheet sheet;
  /**
   * Server series number plus one once the login reply arrives; it supplies the last four digits
   * of the invoice number and is what updateinvo sends back.
   */
  int seriesNo;
  TextView mob;
  String cname;
  private DividerItemDecoration dividerItemDecoration;
  String outFileName,sAddress,pincode,sCity,InvoiceNoSeries;
  Paragraph trades,vehisss;
  private LinearLayoutManager linearLayoutManager;
  String gst,gstc,companyAddressup,dealersd,qty,id,vaidsssssss,name,spartyname,price,hsncode,reqid,companypalace;
  String ewaybillnos="";
  Button submit,submit1;
  /**
   * Set to true by either submit button and by onDestroy; the repeating totals runnable checks it
   * before posting itself again, which stops the refresh loop.
   */
  boolean stop=false;
  SwipeRefreshLayout mSwipeRefreshLayout;
  PermissionsChecker checker;
  Context mContext;
  TextView email ;
  EditText transporterregno;
  Spinner spinner3;
  Calendar myCalendar = Calendar.getInstance();
  ShimmerRecyclerView shimmerRecycler;
  TextView changeparty;
  /**
   * uid gets a fresh random UUID on each submit tap and serves as the invoice Id, the items'
   * InvoiceId, the credit entry's PartyId and the PDF/xlsx file name.
   */
  String  spartids,uid,transvehcileno ,transId ,transdocucnum,transsupplydesc , transvehcil,transdistance,transname,spr1,spr2,spr3,companygstnumber,sbcppn,companyname,compamyaddress;
  String ewaybillnosloc;
  /**
   * Local item store; sumtotal, sumgstv, sumqty and sumprice return its aggregates as strings, and
   * itemAll returns a cursor over its rows.
   */
  DatabaseControler db;
  Handler handler;
  TextView gstno;
  EditText search;
  ImageView ref;
  String SMSSenderID,SMSUserName,SMSPassword;
  ImageButton calculator;
  EditText remark;
  String toke,tokens;
  String vailduptodate ="";

  //Invoice Item List
  String[] productnamee = {"Wheat", "Wheat"};
  String[] productdesce = {"Wheat", "Wheat"};
  String[] hsncodee = {"84", "84"};
  String[] qtye = {"10", "10"};
  String[] qtyunite = {"BOX", "BOX"};
  String[] cgstratee = {"0", "0"};
  String[] sgstratee = {"0", "0"};
  String[] igstratee = {"12", "12"};
  String[] cessratee = {"0", "0"};
  String[] advolvaluee = {"0", "0"};
  String[] taxableAmount = {"5609889", "5609889"};

  /**
   * Matches the two entries held in each of the parallel item arrays above, where one index across
   * all arrays describes one item.
   */
  int numberofitemlist=2;
  int i=1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quick_invoice_make);
    partyname= (EditText)findViewById(R.id.step3partyname);
    try {
      // A missing "name" extra gives null here; the try block covers this lookup and the setText
      // call.
      String pran = getIntent().getStringExtra("name");
      partyname.setText(pran);
    }catch (NullPointerException e){}
    // The party field opens QuickParty on tap instead of taking typed text through this listener.
    partyname.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent in=new Intent(QuickInvoiceMake.this,QuickParty.class);
        startActivity(in);
      }
    });
    ref=(ImageView)findViewById(R.id.gettotal);
    TextView invno = (TextView) findViewById(R.id.invoiceno);
    itemadd=(TextView)findViewById(R.id.step3itemadd);
    total=(TextView)findViewById(R.id.step3total);
    ssgst=(TextView)findViewById(R.id.step3totalSgst);
    cgst=(TextView)findViewById(R.id.step3Cgst);
    igst=(TextView)findViewById(R.id.step3IGst);
    submit = (Button)findViewById(R.id.step3submit);
    submit1  = (Button)findViewById(R.id.submitStep3button);
    dates=(TextView)findViewById(R.id.step3date);
    dats=(ImageView) findViewById(R.id.step3datsssbtn);
    mContext = QuickInvoiceMake.this;
    checker = new PermissionsChecker(this);
    remark = (EditText) findViewById(R.id.step3remark);
    SharedPreferences set = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
    // Login id from the "LOGIN" preferences, sent as LoginId in the credit and item requests; an
    // empty string when the key is absent.
    dealersd = set.getString("ids", "");
    //Calculator Start
    calculator =(ImageButton)findViewById(R.id.calculators);
    calculator.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent cal=new Intent();
        cal.setAction(Intent.ACTION_MAIN);
        // CATEGORY_APP_CALCULATOR lets the system pick whichever calculator app handles
        // ACTION_MAIN in that category.
        cal.addCategory(Intent.CATEGORY_APP_CALCULATOR);
        startActivity(cal);
      }
    });

    // RecyclerView of invoice items
    shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.inlist);
    db = new DatabaseControler(QuickInvoiceMake.this);
    try {
      // Double.parseDouble(null) throws NullPointerException, so a null sum is caught here and the
      // total stays blank; the parsed value is not shown, and the raw string goes to the view.
      String toks = db.sumtotal();
      Double tok =Double.parseDouble(toks);
      total.setText(db.sumtotal());
    }catch (NullPointerException e){}

// setting Date of Invoice
    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabe();
      }
    };
    dats.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The picker opens on myCalendar's current date, so after one pick it reopens on the last
        // chosen day.
        new DatePickerDialog(QuickInvoiceMake.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
      }
    });
    itemadd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Items are added on another screen; when the user comes back, onResume calls
        // RefreshEvents, which reloads the list from the database.
        Intent it = new Intent(QuickInvoiceMake.this,QuickInvoiceItems.class);
        it.putExtra("mi","2");
        startActivity(it);
      }
    });

    // RefreshEvents fills dataItems and calls notifyDataSetChanged on this adapter, so the list
    // reflects the database after each refresh.
    adapter = new makeinvoiceItem_Adapter(QuickInvoiceMake.this, dataItems);

    currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
    currentDateTimeString.substring(0,10);
    Calendar c = Calendar.getInstance();
    // The default date uses the same dd-MM-yyyy pattern as updateLabe, so the label format is the
    // same whether or not the user picks a date.
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    String formattedDate = df.format(c.getTime());
    dates.setText(formattedDate);
    linearLayoutManager = new LinearLayoutManager(QuickInvoiceMake.this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    // RecyclerView invList
    dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(),
            linearLayoutManager.getOrientation());
    shimmerRecycler.setHasFixedSize(true);
    shimmerRecycler.setLayoutManager(linearLayoutManager);
    shimmerRecycler.addItemDecoration(dividerItemDecoration);
    shimmerRecycler.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    // Loads the list as soon as the adapter is attached; onStart and onResume call RefreshEvents
    // again later in the lifecycle.
    RefreshEvents();

    try {
      // The database holds one combined tax amount, which is split evenly into CGST and SGST; for
      // example a sum of 180 shows 90.00 in both fields.
      String t = db.sumgstv();
      Double n =Double.parseDouble(t);
      n=n/2;

      cgst.setText(String.format("%.2f",n));
      ssgst.setText(String.format("%.2f",n));
    }catch (NullPointerException e){}

    // A local Handler that shadows the field. The runnable re-reads the sums every 3000 ms and
    // posts itself again while stop is false, so edits made on other screens appear here.
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        try {
          String tokens = db.sumtotal();
          Double totall =Double.parseDouble(tokens);
          // The total is rounded to a whole number here, for example 1180.4 shows as 1180, whereas
          // the first fill above showed the raw string.
          total.setText(String.format("%.0f",totall));
        }catch (NullPointerException e){}
        try {
          String tokk = db.sumgstv();
          Double nn =Double.parseDouble(tokk);
          nn=nn/2;
          cgst.setText(String.format("%.2f",nn));
          ssgst.setText(String.format("%.2f",nn));
        }catch (NullPointerException e){}

        // stop is read only when the runnable runs, so a run already queued still executes once
        // after stop becomes true.
        if(!stop) {
          handler.postDelayed(this, 3000);
        }
      }
    }, 3000);

    // Username, password and bearer token come from the "LOGINss" preferences; a missing key
    // yields an empty string.
    SharedPreferences s= getSharedPreferences("LOGINss",MODE_PRIVATE);
    String logusername=s.getString("username","");
    String logtok=s.getString("token","");
    String logPassword=s.getString("password","");

    // A full-screen wait dialog that the back key can close but outside touches cannot; every
    // branch of the reply and the error handler dismisses it.
    final Dialog shippingDialog = new Dialog(QuickInvoiceMake.this);
    shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    shippingDialog.setContentView(R.layout.waitscreen);
    shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
    shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    shippingDialog.setCancelable(true);
    shippingDialog.setCanceledOnTouchOutside(false);
    shippingDialog.show();
    // the password goes in the form body, and the values as the query's parameters @p1, @p2
    StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/GetSqlQueryResult", new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Log.e("QuickInvoiceLogin", "response received, length " + response.length());
        try {
          // Each row overwrites the same fields and recomputes the invoice number, so with several
          // rows the last one decides; an empty array shows the "notinserted" error.
          JSONArray jarray = new JSONArray(response);
          if(jarray.length()>0) {
            for (int i = 0; i < jarray.length(); i++) {
              JSONObject jobj = (JSONObject) jarray.get(i);
              String Id = jobj.getString("Id");
              companygstnumber = jobj.getString("GST_No");
              String Status = jobj.getString("Status");
              String MobileNo = jobj.getString("MobileNo");
              String EmailId = jobj.getString("EmailId");
              companyname = jobj.getString("CompanyName");
              compamyaddress = jobj.getString("CompanyAddress");
              String GmailPassword = jobj.getString("GmailPassword");
              String BankName = jobj.getString("BankName");
              String BankAddress = jobj.getString("BankAddress");
              String BankAcNo = jobj.getString("BankAcNo");
              String BankIFSC = jobj.getString("BankIFSC");
               // org.json returns the text "null" for a JSON null, which is treated as no series
               // yet, so seriesNo starts at 0 and the first invoice ends in 0001.
               InvoiceNoSeries  = jobj.getString("QuickInvoiceSeries");
              String TermsAndCondition = jobj.getString("TermsAndCondition");
              if(InvoiceNoSeries.equals("null")){
                seriesNo=0;
              }else {
                // Text that is not an integer throws NumberFormatException here, which falls to
                // the catch below and shows the credential error toast.
                seriesNo = Integer.parseInt(InvoiceNoSeries);
              }
              // Invoice number layout: yyyy-MM-dd is cut to its first eight characters
              // ("yyyy-MM-"), dashes become slashes, and the incremented series is zero-padded to
              // four digits. A stored series of 41 thus gives "yyyy/MM/0042".
              Date date1 = Calendar.getInstance().getTime();
              System.out.println("Current time => "+date1);
              SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
              String formattedDate1 = df1.format(date1);
              formattedDate1=formattedDate1.substring(0,8);
              formattedDate1 = formattedDate1.replaceAll("-", "/");
              seriesNo=seriesNo+1;
              // %04d pads but does not truncate, so a series above 9999 yields five or more
              // trailing digits.
              InvoiceNUmber=formattedDate1+String.format("%04d", seriesNo);
              invno.setText(InvoiceNUmber);
              shippingDialog.dismiss();
            }
          }else {
            shippingDialog.dismiss();
            Toasty.error(QuickInvoiceMake.this, "notinserted", Toast.LENGTH_SHORT, true).show();
          }
        }catch (Exception r){
          shippingDialog.dismiss();
          Toasty.error(QuickInvoiceMake.this, "UserId & Password Incorrect", Toast.LENGTH_SHORT, true).show();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        Log.d("Error.Response", volleyError.toString());
        shippingDialog.dismiss();
        Toasty.error(QuickInvoiceMake.this, "Failed", Toast.LENGTH_SHORT, true).show();
      }
    }){
      @Override
      protected java.util.Map<String, String> getParams() throws AuthFailureError {
        java.util.Map<String, String> map=new HashMap<>();
        map.put("Query","SELECT * FROM [dbo].[Login] where [UserName]=@p1 and [Password]=@p2");
        // Username is sent in addition to the bound query parameters.
        map.put("Username",logusername);
        map.put("p1",logusername);
        map.put("p2",logPassword);
        return map;
      }

      @Override
      public java.util.Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Every request in this activity uses the same "bearer" header built from the stored
        // token.
        headers.put("Authorization", "bearer " + logtok);
        return headers;
      }
    };
    // Queued on the shared MainController queue; clearing the cache afterwards empties that
    // queue's whole response cache, not just this request's entry.
    MainController.getInstance().addToRequestQueue(sr);
    MainController.getInstance().getRequestQueue().getCache().clear();

    submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hiding the button blocks a second tap while the request is pending. The fresh uid and
        // stop=true freeze the refresh loop, so the shown totals no longer change during
        // submission.
        submit.setVisibility(View.INVISIBLE);
        uid= UUID.randomUUID().toString();
        stop=true;
        final Dialog shippingDialog = new Dialog(QuickInvoiceMake.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        SharedPreferences s= getSharedPreferences("LOGINss",MODE_PRIVATE);
        final String logusername=s.getString("username","");

        // Posts the invoice header; TotalPrice, EffectivePrice and Discount are fixed at "0", and
        // Volley calls getParams when it builds the body, so the tax and total are read from the
        // database at send time.
        StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/QuickInvoice/", new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            Log.e("Qoick",response.toString());
            // The reply is compared with the JSON string literal, quotes included; any other body
            // is reported as a duplicate invoice number and the button comes back.
            if(response.toString().equals("\"Success\"")){
              // Queues the credit entry, the item rows and the series update one after another
              // without waiting for replies, so their completion order is not controlled here.
              payme();
              updateitemss();
              updateinvo();
              // Without storage permission, PermissionsActivity is started and createPdf runs
              // later from onActivityResult. The result dialog still opens right away, so in that
              // case it can appear before the PDF exists.
              if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
                PermissionsActivity.startActivityForResult( QuickInvoiceMake.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
              } else {
                createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");
              }
              shippingDialog.dismiss();
              pops();
              Toasty.success(QuickInvoiceMake.this, "Success", Toast.LENGTH_SHORT).show();
            }else {
              Toasty.warning(QuickInvoiceMake.this, "This Invoice is already exist!\n Change the Quick Invoice Number Seriees", Toast.LENGTH_SHORT).show();
              submit.setVisibility(View.VISIBLE);
              shippingDialog.dismiss();
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            Log.d("Error.Response", volleyError.toString());
            Toasty.error(QuickInvoiceMake.this, "Failed", Toast.LENGTH_SHORT).show();
            submit.setVisibility(View.VISIBLE);
            shippingDialog.dismiss();
          }
        }){
          @Override
          protected java.util.Map<String, String> getParams() throws AuthFailureError {
            java.util.Map<String, String> map=new HashMap<>();
            map.put("Id",uid);
            map.put("InvoiceNo",InvoiceNUmber);
            map.put("TotalPrice","0");
            map.put("EffectivePrice","0");
            map.put("Discount","0");
            map.put("PartyName",partyname.getText().toString());
            map.put("TaxValue",db.sumgstv());
            map.put("TotalPayAmount",db.sumtotal());
            map.put("Username",logusername);
            return map;
          }

          @Override
          public java.util.Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "bearer " + logtok);
            return headers;
          }
        };
        MainController.getInstance().addToRequestQueue(sr);
        MainController.getInstance().getRequestQueue().getCache().clear();
      }
    });
    // Runs the same submit flow as the first button; it hides and restores only itself and reports
    // a duplicate number with an error toast instead of a warning.
    submit1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submit1.setVisibility(View.INVISIBLE);
        uid= UUID.randomUUID().toString();
        stop=true;
        final Dialog shippingDialog = new Dialog(QuickInvoiceMake.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        SharedPreferences s= getSharedPreferences("LOGINss",MODE_PRIVATE);
        final String logusername=s.getString("username","");

        // Same header request as the first button, with the same parameters and the same read of
        // the database sums at send time.
        StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/QuickInvoice/", new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            Log.e("qouck",response.toString());
            // Only the exact quoted "Success" body counts as accepted; on success the same three
            // follow-up requests, the PDF step and the result dialog run.
            if(response.toString().equals("\"Success\"")){
              payme();
              updateitemss();
              updateinvo();
              if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
                PermissionsActivity.startActivityForResult( QuickInvoiceMake.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
              } else {
                createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");
              }
              shippingDialog.dismiss();
              pops();
              Toasty.success(QuickInvoiceMake.this, "Success", Toast.LENGTH_SHORT).show();
            }else {
              Toasty.error(QuickInvoiceMake.this, "This Invoice is already exist!\n Change the Quick Invoice Number Seriees", Toast.LENGTH_SHORT).show();
              submit1.setVisibility(View.VISIBLE);
              shippingDialog.dismiss();
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            Log.d("Error.Response", volleyError.toString());
            Toasty.error(QuickInvoiceMake.this, "Failed", Toast.LENGTH_SHORT).show();
            submit1.setVisibility(View.VISIBLE);
            shippingDialog.dismiss();
          }
        }){
          @Override
          protected java.util.Map<String, String> getParams() throws AuthFailureError {
            java.util.Map<String, String> map=new HashMap<>();
            map.put("Id",uid);
            map.put("InvoiceNo",InvoiceNUmber);
            map.put("TotalPrice","0");
            map.put("EffectivePrice","0");
            map.put("PartyName",partyname.getText().toString());
            map.put("Discount","0");
            map.put("TaxValue",db.sumgstv());
            map.put("TotalPayAmount",db.sumtotal());
            map.put("Username",logusername);
            return map;
          }

          @Override
          public java.util.Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "bearer " + logtok);
            return headers;
          }
        };
        MainController.getInstance().addToRequestQueue(sr);
        MainController.getInstance().getRequestQueue().getCache().clear();
      }
    });

  }
  private void updateLabe() {
    String myFormat = "dd-MM-yyyy";
    // Locale.US keeps the digits in the label ASCII whatever the device locale is.
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
    dates.setText(sdf.format(myCalendar.getTime()));

  }

  /**
   * Records the invoice total as a credit entry. PartyId carries the invoice uid, and the
   * transaction time is captured when payme runs, in yyyy-MM-dd HH:mm.
   */
  public void payme(){
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String formattedDate = df.format(c.getTime());
    final Dialog shippingDialog = new Dialog(QuickInvoiceMake.this);
    shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    shippingDialog.setContentView(R.layout.waitscreen);
    shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
    shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    shippingDialog.setCancelable(true);
    shippingDialog.setCanceledOnTouchOutside(false);
    shippingDialog.show();
    SharedPreferences s= getApplicationContext().getSharedPreferences("LOGINss",MODE_PRIVATE);
    final String logusername=s.getString("username","");
    String  logtok=s.getString("token","");

    StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/CreditPayment/", new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Log.e("payment",response.toString());
        if(response.toString().equals("\"Success\"")) {
          shippingDialog.dismiss();
          // Uses the application context for toasts, so they still show if this activity is
          // finishing.
          Toasty.success(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();

        }else {
          Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
          shippingDialog.dismiss();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        Log.d("Error.Response", volleyError.toString());
        Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
        shippingDialog.dismiss();
      }
    }){
      @Override
      protected java.util.Map<String, String> getParams() throws AuthFailureError {
        java.util.Map<String, String> map=new HashMap<>();
        map.put("LoginId",dealersd);
        map.put("PartyId",uid);
        map.put("Credit",db.sumtotal());
        // The remark is wrapped with a prefix and suffix; typing "paid" sends
        // ":paid,(QuickInvoice)".
        map.put("Remark",":"+remark.getText().toString()+",(QuickInvoice)");
        map.put("TransectionTime",formattedDate);
        map.put("Username",logusername);
        Log.e("paymensssst",map.toString());
        return map;
      }

      @Override
      public java.util.Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + logtok);
        return headers;
      }
    };
    MainController.getInstance().addToRequestQueue(sr);
    MainController.getInstance().getRequestQueue().getCache().clear();
  }
  /**
   * Sends one AddInvoiceItem request per database row. Each row's values are copied into locals
   * before the cursor closes, and the anonymous request captures them. An empty table shows a
   * warning and sends nothing.
   */
  public void updateitemss(){
    // dataItems is emptied here and not refilled by this method.
    dataItems.clear();
    String id;
    Cursor c = db.itemAll();
    if(c.getCount() == 0) {
      Toasty.warning(QuickInvoiceMake.this, " Record Done", Toast.LENGTH_SHORT).show();
    }
    else {
      while (c.moveToNext()) {
        id=c.getString(c.getColumnIndex("ID"));
        String ssname=c.getString(c.getColumnIndex("ITEMNAME"));
        String ssprice=c.getString(c.getColumnIndex("PRICE"));
        String ssqty=c.getString(c.getColumnIndex("QTY"));
        String ssreturn=c.getString(c.getColumnIndex("Gstv"));
        String gstpe=c.getString(c.getColumnIndex("GST"));
        String gstc=c.getString(c.getColumnIndex("GSTC"));
        String total=c.getString(c.getColumnIndex("TOTAL"));
        String sshsncode=c.getString(c.getColumnIndex("HSNCODE"));
        String Unitcc=c.getString(c.getColumnIndex("Unit"));

        SharedPreferences set = getSharedPreferences("LOGIN", MODE_PRIVATE);
        // These locals shadow the field of the same name and are read again for every row.
        String dealersd = set.getString("ids", "");
        String gstt = set.getString("gst", "");
        String stats= set.getString("status","");
        String MobileNo = set.getString("MobileNo","");
        String EmailId = set.getString("EmailId","");
        String CompanyName = set.getString("CompanyName","");
        String CompanyAddress = set.getString("CompanyAddress","");
        String GmailPassword = set.getString("GmailPassword","");
        SharedPreferences s= getSharedPreferences("LOGINss",MODE_PRIVATE);
        final String logusername=s.getString("username","");
        String logtok=s.getString("token","");

        StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/AddInvoiceItem/", new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            Log.e("updateitems",response.toString());
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            Log.d("Error.Response", volleyError.toString());
            Toasty.error(QuickInvoiceMake.this, "Failed", Toast.LENGTH_SHORT).show();
          }
        }){
          @Override
          protected java.util.Map<String, String> getParams() throws AuthFailureError {
            java.util.Map<String, String> map=new HashMap<>();
            map.put("ItemName",ssname);
            map.put("HSNcode",sshsncode);
            map.put("Qty",ssqty);
            map.put("UnitPrice",ssprice);
            map.put("Discount","0");
            map.put("InvoiceId",uid);
            map.put("LoginId",dealersd);
            // The GST percent and the tax amount are both halved for the CGST and SGST parts, with
            // IGST fixed at zero. For example, GST "18" and Gstv "45.5" send rates of 9.0 and
            // values of 22.75.
            double s = Double.parseDouble(gstpe);
            double ssf=s/2;
            float g=Float.parseFloat(ssreturn);
            float g1=g/2;
            map.put("CGST",String.valueOf(ssf));
            map.put("SGST",String.valueOf(ssf));
            map.put("IGST","0");
            map.put("CGSTValue",String.valueOf(g1));
            map.put("SGSTValue",String.valueOf(g1));
            map.put("IGSTValue","0");
            // TotalAmount is the row's TOTAL column sent as stored, without any parsing.
            map.put("TotalAmount",total);
            map.put("Username",logusername);
            map.put("Unit",Unitcc);
            return map;
          }

          @Override
          public java.util.Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "bearer " + logtok);
            return headers;
          }
        };
        MainController.getInstance().addToRequestQueue(sr);
        MainController.getInstance().getRequestQueue().getCache().clear();
      }}c.close();
  }

  public void updateinvo(){
    SharedPreferences s= getApplicationContext().getSharedPreferences("LOGINss",MODE_PRIVATE);
    final String logusername=s.getString("username","");
    String  logtok=s.getString("token","");

    // Stores the series number just used, zero-padded to four digits (42 becomes "0042"). The next
    // start reads it back and adds one.
    StringRequest sr = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/UpdateQuickInvoiceSeries/", new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Log.e("Response",response.toString());
        if(response.toString().equals("\"Success\"")){
          Toasty.success(QuickInvoiceMake.this, "Success",Toast.LENGTH_SHORT).show();
        }else {
          Toasty.error(QuickInvoiceMake.this, "Failed", Toast.LENGTH_SHORT).show();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {

        Log.d("Error.Response", volleyError.toString());
        Toasty.error(QuickInvoiceMake.this, "Failed", Toast.LENGTH_SHORT).show();
      }
    }){
      @Override
      protected java.util.Map<String, String> getParams() throws AuthFailureError {
        java.util.Map<String, String> map=new HashMap<>();
        map.put("QuickInvSer",String.format("%04d", seriesNo));
        map.put("Username",logusername);
        return map;
      }

      @Override
      public java.util.Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + logtok);
        return headers;
      }
    };
    MainController.getInstance().addToRequestQueue(sr);
    MainController.getInstance().getRequestQueue().getCache().clear();
  }

  /**
   * Fills the bundled spreadsheet template at fixed row and column positions and writes it to the
   * external storage root as uid.xlsx. Item rows start at 21 and the totals sit on row 37, so rows
   * 21 to 36 hold up to sixteen items.
   */
  public void getprint() throws IOException {
    InputStream file = getResources().openRawResource(R.raw.aaaa);
    XSSFWorkbook wb = new XSSFWorkbook(file);
    sheet = wb.getSheetAt(0);
    SharedPreferences set = getSharedPreferences("LOGIN", MODE_PRIVATE);
    String dealersd = set.getString("ids","");
    String gstt = set.getString("gst", "");
    String stats = set.getString("status", "");
    String MobileNo = set.getString("MobileNo", "");
    String EmailId = set.getString("EmailId", "");
    String CompanyName = set.getString("CompanyName", "");
    String CompanyAddress = set.getString("CompanyAddress", "");
    String GmailPassword = set.getString("GmailPassword", "");
    String BankAcNo = set.getString("BankAcNo", "");
    String BankAddress = set.getString("BankAddress", "");
    String BankName = set.getString("BankName", "");
    String BankIFSC = set.getString("BankIFSC", "");
    String TermsAndCondition = set.getString("TermsAndCondition", "");

    // Calling substring(0,2) on a GST string shorter than two characters would throw
    // StringIndexOutOfBoundsException.
    gstt.substring(0,2);
    getvalue(2,1, CompanyName);
    getvalue(3,1, CompanyAddress);
    getvalue(4,1, MobileNo);
    getvalue(5,1, "GSTNO:-" +gstt);
    getvalue(5,13, dates.getText().toString());
    getvalue(7,13,InvoiceNUmber);

    getvalue(13,1, partyname.getText().toString());
    getvalue(14,1, "");
    getvalue(15,1, "");
    getvalue(16,1, "");
    getvalue(17,1, "");


    dataItems.clear();
    Cursor c = db.itemAll();

    // An empty item table only shows a warning; the totals rows below are still written.
    if (c.getCount() == 0) {
      Toasty.warning(QuickInvoiceMake.this, "No Record found", Toast.LENGTH_SHORT).show();

    }
    int i = 21;
    while (c.moveToNext()) {
      id = c.getString(c.getColumnIndex("ID"));
      name = c.getString(c.getColumnIndex("ITEMNAME"));
      price = c.getString(c.getColumnIndex("PRICE"));
      qty = c.getString(c.getColumnIndex("QTY"));
      String unit = c.getString(c.getColumnIndex("Unit"));
      gst = c.getString(c.getColumnIndex("Gstv"));
      gstc = c.getString(c.getColumnIndex("GSTC"));
      String gstpercent = c.getString(c.getColumnIndex("GST"));
      String itemhsn = c.getString(c.getColumnIndex("HSNCODE"));
      String unittotal = c.getString(c.getColumnIndex("TOTAL"));
      // Taxable value is quantity times unit price, printed to one decimal; for example 3 × 12.5
      // gives 37.5.
      double doibleprice = Double.parseDouble(qty) * Double.parseDouble(price);
      getvalue(i,1,name);
      getvalue(i,2,itemhsn);
      getvalue(i,3,qty);
      getvalue(i,4,unit);
      getvalue(i,5,price);
      getvalue(i,6,String.format("%.1f",doibleprice));
      // The GST percent is halved for both the CGST and SGST rate columns, and the tax amount is
      // halved for both value columns, while the IGST columns get "0".
      double cgsttt = Double.parseDouble(gstpercent);
      cgsttt = cgsttt/2;
      getvalue(i,7,String.format("%.1f",cgsttt));
      Double cgsttttt = Double.parseDouble(gst);
      cgsttttt = cgsttttt/2;
      getvalue(i,8,String.format("%.1f",cgsttttt));

      getvalue(i,9,String.format("%.1f",cgsttt));
      getvalue(i,10,String.format("%.1f",cgsttttt));
      getvalue(i,11,"0");
      getvalue(i,12,"0");
      getvalue(i,13,String.valueOf(unittotal));
      i++;}c.close();

    String subtotal = db.sumtotal();
    double subtotals = Double.parseDouble(subtotal);
    String subtotall = db.sumgstv();
    double subtotallll = Double.parseDouble(subtotall);
    // Net (pre-tax) total is the grand total minus the tax sum; for example 1180 − 180 gives 1000,
    // printed without decimals.
    double net = subtotals-subtotallll;
    getvalue(37,6,String.format("%.0f",net));

    String quantity = db.sumqty();
    getvalue(37,3, quantity);

    String cgstt = db.sumgstv();
    // The tax sum goes through float and String.valueOf, so it is printed unrounded, for example
    // 90.0, unlike the %.0f cells around it.
    double ig = Float.parseFloat(cgstt);
    float wig = (float) (ig/2);
    getvalue(37,11,"0");
    getvalue(37,12,"0");
    getvalue(37,8,String.valueOf(wig));
    getvalue(37,10,String.valueOf(wig));

    String netprice = db.sumprice();
    getvalue(37,5,netprice);

    String totall = db.sumtotal();
    double ttotal = Double.parseDouble(totall);
    getvalue(37,13,String.format("%.0f",ttotal));
    getvalue(38,13,String.format("%.0f",ttotal));

    getvalue(39,3, BankName);
    getvalue(40,3, BankAddress);
    getvalue(41,3, BankAcNo);
    getvalue(42,3, BankIFSC);
    getvalue(44,1,TermsAndCondition);


    getvalue(43,12,CompanyName);

    outFileName = uid+".xlsx";
    try {
      File path = this.getCacheDir();
      File file2 =  new File(path,outFileName);
      // The workbook is written under the external storage root, not the cache directory; any
      // exception while writing is swallowed, so a failed save shows nothing.
      String str = Environment.getExternalStorageDirectory()+"/"+outFileName;
      File file3 = new File(str);

      OutputStream os = new FileOutputStream(file3.getAbsolutePath());

      wb.write(os);
      os.flush();
      os.close();

    } catch (Exception e) {

    }

  }
  /**
   * z and x are zero-based row and column indexes as POI uses them. The row and cell must already
   * exist in the template, because POI's getRow and getCell return null for undefined ones.
   */
  public void getvalue(int z,int x,String val){
    XSSFRow row = sheet.getRow(z);
    XSSFCell cell1 = row.getCell(x);
    cell1.setCellValue(val);

  }

  /**
   * Shares a file from the external storage root by name through a chooser titled with the send_to
   * string, typed as a generic byte stream.
   */
  public void share(String fileName,Context context) {
    Uri path = Uri.parse(Environment.getExternalStorageDirectory()+"/"+fileName);
    Intent sharingIntent = new Intent();
    sharingIntent.setAction(Intent.ACTION_SEND);
    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
    sharingIntent.setType("application/octet-stream");
    startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.send_to)));
  }

  /**
   * Offers the named spreadsheet to viewer apps, with an Excel MIME type and the print_to chooser
   * title.
   */
  public void prints(String fileName,Context context) {
    Uri path = Uri.parse(Environment.getExternalStorageDirectory()+"/"+fileName);
    Intent sharingIntent = new Intent();
    sharingIntent.setAction(Intent.ACTION_VIEW);
    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
    sharingIntent.setDataAndType(path,"application/vnd.ms-excel");


    startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.print_to)));
  }
  /**
   * Shows the result dialog and reuses its two buttons as view and send actions. Cancelling a
   * dialog also dismisses it, so the back key runs both listeners below, and each one starts
   * Dashbord and calls db.delteAll().
   */
  public void pops(){
    final Dialog openDialog = new Dialog(this);
    openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    openDialog.setContentView(R.layout.invoive_view);
    openDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
    openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    openDialog.setCancelable(true);
    openDialog.setCanceledOnTouchOutside(false);
    Button showPrint =(Button) openDialog.findViewById(R.id.updategst);
    Button sendButton =(Button)openDialog.findViewById(R.id.updatesatus);

    // update the buttons
    showPrint.setText("Show and Print");
    sendButton.setText("SEND");

    openDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        Intent in=new Intent(QuickInvoiceMake.this,Dashbord.class);
        startActivity(in);
        db.delteAll();
      }
    });
    openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        Intent in1=new Intent(QuickInvoiceMake.this,Dashbord.class);
        startActivity(in1);
        db.delteAll();
      }
    });

    // Opens the PDF, then calls db.delteAll(); the dialog itself stays open until it is dismissed.
    showPrint.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String candidateTitle=partyname.getText().toString();
        outFileName = uid+".xlsx";
        printspdf();
        db.delteAll();
      }
    });

    // Shares the PDF through the send chooser and then calls db.delteAll(), like the view button.
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String candidateTitle=partyname.getText().toString();
        outFileName = uid+".xlsx";
        sharepdf();
        db.delteAll();
      }
    });

    openDialog.show();
  }

  /**
   * Rebuilds dataItems from the database. The adapter's gst here comes from the GST percent
   * column, not the Gstv amount, and PRICE fills both msp and unit price. An empty table shows a
   * warning toast on each call.
   */
  public void RefreshEvents() {

    dataItems.clear();
    Cursor c = db.itemAll();
    if (c.getCount() == 0) {
      Toasty.warning(QuickInvoiceMake.this, "No Record found", Toast.LENGTH_SHORT).show();
    }


    while (c.moveToNext()) {
      // These assignments overwrite the activity-level fields, so after the loop they hold the
      // last row's values.
      id = c.getString(c.getColumnIndex("ID"));
      name = c.getString(c.getColumnIndex("ITEMNAME"));
      price = c.getString(c.getColumnIndex("PRICE"));
      qty = c.getString(c.getColumnIndex("QTY"));
      gst = c.getString(c.getColumnIndex("GST"));
      gstc = c.getString(c.getColumnIndex("GSTC"));
      hsncode = c.getString(c.getColumnIndex("HSNCODE"));
      Itemget invoicedata = new Itemget();
      invoicedata.setGst(gst);
      invoicedata.setItemNAme(name);
      invoicedata.setHsncode(hsncode);
      invoicedata.setMsp(price);
      invoicedata.setUnitprice(price);
      invoicedata.setQty(qty);
      invoicedata.setId(id);
      invoicedata.setGstc(gstc);
      dataItems.add(invoicedata);
      // The adapter is notified after every added row, not once at the end of the loop.
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    RefreshEvents();
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Setting stop keeps the refresh runnable from posting itself again, though a run already
    // queued still executes once.
    stop=true;
  }
  @Override
  public void onStart() {
    super.onStart();
    RefreshEvents();
  }

  /**
   * Writes the invoice as a PDF at dest, replacing any existing file. The page carries a header
   * bar, title, company and party blocks, a 13-column item table with a matching totals table,
   * bank lines, terms and a signature block. If the bundled font cannot be loaded, the IOException
   * skips the whole document.
   */
  public void createPdf(String dest) {


    SharedPreferences set = getSharedPreferences("LOGIN", MODE_PRIVATE);
    String dealersd = set.getString("ids","");
    String gstt = set.getString("gst", "");
    String stats = set.getString("status", "");
    String MobileNo = set.getString("MobileNo", "");
    String EmailId = set.getString("EmailId", "");
    String CompanyName = set.getString("CompanyName", "");
    String CompanyAddress = set.getString("CompanyAddress", "");
    String GmailPassword = set.getString("GmailPassword", "");
    String BankAcNo = set.getString("BankAcNo", "");
    String BankAddress = set.getString("BankAddress", "");
    String BankName = set.getString("BankName", "");
    String BankIFSC = set.getString("BankIFSC", "");
    String TermsAndCondition = set.getString("TermsAndCondition", "");

    if (new File(dest).exists()) {
      new File(dest).delete();
    }

    try {
      /**
       * Creating Document
       */
      Document document = new Document();

      // Location to save
      PdfWriter.getInstance(document, new FileOutputStream(dest));

      // Open to write
      document.open();

      // Document Settings
      document.setPageSize(PageSize.A4);
      document.addCreationDate();
      document.addAuthor("Munim");
      document.addCreator("Munim");

      BaseColor mColorAccent = new BaseColor(0, 153, 204, 255);
      // Loads the bundled font; the result is not used
      BaseFont.createFont("assets/fonts/brandon_medium.otf", "UTF-8", true);

      // LINE SEPARATOR
      LineSeparator lineSeparator = new LineSeparator();
      lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));

      // A one-column gray bar, 10 points high, placed above the title as a header strip.
      PdfPTable header = new PdfPTable(1);
      header.setWidthPercentage(110.0f);
      header.setSpacingBefore(20.0f);
      FontSelector fs2 = new FontSelector();
      Font fontvaluse = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
      fontvaluse.setColor(BaseColor.BLACK);
      fs2.addFont(fontvaluse);
      PdfPCell cell117 = new PdfPCell(Phrase.getInstance("Ab"));
      cell117.setBackgroundColor(BaseColor.GRAY);
      cell117.setFixedHeight(10f);
      header.addCell(cell117);

      Font oFont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD, BaseColor.BLACK);
      Chunk oChunk = new Chunk("TAX INVOICE", oFont);
      Paragraph oPara = new Paragraph(oChunk);
      oPara.setAlignment(Element.ALIGN_CENTER);

      FontSelector fs = new FontSelector();
      fs.addFont(FontFactory.getFont(FontFactory.TIMES_ROMAN, 9, Font.BOLD, BaseColor.GRAY));



      Font oFontvalu = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD, BaseColor.BLACK);
      Paragraph companyname = new Paragraph(CompanyName, oFontvalu);
      companyname.setIndentationLeft(0);

      Paragraph address = new Paragraph(CompanyAddress, oFontvalu);
      address.setIndentationLeft(0);

      Paragraph mobno = new Paragraph(MobileNo, oFontvalu);
      mobno.setIndentationLeft(0);

      Paragraph gstno = new Paragraph("GSTNO:-" + gstt, oFontvalu);
      gstno.setIndentationLeft(0);

      Paragraph invoicedate = new Paragraph("DATE:-      " + dates.getText().toString(), oFontvalu);
      invoicedate.setIndentationLeft(0);
      invoicedate.setAlignment(Element.ALIGN_RIGHT);

      Paragraph maininvoiceno = new Paragraph("INVOICE NO:-  " + InvoiceNUmber, oFontvalu);
      maininvoiceno.setIndentationLeft(0);
      maininvoiceno.setAlignment(Element.ALIGN_RIGHT);

      Phrase p1 = fs.process("Bill To");

      Paragraph partyname11 = new Paragraph(partyname.getText().toString().trim());
      partyname11.setIndentationLeft(0);

      // The relative widths give the description column the most room; the totals table uses the
      // same array so its columns line up under the items.
      PdfPTable table = new PdfPTable(13);
      table.setWidthPercentage(110.0f);
      float[] columns = {5f, 2.6f, 2.2f, 2f, 2.5f, 2.7f, 2.2f, 3.3f, 2.2f, 3.3f, 2.2f, 3.3f, 2.7f};
      table.setWidths(columns);

      table.setSpacingBefore(20.0f);

      table.addCell(getBillHeaderCell("DESCRIPTION"));
      table.addCell(getBillHeaderCell("HSN CODE"));
      table.addCell(getBillHeaderCell("QTY"));
      table.addCell(getBillHeaderCell("UNIT"));
      table.addCell(getBillHeaderCell("UNIT PRICE"));
      table.addCell(getBillHeaderCell("Taxable value"));
      table.addCell(getBillHeaderCell("CGST%"));
      table.addCell(getBillHeaderCell("CGST AMOUNT"));
      table.addCell(getBillHeaderCell("SGST%"));
      table.addCell(getBillHeaderCell("SGST AMOUNT"));
      table.addCell(getBillHeaderCell("IGST%"));
      table.addCell(getBillHeaderCell("IGST AMOUNT"));
      table.addCell(getBillHeaderCell("TOTAL"));


      dataItems.clear();
      Cursor c = db.itemAll();

      if (c.getCount() == 0) {
        Toasty.warning(getApplicationContext(), "No Record found", Toast.LENGTH_SHORT).show();

      }


      while (c.moveToNext()) {
        id = c.getString(c.getColumnIndex("ID"));
        String itemname = c.getString(c.getColumnIndex("ITEMNAME"));
        price = c.getString(c.getColumnIndex("PRICE"));
        qty = c.getString(c.getColumnIndex("QTY"));
        String unit = c.getString(c.getColumnIndex("Unit"));
        gst = c.getString(c.getColumnIndex("Gstv"));
        gstc = c.getString(c.getColumnIndex("GSTC"));
        String gstpercent = c.getString(c.getColumnIndex("GST"));
        String itemhsn = c.getString(c.getColumnIndex("HSNCODE"));
        String unittotal = c.getString(c.getColumnIndex("TOTAL"));
        double doibleprice = Double.parseDouble(qty) * Double.parseDouble(price);

      // Row cells show half the GST rate and half the tax amount for CGST and for SGST; a Gstv of
      // 45.5 prints 22.8, because %.1f rounds 22.75 half up.
      double gstRate = Double.parseDouble(gstpercent);
      Double wig = Double.parseDouble(gst) / 2;

      table.addCell(getBillRowCell(itemname));
      table.addCell(getBillRowCell(itemhsn));
      table.addCell(getBillRowCell(qty));
      table.addCell(getBillRowCell(unit));
      table.addCell(getBillRowCell(price));
      table.addCell(getBillRowCell(String.format("%.1f", doibleprice)));
      table.addCell(getBillRowCell(String.valueOf(gstRate/2)));
      table.addCell(getBillRowCell(String.format("%.1f",wig)));
      table.addCell(getBillRowCell(String.valueOf(gstRate/2) ));
      table.addCell(getBillRowCell(String.format("%.1f",wig)));
      // The IGST percent cell is left blank and the IGST amount is printed as "0".
      table.addCell(getBillRowCell(""));
      table.addCell(getBillRowCell("0"));
      table.addCell(getBillRowCell(String.valueOf(unittotal)));

      }c.close();

      PdfPTable footr = new PdfPTable(13);
      footr.setWidthPercentage(110.0f);

      float[] columns11 = {5f, 2.6f, 2.2f, 2f, 2.5f, 2.7f, 2.2f, 3.3f, 2.2f, 3.3f, 2.2f, 3.3f, 2.7f};
      footr.setWidths(columns11);


      // Pre-tax net is the total minus the tax sum; for example 1180 − 180 prints "1000".
      String subtotal = db.sumtotal();
      String subtotall = db.sumgstv();
      double subtotals = Double.parseDouble(subtotal);
      double subtotallll = Double.parseDouble(subtotall);
      double net = subtotals - subtotallll;
      double net1 = Double.parseDouble(db.sumtotal());

      footr.addCell(getBillHeaderCell("Total"));
      footr.addCell(getBillHeaderCell(" "));
      String quantity = db.sumqty();
      footr.addCell(getBillHeaderCell(quantity));
      footr.addCell(getBillHeaderCell(" "));
      String netprice = db.sumprice();
      footr.addCell(getBillHeaderCell(netprice));
      footr.addCell(getBillHeaderCell(String.format("%.0f", net)));
      footr.addCell(getBillHeaderCell(""));
      double gstTotal = Double.parseDouble(db.sumgstv());
      // Half the tax sum is printed without decimals in both the CGST and SGST amount columns,
      // while the row cells above use one decimal.
      double halfGstTotal = gstTotal / 2;
      footr.addCell(getBillHeaderCell(String.format("%.0f", halfGstTotal)));
      footr.addCell(getBillHeaderCell(""));
      footr.addCell(getBillHeaderCell(String.format("%.0f", halfGstTotal)));
      footr.addCell(getBillHeaderCell(""));
      footr.addCell(getBillHeaderCell("0"));
      footr.addCell(getBillHeaderCell(String.format("%.0f", net1)));


      // A two-column label/amount table with literal values, wrapped in a cell that spans three
      // columns and appended to the item table after the item rows.
      PdfPTable subtotal22 = new PdfPTable(2);
      subtotal22.setWidthPercentage(100.0f);
      subtotal22.addCell(getAccountsCell("Subtotal"));
      subtotal22.addCell(getAccountsCellR("12620.00"));
      subtotal22.addCell(getAccountsCell("Discount (10%)"));
      subtotal22.addCell(getAccountsCellR("1262.00"));
      subtotal22.addCell(getAccountsCell("Tax(2.5%)"));
      subtotal22.addCell(getAccountsCellR("315.55"));
      subtotal22.addCell(getAccountsCell("Total"));
      subtotal22.addCell(getAccountsCellR("11673.55"));

      PdfPCell cellTotal = new PdfPCell(subtotal22);
      cellTotal.setColspan(3);
      table.addCell(cellTotal);

      Font bankdetais = new Font(Font.FontFamily.TIMES_ROMAN, 11, Font.BOLD, BaseColor.BLACK);

      footr.setSpacingAfter(20.0f);

      Paragraph bankname = new Paragraph("Bank name:               " + BankName, bankdetais);
      bankname.setIndentationLeft(0);

      Paragraph bankbranch = new Paragraph("Bank Branch:           " + BankAddress, bankdetais);
      bankbranch.setIndentationLeft(0);

      Paragraph acno = new Paragraph("A/c No.:                     " + BankAcNo, bankdetais);
      address.setIndentationLeft(0);

      Paragraph ifscc = new Paragraph("IFSC.:                       " + BankIFSC, bankdetais);
      address.setIndentationLeft(0);

      Paragraph authnull = new Paragraph();
      // The signature block is a borderless two-column table, with terms and conditions on the
      // left and the signatory box on the right, wrapped in a Paragraph so it can be added as one
      // element.
      PdfPTable table2 = new PdfPTable(2);
      table2.setWidthPercentage(100.0f);



      PdfPCell cell1 = new PdfPCell();
      cell1.setBorder(Rectangle.NO_BORDER);
      PdfPTable table8 = new PdfPTable(1);
      table8.setWidthPercentage(90.0f);
      table8.setSpacingBefore(70f);
      table8.setHorizontalAlignment(Element.ALIGN_LEFT);
      FontSelector fs8 = new FontSelector();
      Font fontva = FontFactory.getFont(FontFactory.HELVETICA, 8, Font.BOLD);
      fontva.setColor(BaseColor.BLACK);
      fs8.addFont(fontva);
      // The heading is processed by the gray 9-point selector fs, not by fs8.
      Phrase p3 = fs.process("Terms and Conditions");
      PdfPCell cell7 = new PdfPCell(p3);
      cell7.setFixedHeight(20f);
      cell7.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
      cell7.setHorizontalAlignment(Element.ALIGN_CENTER);
      table8.addCell(cell7);
      PdfPCell cell210 = new PdfPCell(new Phrase(TermsAndCondition));
      cell210.setFixedHeight(40f);
      cell210.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
      cell210.setHorizontalAlignment(Element.ALIGN_CENTER);
      table8.addCell(cell210);
      cell1.addElement(table8);
      table2.addCell(cell1);
      PdfPCell cell17 = new PdfPCell();
      cell17.setBorder(Rectangle.NO_BORDER);
      PdfPTable table3 = new PdfPTable(1);
      table3.setWidthPercentage(70f);
      table3.setSpacingBefore(70f);
      table3.setHorizontalAlignment(Element.ALIGN_RIGHT);

      FontSelector fs9 = new FontSelector();
      Font fontv = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
      fontv.setColor(BaseColor.BLACK);
      fs9.addFont(fontv);

      Phrase p13 = fs9.process("Authorised Signatory");

      // The 60-point fixed height with bottom alignment leaves space above the "Authorised
      // Signatory" text for a signature.
      PdfPCell cell12 = new PdfPCell(new Phrase(p13));
      cell12.setFixedHeight(60f);
      cell12.setVerticalAlignment(Element.ALIGN_BOTTOM);
      cell12.setHorizontalAlignment(Element.ALIGN_CENTER);

      table3.addCell(cell12);



      cell17.addElement(table3);
      table2.addCell(cell17);
      authnull.add(table2);

      PdfPTable footer = new PdfPTable(1);
      footer.setWidthPercentage(110.0f);

      FontSelector fsf = new FontSelector();
      Font fontff = FontFactory.getFont(FontFactory.HELVETICA,11, Font.BOLD);
      fontff.setColor(BaseColor.BLACK);
      fsf.addFont(fontvaluse);

      PdfPCell cellf = new PdfPCell(Phrase.getInstance("Ab"));
      cellf.setBackgroundColor(BaseColor.GRAY);
      cellf.setFixedHeight(10f);




      // The footer strip reuses the header's gray cell object instead of cellf.
      footer.addCell(cell117);
      /**
       * Adding all the details
       */
      document.open(); // Open Document for writing
      document.add(header); //heading

      document.add(oPara);
      document.add(companyname);
      document.add(mobno);

      document.add(address);
      document.add(gstno);
      document.add(p1);
      document.add(partyname11);
      document.add(invoicedate);
      document.add(maininvoiceno);
      document.add(table);
      document.add(footr);

      document.add(bankname);
      document.add(bankbranch);
      document.add(acno);
      document.add(ifscc);
      document.add(authnull);
      document.add(footer);

      document.close();

      Toast.makeText(mContext, "Created... :)", Toast.LENGTH_SHORT).show();

    } catch (IOException e) {
      LogUtils.LOGE("createPdf: Error " + e.getLocalizedMessage());
    } catch (DocumentException e) {
      LogUtils.LOGE("createPdf: Error " + e.getLocalizedMessage());
    } catch (ActivityNotFoundException e) {
      Toast.makeText(mContext, "No application found to open this file.", Toast.LENGTH_SHORT).show();
    }

  }
  /**
   * A centered cell with 5-point padding and light gray borders holding plain text.
   */
  public static PdfPCell getIRDCell(String text) {
    PdfPCell cell = new PdfPCell(new Paragraph(text));
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setPadding(5);
    cell.setBorderColor(BaseColor.LIGHT_GRAY);
    return cell;
  }
  /**
   * Large 16-point text in a borderless cell, aligned as the caller passes in.
   */
  public static PdfPCell getIRHCell(String text, int alignment) {
    FontSelector fs = new FontSelector();
    Font cellcolor = FontFactory.getFont(FontFactory.HELVETICA, 16);
    fs.addFont(cellcolor);
    Phrase phrase = fs.process(text);
    PdfPCell cell = new PdfPCell(phrase);
    cell.setPadding(5);
    cell.setHorizontalAlignment(alignment);
    cell.setBorder(Rectangle.NO_BORDER);
    return cell;
  }

  /**
   * Column header cells draw white 7-point Helvetica on gray and are also used for the totals row.
   */
  public static PdfPCell getBillHeaderCell(String text) {
    FontSelector fs4 = new FontSelector();
    Font cellcolo = FontFactory.getFont(FontFactory.HELVETICA,  7);
    cellcolo.setColor(BaseColor.WHITE);
    fs4.addFont(cellcolo);
    Phrase phrase = fs4.process(text);
    PdfPCell cell = new PdfPCell(phrase);
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setPadding(5);
    cell.setBackgroundColor(BaseColor.GRAY);
    return cell;
  }

  /**
   * Zero top and bottom borders make consecutive item rows read as continuous columns, with only
   * vertical lines between cells.
   */
  public static PdfPCell getBillRowCell(String text) {

    FontSelector fs5 = new FontSelector();
    Font cellfont = FontFactory.getFont(FontFactory.HELVETICA,  8);
    cellfont.setColor(BaseColor.BLACK);
    fs5.addFont(cellfont);
    Phrase phrase = fs5.process(text);

    PdfPCell cell = new PdfPCell(new Paragraph(phrase));
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setPadding(5f);
    cell.setBorderWidthBottom(0.0f);
    cell.setBorderWidthTop(0.0f);
    return cell;
  }

  /**
   * Gray 10-point text in a borderless cell.
   */
  public static PdfPCell getValidityCell(String text) {
    FontSelector fs6 = new FontSelector();
    Font colrpro= FontFactory.getFont(FontFactory.HELVETICA, 10);
    colrpro.setColor(BaseColor.GRAY);
    fs6.addFont(colrpro);
    Phrase phrase = fs6.process(text);
    PdfPCell cell = new PdfPCell(phrase);
    cell.setBorder(Rectangle.NO_BORDER);
    return cell;
  }

  /**
   * The right half of a label/amount pair: no left border so it joins its label cell, right
   * aligned with 20 points of right padding.
   */
  public static PdfPCell getAccountsCellR(String text) {
    FontSelector fs8 = new FontSelector();
    fs8.addFont(FontFactory.getFont(FontFactory.HELVETICA, 10));
    Phrase phrase = fs8.process(text);
    PdfPCell cell = new PdfPCell(phrase);
    cell.setBorderWidthLeft(0.0f);
    cell.setBorderWidthTop(0.0f);
    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
    cell.setPadding(5f);
    cell.setPaddingRight(20f);
    return cell;
  }

  /**
   * The left half of a label/amount pair: no right border, so it joins the amount cell next to it.
   */
  public static PdfPCell getAccountsCell(String text) {

    FontSelector fs8 = new FontSelector();
    fs8.addFont(FontFactory.getFont(FontFactory.HELVETICA,  10));

    Phrase phrase = fs8.process(text);
    PdfPCell cell = new PdfPCell(phrase);
    cell.setBorderWidthRight(0.0f);
    cell.setBorderWidthTop(0.0f);
    cell.setPadding(5f);
    return cell;
  }

  /**
   * Gray 10-point centered text in a borderless cell.
   */
  public static PdfPCell getdescCell(String text) {
    FontSelector fs8 = new FontSelector();
    Font color= FontFactory.getFont(FontFactory.HELVETICA, 10);
    color.setColor(BaseColor.GRAY);

    fs8.addFont(color);



    Phrase phrase = fs8.process(text);
    PdfPCell cell = new PdfPCell(phrase);
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setBorder(Rectangle.NO_BORDER);
    return cell;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reacts to any request code; only a PERMISSIONS_GRANTED result builds the PDF, using the uid
    // from the last submit.
    if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {

      Toast.makeText(mContext, "Permission Granted to Save", Toast.LENGTH_SHORT).show();
      createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");

    } else {
      Toast.makeText(mContext, "Permission not granted, Try again!", Toast.LENGTH_SHORT).show();

    }
  }
  /**
   * Shares the PDF through a URI from FileUtils.shareUri and grants receivers read access to it.
   */
  public void sharepdf() {
    Uri path = FileUtils.shareUri(mContext, new File(FileUtils.getAppPath(mContext) + uid + ".pdf"));
    Intent sharingIntent = new Intent();
    sharingIntent.setAction(Intent.ACTION_SEND);
    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
    sharingIntent.setType("application/octet-stream");
    startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.send_to)));
  }

  /**
   * Opens the PDF in a chooser with a read grant and a check that the file exists. The empty
   * VmPolicy turns off StrictMode VM checks, including the file-URI check that throws
   * FileUriExposedException.
   */
  public void printspdf() {
    File pdfFile = new File(FileUtils.getAppPath(mContext) + uid + ".pdf");
    Toasty.success(QuickInvoiceMake.this, pdfFile.toString(), Toast.LENGTH_LONG).show();
    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    StrictMode.setVmPolicy(builder.build());
    if(pdfFile.exists())
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(FileUtils.shareUri(mContext, pdfFile), "application/pdf");
      // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

      Intent intent1 = Intent.createChooser(intent, "Open File");
      try {
        startActivity(intent1);
      } catch (FileUriExposedException e) {
        e.printStackTrace();
      }
    }else{
      Toasty.error(QuickInvoiceMake.this, "File path is incorrect.", Toast.LENGTH_LONG).show();
    }
  }
}
