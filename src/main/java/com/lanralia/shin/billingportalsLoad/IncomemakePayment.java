/*
 * Lets the user record a debit payment against one party. The screen shows the party details
 * passed in the launching Intent, loads up to three recent debit entries for that party into a
 * list, and posts a new debit entry to the server. onCreate starts two GET requests: one fills the
 * history list and the last-amount and last-date fields, the other preselects the payment mode
 * from earlier remarks. The pay button checks the amount and mode, then calls payme, which
 * compares the entry with the newest payment and asks for confirmation when the amount and the day
 * both match. Every request carries a bearer token from the LOGINss preferences, and the mode is
 * saved in the remark in parentheses so that later loads can read it back.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.android.volley.Response;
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

public class IncomemakePayment extends AppCompatActivity {
    EditText  amount,gst, remark;
    TextView buss,rec,dues,paymentDate;
    ImageView dateButton;
    RecyclerView lists;
    LinearLayout listpaay;
    Spinner paymode;
    /**
     * Rows shown in the history list. The adapter is built on this same list, so lastpayment
     * clears and refills it and then only needs notifyDataSetChanged.
     */
    ArrayList<Partyget> dataItems=new ArrayList<>();
    Button payment;
   EditText name;
    /**
     * id is the party id from the Intent: p1 in both queries and PartyId in the POST. lastAmount
     * and lastTransactionDate hold the newest history row. lastAmount starts at "0", so with no
     * history payme's repeat check cannot match, because accepted amounts are at least 1.
     * lastTransactionDate stays null until that row arrives.
     */
    String id, lastTransactionDate,lastAmount="0";
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    IncomeStateAdapter adapter;
    /**
     * Set by payme to the start of the entered day and of the newest payment's day, then compared
     * there.
     */
    Date selectedDate,lastPaymentDate;
    /**
     * Entry 0 is a placeholder that the pay button rejects by its exact text. The other entries
     * must match the text saved between parentheses in remarks, or the preselection in onCreate
     * cannot find them.
     */
    public String[] items = new String[]{ "Select payment Mode","Cash Payment", "Cheque", "NEFT"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_incomemake_payment);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

          name = findViewById(R.id.duepartyname);
        gst = findViewById(R.id.duepartygstno);
        amount= findViewById(R.id.duepayamount);
        buss=findViewById(R.id.paybusniss);
        rec = findViewById(R.id.payrecive);
        dues = findViewById(R.id.paydue);
        dateButton= findViewById(R.id.datess);
        paymentDate= findViewById(R.id.duepaydetails);
        remark = findViewById(R.id.duepayremark);
        payment = findViewById(R.id.makepay);
        Intent intent = getIntent();
        listpaay=findViewById(R.id.listpaay);
        lists=findViewById(R.id.paylist);
            adapter = new IncomeStateAdapter(IncomemakePayment.this, dataItems);
            linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            dividerItemDecoration =new DividerItemDecoration(lists.getContext(),linearLayoutManager.getOrientation());
            lists.setHasFixedSize(true);
            lists.setLayoutManager(linearLayoutManager);
            lists.addItemDecoration(dividerItemDecoration);
            lists.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        // This local adapter hides the field of the same name for the rest of onCreate; it only
        // feeds the spinner with items.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.support_simple_spinner_dropdown_item, items );
        paymode = findViewById(R.id.duepaymode);
        paymode.setAdapter(adapter);

        // Preloads today's date. The pattern ends in a space, which payme tolerates because
        // SimpleDateFormat.parse reads the leading date and ignores trailing text.
        String dateString = ""+DateFormat.format("yyyy-MM-dd ", new Date());
paymentDate.setText(dateString);
              String partyName=  intent.getStringExtra("name");
             String gstNo= intent.getStringExtra("gstNo");
            id= intent.getStringExtra("id");
            String debit =intent.getStringExtra("debit");
            String credit=intent.getStringExtra("credit");
            String due=intent.getStringExtra("due");
              // Starts the history request asynchronously, so lastAmount and lastTransactionDate
              // are filled only when its reply arrives, while payme reads them when the button is
              // pressed.
              lastpayment();
              name.setText(partyName);
              gst.setText(gstNo);
                rec.setText(debit);
                buss.setText(credit);
                dues.setText(due);


            SharedPreferences sharedPreferencess = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
            final String usernames = sharedPreferencess.getString("username", "");
            final String tok = sharedPreferencess.getString("token", "");
            // Asks for the Remark of this party's earlier debit rows. The username names the
            // database inside square brackets, with any ] doubled so it cannot end the bracket
            // early. The party id travels as the separate parameter p1 instead of inside the SQL
            // text.
            String RequestURL = AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query="+"select%20Remark%20from%20["+Uri.encode(usernames.replace("]", "]]"))+"].dbo.OutPayment%20where%20Credit%20=0%20and%20Debit!=0%20and%20PartyId=@p1&p1=" + Uri.encode(id)+"&Username="+Uri.encode(usernames);
        // Wait screen: the back key can close it but a touch outside cannot. The response and
        // error callbacks dismiss it.
        final Dialog shippingDialog = new Dialog(IncomemakePayment.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, RequestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fi",response.toString());
                try {
                    JSONArray obj = new JSONArray(response);
                    if(obj.length()>0) {


                        for (int i = 0; i < obj.length(); i++) {

                            JSONObject json = (JSONObject) obj.get(i);
                            String Remark = json.getString("Remark");
                            try {
                                // Takes the text between the first "(" and the next ")":
                                // "Rent(Cheque)" gives "Cheque". A remark without ")" after the
                                // "(" makes the second substring throw, and the empty catch leaves
                                // the spinner as it was for that row.
                                String Remarks =Remark.substring(Remark.indexOf("(")+1);
                                String Remarkss=Remarks.substring(0, Remarks.indexOf(")"));
                                // Every row that parses sets the spinner again, so the last such
                                // row, in the order the server returns, decides the mode.
                                paymode.setSelection(((ArrayAdapter<String>)paymode.getAdapter()).getPosition(Remarkss));
                                shippingDialog.dismiss();

                            }catch (StringIndexOutOfBoundsException e){


                            }

                        }
                    }else{
                        shippingDialog.dismiss();
                        // No earlier debit rows for this party: the spinner keeps its placeholder
                        // and a warning toast shows.
                        Toasty.warning(getApplicationContext(),"notinserted",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Malformed JSON or a row without Remark ends the loop here; any selection
                    // already made stays.
                    shippingDialog.dismiss();


                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialog.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The token saved at login is sent as a bearer Authorization header, the same way
                // as on every request on this screen.
                params.put("Authorization", "bearer " + tok);
                return params;
            }
        };
        // Clearing the shared request queue's cache first makes Volley fetch fresh rows instead of
        // replaying a cached reply for the same GET URL.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
                     // myCalendar is an instance field set before onCreate runs, so it already
                     // holds the current time. The picker writes the chosen day into it and
                     // updateLabess shows that day.
                     DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabess();
                    }

                };
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar's day, so reopening it shows the last pick and
                // not the date typed in the label.
                new DatePickerDialog(IncomemakePayment.this, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
payment.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Stays 0 when the text is not a whole number, such as "12.5" or "abc", so the check below
        // rejects it just as it rejects "0".
        int amountsss = 0 ;
        try{
          amountsss = Integer.parseInt(amount.getText().toString());


        }catch(NumberFormatException e){


        }
        // Empty text is caught first. Any other text is judged by the parsed value.
        if (amount.getText().toString().equals(""))
        {
            amount.setError("please enter Amount");
        }else{
            if (amountsss <1){
                amount.setError("please enter Amount");
            }else  if(paymode.getSelectedItem().toString().equals("Select payment Mode")){
                // The mode is still the placeholder: show the notice layout with a message and
                // send nothing.
                final Dialog shippingDialo = new Dialog(IncomemakePayment.this);
                shippingDialo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialo.setContentView(R.layout.notice);
                shippingDialo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                shippingDialo.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                shippingDialo.setCancelable(true);
                shippingDialo.setCanceledOnTouchOutside(true);

                Button okstatus = (Button) shippingDialo.findViewById(R.id.okstatus);
                TextView msgss = shippingDialo.findViewById(R.id.messagebox);
                msgss.setText("Please select Payment Mode ");
                okstatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        shippingDialo.dismiss();

                    }
                });


                shippingDialo.show();

            }else{
                // Reached only with a whole-number amount of at least 1 and a real mode.
                payme();

            }
        }

    }
});
    }



    @Override
    public void onBackPressed() {
        // Closes the screen with the same fade animation used when it opened.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        finish();
    }



    Calendar myCalendar = Calendar.getInstance();


    private void updateLabess() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US gives ASCII digits, so the label matches the yyyy-MM-dd pattern that payme
        // parses.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        paymentDate.setText(sdf.format(myCalendar.getTime()));
    }




    /**
     * Parses the entered date and the newest payment's date down to the day, then compares the
     * amount with lastAmount. A match on both shows a confirmation dialog. Otherwise it posts the
     * debit entry at once. Both paths send the same form fields and close the screen only on a
     * "Success" reply.
     */
    public void payme(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


        try {
            String dateString9 = paymentDate.getText().toString();
            Log.e("date", "date" + dateString9);
            Date date1 = sdf.parse(dateString9);
            Date dates2 = sdf.parse(lastTransactionDate);

            // Formatting and parsing again yields the start of each day, so later comparisons
            // ignore the time of day.
            selectedDate = sdf.parse(sdf.format(date1));
            lastPaymentDate = sdf.parse(sdf.format(dates2));
            Log.e("date", "date" + String.valueOf(sdf.format(date1)));
            Log.e("date", "date" + String.valueOf(sdf.format(dates2)));

        }catch ( ParseException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        Boolean amounteq = false;
        // Compares numbers, not text, so "500" and "500.00" count as equal. The amount text is
        // already known to parse, because the button handler accepted it as an int.
        if(Double.parseDouble(lastAmount)==Double.parseDouble(amount.getText().toString())){
            amounteq=true;
        }else{
            amounteq=false;
        }
        // Same amount as the last payment, on the same date as it: ask for confirmation first
        Boolean changes = amounteq && sdf.format(selectedDate).compareTo(sdf.format(lastPaymentDate))==0;

        // The confirmation reuses the setupnew layout with its edit box hidden. Cancel closes it
        // without sending. Done sends the same POST as the else branch.
        if (changes) {
            final Dialog shippingDialogs = new Dialog(IncomemakePayment.this);
            shippingDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
            shippingDialogs.setContentView(R.layout.setupnew);
            shippingDialogs.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            shippingDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            shippingDialogs.setCancelable(true);
            shippingDialogs.setCanceledOnTouchOutside(false);
            TextView bodyText = shippingDialogs.findViewById(R.id.setupnewtitle);
            bodyText.setText("You have done same Payment Today!");
            final EditText changess = shippingDialogs.findViewById(R.id.setupnewEdit);
            changess.setVisibility(View.GONE);
            Button change = (Button) shippingDialogs.findViewById(R.id.setupnewDone);
            change.setText("Done Payment");
            Button cancel = (Button) shippingDialogs.findViewById(R.id.setupnewCancle);
            shippingDialogs.show();
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    shippingDialogs.dismiss();

                }
            });
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A wait screen opens over the confirmation dialog. Each callback dismisses
                    // both, so neither is left open after a reply or an error.
                    final Dialog shippingDialog = new Dialog(IncomemakePayment.this);
                    shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    shippingDialog.setContentView(R.layout.waitscreen);
                    shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    shippingDialog.setCancelable(true);
                    shippingDialog.setCanceledOnTouchOutside(false);
                    shippingDialog.show();
                    // LoginId comes from the LOGIN preferences; the username and token come from
                    // LOGINss.
                    SharedPreferences sharedPreferencess = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                    final String dealersd = sharedPreferencess.getString("ids", "");

                    SharedPreferences sharedPreferencesss = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                    final String username = sharedPreferencesss.getString("username", "");
                    final String tok = sharedPreferencesss.getString("token", "");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/OutPaymentDebit/", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response", response.toString());
                            // The server replies with a JSON string, so success is the exact
                            // quoted word. Any other body counts as failure and keeps the screen
                            // open for another try.
                            if (response.toString().equals("\"Success\"")) {
                                finish();
                                shippingDialogs.dismiss();
                                shippingDialog.dismiss();


                                Toasty.success(getApplicationContext(), "Success",Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(getApplicationContext(), "Failed",Toast.LENGTH_SHORT).show();
                                shippingDialog.dismiss();
                                shippingDialogs.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Error.Response", error.toString());
                            shippingDialog.dismiss();
                            shippingDialogs.dismiss();
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // These values are read from the views when Volley builds the request
                            // body, so they carry what is on screen at send time.
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("LoginId", dealersd);
                            params.put("PartyId", id);
                            params.put("Debit", amount.getText().toString());
                            // The mode goes in parentheses after the remark text, for example
                            // "paid(Cash Payment)". This is the shape that onCreate and
                            // lastpayment read back.
                            params.put("Remark", remark.getText().toString() + "(" + paymode.getSelectedItem().toString() + ")");
                            params.put("TransectionTime", paymentDate.getText().toString());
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
            });
        }else {
            // No repeat of the newest payment's amount and day: send straight away behind a wait
            // screen.
            final Dialog shippingDialog = new Dialog(IncomemakePayment.this);
            shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            shippingDialog.setContentView(R.layout.waitscreen);
            shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            shippingDialog.setCancelable(true);
            shippingDialog.setCanceledOnTouchOutside(false);
            shippingDialog.show();
            SharedPreferences sharedPreferencess = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
            final String dealersd = sharedPreferencess.getString("ids", "");

            SharedPreferences sharedPreferencesss = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
            final String username = sharedPreferencesss.getString("username", "");
            final String tok = sharedPreferencesss.getString("token", "");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/OutPaymentDebit/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response", response.toString());
                    // Success closes the screen. Any other reply shows a failure toast and leaves
                    // the inputs in place.
                    if (response.toString().equals("\"Success\"")) {
                        finish();
                        shippingDialog.dismiss();
                        Toasty.success(getApplicationContext(), "Success",Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(getApplicationContext(), "Failed",Toast.LENGTH_SHORT).show();
                        shippingDialog.dismiss();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Error.Response", error.toString());
                    shippingDialog.dismiss();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("LoginId", dealersd);
                    params.put("PartyId", id);
                    params.put("Debit", amount.getText().toString());
                    params.put("Remark", remark.getText().toString() + "(" + paymode.getSelectedItem().toString() + ")");
                    params.put("TransectionTime", paymentDate.getText().toString());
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
            // The POST is queued on the app-wide MainController queue, and the cache is cleared so
            // later history GETs are not served stale rows.
            MainController.getInstance().addToRequestQueue(stringRequest);
            MainController.getInstance().getRequestQueue().getCache().clear();
        }

    }
    /**
     * Fetches the three newest debit rows for the party, those with Credit 0 and Debit not 0,
     * ordered by TransectionDateTime descending. It fills dataItems for the list and records the
     * first row as the newest payment for payme's repeat check.
     */
    public void lastpayment(){

        SharedPreferences sharedPreferencess = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username = sharedPreferencess.getString("username", "");
        final String tok = sharedPreferencess.getString("token", "");
        // Same bracketed-database and p1 scheme as the remark query in onCreate. TOP 3 limits how
        // many rows the list can show.
        String RequestURL = AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=SELECT%20TOP%203%20Id,%20LoginId,%20PartyId,%20InvoiceId,%20Credit,%20Debit,%20EntryDateTime,%20Remark,%20TransectionDateTime,%20Balance%20FROM%20["+Uri.encode(username.replace("]", "]]"))+"].dbo.OutPayment%20where%20PartyId=@p1"+"%20and%20Credit%20=0%20and%20Debit!=0%20ORDER%20BY%20TransectionDateTime%20DESC"+"&p1="+Uri.encode(id)+"&Username="+Uri.encode(username);
        final Dialog shippingDialog = new Dialog(IncomemakePayment.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        // Cleared before the request so that a repeated call does not append a second copy of the
        // rows.
        dataItems.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, RequestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fi",response.toString());
                try {
                    JSONArray obj = new JSONArray(response);
                    if(obj.length()>0) {


                        for (int i = 0; i < obj.length(); i++) {

                            JSONObject json = (JSONObject) obj.get(i);
                            String Id = json.getString("Id");
                            String Debit = json.getString("Debit");
                            String Credit = json.getString("Credit");
                            String TransectionDateTime = json.getString("TransectionDateTime");
                            String Remark = json.getString("Remark");
                            String InvoiceId = json.getString("InvoiceId");
                            String PartyId = json.getString("PartyId");
                            // Parsing both amounts makes a non-numeric value throw into the outer
                            // catch, which stops the loop and keeps the rows already added.
                            Double DebitSum = Double.parseDouble(Debit);
                            Double CreditSum = Double.parseDouble(Credit);


                            // Row 0 is the newest because of the DESC ordering, so only it sets
                            // the fields that payme compares.
                            if (i==0){
                                lastAmount=Debit;
                                lastTransactionDate=TransectionDateTime;

                            }

                            try {
                                // Shortens the remark to its mode: "Rent(Cheque)" becomes
                                // "Cheque". Without "(", indexOf gives -1, so the first substring
                                // keeps the whole text, the second one throws, and the catch
                                // leaves that whole text as the shown remark.
                                Remark = Remark.substring(Remark.indexOf("(")+1);
                                 Remark=Remark.substring(0, Remark.indexOf(")"));

                                shippingDialog.dismiss();
                            }catch (StringIndexOutOfBoundsException e){


                            }
                            Partyget dataItem = new Partyget();
                            dataItem.setDebit(Debit);
                            dataItem.setCredit(Credit);
                            dataItem.setTransectionDateTime(TransectionDateTime);
                            dataItem.setRemark(Remark);
                            // InvoiceId is stored as the item's id, PartyId as its party name and
                            // Id as its payment id; the adapter shows these fields.
                            dataItem.setId(InvoiceId);
                            dataItem.setPartyname(PartyId);
                            dataItem.setPaymentid(Id);
                            dataItems.add(dataItem);
                            shippingDialog.dismiss();
                            // The list container is made visible once at least one row has been
                            // added.
                            listpaay.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();

                        }
                    }else{
                        shippingDialog.dismiss();

                        // No debit history: the list stays as it is and a warning toast shows.
                        Toasty.warning(getApplicationContext(),"notinserted",Toast.LENGTH_SHORT).show();
                    }




                } catch (Exception e) {
                    // Bad JSON, a missing key or a non-numeric amount ends processing here. Rows
                    // added before the failure stay in the list.
                    shippingDialog.dismiss();


                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialog.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + tok);
                return params;
            }
        };
        // Clears the cache before queueing so that a reload gets the current rows and not a cached
        // reply for the same URL.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }
}
