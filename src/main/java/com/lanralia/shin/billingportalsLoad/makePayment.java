/*
 * Records a credit payment received from one party and posts it to the server. On start it reads
 * the party's id and balances from the launching intent, then sends two authenticated GET queries
 * against that user's Payment table. One query fills a list of the three newest credit payments
 * and remembers the latest amount and date; the other reads past remarks to preselect a payment
 * mode. The pay button checks the amount and mode, then payme compares the entry with that
 * remembered payment and asks for confirmation on a match before posting. Every request takes the
 * username and bearer token from the "LOGINss" preferences, and a successful post closes the
 * activity.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class makePayment extends AppCompatActivity {
    EditText name,gst,amount,remark;
    /**
     * Amount of the newest earlier credit payment, as text. It is replaced by lastpayment's first
     * row. The "0" default matters: the button only accepts amounts of at least 1, so with no
     * earlier payment the repeat check in payme fails on the amount alone.
     */
    String lastAmount = "0";
    TextView buss,rec,dues,details;
    ImageView pickDate;
    Spinner paymode;
    /**
     * Both are filled by payme from the date text. lastPaymentDate stays null while lastDate is
     * still null, because the parse then throws and is caught.
     */
    Date paymentDate, lastPaymentDate;
    RecyclerView lists;
    private DividerItemDecoration dividerItemDecoration;
    private LinearLayoutManager linearLayoutManager;
    StateAdapter adapter;
    Button payment;
    String id;
    /**
     * The adapter holds this same list object, so lastpayment can clear and refill it in place and
     * then call notifyDataSetChanged.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    /**
     * TransectionDateTime of the newest credit row. It stays null until the lastpayment response
     * arrives, and stays null if the party has no such row.
     */
    String lastDate;
    LinearLayout listpaay;
    /**
     * Starts at the current time. The date picker opens on these fields and onDateSet writes the
     * choice back, so reopening the picker shows the last picked day.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Index 0 is a placeholder that the pay button rejects by comparing its exact text. A mode
     * read back from a stored remark is looked up with getPosition, so it must equal one of these
     * strings exactly.
     */
    public String[] items = {"Select payment Mode","Cash Payment","Cheque","NEFT"};
    String lastpaymode = "null";
    /**
     * Wires up the views, the list, the spinner and the two click handlers, then loads the party
     * data. The party id must be read from the intent before lastpayment runs and before the mode
     * query is built, because both put it into their URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_payment);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        name = findViewById(R.id.duepartyname);
        gst = findViewById(R.id.duepartygstno);
        amount = findViewById(R.id.duepayamount);
        buss = findViewById(R.id.paybusniss);
        rec = findViewById(R.id.payrecive);
        dues = findViewById(R.id.paydue);
        pickDate = findViewById(R.id.datess);
        details = findViewById(R.id.duepaydetails);
        remark = findViewById(R.id.duepayremark);
        listpaay = findViewById(R.id.listpaay);
        lists = findViewById(R.id.paylist);
        // The adapter is created over dataItems while the list is still empty. Rows appear only
        // when lastpayment adds them and calls notifyDataSetChanged.
        adapter = new StateAdapter(makePayment.this, dataItems);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(lists.getContext(),
                linearLayoutManager.getOrientation());
        // The list's own size does not depend on its contents, so fixed size lets RecyclerView
        // skip a relayout of the whole view when rows change.
        lists.setHasFixedSize(true);
        lists.setLayoutManager(linearLayoutManager);
        lists.addItemDecoration(dividerItemDecoration);
        lists.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        payment = findViewById(R.id.makepay);
        ArrayAdapter adapters = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, items);
        paymode = (Spinner)findViewById(R.id.duepaymode);
        paymode.setAdapter(adapters);
        // Copies the picked day into myCalendar and shows it through updateDate. The details text
        // is what payme later parses and sends as the transaction time.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDate();
            }

        };

        pickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(makePayment.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // total stays 0 whenever parsing fails. That covers "12.5", a value past the int
                // range such as "99999999999", and empty input. All of these then fail the check
                // below and show the same error.
                int total= 0;
                try{
                    total = Integer.parseInt(amount.getText().toString());
                }catch (NumberFormatException ne){

                }
                // Empty text gets the error first. Any other text whose parsed value is below 1 is
                // rejected next, so "-5" and "abc" are both refused.
                if(amount.getText().toString().equals("")){
                    amount.setError("please enter Amount");
                }else if(total <1 ) {
                    amount.setError("please enter Amount");

                }else{
                    // The mode check compares the selected text with the placeholder entry, so it
                    // depends on the spinner adapter still being built from items.
                    if(paymode.getSelectedItem().toString().equals("Select payment Mode")) {
                        final Dialog shippingDialo = new Dialog(makePayment.this);
                        shippingDialo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shippingDialo.setContentView(R.layout.notice);
                        shippingDialo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                        shippingDialo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippingDialo.setCancelable(true);
                        shippingDialo.setCanceledOnTouchOutside(true);
                        Button ok = (Button)shippingDialo.findViewById(R.id.okstatus);
                        TextView show = (TextView)shippingDialo.findViewById(R.id.messagebox);
                        show.setText("Please select Payment Mode ");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shippingDialo.dismiss();
                            }
                        });
                        shippingDialo.show();
                    }else{
                        // Reached only with an integer amount of at least 1 and a real payment
                        // mode selected. payme can therefore call Double.parseDouble on the amount
                        // without a format failure.
                        payme();
                    }
                }

            }
        });
        Intent intent = getIntent();
        // The pattern ends with a space, so until a date is picked the details text carries a
        // trailing space. payme's parse stops after the day and ignores it, but the text is sent
        // unchanged as TransectionTime.
        String date1 = String.valueOf(DateFormat.format("yyyy-MM-dd ", new Date()));
        details.setText(date1);
        String partyname = intent.getStringExtra("name");
        String partyGST = intent.getStringExtra("gstNo");
         id = intent.getStringExtra("id");
        String debit = intent.getStringExtra("debit");
        String credit = intent.getStringExtra("credit");
        String dueAmount = intent.getStringExtra("due");
        // lastpayment shows its own wait dialog and starts its own request. Together with the
        // query below, two requests are in flight at once and their callbacks may arrive in either
        // order.
        lastpayment();
        name.setText(partyname);
        gst.setText(partyGST);
        rec.setText(credit);
        buss.setText(debit);
        dues.setText(dueAmount);
        // Wait dialog while the last used payment mode is loaded
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String username = sharedPreferences.getString("username", "");
        final String tok = sharedPreferences.getString("token", "");
        final Dialog shippingDialog = new Dialog(makePayment.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        // The username is used as the database name inside square brackets. Any "]" in it is
        // doubled, the SQL Server rule for quoting bracketed identifiers, so "a]b" becomes [a]]b].
        // The party id goes in as the @p1 parameter rather than into the query text. The query has
        // no ORDER BY, so row order is whatever the server returns.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok +
                "api/GetSqlQueryResult?Query=select%20Remark%20from%20["+Uri.encode(username.replace("]", "]]"))+"].dbo.Payment%20where%20Credit%20!=0%20and%20Debit=0%20and%20PartyId=@p1&p1="+Uri.encode(id)+"&Username="+Uri.encode(username),
                new com.android.volley.Response.Listener<String>() {
                    @Override

                    public void onResponse(String response) {
                        Log.e("fi",response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Each row whose remark holds a bracketed mode overwrites the spinner
                            // selection, so the last such row processed decides which mode is
                            // preselected.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                   String remark = jsonObject.getString("Remark");
                                   try {
                                       // The payment mode is stored in brackets inside the remark
                                       remark = remark.substring(remark.indexOf("(") + 1);
                                       // Worked case: ":rent,(Cheque)" becomes "Cheque)" after the
                                       // first cut and "Cheque" after this one. Without a "(" the
                                       // whole remark is kept, and the missing ")" then throws
                                       // here. The row is skipped and the dialog stays open.
                                       remark= remark.substring(0,remark.indexOf(")"));
                                       ArrayAdapter myAdap = (ArrayAdapter) paymode.getAdapter();
                                       // ArrayAdapter.getPosition returns -1 when the extracted
                                       // text matches no entry in items.
                                       int spinnerPosition = myAdap.getPosition(remark);
                                       paymode.setSelection(spinnerPosition);
                                       // The wait dialog closes here only once a bracketed mode
                                       // was found. It also closes on an empty result, on a parse
                                       // failure, and on a network error; otherwise the user can
                                       // still cancel it with back.
                                       shippingDialog.dismiss();

                                   }catch(StringIndexOutOfBoundsException ex){
                                   }
                                }
                            } else {
                                shippingDialog.dismiss();
                                // An empty array means the party has no credit payments. The
                                // spinner then keeps the placeholder and the user must choose a
                                // mode.
                                Toasty.warning(getApplicationContext(),"notinserted",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                            // Any JSON failure ends processing here, including a response that is
                            // not an array or a row without a "Remark" key.
                            shippingDialog.dismiss();
                        }
                    }


                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialog.dismiss();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The token comes from the same preferences as the username. An empty string is
                // sent when none is stored.
                params.put("Authorization", "bearer " + tok);
                return params;
            }
        };
        // Clears the shared queue's response cache before queueing, so this GET is answered from
        // the server rather than from a stored earlier reply.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Closes the screen with the same fade animation that onCreate sets for opening it.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }
    /**
     * Formats the picked day as "yyyy-MM-dd" with Locale.US, so the digits stay ASCII whatever the
     * device locale. payme parses the text back with the same pattern.
     */
    private void updateDate() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        details.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Posts the credit entry. It first parses the chosen date and lastDate, then either posts
     * straight away or, when the amount and day both match the newest earlier payment, shows a
     * confirmation dialog whose Done button sends the identical request.
     */
    public void payme(){
        java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // DateFormat.parse reads only as much of the string as the pattern needs. The trailing
            // space from onCreate, or a time part after the day in lastDate, is therefore ignored.
            paymentDate = df.parse(details.getText().toString());
            Log.e("Date","Date"+ details.getText().toString());
            // When lastDate is still null this throws NullPointerException, caught below, and
            // lastPaymentDate keeps its earlier value.
            lastPaymentDate = df.parse(lastDate);
            Log.e("Date","Date"+ lastPaymentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (NullPointerException ne){
            ne.printStackTrace();
        }
        // Same amount as the last payment, on the same date as it: ask for confirmation first
        if (Double.parseDouble(lastAmount) == Double.parseDouble(amount.getText().toString()) && paymentDate.compareTo(lastPaymentDate) == 0) {
            final Dialog shippingDialogs = new Dialog(makePayment.this);
            shippingDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The generic setupnew layout is reused as a yes/no prompt: the title is replaced and
            // its text field hidden, leaving two buttons.
            shippingDialogs.setContentView(R.layout.setupnew);
            shippingDialogs.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            shippingDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            shippingDialogs.setCancelable(true);
            shippingDialogs.setCanceledOnTouchOutside(false);
            TextView hdr = (TextView) shippingDialogs.findViewById(R.id.setupnewtitle);
            hdr.setText("You have done same Payment Today!");
            EditText edit = (EditText) shippingDialogs.findViewById(R.id.setupnewEdit);
            edit.setVisibility(View.GONE);
            Button Done = (Button) shippingDialogs.findViewById(R.id.setupnewDone);
            Done.setText("Done Payment");
            Button Cancle = (Button) shippingDialogs.findViewById(R.id.setupnewCancle);
            shippingDialogs.show();
            Cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shippingDialogs.dismiss();
                }
            });
            // Confirming sends the same POST as the else branch. The only difference is that its
            // callbacks also close this confirmation dialog.
            Done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog shippingDialog = new Dialog(makePayment.this);
                    shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    shippingDialog.setContentView(R.layout.waitscreen);
                    shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    shippingDialog.setCancelable(true);
                    shippingDialog.setCanceledOnTouchOutside(false);
                    shippingDialog.show();
                    // LoginId comes from a separate "LOGIN" preferences file under key "ids",
                    // while the username and token come from "LOGINss".
                    SharedPreferences sharedPreferencess = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                    final String dealersd = sharedPreferencess.getString("ids", "");
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                    final String username = sharedPreferences.getString("username", "");
                    final String tok = sharedPreferences.getString("token", "");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/CreditPayment/",
                            new com.android.volley.Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    Log.e("Response", response.toString());
                                    // The server answers with a JSON string, so success is the
                                    // text Success including its surrounding double quotes. Any
                                    // other body counts as a failure.
                                    if (response.toString().equals("\"Success\"")) {
                                        // finish runs before the dialogs are dismissed and the
                                        // toast is shown. The application context keeps the toast
                                        // valid while the activity closes.
                                        finish();
                                        shippingDialogs.dismiss();
                                        shippingDialog.dismiss();
                                        Toasty.success(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                                        shippingDialog.dismiss();
                                        shippingDialogs.dismiss();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Error.Response", error.toString());
                            shippingDialog.dismiss();
                            shippingDialogs.dismiss();
                        }
                    }
                    ) {

                        // Volley calls getParams when it builds the form body after the request is
                        // queued. The field values are therefore read at that moment, not when
                        // Done was pressed.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("LoginId", dealersd);
                            params.put("PartyId", id);
                            params.put("Credit", amount.getText().toString());
                            // Remark has the form ":" + note + ",(" + mode + ")", for example
                            // ":rent,(Cheque)". The bracket extraction in onCreate and lastpayment
                            // reads the mode back from the first "(" to the next ")". A note that
                            // itself contains brackets would be read in place of the mode.
                            params.put("Remark", ":" + remark.getText().toString() +","+ "("+paymode.getSelectedItem().toString()+")" );
                            // The displayed date text is sent as is, so it has a trailing space
                            // unless a date was picked.
                            params.put("TransectionTime", details.getText().toString());
                            params.put("Username", username);
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Authorization", "bearer " + tok);
                            return params;
                        }


                    };
                    // Here the cache is cleared after queueing, the reverse of the order used for
                    // the GET requests.
                    MainController.getInstance().addToRequestQueue(stringRequest);
                    MainController.getInstance().getRequestQueue().getCache().clear();
                }


            });
        }else{
            // Not a repeat payment, so the request is posted immediately with the same fields and
            // the same success test as the confirmed path.
            final Dialog shippingDialog = new Dialog(makePayment.this);
            shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            shippingDialog.setContentView(R.layout.waitscreen);
            shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            shippingDialog.setCancelable(true);
            shippingDialog.setCanceledOnTouchOutside(false);
            shippingDialog.show();
            SharedPreferences sharedPreferencess = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
            final String dealersd = sharedPreferencess.getString("ids", "");
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
            final String username = sharedPreferences.getString("username", "");
            final String tok = sharedPreferences.getString("token", "");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/CreditPayment/",
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("Response", response.toString());
                            if (response.toString().equals("\"Success\"")) {
                                finish();
                                shippingDialog.dismiss();
                                Toasty.success(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                                shippingDialog.dismiss();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Error.Response", error.toString());
                    shippingDialog.dismiss();
                }
            }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("LoginId", dealersd);
                    params.put("PartyId", id);
                    params.put("Credit", amount.getText().toString());
                    params.put("Remark", ":" + remark.getText().toString() +","+ "("+paymode.getSelectedItem().toString()+")");
                    params.put("TransectionTime", details.getText().toString());
                    params.put("Username", username);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "bearer " + tok);
                    return params;
                }


            };
            MainController.getInstance().addToRequestQueue(stringRequest);
            MainController.getInstance().getRequestQueue().getCache().clear();
        }

    }
    /**
     * Loads the party's three newest credit payments into dataItems for the list. It records the
     * first row's Credit and TransectionDateTime in lastAmount and lastDate for payme's repeat
     * check. Until the response arrives those fields keep their defaults.
     */
    public void lastpayment(){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String username = sharedPreferences.getString("username", "");
        final String tok = sharedPreferences.getString("token", "");
        final Dialog shippingDialog = new Dialog(makePayment.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        // The list is emptied before the request is sent, so calling this again does not stack old
        // rows under new ones.
        dataItems.clear();
        dataItems.removeAll(dataItems);
        // Same bracket-quoting and @p1 parameter as the mode query. Here ORDER BY
        // TransectionDateTime DESC with TOP 3 makes row 0 the newest payment.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok +
                "api/GetSqlQueryResult?Query=SELECT%20TOP%203%20Id,%20LoginId,%20PartyId,%20InvoiceId,%20Credit,%20Debit,%20EntryDateTime,%20Remark,%20TransectionDateTime,%20Balance%20FROM%20[" + Uri.encode(username.replace("]", "]]")) + "].dbo.Payment%20where%20PartyId=@p1%20and%20Credit%20!=0%20and%20Debit=0%20ORDER%20BY%20TransectionDateTime%20DESC&p1=" + Uri.encode(id) + "&Username="+Uri.encode(username),
                new com.android.volley.Response.Listener<String>() {
                    @Override

                    public void onResponse(String response) {
                        Log.e("fi",response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String paymentid = jsonObject.getString("Id");
                                    String Debit = jsonObject.getString("Debit");
                                    String Credit = jsonObject.getString("Credit");
                                    String TransectionDateTime = jsonObject.getString("TransectionDateTime");
                                    String remark = jsonObject.getString("Remark");
                                    String InvoiceId = jsonObject.getString("InvoiceId");
                                    String PartyId = jsonObject.getString("PartyId");
                                    Log.e("TrascationDate","Date"+ TransectionDateTime);
                                    // The newest payment is remembered to detect a repeated payment
                                    if(i == 0) {
                                        lastAmount= Credit;
                                        lastDate = TransectionDateTime;
                                    }
                                    // The results are discarded, but a non-numeric Debit or Credit
                                    // throws NumberFormatException. The outer catch then closes
                                    // the dialog, and rows after that one are not added.
                                    Double.valueOf(Debit);
                                    Double.valueOf(Credit);
                                    try {
                                        // Same extraction as in onCreate. With no "(" the remark
                                        // is kept whole, because indexOf gives -1 and the cut
                                        // starts at 0. With "(" but no ")" the text after "(" is
                                        // kept once the second cut throws.
                                        remark = remark.substring(remark.indexOf("(") + 1);
                                        remark = remark.substring(0,remark.indexOf(")"));
                                        shippingDialog.dismiss();
                                    }catch(StringIndexOutOfBoundsException ex){

                                    }
                                    Partyget partyget = new Partyget();
                                    partyget.setDebit(Debit);
                                    partyget.setCredit(Credit);
                                    partyget.setTransectionDateTime(TransectionDateTime);
                                    partyget.setRemark(remark);
                                    partyget.setId(InvoiceId);
                                    partyget.setPartyname(PartyId);
                                    partyget.setPaymentid(paymentid);
                                    // Each row is added and the adapter notified inside the loop,
                                    // so the list grows one row at a time, up to the three rows
                                    // the query returns.
                                    dataItems.add(partyget);
                                    shippingDialog.dismiss();
                                    // The list container becomes visible only once at least one
                                    // row has been added. With no rows it keeps its layout
                                    // visibility.
                                    listpaay.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // No earlier credit payment: lastAmount and lastDate keep their
                                // defaults, so payme posts without asking for confirmation.
                                shippingDialog.dismiss();
                                Toasty.warning(getApplicationContext(),"notinserted",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                            shippingDialog.dismiss();
                        }
                    }


                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialog.dismiss();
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
}
