/*
 * Lists the incoming parties of the logged-in account, with search and swipe-to-refresh. onStart
 * calls loadSuppliers. loadSuppliers empties dataItems, shows the shimmer placeholder and sends an
 * authenticated GET that runs a parameterised query filtered by the stored login id. The response
 * rebuilds dataItems, which the incomeparty adapter displays. Typing in the search box calls
 * filter, which gives the adapter a narrowed list while dataItems stays the full result. Two
 * buttons replace this screen with other step screens.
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

public class Income_Step1 extends AppCompatActivity {
    SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    incomeparty adapter;
    ShimmerRecyclerView shimmerRecycler;
    /**
     * Full result set, shared with the adapter by reference at construction; filter reads it but
     * never changes it.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    Button step2, step3;
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income__step1);

        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.step1listss);
        // The placeholder stays until a response or error hides it.
        shimmerRecycler.showShimmerAdapter();
        adapter = new incomeparty(this, dataItems);
        search = findViewById(R.id.step1search);
        step2 = findViewById(R.id.ss2);
        step3 = findViewById(R.id.ss3);
        // finish() removes this screen, so Back from the opened screen does not return here.
        step2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Income_Step1.this,IncomeStep3.class);
                startActivity(i);
                finish();
            }
        });
        step3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Income_Step1.this,Income_Step2.class);
                startActivity(i);
                finish();
            }
        });

        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.step1swip);
        // The spinner is stopped right after the request is queued, before data arrives; the
        // shimmer shown by loadSuppliers covers the wait instead.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                loadSuppliers();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(
                shimmerRecycler.getContext(), linearLayoutManager.getOrientation()
        );


        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        // The list is still empty here; onStart triggers the first load.
        adapter.notifyDataSetChanged();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, and the right-hand icon switches to a clear
                // icon.
                filter(s.toString());
                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                // A new touch listener is set on each text change, replacing the previous one, so
                // only one is ever active.
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // a tap on the right-hand (clear) drawable empties the search field
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            if(event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {
                                // setText("") fires onTextChanged again, which calls filter("") to
                                // restore every party and sets the clear icon. The next line
                                // therefore has to run after it to put the search icon back.
                                search.setText("");
                                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
                                return true;
                            } else {
                                return false;
                            }
                        }
                        return false;
                    }
                });



            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Case-insensitive substring match on party name or GST number; for example "ab" matches "ABC
     * Traders", and an empty text matches every item.
     */
    private void filter(String text)
    {
        List<Partyget> list = new ArrayList<>();

        for(Partyget item: dataItems)
        {
            if(item.getPartyname().toLowerCase().contains(text.toLowerCase()) || item.getGstno().toLowerCase().contains(text.toLowerCase()))
            {
                list.add(item);

            }
        }
        adapter.updateList(list);
    }
    private void loadSuppliers(){


        // Clearing first and pointing the adapter back at dataItems drops any filtered view, so
        // stale rows are not shown while the reload is pending.
        dataItems.clear();
        adapter.updateList(dataItems);
        shimmerRecycler.showShimmerAdapter();
        // The login id comes from the LOGIN preferences, while the username and token come from
        // LOGINss.
        SharedPreferences preferences1 = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);

        String ids = preferences1.getString("ids","");
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("LOGINss",MODE_PRIVATE);

        String user = preferences.getString("username","");
        String tok = preferences.getString("token","");
        // The query binds LoginId through @p1, with the login id sent as p1; both the username and
        // the id are URI-encoded.
        StringRequest postRequest = new StringRequest(Request.Method.GET,  AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20Id,LoginId,GSTIN,PartyName,Address,City,Pincode,Status,BCPName,BCPEmail,BCPMobileNo%20from%20IncomingPartyMaster%20where%20LoginId=@p1&Username="+Uri.encode(user)+"&p1="+Uri.encode(ids),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi",response.toString());
                        try{
                            // an answer replaces the list, so overlapping reloads do not add rows twice
                            dataItems.clear();
                            adapter.notifyDataSetChanged();
                            shimmerRecycler.hideShimmerAdapter();
                            // A body that is not a JSON array throws here, and the catch leaves
                            // the cleared list with no message.
                            JSONArray jsonObjVal = new JSONArray(response);
                            // An empty array leaves the list empty and shows a warning toast.
                            if(jsonObjVal.length()>0){
                                for (int i = 0; i < jsonObjVal.length(); i++) {
                                    JSONObject c1 = (JSONObject) jsonObjVal.get(i);

                                    String gstno = c1.getString("GSTIN");
                                    String partyName = c1.getString("PartyName");
                                    String add  = c1.getString("Address");
                                    String city = c1.getString("City");
                                    String state = c1.getString("Status");
                                    String bcpName = c1.getString("BCPName");
                                    String bcpEmail = c1.getString("BCPEmail");
                                    String pincode = c1.getString("Pincode");
                                    String bcpn = c1.getString("BCPMobileNo");
                                    // Every listed key is read with getString, so a row missing
                                    // any of them throws and stops the loop, keeping only the rows
                                    // added before it.
                                    String id = c1.getString("Id");
                                    Partyget item = new Partyget();

                                    item.setPartyname(partyName);
                                    item.setGstno(gstno);
                                    item.setAdd(add);
                                    item.setCity(city);
                                    item.setState(state);
                                    item.setBcpn(bcpName);
                                    item.setBcpe(bcpEmail);
                                    item.setPin(pincode);
                                    item.setBcppn(bcpn);
                                    item.setId(id);
                                    dataItems.add(item);
                                    // The adapter is refreshed after each row, so rows appear as
                                    // they are parsed.
                                    adapter.notifyDataSetChanged();
                                    shimmerRecycler.hideShimmerAdapter();

                                }

                            }
                            else {
                                Toasty.warning(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (Exception e){

                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", error.toString());
                        // The placeholder is also hidden on failure, so the screen does not stay
                        // in its loading state.
                        shimmerRecycler.hideShimmerAdapter();
                        Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Each request carries the stored token as a bearer Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization","bearer "+tok);
                return headers;
            }
        };
        // Clearing the Volley cache makes each reload hit the server rather than return a cached
        // list.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(postRequest);



    }
    /**
     * Reloading in onStart refreshes the list every time the screen becomes visible again, such as
     * on return from another activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadSuppliers();
    }

}
