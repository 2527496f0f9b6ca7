/*
 * Lists the company's quick invoices. onCreate shows a shimmer placeholder and sends one GET to
 * api/GetSqlQueryResult, whose Query parameter is a SELECT that uses the signed-in username as the
 * database name. Each returned row becomes an Itemget appended to dataItems, which the adapter
 * holds by reference. The shimmer is hidden only when at least one row arrives and parses.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.SharedPreferences;
import android.os.Bundle;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import es.dmoral.toasty.Toasty;

/**
 * The quick-invoice report (from Reprots): the company's quick invoices, newest first, each with its
 * number and party, tax and total (QucikreportAdpter rows). A tap opens the quick invoice in QuickInvoiceReprint.
 */
public class Quickreport extends AppCompatActivity {

    /**
     * Shows placeholder rows until hideShimmerAdapter is called.
     */
    ShimmerRecyclerView shimmerRecycler;
    ArrayList<Itemget> dataItems = new ArrayList<>();
    QucikreportAdpter adapter;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickreport);
        back = (ImageView) findViewById(R.id.quickreportback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.quickreportlist);
        adapter = new QucikreportAdpter(Quickreport.this, dataItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        shimmerRecycler.setAdapter(adapter);
        shimmerRecycler.showShimmerAdapter();
        // Loaded once per onCreate; nothing here reloads the list afterwards.
        getreport();
    }

    private void getreport() {
        SharedPreferences session = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username = session.getString("username", "");
        final String tok = session.getString("token", "");
        // The SQL text is pre-encoded with %20 for spaces; the username is inserted as stored,
        // both as the database name in brackets and as the Username parameter. Rows come newest
        // EntryDateTime first, with InvoiceNo descending where the times are equal.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok
                + "api/GetSqlQueryResult?Query=select%20[Id],[InvoiceNo],[PartyName],[TaxValue],[TotalPayAmount]%20FROM%20[" + username
                + "].[dbo].[QuickInvoice]%20order%20by%20[EntryDateTime]%20desc,[InvoiceNo]%20desc&Username=" + username, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsons = new JSONArray(response);
                    // With zero rows the shimmer stays on and a warning is shown; the list is only
                    // ever appended to in this file, so nothing is cleared.
                    if (jsons.length() > 0) {
                        for (int i = 0; i < jsons.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsons.get(i);
                            Itemget item = new Itemget();
                            item.setId(jsonObject.getString("Id"));
                            // PartyName goes into the name field and again, after the invoice
                            // number and two spaces, into the hsncode field; e.g. InvoiceNo 12 for
                            // party Acme gives "12  Acme".
                            item.setItemNAme(jsonObject.getString("PartyName"));
                            item.setHsncode(jsonObject.getString("InvoiceNo") + "  " + jsonObject.getString("PartyName"));
                            item.setGst(jsonObject.getString("TaxValue"));
                            item.setTotals(jsonObject.getString("TotalPayAmount"));
                            dataItems.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        shimmerRecycler.hideShimmerAdapter();
                    } else {
                        Toasty.warning(Quickreport.this, "No Record found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // A parse failure or a missing column is only logged and the shimmer stays on;
                    // rows added before it remain in the list, but the adapter is never notified
                    // of them.
                    Log.e("Quickreport", ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the shimmer keeps showing.
                Log.d("Error.Response", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }
        };
        // Cleared before queuing, so an earlier cached result for this URL is not returned.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(strReq);
    }
}
