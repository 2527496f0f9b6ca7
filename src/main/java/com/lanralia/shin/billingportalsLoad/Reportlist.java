/*
 * Shows a business report for a date range: two date fields default to today, and each date
 * change, pull-to-refresh or clearing of the search box starts a background load. That load
 * fetches the range total and the payment rows from the between-date endpoint and fills a shimmer
 * recycler list. Typing in the search box instead sends a Volley request that matches payments by
 * invoice number and replaces the list with its results. Background loads go through
 * makeServiceCall, a blocking GET that carries a bearer token from the "LOGINss" preferences. They
 * post every view and list change back through the held activity's runOnUiThread.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Reportlist extends Fragment {

    /**
     * Hold the range as yyyy-MM-dd text; the loads read this text straight into their URLs, so
     * what the fields show is what gets queried.
     */
    TextView fromdate, todate;
    private DividerItemDecoration dividerItemDecoration;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The adapter's backing list, shared by the background loads and the search. The between-date
     * and search paths change it on the UI thread, so each notifyDataSetChanged matches its
     * contents.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    Toolbar toolbar;
    Bitmap mbitmap;
    TextView out, in, totalBusiness;
    /**
     * One calendar serves both pickers, so either picker opens at the date last chosen in either
     * field, not at its own field's date.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * The login id from the "LOGIN" preferences key "ids", sent as LoginId by every load.
     */
    String dealersd;
    Map<String, ArrayList<String>> map;
    /**
     * Each parsed row is also appended here as a map of its fields. Nothing in this class clears
     * it, so it accumulates across loads.
     */
    ArrayList<HashMap<String, String>> contactList;
    ShimmerRecyclerView shimmerRecycler;
    ReportBussParty_Adapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    EditText search;
    ImageView back;
    Calendar mcurrentdate;
    // the host, kept for the loads' worker threads: getActivity() is null once the fragment is detached
    Activity activity;

    public Reportlist() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reportlist, container, false);
        fromdate = (TextView) rootView.findViewById(R.id.fromdate);
        todate = (TextView) rootView.findViewById(R.id.todate);
        search = (EditText) rootView.findViewById(R.id.bussssearch);
        // Both fields are formatted from the same unchanged calendar, so they show the same day
        // and the first load covers today only.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String currentd = simpledateformat.format(myCalendar.getTime());
        fromdate.setText(currentd);


        String formattedDate = simpledateformat.format(myCalendar.getTime());
        todate.setText(formattedDate);


        // getActivity() is non-null while the view is being created, so the preferences can be
        // read here directly.
        SharedPreferences prefs = getActivity().getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        dealersd = prefs.getString("ids", "");
        // Must be set before the first load at the end of this method, because ongetsdate and
        // GetContactsdate reach the host only through this field.
        activity = getActivity();

        shimmerRecycler = (ShimmerRecyclerView) rootView.findViewById(R.id.reportduelist);
        contactList = new ArrayList<>();
        totalBusiness = (TextView) rootView.findViewById(R.id.reportduetext);
        // The adapter is bound to dataItems itself, so the loads fill the list it draws.
        adapter = new ReportBussParty_Adapter(getActivity(), dataItems);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.reportdueswip);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // Refreshing reloads the current date range.
                new GetContactsdate().execute();

                // Stops the spinner at once rather than when the data arrive; the rows appear
                // later as the load posts them.
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The first load, for the today-to-today range set above.
        new GetContactsdate().execute();

        final DatePickerDialog.OnDateSetListener fromDateSet = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picked date is written into the shared calendar before updateFromDate
                // formats it. The picker's 0-based month matches Calendar.MONTH, so no conversion
                // is needed.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromDate();
            }

        };

        final DatePickerDialog.OnDateSetListener toDateSet = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Same as the from-picker, but the date goes to the to-field.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToDate();
            }

        };






        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the shared calendar's current date.
                new DatePickerDialog(getActivity(), fromDateSet, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), toDateSet, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });




        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change shows the clear icon and reruns the search. It also installs a new
                // touch listener, which replaces the one from the previous change.
                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                searchPayments();
                search.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Tap on the clear icon at the right edge resets the search
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // A tap counts as hitting the clear icon when its x lies within the
                            // icon's width of the box's right edge. Drawable index 2 is the
                            // right-hand drawable, set just above, so it is non-null here.
                            if (event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {

                                // Setting empty text fires onTextChanged again, so searchPayments
                                // only cancels any pending search. The date load below then
                                // restores the list.
                                search.setText("");
                                new GetContactsdate().execute();

                                // Runs after setText, whose onTextChanged has just set the clear
                                // icon again, so the search icon is the one that remains.
                                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
                                return true;
                            }
                        }
                        return false;
                    }
                });


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return rootView;
    }


    private void updateToDate() {

        // Reformats the shared calendar into the to-field, then reloads using both fields' current
        // text.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        todate.setText(sd.format(myCalendar.getTime()));

        new GetContactsdate().execute();

    }

    private void updateFromDate() {

        // Reformats the shared calendar into the from-field, then reloads using both fields'
        // current text.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        fromdate.setText(sd.format(myCalendar.getTime()));

        new GetContactsdate().execute();

    }



    /**
     * Loads today's total and rows from the today endpoint: ongets sets the label first, then a
     * second GET to the same URL reads the rows. getActivity() is called on the worker thread.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The total comes from the "Table" array of one response; the rows come from "Table1"
            // of a second call to the same URL.
            ongets();
            new HttpHandler();
            dataItems.clear();
            dataItems.removeAll(dataItems);
            SharedPreferences sd = getActivity().getSharedPreferences("LOGINss",
                    Context.MODE_PRIVATE);
            String logid = sd.getString("username", "");

            String url = AppCommonUrl.commonURLtok + "api/GetTotalBussinessToday?LoginId=" + dealersd + "&Username=" + logid;

            String jsonStr = makeServiceCall(url);


            if (jsonStr != null) {

                try {
                    // The body is a JSON string that holds the object: read the string, then the object
                    jsonStr = new JSONTokener(jsonStr).nextValue().toString();

                    JSONObject d = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = d.getJSONArray("Table1");


                    // looping through All Contacts
                    for (int i = 0; i < contacts.length(); i++) {


                        // getString throws JSONException when a key is missing. That ends the loop
                        // in the catch, and rows already posted stay in the list.
                        JSONObject arrobj = contacts.getJSONObject(i);
                        final String PaymentId = arrobj.getString("PaymentId");
                        final String PartyId = arrobj.getString("PartyId");
                        final String InvoiceId = arrobj.getString("InvoiceId");
                        final String PartyName = arrobj.getString("PartyName");
                        final String PartyGSTNo = arrobj.getString("PartyGSTNo");
                        final String CompanyName = arrobj.getString("CompanyName");
                        final String IsCancel = arrobj.getString("IsCancel");
                        final String InvoiceNo = arrobj.getString("InvoiceNo");
                        final String EntryDateTime = arrobj.getString("EntryDateTime");

                        // Each row posts its own runnable, which adds one item and notifies the
                        // adapter. Posting keeps the list and adapter changes on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {


                                // The same setter mapping is used at 546 and, without CompanyName,
                                // at 664, so rows from every path fill the same Partyget fields.
                                Partyget item = new Partyget();
                                item.setTransectionDateTime(PartyId);
                                item.setId(PaymentId);
                                item.setCity(InvoiceId);
                                item.setPartyname(PartyName);
                                item.setGstno(PartyGSTNo);
                                item.setBcpn(CompanyName);
                                item.setAdd(IsCancel);
                                item.setBcpe(InvoiceNo);
                                item.setState(EntryDateTime);

                                dataItems.add(item);
                                adapter.notifyDataSetChanged();
                                shimmerRecycler.hideShimmerAdapter();


                            }
                        });

                        HashMap<String, String> at = new HashMap<>();
                        at.put("PaymentId", PaymentId);
                        at.put("PartyId", PartyId);
                        at.put("InvoiceId", InvoiceId);
                        at.put("PartyName", PartyName);
                        at.put("IsCancel", IsCancel);
                        at.put("PartyGSTNo", PartyGSTNo);
                        at.put("CompanyName", CompanyName);
                        at.put("InvoiceNo", InvoiceNo);
                        at.put("EntryDateTime", EntryDateTime);
                        contactList.add(at);


                    }
                } catch (final JSONException e) {
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });

                    }
                }
            } else {
                {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {


                        }
                    });

                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }


    }

    /**
     * Blocking call that must run on a worker thread; it sets the total label from the today
     * endpoint.
     */
    public void ongets() {

        new HttpHandler();
        SharedPreferences sd = getActivity().getSharedPreferences("LOGINss",
                Context.MODE_PRIVATE);
        final String logid = sd.getString("username", "");

        String jsonStr = makeServiceCall(AppCommonUrl.commonURLtok + "api/GetTotalBussinessToday?LoginId=" + dealersd + "&Username=" + logid);
        if (jsonStr != null) {
            try {
                // The body is a JSON string that holds the object: read the string, then the object
                jsonStr = new JSONTokener(jsonStr).nextValue().toString();
                JSONObject d = new JSONObject(jsonStr);
                JSONArray contacts = d.getJSONArray("Table");
                // looping through All Contacts
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject arrobj = contacts.getJSONObject(i);
                    final String name = arrobj.getString("business");

                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // org.json returns the text "null" for a JSON null. So business null
                            // shows "Total Business :-0", while business 1500 shows "Total
                            // Business :-1500". With several elements, the last one's text
                            // remains.
                            if (name.equals("null")) {

                                totalBusiness.setText("Total Business :-" + 0);
                            } else {

                                totalBusiness.setText("Total Business :-" + name);

                            }
                        }
                    });
                }
            } catch (final JSONException e) {

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });


            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    }


    /**
     * Blocking call for the date range that sets the total label. It reads both date fields' text
     * from the worker thread, so it uses whatever range they show when the call runs.
     */
    public void ongetsdate() {

        new HttpHandler();
        SharedPreferences sd = activity.getSharedPreferences("LOGINss",
                Context.MODE_PRIVATE);
        final String logid = sd.getString("username", "");

        // The dates go into the URL as typed text; yyyy-MM-dd contains no characters that need
        // encoding.
        String jsonStr = makeServiceCall(AppCommonUrl.commonURLtok + "api/GetTotalBussinessBetweenDate?LoginId=" + dealersd + "&st=" + fromdate.getText().toString() + "&ed=" + todate.getText().toString() + "&Username=" + logid);
        Log.e("Date", "date" + fromdate.getText().toString());
        Log.e("Date", "date" + todate.getText().toString());
        if (jsonStr != null) {
            try {
                jsonStr = new JSONTokener(jsonStr).nextValue().toString();
                JSONObject d = new JSONObject(jsonStr);
                JSONArray contacts = d.getJSONArray("Table");
                // looping through All Contacts
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject arrobj = contacts.getJSONObject(i);
                    final String name = arrobj.getString("business");

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // A null total gives "Total Business :- 0" (with a space); any other
                            // value gives, for example, "Total Business :-1500".
                            if (name.equals("null")) {

                                totalBusiness.setText("Total Business :- " + 0);
                            } else {

                                totalBusiness.setText("Total Business :-" + name);

                            }
                        }
                    });
                }
            } catch (final JSONException e) {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });


            }
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * Loads the current range: first the total via ongetsdate, then the rows via a second GET to
     * the same URL. execute() uses AsyncTask's default serial executor, so overlapping requests
     * run one load at a time.
     */
    private class GetContactsdate extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();



        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Finishes the total request before the list is cleared and the rows are fetched.
            ongetsdate();
            new HttpHandler();
            // on the UI thread, after the rows of an earlier load and before this one's
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    dataItems.clear();
                    adapter.notifyDataSetChanged();
                }
            });
            SharedPreferences sd = activity.getSharedPreferences("LOGINss",
                    Context.MODE_PRIVATE);
            String logid = sd.getString("username", "");
            sd.getString("token", "");

            // Rebuilds the same URL as ongetsdate from the fields' current text. If a date is
            // picked between the two calls, the total and the rows can cover different ranges.
            String url = AppCommonUrl.commonURLtok + "api/GetTotalBussinessBetweenDate?LoginId=" + dealersd + "&st=" + fromdate.getText().toString() + "&ed=" + todate.getText().toString() + "&Username=" + logid;

            String jsonStr = makeServiceCall(url);
            Log.e("Date", "date" + fromdate.getText().toString());
            Log.e("Date", "date" + todate.getText().toString());

            if (jsonStr != null) {

                try {
                    // The body is a JSON string that holds the object: read the string, then the object
                    jsonStr = new JSONTokener(jsonStr).nextValue().toString();

                    JSONObject d = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = d.getJSONArray("Table1");


                    // looping through All Contacts
                    for (int i = 0; i < contacts.length(); i++) {


                        JSONObject arrobj = contacts.getJSONObject(i);
                        final String PaymentId = arrobj.getString("PaymentId");
                        final String PartyId = arrobj.getString("PartyId");
                        final String InvoiceId = arrobj.getString("InvoiceId");
                        final String PartyName = arrobj.getString("PartyName");
                        final String PartyGSTNo = arrobj.getString("PartyGSTNo");
                        final String CompanyName = arrobj.getString("CompanyName");
                        final String IsCancel = arrobj.getString("IsCancel");
                        final String InvoiceNo = arrobj.getString("InvoiceNo");
                        final String EntryDateTime = arrobj.getString("EntryDateTime");

                        // Posted after the clear runnable from this same task. The main thread
                        // runs posts in order, so the clear never lands among this load's rows.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {


                                Partyget item = new Partyget();
                                item.setTransectionDateTime(PartyId);
                                item.setId(PaymentId);
                                item.setCity(InvoiceId);
                                item.setPartyname(PartyName);
                                item.setGstno(PartyGSTNo);
                                item.setBcpn(CompanyName);
                                item.setAdd(IsCancel);
                                item.setBcpe(InvoiceNo);
                                item.setState(EntryDateTime);

                                dataItems.add(item);
                                adapter.notifyDataSetChanged();
                                // The shimmer is hidden on the first row. With zero rows it keeps
                                // whatever state it had.
                                shimmerRecycler.hideShimmerAdapter();

                            }
                        });

                        HashMap<String, String> at = new HashMap<>();
                        at.put("PaymentId", PaymentId);
                        at.put("PartyId", PartyId);
                        at.put("InvoiceId", InvoiceId);
                        at.put("PartyName", PartyName);
                        at.put("IsCancel", IsCancel);
                        at.put("PartyGSTNo", PartyGSTNo);
                        at.put("CompanyName", CompanyName);
                        at.put("InvoiceNo", InvoiceNo);
                        at.put("EntryDateTime", EntryDateTime);
                        contactList.add(at);


                    }
                } catch (final JSONException e) {
                    {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });

                    }
                }
            } else {
                {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {


                        }
                    });

                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }


    }

    /**
     * Cancels any pending search, then, for non-empty text, clears the list, shows the shimmer and
     * sends one tagged GET.
     */
    private void searchPayments() {
        // a newer key, or the cleared box, drops the search still in flight: its rows neither add to the new ones nor come late
        MainController.getInstance().getRequestQueue().cancelAll(Reportlist.this);
        // With empty text only the cancellation above happens; the list is left as it is.
        if (!search.getText().toString().equals("")) {

            dataItems.clear();
            adapter.notifyDataSetChanged();
            shimmerRecycler.showShimmerAdapter();

            SharedPreferences dd = getActivity().getSharedPreferences("LOGIN",
                    Context.MODE_PRIVATE);
            // The same login id as dealersd, read again from "LOGIN".
            final String loginId = dd.getString("ids", "");
            SharedPreferences sdl = getActivity().getSharedPreferences("LOGINss",
                    Context.MODE_PRIVATE);
            String logid = sdl.getString("username", "");
            // The token is captured as final so that getHeaders can add it when Volley sends the
            // request.
            final String token = sdl.getString("token", "");

            // The term goes as a parameter of the query, encoded for the URL
            String term = search.getText().toString();
            try {
                // URLEncoder turns a space into "+". If the encoding were unsupported, term would
                // stay unencoded.
                term = URLEncoder.encode(term, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The query text is pre-escaped with %20 for spaces. The database name is the username
            // with "]" doubled, so it stays inside its brackets, and then URI-encoded. p1 is the
            // term wrapped in %25, which decodes to "%": for "12" it reaches the server as "%12%",
            // a substring match on InvoiceNo. p2 is the login id.
            String rawUrl = "api/GetSqlQueryResult?Query=select%20p.[Id]%20as%20payment,i.[Id],i.[PartyId],i.[LoginId],i.[PartyName],i.[PartyGStNo],i.[IsCancel],i.[InvoiceNo],i.[EntryDateTime]%20from%20[dbo].[Payment]%20as%20p%20inner%20join%20[" + Uri.encode(logid.replace("]", "]]")) + "].[dbo].[Invoice]%20as%20i%20on%20p.[InvoiceId]=i.[Id]%20where%20i.[InvoiceNo]like%20@p1%20and%20i.[LoginId]=@p2&Username=" + Uri.encode(logid) + "&p1=%25" + term + "%25&p2=" + Uri.encode(loginId);

            // Search payments by invoice number
            StringRequest strReq = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + rawUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("fi", response.toString());

                    try {
                        // The search response is a bare JSON array, unlike the object with tables
                        // that the date loads receive.
                        JSONArray cc = new JSONArray(response);
                        if (cc.length() > 0) {

                            for (int cs = 0; cs < cc.length(); cs++) {

                                JSONObject rr = (JSONObject) cc.get(cs);
                                final String PartyId = rr.getString("PartyId");
                                final String payment = rr.getString("payment");
                                final String Id = rr.getString("Id");
                                final String PartyName = rr.getString("PartyName");
                                final String PartyGStNo = rr.getString("PartyGStNo");
                                final String IsCancel = rr.getString("IsCancel");
                                final String InvoiceNo = rr.getString("InvoiceNo");
                                final String EntryDateTime = rr.getString("EntryDateTime");


                                // Volley delivers onResponse on the main thread, so rows are added
                                // directly without runOnUiThread.
                                Partyget item = new Partyget();
                                item.setTransectionDateTime(PartyId);
                                item.setId(payment);
                                item.setCity(Id);
                                item.setPartyname(PartyName);
                                item.setGstno(PartyGStNo);
                                item.setAdd(IsCancel);
                                item.setBcpe(InvoiceNo);
                                item.setState(EntryDateTime);
                                dataItems.add(item);
                                adapter.notifyDataSetChanged();
                                shimmerRecycler.hideShimmerAdapter();


                            }

                        } else {

                            // An empty array shows a warning and leaves the list empty, with the
                            // shimmer still showing.
                            Toasty.warning(getActivity(), "notinserted", Toast.LENGTH_SHORT).show();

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
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "bearer " + token);
                    return headers;
                }

            };
            // Adding request to request queue
            MainController.getInstance().getRequestQueue().getCache().clear();
            // This tag is what cancelAll(Reportlist.this) matches at the start of the next search.
            strReq.setTag(Reportlist.this);
            MainController.getInstance().addToRequestQueue(strReq);

        }


    }


    /**
     * Blocking GET that must run off the main thread; on Android, network access on the main
     * thread throws. It returns the body text, or null after any exception. A status that makes
     * getInputStream throw IOException also gives null, which the callers treat as no data.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            // The token is read from "LOGINss" on every call, so a token saved later is used by
            // the next request.
            SharedPreferences sd = activity.getSharedPreferences("LOGINss",
                    Context.MODE_PRIVATE);
            String token = sd.getString("token", "");
            Log.e("Token", "toke");
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Authorization", "bearer " + token);
            Log.e("Maketoken", "gettoken");
            // read the response
            InputStream in = new BufferedInputStream(conn.getInputStream());
            response = convertStreamToString(in);
        } catch (MalformedURLException e) {
            Log.e(VolleyLog.TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(VolleyLog.TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(VolleyLog.TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(VolleyLog.TAG, "Exception: " + e.getMessage());
        }
        return response;
    }

    /**
     * Reads the body line by line and appends '\n' to each line. For example, a body "abc" becomes
     * "abc\n"; JSONTokener skips the trailing whitespace. The reader uses the platform default
     * charset.
     */
    private String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
