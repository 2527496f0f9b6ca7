/*
 * Shows the logged-in user's parties in a shimmer list, loaded by an authorized GET, and narrows
 * them as the user types in the search box. onStart calls loadParties each time the screen becomes
 * visible, and swipe-to-refresh calls it again. Both refill the shared dataItems list, which the
 * adapter displays and filter reads. filter builds a new list from dataItems and hands it to the
 * adapter, so the full list stays intact for the next search. Two buttons jump straight to
 * Qtationstep2 or Qutationstep3 and close this screen.
 */
package com.lanralia.shin.billingportalsLoad;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.Button;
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

public class Qutation extends AppCompatActivity {
    ShimmerRecyclerView shimmerRecycler;
    SwipeRefreshLayout mSwipeRefreshLayout;
    EditText search;

    Button step2,step3;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    Quatationparty adapter;
    /**
     * Full party list from the last load. The adapter is built over this same list and loadParties
     * refills it, while filter only reads it, so search results never shrink it.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qutation);

        shimmerRecycler = findViewById(R.id.step1listss);
        // The placeholder shimmer stays until a load's response or error hides it.
        shimmerRecycler.showShimmerAdapter();

        adapter = new Quatationparty(getApplicationContext(),dataItems);

        search= findViewById(R.id.step1search);

        step2=(Button)findViewById(R.id.ss2);

        step3=(Button)findViewById(R.id.ss3);

        step2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Qutation.this,Qtationstep2.class);
                startActivity(i);
                // finish() takes this screen off the back stack, so Back from step 2 does not
                // return here.
                finish();
            }
        });


        step3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii= new Intent(Qutation.this,Qutationstep3.class);
                startActivity(ii);
                finish();
            }
        });
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());



        mSwipeRefreshLayout = findViewById(R.id.step1swip);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadParties();
                // The swipe spinner stops at once. Until the response arrives, the shimmer
                // placeholder marks the load in progress instead.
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
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke. An empty box makes filter keep every party, since any
                // string contains the empty string.
                filter(charSequence.toString());
                // Any edit turns the right-hand icon into a clear button. The touch listener below
                // is attached again on each change and replaces the previous one.
                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        {
                            // Index 2 of getCompoundDrawables is the right-hand drawable. A finger
                            // lifted within that drawable's width of the field's right edge
                            // therefore counts as a tap on the clear icon.
                            if (motionEvent.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width()))
                            {
                                // setText("") runs onTextChanged at once, which filters with an
                                // empty string (showing all parties) and sets the clear icon
                                // again. The next line then puts back the search icon, so these
                                // two steps must stay in this order.
                                search.setText("");
                                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
                                return true;
                            }
                        }
                        // Returning false leaves all other touches to the EditText, so cursor
                        // placement and typing still work.
                        return false;
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Matches on party name or GST number, ignoring case. For example, typing "ab" keeps a party
     * named "ABC Traders" and also any party whose GST number contains "AB".
     */
    private void filter(String text) {
        ArrayList<Partyget> newpost = new ArrayList<>();
        for (Partyget s : dataItems) {
            //if the existing elements contains the search input
            if (s.getPartyname().toLowerCase().contains(text.toLowerCase()) || s.getGstno().toLowerCase().contains(text.toLowerCase()) ) {
                //adding the element to filtered list
                newpost.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        adapter.updateList(newpost);
    }
    private void loadParties() {

        // The adapter shows the whole list again, not an earlier search's result.
        dataItems.clear();
        adapter.updateList(dataItems);
        shimmerRecycler.showShimmerAdapter();
        // The login id comes from the "LOGIN" preferences file, while the username and bearer
        // token come from "LOGINss". Missing keys become empty strings, and the request is still
        // sent.
        final SharedPreferences preferencess = getApplicationContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String userid = preferencess.getString("ids", "");
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        String tok = preferences.getString("token", "");
        // The query text refers to @p1. The user id travels separately as the p1 parameter and the
        // username as Username, both URL-encoded with Uri.encode.
        StringRequest jsonArrayRequest= new StringRequest(
                Request.Method.GET,
                AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=select%20Id,LoginId,GSTNo,PartyName,Address,City,Pincode,Status,BCPName,BCPEmail,BCPMobileNo%20from%20PartyMaster%20where%20LoginId=@p1&p1="+Uri.encode(userid)+"&Username="+Uri.encode(username),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi",response.toString());

                        try {
                            // The body must be a JSON array. Any parse or missing-field error
                            // lands in the empty catch, which skips the remaining rows but still
                            // reaches hideShimmerAdapter below.
                            JSONArray json = new JSONArray(response);
                            if (json.length() > 0) {
                                // an earlier load still in flight may have filled the list meanwhile
                                dataItems.clear();
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject json_data = (JSONObject)json.get(i);
                                    //Retrieve values with getString() method
                                    String gst = json_data.getString("GSTNo");
                                    String pnm = json_data.getString("PartyName");
                                    String add = json_data.getString("Address");
                                    String city = json_data.getString("City");
                                    String status = json_data.getString("Status");
                                    String bcpnm = json_data.getString("BCPName");
                                    String bcpem = json_data.getString("BCPEmail");
                                    String pin = json_data.getString("Pincode");
                                    String bcpno = json_data.getString("BCPMobileNo");
                                    String id = json_data.getString("Id");
                                    Partyget party = new Partyget();
                                    party.setPartyname(pnm);
                                    party.setGstno(gst);
                                    party.setAdd(add);
                                    party.setCity(city);
                                    // The Status column is stored through setState.
                                    party.setState(status);
                                    party.setBcpn(bcpnm);
                                    party.setBcpe(bcpem);
                                    party.setPin(pin);
                                    party.setBcppn(bcpno);
                                    party.setId(id);
                                    dataItems.add(party);
                                    // Called after each added row, so the list grows on screen one
                                    // party at a time.
                                    adapter.notifyDataSetChanged();

                                }
                            }
                            else {
                                // An empty array leaves dataItems empty, as loadParties cleared
                                // it, and shows a warning toast.
                                Toasty.warning(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){}
                        shimmerRecycler.hideShimmerAdapter();



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("Error.Response",error.toString());
                        // On a network or HTTP error the shimmer is hidden and the list stays
                        // empty.
                        shimmerRecycler.hideShimmerAdapter();
                        Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer "+tok);
                return  headers;
            }
        };
        // Clearing Volley's cache before queuing leaves no stored response for this GET URL, so
        // the list reflects what the server returns now.
        MainController.getInstance().getRequestQueue().getCache().clear();
        //adding the string request to request queue
        MainController.getInstance().addToRequestQueue(jsonArrayRequest);

    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on first show and whenever the screen comes back into view, so the list is
        // reloaded each time.
        loadParties();
    }

}
