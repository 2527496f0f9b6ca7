/*
 * Loads the supplier dues list from the server into a shimmer list. onCreate wires the list, the
 * back arrow and swipe refresh to one adapter over dataItems, then calls getdata once. getdata
 * empties that list, shows the shimmer placeholder and queues an authorized GET; its reply refills
 * dataItems and hides the shimmer. The swipe handler and onCreate run the same getdata, so each
 * load starts from an empty list.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The suppliers to pay: every supplier with a ledger, with its bills (totalcredit), what was paid
 * (totalDebit) and the due, from GetIncDuesPartyDetail. A row opens the payment, its menu the
 * supplier's statement (Income_DueParty_Adapter). Reloaded with a swipe.
 */
public class IncomeIncoveParty extends AppCompatActivity {

    ShimmerRecyclerView shimmerRecycler;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Income_DueParty_Adapter adapter;
    /**
     * Passed to the adapter at creation; getdata clears and refills this list and then calls
     * notifyDataSetChanged.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_incove_party);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.incpartylist);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.incpartyswip);
        back = (ImageView) findViewById(R.id.incpartyback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new Income_DueParty_Adapter(IncomeIncoveParty.this, dataItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation()));
        shimmerRecycler.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getdata();
                // The spinner is turned off as soon as the request is queued, not when the reply
                // arrives; the shimmer shows the wait instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        getdata();
    }

    public void getdata() {
        // Clearing and notifying before the request makes a refresh drop the old rows at once
        // instead of appending to them.
        dataItems.clear();
        adapter.notifyDataSetChanged();
        shimmerRecycler.showShimmerAdapter();
        // The login id comes from the LOGIN preferences, and the user name and bearer token from
        // LOGINss; a missing entry is sent as an empty string.
        String dealersd = getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("ids", "");
        SharedPreferences prefss = getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        String username = prefss.getString("username", "");
        final String token = prefss.getString("token", "");
        // A GET with loginId and Username in the query string; the reply must be a JSON array with
        // one object per supplier.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok + "api/GetIncDuesPartyDetail?loginId=" + dealersd + "&Username=" + username,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                Partyget supplier = new Partyget();
                                supplier.setId(object.getString("PartyId"));
                                supplier.setPartyname(object.getString("PartyName"));
                                supplier.setGstno(object.getString("GSTIN"));
                                // The three amounts are kept as strings in the bcpn, bcpe and
                                // bcppn slots: totalcredit, totalDebit and due, in that order.
                                supplier.setBcpn(object.getString("totalcredit"));
                                supplier.setBcpe(object.getString("totalDebit"));
                                supplier.setBcppn(object.getString("due"));
                                dataItems.add(supplier);
                            }
                            shimmerRecycler.hideShimmerAdapter();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Toasty.error(IncomeIncoveParty.this, "not", Toast.LENGTH_SHORT, true).show();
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
                // getHeaders runs when Volley sends the request, so the token read in getdata is
                // captured as final.
                headers.put("Authorization", "bearer " + token);
                return headers;
            }
        };
        // Clearing Volley's cache first keeps a repeated GET to the same address from being
        // answered with a stored reply.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
