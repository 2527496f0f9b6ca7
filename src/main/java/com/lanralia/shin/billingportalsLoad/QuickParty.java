/*
 * Lists the distinct party names recorded in the signed-in user's QuickInvoice table and lets the
 * user pick one, or type a new one, to start a quick invoice. onCreate wires the views, creates
 * QuickPartyAdapter over the shared dataItems list and calls loadParties, which queues a Volley
 * GET and fills dataItems from the JSON reply. Typing in the search box calls filter, which hands
 * the adapter a narrowed list built from dataItems, while swipe-to-refresh reloads from the
 * server. Both a tapped row and the add button open QuickInvoiceMake with the party name in the
 * "name" extra.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.ImageButton;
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
import org.json.JSONObject;

public class QuickParty extends AppCompatActivity {

    private DividerItemDecoration dividerItemDecoration;
    ShimmerRecyclerView shimmerRecycler;
    /**
     * Full list from the last load; filter reads from it each time, so narrowing never compounds
     * across keystrokes.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    QuickPartyAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
     ImageView bac;
    EditText search;
    ImageButton addParty;
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_party);
        shimmerRecycler = (ShimmerRecyclerView)findViewById(R.id.step1listss);
        shimmerRecycler.showShimmerAdapter();

        // The adapter must exist before loadParties runs, since loadParties calls
        // adapter.notifyDataSetChanged right away.
        adapter = new QuickPartyAdapter(QuickParty.this, dataItems);
        search = (EditText) findViewById(R.id.step1search);

        bac = (ImageView) findViewById(R.id.searchbsback);
        addParty = (ImageButton) findViewById(R.id.quickparty);
        bac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickParty.this.finish();
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.step1swip);
        loadParties();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadParties();
                // loadParties only queues the request, so the pull spinner is cleared at once
                // while the shimmer placeholder shows loading until rows arrive.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        addParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text doubles as the new party name; an empty field only shows a
                // warning.
                String name = search.getText().toString();
                if (name.equals("")){
                    Toasty.warning(QuickParty.this,"Enter Party Name",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(QuickParty.this,QuickInvoiceMake.class);
                    intent.putExtra("name",name);
                    startActivity(intent);
                }

            }
        });

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(
                shimmerRecycler.getContext(), linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters and shows a clear icon at the end of the field; the
                // touch listener is set again on every change, replacing the previous one.
                QuickParty.this.filter(s.toString());
               search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Index 2 of getCompoundDrawables is the right-hand drawable, in the order
                        // left, top, right, bottom.
                        final int DRAWABLE_RIGHT = 2;
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // A finger lift counts as a tap on the icon when its x lies within the
                            // icon's width of the field's right edge; with a right edge of 1000
                            // and a 48-wide icon, an x of 952 or more clears the field.
                            if(event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                search.setText("");
                                // setText above fires onTextChanged, which puts ic_clear back, so
                                // the search icon must be set after it to win; returning true
                                // consumes the touch.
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

    }

    /**
     * Case-insensitive substring match on party name: "ra" keeps "Ravi Traders" and "Kiran", and
     * an empty string keeps every party.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        List<Partyget> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (Partyget s : dataItems) {
            //if the existing elements contains the search input
            if (s.getPartyname().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        adapter.updateList(filterdNames);
    }

    private void loadParties() {
        // Clearing first empties the list and restarts the shimmer so stale rows are not shown
        // while the request is in flight.
        dataItems.clear();
        adapter.notifyDataSetChanged();
        shimmerRecycler.showShimmerAdapter();
        SharedPreferences sharpref = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String ids = sharpref.getString("ids","");
        SharedPreferences session = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username = session.getString("username","");
        final String tok = session.getString("token","");
        // The query reads distinct PartyName values from the QuickInvoice table of the database
        // named after the user. Inside the bracketed name each ] is doubled, so "a]b" becomes
        // [a]]b], and the name is then URL-encoded for the query string.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=select%20distinct%20[PartyName]%20FROM%20[" + Uri.encode(username.replace("]", "]]")) + "].[dbo].[QuickInvoice]&Username=" + Uri.encode(username), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fi", response.toString());
                try{
                    // The reply must be a JSON array of objects with a PartyName key; any parse
                    // failure is caught and ignored, leaving the shimmer on.
                    JSONArray jsons = new JSONArray(response);
                    // An empty array leaves the list empty and the shimmer showing, with only a
                    // warning toast.
                    if (jsons.length() > 0){
                        dataItems.clear();
                        for (int i = 0; i <jsons.length(); i++) {
                            JSONObject jsonObject = (JSONObject)jsons.get(i);
                            String partyName = jsonObject.getString("PartyName");
                            // Blank party names are skipped; the adapter is refreshed and the
                            // shimmer hidden for each added row.
                            if (partyName.equals("")){

                            }else {
                                Partyget party = new Partyget();
                                party.setPartyname(partyName);
                                dataItems.add(party);
                                adapter.notifyDataSetChanged();
                                shimmerRecycler.hideShimmerAdapter();
                            }

                        }
                    }else {
                        Toasty.warning(QuickParty.this,"notinserted",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){

                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors are only logged, so the screen keeps showing the
                        // shimmer.
                        Log.d("Error.Response", error.toString());
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // The saved token is sent as a bearer Authorization header.
                headers.put("Authorization", "bearer" + " " + tok);
                return headers;
            }
        };
        // Clearing the shared queue's cache before enqueuing keeps a refresh from being answered
        // with a cached reply.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(strReq);

    }
}
