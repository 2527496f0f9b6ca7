/*
 * Lists the company's quotations. One GET to api/GetSqlQueryResult runs a SELECT on the user's
 * Quotation table, filtered by the LoginId from LOGIN, and each returned JSON object is kept as it
 * came in dataItems. The nested Rows adapter reads the columns with optString at bind time, so a
 * missing column shows as empty instead of failing the whole load. A tap hands the row's Id and
 * PartyId to ReprintQuotation.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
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
 * The quotation report (from Reprots): the company's saved quotations, newest first, each with its
 * party, number and total. A tap opens the quotation in ReprintQuotation.
 */
public class QuotationReport extends AppCompatActivity {

    ShimmerRecyclerView shimmerRecycler;
    /**
     * Raw JSON rows, shared by reference with Rows; they are never copied into a model class.
     */
    ArrayList<JSONObject> dataItems = new ArrayList<>();
    Rows adapter;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_report);
        back = (ImageView) findViewById(R.id.quotationreportback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.quotationreportlist);
        adapter = new Rows(this, dataItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        shimmerRecycler.setAdapter(adapter);
        shimmerRecycler.showShimmerAdapter();
        // Called once from onCreate; the list is not refreshed on returning from ReprintQuotation.
        getreport();
    }

    private void getreport() {
        // Both values come from the preference files that the sign-in writes; missing values
        // become empty strings in the query.
        String ids = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("ids", "");
        SharedPreferences session = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username = session.getString("username", "");
        final String tok = session.getString("token", "");
        // The LoginId sits between %27 quotes as a string literal; rows are ordered by
        // EntryDateTime descending, then QuotationNo descending.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok
                + "api/GetSqlQueryResult?Query=select%20[Id],[PartyId],[PartyName],[QuotationNo],[TotalPaymentAmount]%20FROM%20[" + username
                + "].[dbo].[Quotation]%20where%20[LoginId]=%27" + ids + "%27%20order%20by%20[EntryDateTime]%20desc,[QuotationNo]%20desc&Username=" + username,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsons = new JSONArray(response);
                    // An empty result keeps the shimmer on and shows a warning.
                    if (jsons.length() > 0) {
                        for (int i = 0; i < jsons.length(); i++) {
                            // getJSONObject throws if an element is not an object, which ends the
                            // loop; earlier rows stay in dataItems but are not shown, because
                            // notifyDataSetChanged is skipped.
                            dataItems.add(jsons.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                        shimmerRecycler.hideShimmerAdapter();
                    } else {
                        Toasty.warning(QuotationReport.this, "No Record found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.e("QuotationReport", ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged; the shimmer keeps showing.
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
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(strReq);
    }

    /** A quotation's row (partycardview): party, number, total. */
    static class Rows extends RecyclerView.Adapter<Rows.ViewHolder> {
        /**
         * The Activity passed in by QuotationReport, so startActivity in the click handler needs
         * no NEW_TASK flag.
         */
        private Context context;
        /**
         * The same list object as the Activity's dataItems, so notifyDataSetChanged there
         * refreshes these rows.
         */
        ArrayList<JSONObject> lists;

        Rows(Context context, ArrayList<JSONObject> lists) {
            this.context = context;
            this.lists = lists;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.partycardview, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Final so the click handler captures this row; each bind sets a new listener, so a
            // recycled holder opens the row it now shows.
            final JSONObject row = lists.get(position);
            String party = row.optString("PartyName");
            holder.name.setText(party);
            // The badge shows the party's first character, or Q when PartyName is missing or
            // empty; optString yields an empty string for a missing key, so substring(0, 1) runs
            // only on a non-empty name.
            holder.sno.setText(party.isEmpty() ? "Q" : party.substring(0, 1));
            holder.add.setText("Quotation No.:-" + row.optString("QuotationNo"));
            holder.gstname.setText("Total:-");
            holder.gst.setText(row.optString("TotalPaymentAmount"));
            // Rows alternate by position: 0, 2 and 4 get mygray, 1, 3 and 5 white; the colour is
            // set on every bind, so a recycled view never keeps the wrong shade.
            holder.view.setBackgroundResource(position % 2 == 0 ? R.color.mygray : R.color.colorWhite);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReprintQuotation.class);
                    // Both values come from optString, so a missing Id or PartyId is sent as an
                    // empty string rather than null.
                    intent.putExtra("Invoid", row.optString("Id"));
                    intent.putExtra("partyid", row.optString("PartyId"));
                    // a quotation has no payment behind it
                    intent.putExtra("paymentid", "");
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        /**
         * Looks up the five text views once per inflated row, so binding does no findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name, add, sno, gst, gstname;
            View view;

            ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.partycardname);
                sno = (TextView) itemView.findViewById(R.id.partycardsno);
                add = (TextView) itemView.findViewById(R.id.partycardadd);
                gstname = (TextView) itemView.findViewById(R.id.partygstname);
                gst = (TextView) itemView.findViewById(R.id.partycardgst);
                view = itemView;
            }
        }
    }
}
