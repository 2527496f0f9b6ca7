/*
 * Shows a list of parties with their dues, plus a total-due line, all loaded from the GetTotalDues
 * web endpoint. onCreateView wires a ShimmerRecyclerView to an adapter over dataItems and starts a
 * GetContacts task, and each swipe-to-refresh starts another one. Off the UI thread, the task
 * first calls ongets, which sets the total from the response's "Table1" array. It then requests
 * the same URL again and turns each "Table" row into a Partyget. Both requests go through
 * makeServiceCall, which sends the stored bearer token, and every change to views or to dataItems
 * is posted back to the UI thread.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.volley.VolleyLog;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReportStats  extends Fragment {
    ReportDueParty_Adapter adapter;
    /**
     * Login id read from the "LOGIN" preferences in onCreateView, before any task is started, and
     * used as the loginId query parameter.
     */
    String dealersd;
    TextView fromdate,todate;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ShimmerRecyclerView shimmerRecycler;
    private DividerItemDecoration dividerItemDecoration;
    private LinearLayoutManager linearLayoutManager;
    Calendar myCalendar = Calendar.getInstance();
    TextView in;
    TextView out,totalDue;
    Toolbar toolbar;
    Bitmap mbitmap;

    /**
     * Shared with the adapter; the task clears it and adds to it only through runnables posted to
     * the UI thread.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    /**
     * Same rows as dataItems, kept as key/value maps; it is created in onCreateView and appended
     * to from the background thread.
     */
    ArrayList<HashMap<String, String>> contactList;
    Calendar mcurrentdate;
    Map<String, ArrayList<String>> map;
    ImageView back,search;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_stats, container, false);
        // Kept apart from username and token, which come from the separate "LOGINss" preferences
        // file.
        dealersd = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("ids", "");
        shimmerRecycler = (ShimmerRecyclerView) rootView.findViewById(R.id.reportduelist);
        contactList = new ArrayList<>();
        totalDue=rootView.findViewById(R.id.reportduetext);
        adapter = new ReportDueParty_Adapter(getActivity(), dataItems);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mSwipeRefreshLayout = rootView.findViewById(R.id.reportdueswip);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        new ReportStats.GetContacts().execute();
                        // Stops the spinner as soon as the task starts rather than when it ends,
                        // so rows keep arriving after the spinner is gone.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(
                shimmerRecycler.getContext(), linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);

        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);

        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // First load; it runs each time the view is created, so a re-created view fetches again.
        new ReportStats.GetContacts().execute();


        return rootView;
    }



    /**
     * Runs on the task's background thread and blocks on the network. Each "Table1" row overwrites
     * the total text, so the last row wins: a due of "1500" shows "Total Due:-1500". getActivity()
     * here can be null once the fragment is detached, and the caller drops the
     * NullPointerException that follows.
     */
    public void ongets() {
        HttpHandler sh = new HttpHandler();
        SharedPreferences sharedPreferencess = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        String user = sharedPreferencess.getString("username", "");
        String token = sharedPreferencess.getString("token", "");
        final String url = AppCommonUrl.commonURLtok+"api/GetTotalDues?loginId="+dealersd+"&Username="+user;
        String jsonStr = makeServiceCall(url);
        if (jsonStr != null) {
            try {
                // The body is a JSON string that holds the object: read the string, then parse the object.
                JSONObject dues = new JSONObject(new JSONTokener(jsonStr).nextValue().toString());
                JSONArray contacts = dues.getJSONArray("Table1");
                for (int t = 0; t < contacts.length(); t++) {

                    JSONObject row = contacts.getJSONObject(t);
                    final String name = row.getString("due");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A JSON null reads back from getString as the text "null", so {"due":
                            // null} shows the total as 0.
                            if (name.equals("null")){
                                totalDue.setText("Total Due :-"+0);
                            }
                            else {
                                totalDue.setText("Total Due:-" + name);
                            }
                        }
                    });
                }


            } catch (final JSONException eq) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
    }






    private class GetContacts extends AsyncTask<Void, Void, Void> {
        // the host as the task starts: getActivity() is null once the fragment is detached
        final Activity activity = getActivity();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Called first, so the total is requested before the list. If the fragment was
                // detached, the NullPointerException from getActivity() inside ongets is dropped
                // here, and the list load, which uses the captured activity, still runs.
                ongets();
            } catch (NullPointerException n) {
            }
            HttpHandler sh = new HttpHandler();


            // Clears the rows from any earlier load, on the UI thread before this load's rows, so that a
            // refresh replaces them instead of appending to them.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataItems.clear();
                    adapter.notifyDataSetChanged();
                }
            });


            SharedPreferences sharedPreferencess = activity.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
            String user = sharedPreferencess.getString("username", "");
            String token = sharedPreferencess.getString("token", "");
            // Same URL as in ongets: one response carries both the "Table1" total and the "Table"
            // party rows, so each load fetches it twice.
            final String url = AppCommonUrl.commonURLtok + "api/GetTotalDues?loginId=" + dealersd + "&Username=" + user;
            String jsonStr = makeServiceCall(url);
            Log.e(VolleyLog.TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {

                try {


                    JSONObject dues = new JSONObject(new JSONTokener(jsonStr).nextValue().toString());
                    JSONArray contacts = dues.getJSONArray("Table");

                    for (int i = 0; i < contacts.length(); i++) {
                        // getString throws JSONException when a key is missing, which ends the
                        // loop; rows already posted stay in the list.
                        JSONObject c = contacts.getJSONObject(i);
                        final String name = c.getString("PartyName");
                        final String debit = c.getString("Due");
                        final String gstd = c.getString("GSTNo");
                        final String ids = c.getString("Id");


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Built on the UI thread from this row's final copies.
                                // hideShimmerAdapter is reached only when a row is added, so it is
                                // never called for an empty table or a failed request.
                                Partyget datas = new Partyget();
                                datas.setPartyname(name);
                                datas.setDebit(debit);
                                datas.setGstno(gstd);
                                datas.setPin(ids);
                                dataItems.add(datas);
                                adapter.notifyDataSetChanged();
                                shimmerRecycler.hideShimmerAdapter();
                            }
                        });


                        HashMap<String, String> contact = new HashMap<>();
                        contact.put("PartyName", name);
                        contact.put("Due", debit);
                        contact.put("GSTNo", gstd);
                        contact.put("Id", ids);
                        contactList.add(contact);
                    }


                } catch (final JSONException e) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }
    }


    /**
     * Blocking GET that returns the body text, or null on any exception, including an HTTP error
     * status, for which getInputStream throws. Callers treat null as "change nothing". It reads
     * the token through getActivity(); once the fragment is detached, that throws inside the try
     * and also ends in null.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            SharedPreferences sharedPreferencess = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
            String token = sharedPreferencess.getString("token", "");
            // connect to url
            // Create connection
            URL url = new URL(reqUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Authorization", "bearer " + token);

            // actual response after completion of request
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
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
     * Rejoins the body line by line with a '\n' after each line, so a one-line "{...}" comes back
     * as "{...}\n", which the JSON parsing ignores. A read error returns the text read so far, and
     * the finally block closes the stream either way.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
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
