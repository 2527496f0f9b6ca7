/*
 * Fragment that lists parties from a web API for the LoginId and Username kept in shared
 * preferences, with swipe-to-refresh and a search box that filters by party name or GST number.
 * onStart and each refresh call loadParties. It clears dataItems, shows the shimmer placeholder
 * and sends an authenticated Volley GET, whose response adds one Partyget per JSON object. The
 * search watcher passes each change to filter, which gives the adapter a new filtered list while
 * dataItems keeps every loaded party. The next load puts the full list back.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.EditText;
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

public class step1 extends Fragment {
    ShimmerRecyclerView shimmerRecycler;
    EditText search;
    InvoiceParty adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Every loaded party. filter reads from this list, and the adapter shows either this list or a
     * filtered copy of it.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.step1,container, false);

        shimmerRecycler = v.findViewById(R.id.step1listss);
        // The placeholder stays until onResponse adds the first party row.
        shimmerRecycler.showShimmerAdapter();

        // The adapter is built around dataItems itself, so later additions to it appear after a
        // notify.
        adapter =new InvoiceParty(getActivity(),dataItems);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.step1swip);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The request runs asynchronously, so the refresh indicator is hidden at
                        // once and the shimmer stands in until rows arrive.
                        loadParties();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(),
                linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        search = v.findViewById(R.id.step1search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filtering runs on every change, including the empty text the clear icon sets.
                // Clearing matches every party, because String.contains with an empty argument is
                // true.
                filter(s.toString());
                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                // Once any text change happens, a new touch listener replaces the previous one,
                // and the icon switches to clear.
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // tap on the clear icon at the right edge empties the search
                            if (motionEvent.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {
                                search.setText("");
                                // setText("") above has already run the watcher, which sets the
                                // clear icon. Setting the search icon after it makes the search
                                // icon the one shown.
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

        return v;
    }

    private void filter(String text) {
        List<Partyget> filterdNames = new ArrayList<>();

        for (Partyget s : dataItems) {
            // Matching ignores case on both sides. For example, "ab" matches a party named "Abc
            // Traders", or one whose GST number contains "AB".
            if (s.getPartyname().toLowerCase().contains(text.toLowerCase()) ||  s.getGstno().toLowerCase().contains(text.toLowerCase())) {
                filterdNames.add(s);
            }
        }

        // The adapter gets a new list, and dataItems stays complete for the next search.
        adapter.updateList(filterdNames);

    }


    private void loadParties() {
        // Clearing first keeps repeated loads from duplicating rows. The adapter shows the whole
        // list again, not an earlier search's result.
        dataItems.clear();
        adapter.updateList(dataItems);

        shimmerRecycler.showShimmerAdapter();

        SharedPreferences prefs = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        // LoginId comes from the "LOGIN" preferences. Username and the bearer token come from
        // "LOGINss".
        String loginId = prefs.getString("ids", "");

        SharedPreferences loginss = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        String Username = loginss.getString("username", "");
        final String token = loginss.getString("token", "");


        // LoginId and Username are appended as query parameters to the base URL from
        // AppCommonUrl.commonURLtok.
        String url = AppCommonUrl.commonURLtok+ "api/GetPartyList?LoginId=" +loginId+"&Username="+Username;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fi",response.toString());
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The shimmer is hidden only when a row is added, so an empty array leaves it
                    // shown beside the warning.
                    if (jsonArray.length() >0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);


                            // getString throws if a key is missing. The catch below then ends the
                            // loop and keeps the rows already added.
                            String gstNo = jsonObject1.getString("GSTNo");
                            String partyName = jsonObject1.getString("PartyName");
                            String address = jsonObject1.getString("Address");
                            String city = jsonObject1.getString("City");
                            String status = jsonObject1.getString("Status");
                            String bcpName = jsonObject1.getString("BCPName");
                            String bcpEmail = jsonObject1.getString("BCPEmail");
                            String bcpMobileNo = jsonObject1.getString("BCPMobileNo");
                            String pincode = jsonObject1.getString("Pincode");
                            String id = jsonObject1.getString("Id");




                            Partyget partyget = new Partyget();

                            partyget.setPartyname(partyName);
                            partyget.setGstno(gstNo);
                            partyget.setAdd(address);
                            partyget.setCity(city);
                            partyget.setPin(pincode);
                            partyget.setState(status);
                            partyget.setBcpn(bcpName);
                            partyget.setBcpe(bcpEmail);
                            partyget.setBcppn(bcpMobileNo);
                            partyget.setId(id);

                            dataItems.add(partyget);
                            // The adapter is notified after each row, so parties appear as they
                            // are parsed.
                            adapter.notifyDataSetChanged();
                            shimmerRecycler.hideShimmerAdapter();

                        }


                    }
                    else
                    {
                        Toasty.warning(getActivity(),"notinserted",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                 }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, and the list stays cleared with the shimmer still
                // showing.
                Log.d("Error.Response",error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Each request carries the stored token as a bearer Authorization header.
                params.put("Authorization", "bearer " + token);
                return params;
            }


        };

        // Empties the whole cache of the shared Volley queue first, so this GET is not answered
        // from an earlier cached response.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(request);




    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to this fragment fetches the list again.
        loadParties();
    }
}
