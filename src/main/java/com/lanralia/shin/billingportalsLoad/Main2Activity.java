/*
 * Shows, for a date range, the summed CGST, SGST and IGST of sales, the same sums for purchases,
 * and purchase minus sale for each tax kind. onCreate fills a default range and loads once; after
 * that, each date picked in either picker updates its label and loads again through saletaxes.
 * saletaxes sends the sale query, and only from inside its response sends the purchase query,
 * because the difference needs both sets of sums. The fields ig, cg and sg carry the sale values
 * from the first response to the second, and both pickers read and write the single myCalendar.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity {


    /**
     * Three groups of labels: sale sums, purchase sums, and the remain group, which holds purchase
     * minus sale for each tax kind, formatted to two decimals.
     */
    TextView fromdate,todate,saleigst,salecgst,salesgst,purchaseigst,purchasesgst,purchasecgst
            ,remainigst,remainsgst,remaincgst;
    /**
     * One calendar shared by both pickers: each pick writes into it, and each picker opens at its
     * date, so the date picked last decides where either picker opens next. The constructor sets
     * it to the current time.
     */
    Calendar myCalendar;
    DatabaseControler db;
    ImageView taxback;
    /**
     * Sale sums as text, written by the sale response and read later by the nested purchase
     * response. By the time they are parsed, a "null" result has already been replaced with "0".
     */
    String ig,cg,sg;

    public Main2Activity() {
        myCalendar = Calendar.getInstance();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        fromdate = (TextView)findViewById(R.id.fromdate);
        taxback = (ImageView)findViewById(R.id.taxback);
        taxback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main2Activity.this.finish();

            }
        });

        todate = (TextView)findViewById(R.id.todate);

        saleigst = (TextView)findViewById(R.id.saleigst);
        salecgst = (TextView)findViewById(R.id.salecgst);
        salesgst = (TextView)findViewById(R.id.salesgst);

        purchaseigst = (TextView)findViewById(R.id.purchaseigst);
        purchasesgst = (TextView)findViewById(R.id.purchasesgst);
        purchasecgst = (TextView)findViewById(R.id.purchasecgst);

        remainigst = (TextView)findViewById(R.id.remainigst);
        remainsgst = (TextView)findViewById(R.id.remainsgst);
        remaincgst = (TextView)findViewById(R.id.remaincgst);

        // Dates use yyyy-MM-dd both on screen and as request parameters. Locale.US keeps the
        // digits and separators fixed whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String headerdate = sdf.format(myCalendar.getTime());
        todate.setText(headerdate);

        db = new DatabaseControler(this);

        // default range: the last 30 days
        Calendar c = Calendar.getInstance();
         // Subtracting from DAY_OF_MONTH lets Calendar roll back across month and year boundaries.
         // For example, 30 days back from the 10th of a 31-day month lands on the 11th of the
         // month before.
         c.add(Calendar.DAY_OF_MONTH, -30);
        fromdate.setText(sdf.format(c.getTime()));



        // Listener for the from-date picker. monthOfYear is zero-based like Calendar.MONTH, so it
        // is stored unchanged; updateLabe then writes the date into fromdate and reloads.
        final android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabe();
            }

        };


        // Listener for the to-date picker. It writes into the same shared calendar, but calls
        // updateLabel so that the result goes into todate.
        final android.app.DatePickerDialog.OnDateSetListener date1 = new android.app.DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // Initial load for the default range; every later load is started by a date pick.
        saletaxes();

        fromdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at myCalendar's date, which is today or the last date picked in
                // either picker, not necessarily the date shown in fromdate.
                new DatePickerDialog(Main2Activity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        todate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(Main2Activity.this, date1, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });


    }

    /**
     * Writes the shared calendar into todate and then reloads. saletaxes reads both labels when it
     * builds its URLs, so the label must be set before the call.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat   sdf = new SimpleDateFormat(myFormat, Locale.US);
         String headerdate = sdf.format(myCalendar.getTime());
        todate.setText(headerdate);
        saletaxes();


    }

    /**
     * Same as updateLabel, but for fromdate: the label is set first so that the reload uses the
     * new start date.
     */
    private void updateLabe() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat   sdf = new SimpleDateFormat(myFormat, Locale.US);
        String headerdate = sdf.format(myCalendar.getTime());
        fromdate.setText(headerdate);
        saletaxes();

    }


    /**
     * Runs two chained GET requests and fills all nine labels. The sale response stores its sums
     * and queues the purchase request; the purchase response then parses both sets of sums and
     * computes the remain values. Each request sends the login id, the two dates and the username
     * as URL parameters, plus a bearer token header.
     */
    public void saletaxes()
    {
        // Each call builds a new full-screen, transparent wait dialog. Every success, empty or
        // failure path below dismisses it. Back can cancel it, but a touch outside it cannot.
        final Dialog  shippingDialog= new Dialog(Main2Activity.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();


        // The login id comes from the "LOGIN" preferences, while the username and token come from
        // "LOGINss". A missing value is sent as an empty string.
        SharedPreferences login = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
        final String id = login.getString("ids", "");
        SharedPreferences credentials = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username=credentials.getString("username","");
        final String token = credentials.getString("token", "");

        // The server is sent SQL with @p1..@p3 bound to the login id, the from-date and the
        // to-date. The query sums the CGST, SGST and IGST amount columns of InvoiceItems for this
        // login, with entry dates between the two labels, both ends included after converting to
        // date. All parameters are URL-encoded and read from the labels at call time.
        StringRequest saleRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok +"api/GetSqlQueryResult?Query=select%20SUM(CGSTAmount)%20as%20cgst,SUM(SGSTAmount)%20as%20sgst,SUM(IGSTAmount)%20as%20igst%20FROM%20dbo.InvoiceItems%20where%20LoginId=@p1%20and%20convert(date,EntryDateTime)%20between%20convert(date,%20@p2)%20and%20convert(date,%20@p3)&p1="+Uri.encode(id)+"&p2="+
                Uri.encode(fromdate.getText().toString())+"&p3="+Uri.encode(todate.getText().toString())+"&Username="+Uri.encode(username),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("sale", response.toString());
                        try {

                            JSONArray array = new JSONArray(response);
                            // An aggregate query without GROUP BY returns one row, so the loop
                            // normally runs once. An empty array is reported with the notinserted
                            // toast.
                            if (array.length() > 0) {

                                for (int g = 0; g < array.length(); g++) {
                                    JSONObject jsonObject = (JSONObject) array.get(g);
                                    ig = jsonObject.getString("igst");
                                    cg = jsonObject.getString("cgst");
                                    sg = jsonObject.getString("sgst");

                                    // SUM over no matching rows is SQL NULL, which arrives here as
                                    // the text "null". Turning it into "0" shows zero and keeps
                                    // the later parseDouble calls from throwing.
                                    if(ig.equals("null"))
                                    {
                                        ig="0";
                                    }
                                    if(cg.equals("null"))
                                    {
                                        cg="0";
                                    }
                                    if(sg.equals("null"))
                                    {
                                        sg="0";
                                    }
                                    saleigst.setText(ig);
                                    salecgst.setText(cg);
                                    salesgst.setText(sg);



                                    // Queued only after the sale values are stored in ig, cg and
                                    // sg, since the difference needs both sets. The query mirrors
                                    // the sale one but sums the CGST, SGST and IGST columns of
                                    // IncomingInvoice.
                                    StringRequest purchaseRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok +"api/GetSqlQueryResult?Query=select%20SUM(CGST)%20as%20cgst,SUM(SGST)%20as%20sgst,SUM(IGST)%20as%20igst%20FROM%20dbo.IncomingInvoice%20where%20LoginId=@p1%20and%20convert(date,EntryDateTime)%20between%20convert(date,%20@p2)%20and%20convert(date,%20@p3)&p1="+Uri.encode(id)+"&p2="+
                                            Uri.encode(fromdate.getText().toString())+"&p3="+Uri.encode(todate.getText().toString())+"&Username="+Uri.encode(username),

                                            new Response.Listener<String>() {

                                                @Override
                                                public void onResponse(String response) {

                                                    Log.e("purchese", response.toString());
                                                    try {

                                                        JSONArray array = new JSONArray(response);
                                                        if (array.length() > 0) {

                                                            for (int g = 0; g < array.length(); g++) {


                                                                JSONObject jsonObject = (JSONObject) array.get(g);
                                                                String igs = jsonObject.getString("igst");
                                                                String css = jsonObject.getString("cgst");
                                                                String sgs = jsonObject.getString("sgst");

                                                                // The same "null"-to-"0" substitution as for sales,
                                                                // so a range with no purchases shows zeros and a
                                                                // difference equal to minus the sale sums.
                                                                if(igs.equals("null"))
                                                                {
                                                                    igs="0";
                                                                }
                                                                if(css.equals("null"))
                                                                {
                                                                    css="0";
                                                                }
                                                                if(sgs.equals("null"))
                                                                {
                                                                    sgs="0";
                                                                }

                                                                purchaseigst.setText(igs);
                                                                purchasecgst.setText(css);
                                                                purchasesgst.setText(sgs);

                                                                // ig, cg and sg are the fields set by the earlier
                                                                // sale response. A non-numeric value throws
                                                                // NumberFormatException, which the catch below turns
                                                                // into the Error toast.
                                                                double saleigsa=Double.parseDouble(ig);
                                                                double salecgstamount=Double.parseDouble(cg);
                                                                double salesgstamount=Double.parseDouble(sg);
                                                                double purachigst=Double.parseDouble(igs);
                                                                double purachcgst=Double.parseDouble(css);
                                                                double purachsgst=Double.parseDouble(sgs);

                                                                // The difference is purchase minus sale, so a
                                                                // positive value means more tax on purchases. For
                                                                // example, sale IGST 120.5 and purchase IGST 200
                                                                // give 79.5, shown as 79.50; with no purchases and
                                                                // sale CGST 40, the result is -40.00.
                                                                double igsts=purachigst-saleigsa;
                                                                double cgsts=purachcgst-salecgstamount;
                                                                double sgsts=purachsgst-salesgstamount;

                                                                remainigst.setText(String.format("%.2f",igsts));
                                                                remaincgst.setText(String.format("%.2f",cgsts));
                                                                remainsgst.setText(String.format("%.2f",sgsts));
                                                                // On success the wait screen closes only here, so it
                                                                // stays up until both requests have answered.
                                                                shippingDialog.dismiss();

                                                            }

                                                        } else {
                                                            // An empty purchase result closes the wait screen
                                                            // and leaves the purchase and remain labels showing
                                                            // their previous values.
                                                            Toasty.error(Main2Activity.this, "notinserted", Toast.LENGTH_SHORT, true).show();
                                                            shippingDialog.dismiss();

                                                        }
                                                    } catch (Exception e) {
                                                        // A parse failure closes the wait screen and shows a
                                                        // generic error. Sale and purchase labels already
                                                        // set during this pass keep their new values.
                                                        shippingDialog.dismiss();
                                                        Toasty.error(Main2Activity.this, "Error", Toast.LENGTH_SHORT, true).show();

                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A network or HTTP failure on the purchase request
                                            // closes the wait screen. The sale labels still show
                                            // the values from the first response.
                                            Log.d("Error.Response", error.toString());
                                            shippingDialog.dismiss();
                                            Toasty.error(Main2Activity.this, "Error", Toast.LENGTH_SHORT, true).show();


                                        }
                                    }
                                    ) {


                                        // Sends the stored token as a bearer Authorization header;
                                        // the sale request below builds the same header.
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> params = new HashMap<String, String>();
                                            params.put("Authorization", "bearer " + token);

                                            return params;
                                        }
                                    };

                                    // The shared queue's cache is emptied right after each
                                    // enqueue, which discards stored responses, so a repeated
                                    // range is fetched again.
                                    MainController.getInstance().addToRequestQueue(purchaseRequest);
                                    MainController.getInstance().getRequestQueue().getCache().clear();
                                }


                            } else {
                                // An empty sale result stops the chain here: no purchase request
                                // is sent, and no label changes.
                                Toasty.error(Main2Activity.this, "notinserted", Toast.LENGTH_SHORT, true).show();
                                shippingDialog.dismiss();

                            }

                        } catch (Exception e) {

                            // A parse failure in the sale response also stops the chain before any
                            // purchase request is queued.
                            shippingDialog.dismiss();
                            Toasty.error(Main2Activity.this, "Error", Toast.LENGTH_SHORT, true).show();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the sale request itself fails, the purchase request is never sent and no
                // label changes.
                shippingDialog.dismiss();
                Log.d("Error.Response", error.toString());
                Toasty.error(Main2Activity.this, "Error", Toast.LENGTH_SHORT, true).show();

            }
        }
        ) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {



                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + token);


                return params;
            }
        };


        // Only the sale request is queued here; the purchase request is queued from inside its
        // response.
        MainController.getInstance().addToRequestQueue(saleRequest);
        MainController.getInstance().getRequestQueue().getCache().clear();


    }
}
