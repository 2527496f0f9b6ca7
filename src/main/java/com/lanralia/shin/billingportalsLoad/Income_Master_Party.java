/*
 * Shows the company's suppliers and adds new ones through a dialog form. onCreate only builds the
 * views and listeners; onStart calls loadSuppliers, which runs a parameterized query through
 * GetSqlQueryResult and refills dataItems for Income_Party_Adapter. The add icon opens addParty,
 * which validates the form and posts it to AddIncParty with a wait dialog on top. On a Success
 * reply it closes the form and calls loadSuppliers again. Both requests take the login id from the
 * LOGIN preferences and the user name and bearer token from LOGINss.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The supplier master: the company's suppliers (IncomingPartyMaster), listed by
 * Income_Party_Adapter (a tap edits one, its menu sets the opening balance or the status), and the
 * form that adds a supplier (api/AddIncParty/).
 */
public class Income_Master_Party extends AppCompatActivity {
    ImageView back, add;
    RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Income_Party_Adapter adapter;
    /**
     * Filled only by loadSuppliers, which clears it after a reply parses and then notifies the
     * adapter.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    /**
     * Rebuilt on each press of the form's Add button so earlier rules are not checked twice.
     */
    AwesomeValidation awesomeValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_master_party);
        back = (ImageView) findViewById(R.id.incomepartyback);
        add = (ImageView) findViewById(R.id.incomepartyadd);
        recyclerView = (RecyclerView) findViewById(R.id.incomepartylist);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.incomepartyswip);
        // The adapter opens its dialogs on this Activity.
        adapter = new Income_Party_Adapter(this, dataItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        recyclerView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops right after the request is queued, not when the list arrives.
                loadSuppliers();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog with empty fields.
                addParty();
            }
        });
    }

    @Override
    public void onStart() {
        // Loading here rather than in onCreate makes the list reload each time the screen comes
        // back into view, such as after returning from another Activity.
        super.onStart();
        loadSuppliers();
    }

    private void loadSuppliers() {
        SharedPreferences preferences1 = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String ids = preferences1.getString("ids", "");
        SharedPreferences preferences = getSharedPreferences("LOGINss", MODE_PRIVATE);
        String user = preferences.getString("username", "");
        final String tok = preferences.getString("token", "");
        // The query text is fixed, and the login id travels separately as p1 for the @p1
        // placeholder. p1 and Username pass through Uri.encode, so an id such as a&b arrives as
        // a%26b instead of splitting the query string.
        StringRequest postRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20Id,LoginId,GSTIN,PartyName,Address,City,Pincode,State,Status,BCPName,BCPEmail,BCPMobileNo%20from%20IncomingPartyMaster%20where%20LoginId=@p1%20order%20by%20PartyName&p1=" + Uri.encode(ids) + "&Username=" + Uri.encode(user),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is written to the error log under tag fi before parsing.
                        Log.e("fi", response);
                        try {
                            JSONArray jsonObjVal = new JSONArray(response);
                            // Clearing after new JSONArray succeeds means a reply that is not an
                            // array leaves the previous rows on screen.
                            dataItems.clear();
                            for (int i = 0; i < jsonObjVal.length(); i++) {
                                JSONObject c1 = (JSONObject) jsonObjVal.get(i);
                                Partyget item = new Partyget();
                                item.setPartyname(c1.getString("PartyName"));
                                item.setGstno(c1.getString("GSTIN"));
                                item.setAdd(c1.getString("Address"));
                                item.setCity(c1.getString("City"));
                                // optString lets a row without State load with an empty state;
                                // every other column uses getString, which throws for a missing
                                // key and sends the parse to the catch.
                                item.setState(c1.optString("State"));
                                item.setStatus(c1.getString("Status"));
                                item.setBcpn(c1.getString("BCPName"));
                                item.setBcpe(c1.getString("BCPEmail"));
                                item.setPin(c1.getString("Pincode"));
                                item.setBcppn(c1.getString("BCPMobileNo"));
                                item.setId(c1.getString("Id"));
                                dataItems.add(item);
                            }
                            adapter.notifyDataSetChanged();
                            // An empty array still clears the list, then warns that no supplier
                            // exists.
                            if (dataItems.isEmpty()) {
                                Toasty.warning(Income_Master_Party.this, "No Supplier found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }
        };
        // Cleared so the GET is not answered from Volley's cache and a newly added supplier shows
        // up.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(postRequest);
    }

    /** The add-supplier form: the same fields and checks as the adapter's edit form. */
    private void addParty() {
        final Dialog shippingDialog = new Dialog(Income_Master_Party.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.dailogparty);
        // The form fills the screen over a transparent window background so the layout's own
        // background shows.
        shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        // Back closes the form, but a touch outside does not, so a stray tap keeps the typed
        // entries.
        shippingDialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) shippingDialog.findViewById(R.id.dailogpartytitle);
        final EditText name = (EditText) shippingDialog.findViewById(R.id.dailogpatyname);
        final EditText gst = (EditText) shippingDialog.findViewById(R.id.dailogpartygstno);
        final EditText address = (EditText) shippingDialog.findViewById(R.id.dailogpartyadd);
        final EditText city = (EditText) shippingDialog.findViewById(R.id.dailogpartycity);
        final EditText bcpn = (EditText) shippingDialog.findViewById(R.id.dailogpartybcpn);
        final EditText bcpe = (EditText) shippingDialog.findViewById(R.id.dailogpartybcpe);
        final EditText pin = (EditText) shippingDialog.findViewById(R.id.dailogpartypin);
        final EditText bcppn = (EditText) shippingDialog.findViewById(R.id.dailogpartybcppn);
        final Spinner state = (Spinner) shippingDialog.findViewById(R.id.dailogpartystate);
        Button add_party = (Button) shippingDialog.findViewById(R.id.updateparty);
        title.setText("Add Supplier");
        add_party.setText("Add");
        add_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
                // The GSTIN rule is two digits from 01 to 35, five letters, four digits, one
                // letter, one digit 1-9 or letter, a Z in either case, and one letter or digit.
                // The + after the group lets that 13-character block repeat.
                awesomeValidation.addValidation(gst, "^([0][1-9]|[1-2][0-9]|[3][0-5])([a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9a-zA-Z]{1}[zZ]{1}[0-9a-zA-Z]{1})+$", getString(R.string.Gstno));
                awesomeValidation.addValidation(bcpe, "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+", getString(R.string.emailcheck));
                // An optional + and 10 to 13 digits with nothing else: +911234567890 passes, a
                // number with a space fails, and an empty field fails.
                awesomeValidation.addValidation(bcppn, "^[+]?[0-9]{10,13}$", getString(R.string.mobileno));
                // The three pattern checks run first and mark their fields; only when all pass is
                // the name checked, and trim makes a name of spaces count as blank.
                if (!awesomeValidation.validate()) {
                    Toasty.error(Income_Master_Party.this, "unsuccess", Toast.LENGTH_SHORT, true).show();
                } else if (name.getText().toString().trim().isEmpty()) {
                    Toasty.warning(Income_Master_Party.this, "Party Name Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                } else {
                    // A full-screen wait dialog covers the form until the reply or error dismisses
                    // it; back can still close it early.
                    final Dialog shippingDialogd = new Dialog(Income_Master_Party.this);
                    shippingDialogd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    shippingDialogd.setContentView(R.layout.waitscreen);
                    shippingDialogd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    shippingDialogd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    shippingDialogd.setCancelable(true);
                    shippingDialogd.setCanceledOnTouchOutside(false);
                    shippingDialogd.show();
                    // Login values are read when Add is pressed and made final for getParams and
                    // getHeaders, which Volley calls later.
                    final String dealersd = getSharedPreferences("LOGIN", MODE_PRIVATE).getString("ids", "");
                    final SharedPreferences prefs22 = getSharedPreferences("LOGINss", MODE_PRIVATE);
                    final String username = prefs22.getString("username", "");
                    final String tok = prefs22.getString("token", "");
                    StringRequest postRequest = new StringRequest(Request.Method.POST,
                            AppCommonUrl.commonURLtok + "api/AddIncParty/",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("Response", response);
                                    shippingDialogd.dismiss();
                                    // The endpoint answers with a JSON string, so success is the
                                    // word Success including its double quotes; any other body is
                                    // shown as Failed.
                                    if (response.equals("\"Success\"")) {
                                        // The form closes only on success; on failure it stays
                                        // open with the entries kept for another try.
                                        shippingDialog.dismiss();
                                        Toasty.success(Income_Master_Party.this, "Success", Toast.LENGTH_SHORT).show();
                                        // Reloads so the new supplier appears in the list.
                                        loadSuppliers();
                                    } else {
                                        Toasty.error(Income_Master_Party.this, "Failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error.Response", error.toString());
                                    // A network or HTTP error also dismisses the wait dialog so
                                    // the form can be used again.
                                    shippingDialogd.dismiss();
                                    Toasty.error(Income_Master_Party.this, "Failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Sent as a form-encoded body built when the request is sent, so it
                            // reads the fields' text at that moment.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("PartyName", name.getText().toString());
                            params.put("GSTIN", gst.getText().toString());
                            params.put("Address", address.getText().toString());
                            params.put("City", city.getText().toString());
                            params.put("Pincode", pin.getText().toString());
                            // The state is the spinner's selected entry as text.
                            params.put("State", state.getSelectedItem().toString());
                            // A new supplier always starts as Active.
                            params.put("Status", "Active");
                            params.put("BCPName", bcpn.getText().toString());
                            params.put("BCPEmail", bcpe.getText().toString());
                            params.put("BCPMobile", bcppn.getText().toString());
                            // LoginId is the value loadSuppliers filters on, so the new supplier
                            // is listed for this login.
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
                    MainController.getInstance().addToRequestQueue(postRequest);
                    MainController.getInstance().getRequestQueue().getCache().clear();
                }
            }
        });
        // The form is shown last, after every view and listener is set.
        shippingDialog.show();
    }
}
