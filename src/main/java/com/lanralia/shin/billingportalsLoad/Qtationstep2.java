/*
 * Second step of a quotation flow: it lists the logged-in dealer's items with a live text search
 * and lets the user add a new item through a dialog. loadItems runs on every onStart and on swipe
 * refresh, refilling dataItems from GetAllItem. filter hands the adapter a narrowed copy, so
 * dataItems keeps the full set. The add dialog first fills its unit spinner through getdataspiner,
 * then each unit selection looks up that unit's code into getunitcode, which the save button
 * requires before posting to AddItem. All four requests read the token from the "LOGINss"
 * preferences and send it as a bearer Authorization header through the MainController queue.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

public class Qtationstep2 extends AppCompatActivity {
    SwipeRefreshLayout mSwipeRefreshLayout;
    private DividerItemDecoration dividerItemDecoration;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Unit names for the add dialog's spinner; getdataspiner refills this list in place, and the
     * spinner's adapter wraps this same list.
     */
    private ArrayList<String> unitNames = new ArrayList<>();
    EditText search;
    /**
     * Full item list from the last load; filter only reads it, so clearing the search brings every
     * item back.
     */
    ArrayList<Itemget> dataItems = new ArrayList<>();
    /**
     * Built over dataItems, but updateList can later point it at a filtered list instead.
     */
    Incomestep3Adapter adapter;
    ShimmerRecyclerView shimmerRecycler;
    ImageView next,adds,back;
    Button step1,step3;
    /**
     * Reassigned each time the add dialog opens, so getdataspiner's callback fills the spinner of
     * the most recently opened dialog.
     */
    Spinner spinnesr;
    /**
     * Code of the unit picked in the add dialog; it stays null until the lookup for the current
     * selection answers, and the save button refuses to post while it is null.
     */
    String getunitcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qtationstep2);
        back=(ImageView)findViewById(R.id.incomestep2_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.step2listss);
        // The shimmer placeholder stays until a loadItems response or error hides it.
        shimmerRecycler.showShimmerAdapter();
        adapter = new Incomestep3Adapter(this, dataItems);
        linearLayoutManager = new LinearLayoutManager(this);
        next=(ImageView)findViewById(R.id.step2next);
        step1=(Button)findViewById(R.id.sss1);
        step3=(Button)findViewById(R.id.sss3);
        // Goes back to the first step and finishes this screen, so it is not left on the back
        // stack.
        step1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Qtationstep2.this, Qutation.class);
                startActivity(intent);
                finish();
            }
        });
        // Jumps forward to step three and finishes this screen.
        step3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Qtationstep2.this, Qutationstep3.class);
                startActivity(intent);
                finish();
            }
        });
        adds=(ImageView)findViewById(R.id.step2add);
        // Opens a full-screen, untitled dialog for entering a new item.
        adds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog shippingDialog = new Dialog(Qtationstep2.this);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.dailogitem);
                shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                // Back closes the dialog, but a tap outside it does not, so a half-filled form is
                // not lost by accident.
                shippingDialog.setCanceledOnTouchOutside(false);
                final EditText name = (EditText) shippingDialog.findViewById(R.id.dailogitemname);
                final EditText gst = (EditText) shippingDialog.findViewById(R.id.dailogitemgst);
                final EditText hsn = (EditText) shippingDialog.findViewById(R.id.dailogitemhsn);
                final EditText minimum = (EditText) shippingDialog.findViewById(R.id.dailogitemmsp);
                final EditText buy = (EditText) shippingDialog.findViewById(R.id.dailogitembuy);
                spinnesr = (Spinner) shippingDialog.findViewById(R.id.spinnerunits);
                Button updates = (Button) shippingDialog.findViewById(R.id.updateitem);
                // This call is asynchronous, so the spinner stays empty until the unit list
                // arrives.
                getdataspiner();
                // no unit code until this dialog's unit lookup answers
                getunitcode = null;

                // Every real unit selection starts a lookup of that unit's code.
                spinnesr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The "Select One.." entry starts no lookup and leaves getunitcode as it
                        // is.
                        if (!spinnesr.getSelectedItem().toString().equalsIgnoreCase("Select One..")) {
                            // Cleared before the request, so the previous unit's code cannot be
                            // saved while the new lookup is still pending.
                            getunitcode = null;
                            String tableitem = "select%20Code%20FROM%20[Billing_db].[dbo].[UnitCode]%20where%20Unit=@p1";
                            // the unit goes as the query's parameter p1
                            String name = Uri.encode(spinnesr.getSelectedItem().toString());
                            SharedPreferences sharedPreferences = getSharedPreferences("LOGINss", MODE_PRIVATE);
                            final String username = sharedPreferences.getString("username", "");
                            final String tok = sharedPreferences.getString("token", "");
                            // The query text is already percent-encoded. Only the selected unit is
                            // substituted, as p1.
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=" + tableitem + "&p1=" + name + "&Username=Billing_db",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Compares the encoded name captured when the request
                                            // was sent with the current selection. For example, if
                                            // the user picks unit A and then unit B, A's late
                                            // reply is dropped, so getunitcode cannot end up
                                            // holding A's code.
                                            if (!name.equals(Uri.encode(spinnesr.getSelectedItem().toString()))) {
                                                return;   // the answer for a unit since changed
                                            }
                                            Log.e("fi", response.toString());
                                            try {
                                                JSONArray jsonArray = new JSONArray(response);
                                                // If several rows come back, the last row's Code
                                                // wins. An empty reply only warns and leaves
                                                // getunitcode null, which keeps the save button
                                                // blocked.
                                                if (jsonArray.length() > 0) {
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                                        String value = jsonObject.getString("Code");
                                                        getunitcode = value;

                                                    }

                                                } else {
                                                    Toasty.warning(Qtationstep2.this, "notinserted", Toast.LENGTH_SHORT).show();
                                                }

                                            } catch (Exception e) {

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
                                    headers.put("Authorization", "bearer " + tok);
                                    return headers;
                                }

                            };
                            // Empties the shared queue's response cache before queueing, so a
                            // reply stored earlier for the same URL is not reused.
                            MainController.getInstance().getRequestQueue().getCache().clear();
                            MainController.getInstance().addToRequestQueue(stringRequest);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Shows a wait screen at once. Each failed check below dismisses it and marks the
                // offending field.
                updates.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog shippingDialogdd = new Dialog(Qtationstep2.this);
                        shippingDialogdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shippingDialogdd.setContentView(R.layout.waitscreen);
                        shippingDialogdd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        shippingDialogdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippingDialogdd.setCancelable(true);
                        shippingDialogdd.setCanceledOnTouchOutside(false);
                        shippingDialogdd.show();
                        // Both prices must parse as doubles. For example, "12a" or "1.2.3" sets
                        // prices to false.
                        boolean prices = true;
                        try {
                            Double.parseDouble(minimum.getText().toString());
                            Double.parseDouble(buy.getText().toString());
                        } catch (NumberFormatException e) {
                            prices = false;
                        }
                        // The checks run in this order: name, HSN, GST, minimum price and buying
                        // price must be non-empty; then both prices must be numeric; then buying
                        // must not exceed minimum; then a unit code must be known. Only the first
                        // failure is reported.
                        if (name.getText().toString().equals("")) {
                            shippingDialogdd.dismiss();
                            name.setError("Enter Valid name");
                        } else if (hsn.getText().toString().equals("")) {
                            shippingDialogdd.dismiss();
                            hsn.setError("Enter valid hsnCode");
                        } else if (gst.getText().toString().equals("")) {
                            gst.setError("Enter vaild Gst Rate");
                            shippingDialogdd.dismiss();

                        } else if (minimum.getText().toString().equals("")) {
                            shippingDialogdd.dismiss();
                            minimum.setError("Enter valid price");
                        } else if (buy.getText().toString().equals("")) {
                            shippingDialogdd.dismiss();
                            buy.setError("Enter valid price");
                        } else if (!prices) {
                            shippingDialogdd.dismiss();
                            minimum.setError("Enter valid price");
                            buy.setError("Enter valid price");
                        } else if (Double.parseDouble(buy.getText().toString()) > Double.parseDouble(minimum.getText().toString())) {
                            minimum.setError("Enter valid price");
                            buy.setError("Enter valid price");
                            Toasty.warning(Qtationstep2.this, "Buying Price is grater then Selling Price", Toast.LENGTH_LONG).show();
                            shippingDialogdd.dismiss();
                        } else if (getunitcode == null) {
                            shippingDialogdd.dismiss();
                            Toasty.warning(Qtationstep2.this, "Select Unit", Toast.LENGTH_SHORT).show();
                        } else {
                            // LoginId comes from the "LOGIN" preferences, while the username and
                            // token come from "LOGINss".
                            SharedPreferences login = getSharedPreferences("LOGIN", MODE_PRIVATE);
                            final String dealersd = login.getString("ids", "");
                            String urlsdusersid = AppCommonUrl.commonURLtok + "api/AddItem?";
                            SharedPreferences sharedPreferences = getSharedPreferences("LOGINss", MODE_PRIVATE);
                            final String username = sharedPreferences.getString("username", "");
                            final String tok = sharedPreferences.getString("token", "");

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlsdusersid, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("Response", response.toString());
                                    // The reply must be exactly the JSON string "Success",
                                    // including its quotes. Either outcome closes both dialogs.
                                    // The error listener below closes only the wait screen, so the
                                    // item dialog and its inputs survive a network failure.
                                    if (response.toString().equals("\"Success\"")) {
                                        shippingDialog.dismiss();
                                        shippingDialogdd.dismiss();

                                        Toasty.success(Qtationstep2.this, "Success", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toasty.error(Qtationstep2.this, "Failed", Toast.LENGTH_SHORT).show();
                                        shippingDialog.dismiss();
                                        shippingDialogdd.dismiss();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error.Response", error.toString());
                                    shippingDialogdd.dismiss();
                                    Toasty.error(Qtationstep2.this, "Failed", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();

                                    params.put("ItemName", name.getText().toString());
                                    params.put("HSNCode", hsn.getText().toString());
                                    params.put("GSTRate", gst.getText().toString());
                                    params.put("MSprice", minimum.getText().toString());
                                    params.put("BuyingPrice", buy.getText().toString());
                                    params.put("Status", "Active");
                                    params.put("Unit", getunitcode);
                                    params.put("LoginId", dealersd);
                                    params.put("Username", username);
                                    return params;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                                    return headers;
                                }

                            };
                            MainController.getInstance().addToRequestQueue(stringRequest);
                            MainController.getInstance().getRequestQueue().getCache().clear();
                        }
                    }
                });
                // Shown only after all listeners are wired.
                shippingDialog.show();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent g=new Intent(Qtationstep2.this,Qutationstep3.class);
                // Unlike the step3 button, this one does not call finish().
                g.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(g);
            }
        });
        search=(EditText)findViewById(R.id.step2search) ;
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-filters on every change, including the change made when the clear icon
                // empties the field.
                filter(charSequence.toString());
                // The icon switches to a clear icon after any edit.
                search.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_clear,0);
                // Each keystroke installs a new touch listener, which replaces the previous one.
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                            // A tap counts as hitting the right-hand icon when its raw x is at
                            // least getRight minus the icon's width. For example, with right 1080
                            // and a 60-wide icon, x must be 1020 or more.
                            if (motionEvent.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {
                                // This fires onTextChanged synchronously. It runs filter("") and
                                // sets the clear icon, and the next line then restores the search
                                // icon.
                                search.setText("");
                                search.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_search,0);
                                // Consuming the event stops the tap from also moving the cursor.
                                return true;
                            }
                        }
                        return false;
                    }
                });

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.step2swip);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadItems();

                        // loadItems only queues its request, so the swipe spinner is stopped at
                        // once and the shimmer shows progress instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation());
        // Changes in the adapter's contents never change the list view's own size.
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Matches case-insensitively on a substring of the item name or the HSN code. For example,
     * "ab" matches "Cable" and HSN "AB12". Empty text matches every item, because contains("") is
     * always true.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        List<Itemget> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (Itemget s : dataItems) {
            //if the existing elements contains the search input
            if (s.getItemNAme().toLowerCase().contains(text.toLowerCase()) || s.getHsncode().toLowerCase().contains(text.toLowerCase())){
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        adapter.updateList(filterdNames);

    }
    /**
     * Shows an empty list with a shimmer, then fetches the dealer's items and rebuilds dataItems
     * from the reply.
     */
    private void loadItems() {

        // The adapter shows the whole list again, not an earlier search's result.
        dataItems.clear();
        adapter.updateList(dataItems);
        shimmerRecycler.showShimmerAdapter();
        SharedPreferences login = getSharedPreferences("LOGIN", MODE_PRIVATE);
        final String dealersd = login.getString("ids", "");

        SharedPreferences sharedPreferences = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username = sharedPreferences.getString("username", "");
        final String tok = sharedPreferences.getString("token", "");
        // The login id and username are URL-encoded, because they come from stored preferences and
        // may hold reserved characters.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetAllItem?LoginId=" + Uri.encode(dealersd) + "&Username=" + Uri.encode(username),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("item", response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty reply leaves the list empty and shows a warning.
                            if (jsonArray.length() > 0) {
                                // an earlier load still in flight may have filled the list meanwhile
                                dataItems.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    String categoryname = jsonObject.getString("ItemName");
                                    // getString throws if a key is missing. The catch below then
                                    // stops the loop, and rows added before the bad one stay in
                                    // the list.
                                    String gst = jsonObject.getString("GST");
                                    String hsncode = jsonObject.getString("HSN_Code");
                                    String mininumPrice = jsonObject.getString("MinimumSellingPrice");
                                    String ids = jsonObject.getString("Id");
                                    String uncode = jsonObject.getString("Unit");


                                    Itemget item = new Itemget();

                                    item.setGst(gst);
                                    item.setItemNAme(categoryname);
                                    item.setHsncode(hsncode);
                                    item.setMsp(mininumPrice);
                                    item.setId(ids);
                                    item.setUnitscode(uncode);


                                    dataItems.add(item);

                                    // The adapter is notified after every row, so rows appear as
                                    // they are parsed.
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                Toasty.warning(Qtationstep2.this, "notinserted", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {

                        }
                        // Hidden whatever the parse outcome; the error listener hides it too, so
                        // the shimmer never stays up after a reply.
                        shimmerRecycler.hideShimmerAdapter();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shimmerRecycler.hideShimmerAdapter();
                Toasty.error(Qtationstep2.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }

        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Reloads each time the screen becomes visible: after onCreate, and again when the user
     * returns from another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadItems();
    }
    /**
     * Fetches the unit names ordered by name and puts them into spinnesr, the spinner of the
     * dialog that is currently open.
     */
    public void getdataspiner() {


        SharedPreferences sharedPreferences = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username = sharedPreferences.getString("username", "");
        final String tok = sharedPreferences.getString("token", "");
        String tableitem = "select%20Unit%20FROM%20[Billing_db].[dbo].[UnitCode]%20order%20by%20Unit";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=" + tableitem + "&Username=Billing_db",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("fi", response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                // The list is cleared only when the reply has rows, so an empty
                                // reply keeps the earlier names.
                                unitNames.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    String value = jsonObject.getString("Unit");
                                    unitNames.add(value);
                                    // A new adapter is set for every row. Each one wraps the same
                                    // unitNames list, so the last one shows every name.
                                    final ArrayAdapter<String> spinlist = new ArrayAdapter<String>(Qtationstep2.this, R.layout.spiner_items, unitNames);
                                    spinlist.setDropDownViewResource(R.layout.spiner_items);
                                    spinnesr.setAdapter(spinlist);
                                }

                            }

                        } catch (Exception e) {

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
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }

        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
        }
    }
