/*
 * Shows the list of parties with dues, loaded from a web service, and lets the user narrow it by
 * typing in a search box. onCreate reads the login id once into a field, wires the search box,
 * swipe-to-refresh and back button, attaches the adapter and then calls getdata(). getdata() sends
 * a GET with a bearer token through the shared Volley queue. When the JSON array arrives, it
 * refills dataItems and re-runs filter() with the current search text. dataItems holds the full
 * result set, while filter() hands the adapter a filtered list built from it.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payments extends AppCompatActivity {

    /**
     * Login id, read once in onCreate from the "LOGIN" preferences and put into getdata()'s query
     * string, so a later change to that preference is not seen until the activity is created
     * again.
     */
    String dealersd;
    ShimmerRecyclerView shimmerRecycler;
    private DividerItemDecoration dividerItemDecoration;
    DueParty_Adapter adapter;
    /**
     * Full list of parties from the last response. filter() scans it and gives the adapter a new
     * filtered list, leaving this one whole, so every search starts from all loaded parties.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    Map<String, ArrayList<String>> map;
    private LinearLayoutManager linearLayoutManager;
    EditText search;
    ImageView back;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<HashMap<String, String>> contactList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);

        search=(EditText)findViewById(R.id.duepaymentssearch);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "LOGIN", Context.MODE_PRIVATE);
        dealersd = prefs.getString("ids", "");
        prefs.getString("CompanyName", "");
        overridePendingTransition(R.anim.fadein,
                R.anim.fadeout);
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.duepartylistss);
        contactList = new ArrayList<>();
        back=(ImageView)findViewById(R.id.paymentsback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter starts on dataItems itself, which is still empty here; rows appear once
        // getdata()'s response fills it.
        adapter = new DueParty_Adapter(Payments.this,dataItems);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters from the full list, and the clear icon then replaces
                // the search icon at the right end of the box.
                filter(s.toString());
                // A new touch listener is set on each text change; a View keeps only one, so it
                // replaces the earlier one rather than stacking.
                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                // Tapping the clear icon at the right edge empties the search box
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // getCompoundDrawables()[2] is the right-hand drawable set above; a
                            // release whose x lies within that drawable's width of the right edge
                            // counts as a tap on it.
                            if (event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {
                                search.setText("");
                                // setText("") fires onTextChanged at once, which filters with
                                // empty text (every party matches) and sets the clear icon again,
                                // so the search icon has to be set after it.
                                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
                                // Returning true consumes the tap so the EditText does not also
                                // act on it; any other touch returns false and gets the box's
                                // normal handling.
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

        mSwipeRefreshLayout =
                findViewById(R.id.duepartylistswipabledonebutton);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getdata();
                        // getdata() only queues the request and returns, so the spinner stops at
                        // once; the shimmer that getdata() shows marks the load instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The divider takes the layout manager's vertical orientation, so it is drawn between
        // rows.
        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The first load runs last, once the recycler, search box and refresh layout are all set
        // up.
        getdata();
    }

    @Override
    public void onBackPressed() {
        // Closes with the same fade pair used when this screen opened.
        finish();
        overridePendingTransition(R.anim.fadein,
                R.anim.fadeout);
    }

    /**
     * Case-insensitive match on party name or GST number. Example: typing "ab" keeps a party named
     * "Abc Traders" because both sides are lower-cased first. Empty text keeps every party, since
     * every string contains "".
     */
    private void filter(String text) {
        List<Partyget> filteredList = new ArrayList<>();
        for (Partyget item : dataItems) {
            if (item.getPartyname().toLowerCase().contains(text.toLowerCase()) || item.getGstno().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        // Only the adapter's list changes; dataItems is left as it was for the next search.
        adapter.updateList(filteredList);
    }

    private void showTotalDues() {

        dataItems.clear();
        adapter.notifyDataSetChanged();
        shimmerRecycler.showShimmerAdapter();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "LOGIN", Context.MODE_PRIVATE);
        String dealersd = prefs.getString("ids", "");

        SharedPreferences prefss = getApplicationContext().getSharedPreferences(
                "LOGINss", Context.MODE_PRIVATE);
        String username = prefss.getString("username", "");
        String token = prefss.getString("token", "");

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURL1 + "GetTotalDues" + "?loginId=" + dealersd + "&Username=" + username,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi", response.toString());
                        try {
                            JSONObject resObj = new JSONObject(response);
                            JSONArray rows = resObj.getJSONArray("Table1");

                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                Partyget party = new Partyget();
                                String Due = row.getString("Due");
                                String Pname = row.getString("PartyName");
                                party.setPartyname(Pname);
                                party.setAdd(Due);
                                adapter.notifyDataSetChanged();
                                shimmerRecycler.hideShimmerAdapter();
                                Toast.makeText(getApplicationContext(), Due + Pname, Toast.LENGTH_SHORT).show();
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                headers.put("Authorization", "bearer " + token);
                return headers;
            }
        };

        MainController.getInstance().
                getRequestQueue().
                getCache().clear();
        MainController.getInstance().

                addToRequestQueue(stringRequest);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * Called from onCreate and from each swipe refresh; every call queues its own request.
     */
    public void getdata() {
        // The list is cleared here and again when the answer arrives, so two overlapping refreshes
        // do not show rows twice.
        dataItems.clear();
        // a search gave the adapter a filtered copy: the fresh rows go to the screen again
        adapter.updateList(dataItems);
        // The shimmer placeholder covers the emptied list until the response or error handler
        // hides it.
        shimmerRecycler.showShimmerAdapter();
        SharedPreferences prefss = getApplicationContext().getSharedPreferences(
                "LOGINss", Context.MODE_PRIVATE);
        // The username goes into the query string and the token into the Authorization header.
        // Both come from the "LOGINss" preferences, not the "LOGIN" ones that hold the id, and are
        // read afresh on each call.
        String username = prefss.getString("username", "");
        String token = prefss.getString("token", "");


        // Same headers as showTotalDues(), but a different base URL and endpoint, and the login id comes
        // from the field.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok + "api/GetDuesPartyDetail" + "?loginId=" + dealersd + "&Username=" + username,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Sitaram", response.toString());

                        try {

                            // The body has to be a top-level JSON array; anything else throws and
                            // lands in the catch, which only shows an error toast.
                            final JSONArray array = new JSONArray(response);
                            dataItems.clear();

                                // With an empty array nothing is added and the list shows empty.
                                shimmerRecycler.hideShimmerAdapter();
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // A missing key in any object throws out of the loop.
                                        // Parties added before it stay in dataItems, and the
                                        // search text is not applied again.
                                        final JSONObject object = (JSONObject) array.get(i);

                                        String  totalcredit= object.getString("totalcredit");
                                        String  totalDebit= object.getString("totalDebit");
                                        String  due= object.getString("due");

                                        String PartyId = object.getString("PartyId");
                                        String PartyName = object.getString("PartyName");
                                        String GSTNo = object.getString("GSTNo");

                                        // Credit, debit and due are stored as the strings
                                        // received, through setBcpn, setBcpe and setBcppn
                                        // respectively.
                                        Partyget party = new Partyget();
                                        party.setPartyname(PartyName);
                                        party.setId(PartyId);
                                        party.setGstno(GSTNo);
                                        party.setBcpn(totalcredit);
                                        party.setBcpe(totalDebit);
                                        party.setBcppn(due);


                                        dataItems.add(party);
                                        adapter.notifyDataSetChanged();
                                        shimmerRecycler.hideShimmerAdapter();

                                    }
                                    // Re-applies whatever is in the search box, so a refresh keeps
                                    // the user's filter; with an empty box every party is shown.
                                    filter(search.getText().toString());


                                }


                        } catch (Exception e) {
                            // A parse failure gives the same toast as a network error.
                            Toasty.error(Payments.this, "not", Toast.LENGTH_SHORT, true).show();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The list stays cleared; the shimmer gives way to it and the user is told.
                Log.d("Error.Response", error.toString());
                shimmerRecycler.hideShimmerAdapter();
                Toasty.error(Payments.this, "not", Toast.LENGTH_SHORT, true).show();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }
        };

        // The request goes through the app-wide queue held by MainController.
        MainController.getInstance().

                addToRequestQueue(stringRequest);
        // Here the cache is cleared after queueing, not before as in showTotalDues().
        MainController.getInstance().

                getRequestQueue().

                getCache().

                clear();
    }
}
