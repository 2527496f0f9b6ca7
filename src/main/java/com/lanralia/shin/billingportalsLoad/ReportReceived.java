/*
 * Loads the parties that have paid something and lists them, with their total credit, in the
 * received tab. getdata runs when the view is created and on every swipe. It empties the shared
 * dataItems list and sends one authorised GET built from the login prefs. From the JSON array it
 * appends only parties whose totalcredit is above zero. The adapter holds the same list object, so
 * it is redrawn by notifyDataSetChanged after each clear and after each fill. A network error is
 * only logged, and the list then stays empty.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "received" tab of the sales report: each party that has paid something, with all it has
 * paid (totalcredit of GetDuesPartyDetail), in ReportRecParty_Adapter rows that open the statement.
 */
public class ReportReceived extends Fragment {

    ReportRecParty_Adapter adapter;
    /**
     * The adapter is built over this very list, so getdata changes it in place rather than
     * replacing it.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    ShimmerRecyclerView shimmerRecycler;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_received, container, false);
        shimmerRecycler = (ShimmerRecyclerView) rootView.findViewById(R.id.reportreclist);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.reportrecswip);
        adapter = new ReportRecParty_Adapter(getActivity(), dataItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation()));
        shimmerRecycler.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getdata();
                // The spinner is switched off as soon as the request is queued, not when its
                // response arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        getdata();
        return rootView;
    }

    public void getdata() {
        // Clearing first keeps a refresh from appending the same parties a second time.
        dataItems.clear();
        adapter.notifyDataSetChanged();
        // The loginId comes from the "LOGIN" prefs and the username and token come from "LOGINss";
        // each falls back to "" when missing.
        String dealersd = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("ids", "");
        SharedPreferences prefss = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        String username = prefss.getString("username", "");
        final String token = prefss.getString("token", "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok + "api/GetDuesPartyDetail?loginId=" + dealersd + "&Username=" + username,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                String totalcredit = object.getString("totalcredit");
                                // A party is kept only when its credit parses above zero:
                                // "1200.50" is listed, while "0" or "-50" is skipped; a
                                // non-numeric value throws and ends the loop in the catch below.
                                if (Double.parseDouble(totalcredit) > 0) {
                                    Partyget received = new Partyget();
                                    received.setId(object.getString("PartyId"));
                                    received.setPartyname(object.getString("PartyName"));
                                    received.setGstno(object.getString("GSTNo"));
                                    // The credit is kept as the server's string, unformatted, for
                                    // the adapter to show.
                                    received.setCredit(totalcredit);
                                    dataItems.add(received);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Any JSON or number error lands here; parties appended before it stay
                            // in dataItems.
                            Toasty.error(getActivity(), "not", Toast.LENGTH_SHORT, true).show();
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
                // Each request carries the stored token as a bearer Authorization header.
                headers.put("Authorization", "bearer " + token);
                return headers;
            }
        };
        // The shared queue's cache is emptied first so this GET is not answered from a cached
        // copy.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }
}
