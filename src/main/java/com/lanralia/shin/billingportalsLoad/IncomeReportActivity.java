/*
 * Fetches every supplier's ledger once and splits it into two lists shown in one recycler. getdata
 * clears both lists and queues an authorized GET. For each returned supplier it adds a row to
 * dueItems when due is above zero and to paidItems when totalDebit is above zero, then notifies
 * both adapters. The tab buttons only swap which adapter the recycler uses, so switching tabs
 * sends no request. onCreate and swipe refresh both call getdata.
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
import android.widget.Button;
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
 * The purchase report: the suppliers still owed something (IncomeReportDueParty_Adapter, the due
 * in Debit) and the suppliers paid something (IncomeReportRecParty_Adapter, all paid in Debit),
 * one list at a time, switched by the two tabs. Both come from GetIncDuesPartyDetail and open the
 * supplier's statement. Started with no extras, also as the root of a new task (after a payment
 * is cancelled or updated).
 */
public class IncomeReportActivity extends AppCompatActivity {

    Button dues, paid;
    ImageView back;
    ShimmerRecyclerView shimmerRecycler;
    SwipeRefreshLayout mSwipeRefreshLayout;
    IncomeReportDueParty_Adapter dueAdapter;
    IncomeReportRecParty_Adapter paidAdapter;
    /**
     * Each list belongs to one adapter; a supplier can sit in both when it has a due and a
     * payment.
     */
    ArrayList<Partyget> dueItems = new ArrayList<>();
    ArrayList<Partyget> paidItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_report);
        dues = (Button) findViewById(R.id.increportdues);
        paid = (Button) findViewById(R.id.increportpaid);
        back = (ImageView) findViewById(R.id.increportback);
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.increportlist);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.increportswip);
        dueAdapter = new IncomeReportDueParty_Adapter(IncomeReportActivity.this, dueItems);
        paidAdapter = new IncomeReportRecParty_Adapter(IncomeReportActivity.this, paidItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation()));
        // The dues list is shown first; a refresh keeps whichever list is showing.
        shimmerRecycler.setAdapter(dueAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAdapter swaps the list without reloading; both lists were filled by the same
                // reply.
                shimmerRecycler.setAdapter(dueAdapter);
            }
        });
        paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shimmerRecycler.setAdapter(paidAdapter);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getdata();
                // The refresh spinner stops as soon as the request is queued; this screen has no
                // shimmer, so the lists stay empty until the reply comes.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        getdata();
    }

    public void getdata() {
        // Both lists are cleared and both adapters notified, so the tab that is not showing also
        // drops its old rows.
        dueItems.clear();
        paidItems.clear();
        dueAdapter.notifyDataSetChanged();
        paidAdapter.notifyDataSetChanged();
        String dealersd = getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("ids", "");
        SharedPreferences prefss = getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        String username = prefss.getString("username", "");
        final String token = prefss.getString("token", "");
        // Same endpoint and query as the dues-to-pay screen; the token is final so getHeaders can
        // read it when Volley sends.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok + "api/GetIncDuesPartyDetail?loginId=" + dealersd + "&Username=" + username,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                String totalDebit = object.getString("totalDebit");
                                String due = object.getString("due");
                                // For example, due 250.00 with totalDebit 0 gives a dues row
                                // showing 250.00 and no paid row; due 0 with totalDebit 100 gives
                                // only a paid row showing 100.
                                if (Double.parseDouble(due) > 0) {
                                    dueItems.add(supplier(object, due));
                                }
                                // Not an else: a supplier with due 40 and totalDebit 60 gets a row
                                // in each list.
                                if (Double.parseDouble(totalDebit) > 0) {
                                    paidItems.add(supplier(object, totalDebit));
                                }
                            }
                            // Adapters are notified only after the whole array is read; an amount
                            // that is not a number throws NumberFormatException, and the catch
                            // shows the toast instead.
                            dueAdapter.notifyDataSetChanged();
                            paidAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Toasty.error(IncomeReportActivity.this, "not", Toast.LENGTH_SHORT, true).show();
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
        // The cache is cleared so the GET is not answered from Volley's stored copy.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }

    /** A supplier row of either list; both adapters show the amount from Debit. */
    private Partyget supplier(JSONObject object, String amount) throws Exception {
        // PartyId, PartyName and GSTIN must be present; a missing one throws JSONException out to
        // the caller's catch.
        Partyget supplier = new Partyget();
        supplier.setId(object.getString("PartyId"));
        supplier.setPartyname(object.getString("PartyName"));
        supplier.setGstno(object.getString("GSTIN"));
        // The amount passed in is either due or totalDebit, set through setDebit either way.
        supplier.setDebit(amount);
        return supplier;
    }
}
