/*
 * Lists the signed-in user's items from the server, filters them as the user types, and adds new
 * items through a dialog. onStart and pull-to-refresh call loadItems, which empties dataItems,
 * shows a shimmer placeholder and refills the list from the server's reply; filter passes the
 * adapter a subset of dataItems by name or HSN code. The add dialog loads unit names into its
 * spinner through getdataspiner, looks up the code of each chosen unit into getunitcode, and posts
 * the new item only once every field checks out and that code has arrived. Login id, username and
 * the bearer token are read from shared preferences on each request.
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

public class QuickInvoiceItems extends AppCompatActivity {
    SwipeRefreshLayout mSwipeRefreshLayout;
    QuickitemAdpater adapter;
    ShimmerRecyclerView shimmerRecycler;
    /**
     * Full item list from the latest load; filter reads it rather than the adapter's list, so a
     * shorter search brings back rows a longer one hid.
     */
    ArrayList<Itemget> dataItems = new ArrayList<>();
    EditText search;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    Spinner spinnesr;
    /**
     * Unit names from the latest getdataspiner reply, in server order; each spinner adapter made
     * there wraps this same list.
     */
    private ArrayList<String> unitNames = new ArrayList<String>();

    ImageView back, next, adds;
    /**
     * Code of the unit selected in the add dialog, or null while none has arrived; the save button
     * refuses while it is null and getParams sends it as Unit.
     */
    String getunitcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_invoice_items);

        back = (ImageView) findViewById(R.id.incomestep2_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.step2listss);
        // Placeholder rows show until loadItems adds its first item; a reply with no rows, or a
        // failed request, leaves them shown.
        shimmerRecycler.showShimmerAdapter();
        adapter = new QuickitemAdpater(QuickInvoiceItems.this, dataItems);
        linearLayoutManager = new LinearLayoutManager(QuickInvoiceItems.this);
        next = (ImageView) findViewById(R.id.step2next);
        adds = (ImageView) findViewById(R.id.step2add);
        // Each tap builds a fresh dialog and points the spinnesr field at its spinner, so the unit
        // list and lookups below act on the dialog opened last.
        adds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog shippingDialog = new Dialog(QuickInvoiceItems.this);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.dailogitem);
                shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                // Back can close the dialog but a touch outside it cannot, so a stray tap does not
                // drop the typed entries.
                shippingDialog.setCanceledOnTouchOutside(false);
                final EditText name = (EditText) shippingDialog.findViewById(R.id.dailogitemname);
                final EditText gst = (EditText) shippingDialog.findViewById(R.id.dailogitemgst);
                final EditText hsn = (EditText) shippingDialog.findViewById(R.id.dailogitemhsn);
                final EditText minimum = (EditText) shippingDialog.findViewById(R.id.dailogitemmsp);
                final EditText buy = (EditText) shippingDialog.findViewById(R.id.dailogitembuy);

                Button button = (Button) shippingDialog.findViewById(R.id.updateitem);

                spinnesr = (Spinner) shippingDialog.findViewById(R.id.spinnerunits);

                // Must follow the assignment of spinnesr above, because the reply sets its adapter
                // on whatever spinnesr holds when it arrives.
                getdataspiner();
                // no unit code until this dialog's unit lookup answers
                getunitcode = null;
                spinnesr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                        // The "Select One.." entry, in any letter case, sends no lookup.
                        if (!spinnesr.getSelectedItem().toString().equalsIgnoreCase("Select One..")) {
                            String sp = spinnesr.getSelectedItem().toString();
                            // Cleared before asking so that, until this unit's code arrives, save
                            // is blocked instead of sending the code of the unit chosen before.
                            getunitcode = null;

                            SharedPreferences sharedPreferences = getSharedPreferences("LOGINss", MODE_PRIVATE);
                            String username = sharedPreferences.getString("username", "");
                            String tok = sharedPreferences.getString("token", "");

                            // The unit name goes in as query parameter p1, URI-encoded, so a name
                            // with a space such as "Box Pack" is sent as Box%20Pack.
                            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                    AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20Code%20FROM%20[Billing_db].[dbo].[UnitCode]%20where%20Unit=@p1&Username=Billing_db&p1=" + Uri.encode(sp),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // A reply is used only if its unit is still the one
                                            // selected; otherwise a slow answer for an earlier
                                            // choice could overwrite the code of the current one.
                                            if (!sp.equals(spinnesr.getSelectedItem().toString())) {
                                                return;   // the answer for a unit since changed
                                            }
                                            Log.e("fi", response.toString());
                                            // A reply that is not a JSON array, or a row without
                                            // Code, ends parsing there and leaves getunitcode as
                                            // it stood.
                                            try {
                                                JSONArray jsonArray = new JSONArray(response);
                                                if (jsonArray.length() > 0) {
                                                    // With several rows, the Code of the last row is the
                                                    // one kept.
                                                    for (int j = 0; j < jsonArray.length(); j++) {
                                                        JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                                                        getunitcode = jsonObject.getString("Code");
                                                    }
                                                } else {
                                                    // No matching row: the code stays null, so save
                                                    // keeps asking for a unit.
                                                    Toasty.warning(QuickInvoiceItems.this, "notinserted", Toast.LENGTH_SHORT).show();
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
                                    Map<String, String> headers = new HashMap<>();
                                    // The token saved under LOGINss goes in every request as a
                                    // bearer Authorization header.
                                    headers.put("Authorization", "bearer " + tok);
                                    return headers;
                                }
                            };
                            // Clearing Volley's cache first makes the GET go to the server instead
                            // of being answered from a stored reply.
                            MainController.getInstance().getRequestQueue().getCache().clear();
                            MainController.getInstance().addToRequestQueue(stringRequest);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> av) {
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The wait screen opens before the checks; every failing branch closes it,
                        // and on the posting branch the reply or error closes it.
                        final Dialog shippingDialogdd = new Dialog(QuickInvoiceItems.this);
                        shippingDialogdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shippingDialogdd.setContentView(R.layout.waitscreen);
                        shippingDialogdd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        shippingDialogdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippingDialogdd.setCancelable(true);
                        shippingDialogdd.setCanceledOnTouchOutside(false);
                        shippingDialogdd.show();


                        // prices turns false when either price is not a number, e.g. minimum
                        // "12.5" with buy "abc"; empty prices also fail here, but the empty checks
                        // below report them first with their own message.
                        boolean prices = true;
                        try {
                            Double.parseDouble(minimum.getText().toString());
                            Double.parseDouble(buy.getText().toString());
                        } catch (NumberFormatException nfe) {
                            prices = false;
                        }
                        // Checks run in this order and the first failure is the only one reported:
                        // name, HSN code, GST rate, each price empty, prices not numeric, buying
                        // above selling, no unit code.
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
                            Toasty.warning(QuickInvoiceItems.this, "Buying Price is grater then Selling Price", Toast.LENGTH_LONG).show();
                            shippingDialogdd.dismiss();
                        } else if (getunitcode == null) {
                            shippingDialogdd.dismiss();
                            Toasty.warning(QuickInvoiceItems.this, "Select Unit", Toast.LENGTH_SHORT).show();
                        } else {
                            // The login id comes from the LOGIN preferences while username and
                            // token come from LOGINss.
                            final String dealersd = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("ids", "");

                            SharedPreferences sharedPreferences = getSharedPreferences("LOGINss", MODE_PRIVATE);
                            final String username = sharedPreferences.getString("username", "");
                            final String tok = sharedPreferences.getString("token", "");

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AddItem?",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("Response", response.toString());
                                            // Only a body of exactly "Success" with its JSON
                                            // quotes counts as saved; any other body is shown as
                                            // failed, and both cases close the add dialog.
                                            if (response.toString().equals("\"Success\"")) {
                                                shippingDialog.dismiss();
                                                shippingDialogdd.dismiss();
                                                Toasty.success(QuickInvoiceItems.this, "Success", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toasty.error(QuickInvoiceItems.this, "Failed", Toast.LENGTH_SHORT).show();
                                                shippingDialog.dismiss();
                                                shippingDialogdd.dismiss();
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error.Response", error.toString());
                                    Toasty.error(QuickInvoiceItems.this, "Failed", Toast.LENGTH_SHORT).show();
                                    shippingDialogdd.dismiss();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("ItemName", name.getText().toString());
                                    params.put("HSNCode", hsn.getText().toString());
                                    params.put("GSTRate", gst.getText().toString());
                                    params.put("MSprice", minimum.getText().toString());
                                    params.put("BuyingPrice", buy.getText().toString());
                                    params.put("Status", "Active");
                                    params.put("LoginId", dealersd);
                                    params.put("Username", username);
                                    // The unit code from the lookup is sent, not the unit name
                                    // shown in the spinner.
                                    params.put("Unit", getunitcode);
                                    return params;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("Authorization", "bearer " + tok);
                                    return headers;
                                }
                            };
                            MainController.getInstance().addToRequestQueue(stringRequest);
                            MainController.getInstance().getRequestQueue().getCache().clear();
                        }
                    }
                });
                shippingDialog.show();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With CLEAR_TOP and SINGLE_TOP, an existing QuickInvoiceMake in the back stack is
                // brought forward with the screens above it closed, rather than a second one being
                // started.
                Intent intent = new Intent(QuickInvoiceItems.this, QuickInvoiceMake.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });


        search = (EditText) findViewById(R.id.step2search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs the filter on every change; an emptied box matches every item, since every
                // string contains the empty string.
                filter(s.toString());
                // Any change puts the clear icon at the right end and installs a fresh touch
                // listener for it.
                search.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_clear, 0);
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Index 2 of the compound drawables is the right one; a finger lifted
                            // within its width from the view's right edge counts as a tap on it.
                            if (event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {
                                search.setText("");
                                // Set after setText because setText runs onTextChanged at once,
                                // which puts the clear icon back; this line then restores the
                                // search icon.
                                search.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_search, 0);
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

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.step2swip);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadItems only queues the request, so the refresh spinner stops at once and the
                // shimmer placeholder shows progress instead.
                loadItems();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
//        start adapter Recycle view
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation());
        // Fixed size lets the list skip measuring itself again when its rows change.
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps items whose name or HSN code contains the text, ignoring case, e.g. "ab" keeps "Cable"
     * and an HSN code "AB12"; the kept items go to the adapter in their original order.
     */
    private void filter(String text) {
        List<Itemget> temp = new ArrayList();
        for (Itemget d : dataItems) {
            if (d.getItemNAme().toLowerCase().contains(text.toLowerCase()) || d.getHsncode().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        adapter.updateList(temp);
    }

    private void loadItems() {
        // Rows disappear and the placeholder returns at once, before the request is sent.
        dataItems.clear();

        adapter.notifyDataSetChanged();
        shimmerRecycler.showShimmerAdapter();

        SharedPreferences sharedPreferences = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String dealersd = sharedPreferences.getString("ids", "");
        sharedPreferences = getSharedPreferences("LOGINss", MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        final String tok = sharedPreferences.getString("token", "");

        // The login id and username are appended to the query as stored.
        String url = AppCommonUrl.commonURLtok + "api/GetAllItem?LoginId=" + dealersd + "&Username=" + username;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("item", response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                // Cleared again here so that, when two loads overlap, such as
                                // onStart and a refresh, the later reply replaces the list instead
                                // of adding to it.
                                dataItems.clear();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                                    String itemname = jsonObject.getString("ItemName");
                                    String gst = jsonObject.getString("GST");
                                    String hsn = jsonObject.getString("HSN_Code");
                                    String msp = jsonObject.getString("MinimumSellingPrice");
                                    String id = jsonObject.getString("Id");
                                    String unitcode = jsonObject.getString("Unit");

                                    Itemget item = new Itemget();
                                    item.setGst(gst);
                                    item.setItemNAme(itemname);
                                    item.setHsncode(hsn);
                                    item.setMsp(msp);
                                    item.setId(id);
                                    item.setUnitscode(unitcode);

                                    dataItems.add(item);
                                    // The adapter is told after each row and the placeholder
                                    // hidden after the first, so rows appear as they are parsed.
                                    adapter.notifyDataSetChanged();
                                    shimmerRecycler.hideShimmerAdapter();
                                }
                            } else {
                                // An empty array leaves the list empty and the placeholder shown,
                                // with a warning toast.
                                Toasty.warning(QuickInvoiceItems.this, "notinserted", Toast.LENGTH_SHORT).show();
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }
        };
        // As with the unit requests, the cache is cleared so the item list comes from the server
        // each time.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, including on return from another screen,
        // so an item added elsewhere shows up.
        loadItems();
    }

    /**
     * Fetches every unit name, sorted by name, and fills the spinner the spinnesr field points at
     * when the reply arrives; an empty or unreadable reply leaves the spinner as it was.
     */
    public void getdataspiner() {
        SharedPreferences sharedPreferences = getSharedPreferences("LOGINss", MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        final String tok = sharedPreferences.getString("token", "");

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20Unit%20FROM%20[Billing_db].[dbo].[UnitCode]%20order%20by%20Unit&Username=Billing_db",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi", response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                // Emptied before refilling, so reopening the add dialog does not
                                // list each unit twice.
                                unitNames.clear();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                                    unitNames.add(jsonObject.getString("Unit"));
                                    // A new adapter is set after each name, all wrapping
                                    // unitNames, so the one set last shows the full list.
                                    ArrayAdapter adapterss = new ArrayAdapter(QuickInvoiceItems.this, R.layout.spiner_items, unitNames);
                                    adapterss.setDropDownViewResource(R.layout.spiner_items);
                                    spinnesr.setAdapter(adapterss);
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }
}
