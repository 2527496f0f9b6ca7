/*
 * Lists the user's parties from the server and narrows the list as the user types. loadParties
 * fetches api/GetPartyList into dataItems, which stays the full list. filter builds a new list of
 * matches from dataItems and hands it to the adapter, so each keystroke searches all parties
 * rather than the previous result. onCreate and a swipe refresh both call loadParties, and the
 * shimmer placeholder covers the list until the response or the error arrives.
 */
package com.lanralia.shin.billingportalsLoad;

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

public class Search extends AppCompatActivity {
    EditText search;
    ImageView bac;
    private DividerItemDecoration dividerItemDecoration;
    ShimmerRecyclerView shimmerRecycler;
    /**
     * The full, unfiltered party list; the adapter starts out reading this same list, and filter
     * never changes it.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SearchPartyapdater adapter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.step1listss);
        shimmerRecycler.showShimmerAdapter();
        adapter=new SearchPartyapdater(this,dataItems);
         search = (EditText) findViewById(R.id.step1search);
        bac=(ImageView) findViewById(R.id.searchbsback) ;
        bac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.step1swip);
        // The request is asynchronous and its response is delivered on the main thread, so it
        // arrives only after onCreate has attached the layout manager and adapter below.
        loadParties();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadParties();
                // The spinner is turned off at once rather than when the response arrives; the
                // shimmer that loadParties shows stands in while it loads.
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
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filter(charSequence.toString());
                search.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_clear, 0);
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Index 2 is the right drawable in the left, top, right, bottom array that
                        // getCompoundDrawables returns.
                        final int DRAWABLE_RIGHT = 2;

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // A release within the icon's width of the view's right edge counts as
                            // a tap on it. setText("") fires onTextChanged, which runs filter("")
                            // and sets the clear icon; every name contains the empty string, so
                            // the full list comes back. The next line then restores the search
                            // icon, so the search icon is what stays.
                            if (event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                search.setText("");
                                search.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_search, 0);
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * A case-insensitive substring match on party name or GST number, so "abc" matches "ABC
     * Traders". Both getters must return non-null text.
     */
    private void filter(String text) {
        List<Partyget> temp = new ArrayList<>();
        for(Partyget d: dataItems){
            if(d.getPartyname().toLowerCase().contains(text.toLowerCase()) || d.getGstno().toLowerCase().contains(text.toLowerCase())  ){
                temp.add(d);
            }
        }
        adapter.updateList(temp);
    }
    private void loadParties() {
        // The list is emptied and redrawn before the request, so old parties are gone while it is
        // in flight.
        dataItems.clear();
        adapter.notifyDataSetChanged();
        shimmerRecycler.showShimmerAdapter();
        SharedPreferences pref = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String id1 = pref.getString("ids", "");
        SharedPreferences sps = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String nm = sps.getString("username", "");
        final String tokens = sps.getString("token", "");
        // Query values are URL-encoded. LoginId comes from the LOGIN preferences, and the user
        // name and bearer token from LOGINss, all read afresh on every load.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok+"api/GetPartyList?LoginId=" +Uri.encode(id1)
                + "&Username=" + Uri.encode(nm),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi", response.toString());
                        // Cleared here as well as at the start, so if two loads overlap, each
                        // response replaces the list instead of adding to the other's parties.
                        dataItems.clear();

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array shows a warning toast and leaves the list empty. A
                            // missing key throws in getString, and the empty catch keeps the
                            // parties already added before that element. The shimmer is hidden in
                            // every case.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    String GSTNo = jsonObject.getString("GSTNo");
                                    String PartyName =   jsonObject.getString("PartyName");
                                    String Address =     jsonObject.getString("Address");
                                    String  City =  jsonObject.getString("City");
                                    String  Status =   jsonObject.getString("Status");
                                    String  BCPName =   jsonObject.getString("BCPName");
                                    String  BCPEmail =   jsonObject.getString("BCPEmail");
                                    String  BCPMobileNo =   jsonObject.getString("BCPMobileNo");
                                    String     id =  jsonObject.getString("Id");
                                    Partyget partyget = new Partyget();
                                    partyget.setPartyname(PartyName);
                                    partyget.setGstno(GSTNo);
                                    partyget.setAdd(Address);
                                    partyget.setCity(City);
                                    partyget.setState(Status);
                                    partyget.setBcpn(BCPName);
                                    partyget.setBcpe(BCPEmail);
                                    partyget.setBcppn(BCPMobileNo);
                                    partyget.setId(id);
                                    dataItems.add(partyget);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                Toasty.warning(Search.this, "notinserted", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {

                        }
                        shimmerRecycler.hideShimmerAdapter();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shimmerRecycler.hideShimmerAdapter();
                Toasty.error(Search.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + tokens);
                return params;
            }
        };
        // Here the cache is emptied before the request is queued, so this GET is not answered from
        // an earlier stored party list.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }
}
