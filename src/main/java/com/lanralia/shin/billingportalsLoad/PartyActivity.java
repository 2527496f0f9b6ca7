/*
 * Shows the signed-in company's parties in a RecyclerView and adds new ones through a full-screen
 * dialog. getlist() reads LoginId and Username from LOGIN and LOGINss, GETs the list with the
 * bearer token, rebuilds dataItems in place and notifies the adapter. It runs on every onStart, on
 * swipe-to-refresh and after a successful add. The add form first checks formats with
 * AwesomeValidation, then checks each field for blanks, and only then shows a wait dialog and
 * posts; a failed post leaves the form open so it can be sent again.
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import es.dmoral.toasty.Toasty;

/**
 * The party master: the company's parties from api/GetPartyList, shown by Party_Adapter (which
 * edits a party, sets its opening balance and its status), and the add-party form, the dailogparty
 * layout posted to api/AddParty/ with the keys the adapter's edit sends.
 */
public class PartyActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Party_Adapter adapter;
    /**
     * Handed to Party_Adapter by reference, so getlist() must clear and refill this same list
     * rather than assign a new one, or the adapter would keep showing the old rows.
     */
    ArrayList<Partyget> dataItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    ImageView back, add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party);

        recyclerView = (RecyclerView) findViewById(R.id.partylist);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.partyswip);
        back = (ImageView) findViewById(R.id.partyback);
        add = (ImageView) findViewById(R.id.partyadd);

        // The adapter opens its dialogs on this Activity.
        adapter = new Party_Adapter(this, dataItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        recyclerView.setAdapter(adapter);

        // The spinner is stopped as soon as the request is queued, not when it answers; the list
        // updates later, when the response arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getlist();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addparty();
            }
        });
    }

    /**
     * Loading here rather than in onCreate reloads the list each time the screen becomes visible
     * again, for example after returning from another Activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getlist();
    }

    /**
     * Rebuilds the list from api/GetPartyList; both query values are URI-encoded, and missing
     * preferences are sent as empty strings.
     */
    private void getlist() {
        SharedPreferences pref = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String ids = pref.getString("ids", "");
        SharedPreferences sps = getSharedPreferences("LOGINss", MODE_PRIVATE);
        String nm = sps.getString("username", "");
        final String tokens = sps.getString("token", "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetPartyList?LoginId="
                + Uri.encode(ids) + "&Username=" + Uri.encode(nm),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi", response.toString());
                        // Cleared before parsing, so a body that fails to parse leaves an empty
                        // list rather than the old one; if row 3 throws, rows 0 to 2 stay in.
                        dataItems.clear();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Partyget partyget = new Partyget();
                                partyget.setPartyname(jsonObject.getString("PartyName"));
                                partyget.setGstno(jsonObject.getString("GSTNo"));
                                partyget.setAdd(jsonObject.getString("Address"));
                                partyget.setCity(jsonObject.getString("City"));
                                partyget.setPin(jsonObject.getString("Pincode"));
                                // State is the only optional column: optString gives an empty
                                // string when it is absent, while any other missing key throws and
                                // ends the loop.
                                partyget.setState(jsonObject.optString("State"));
                                partyget.setBcpn(jsonObject.getString("BCPName"));
                                partyget.setBcpe(jsonObject.getString("BCPEmail"));
                                partyget.setBcppn(jsonObject.getString("BCPMobileNo"));
                                partyget.setId(jsonObject.getString("Id"));
                                dataItems.add(partyget);
                            }
                        } catch (Exception e) {
                            Log.e("fi", e.toString());
                        }
                        // Runs after the catch too, so the adapter learns of a cleared or partial
                        // list whatever the parse outcome.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            // A network failure is only logged; dataItems and the screen keep what they had.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + tokens);
                return params;
            }
        };
        // Cleared before queuing, so an earlier cached GetPartyList answer is not reused for this
        // GET.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }

    /** The dailogparty form, empty, with its button relabelled; GSTIN, e-mail and mobile are checked and every field must be filled, as in the edit. */
    private void addparty() {
        // Full-screen dialog that Back can close but a tap outside cannot, so a stray touch does
        // not throw away typed data.
        final Dialog shippingDialog = new Dialog(PartyActivity.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.dailogparty);
        shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);

        final EditText pname = (EditText) shippingDialog.findViewById(R.id.dailogpatyname);
        final EditText gstno = (EditText) shippingDialog.findViewById(R.id.dailogpartygstno);
        final EditText padd = (EditText) shippingDialog.findViewById(R.id.dailogpartyadd);
        final EditText pcity = (EditText) shippingDialog.findViewById(R.id.dailogpartycity);
        final EditText pin = (EditText) shippingDialog.findViewById(R.id.dailogpartypin);
        final EditText cusname = (EditText) shippingDialog.findViewById(R.id.dailogpartybcpn);
        final EditText cusemail = (EditText) shippingDialog.findViewById(R.id.dailogpartybcpe);
        final EditText cusnum = (EditText) shippingDialog.findViewById(R.id.dailogpartybcppn);
        final Spinner state = (Spinner) shippingDialog.findViewById(R.id.dailogpartystate);
        ((TextView) shippingDialog.findViewById(R.id.dailogpartytitle)).setText("Add Party");
        Button save = (Button) shippingDialog.findViewById(R.id.updateparty);
        save.setText("Add");

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read and trimmed at click time, so what is posted is what the form shows when
                // Add is pressed, without outer spaces.
                final String partyName = pname.getText().toString().trim();
                final String gstin = gstno.getText().toString().trim();
                final String address = padd.getText().toString().trim();
                final String city = pcity.getText().toString().trim();
                final String contactName = cusname.getText().toString().trim();
                final String contactEmail = cusemail.getText().toString().trim();
                final String contactMobile = cusnum.getText().toString().trim();
                final String pincode = pin.getText().toString().trim();

                // A new validator on every click, so rules do not pile up across repeated taps.
                AwesomeValidation awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
                // GSTIN pattern: a state code from 01 to 35, five letters, four digits, a letter,
                // a character 1–9 or a letter, a Z, then one letter or digit; e.g. 29ABCDE1234F1Z5
                // fits, 15 characters in all.
                awesomeValidation.addValidation(gstno, "^([0][1-9]|[1-2][0-9]|[3][0-5])([a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9a-zA-Z]{1}[zZ]{1}[0-9a-zA-Z]{1})+$", getString(R.string.Gstno));
                awesomeValidation.addValidation(cusemail, "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+", getString(R.string.emailcheck));
                // Mobile pattern: an optional leading + and then 10 to 13 digits, so + followed by
                // 12 digits passes and 9 digits fail.
                awesomeValidation.addValidation(cusnum, "^[+]?[0-9]{10,13}$", getString(R.string.mobileno));
                // Format checks run before the blank checks; an empty GSTIN, e-mail or mobile does
                // not match its pattern, so it gets this generic toast instead of its own blank
                // message.
                if (!awesomeValidation.validate()) {
                    Toasty.error(PartyActivity.this, "unsuccess", Toast.LENGTH_SHORT, true).show();
                } else if (partyName.length() == 0) {
                    Toasty.warning(PartyActivity.this, "Party Name Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                } else if (gstin.length() == 0) {
                    Toasty.warning(PartyActivity.this, "GSTIN Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                } else if (address.length() == 0) {
                    Toasty.warning(PartyActivity.this, "Address Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                } else if (city.length() == 0) {
                    Toasty.warning(PartyActivity.this, "City Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                } else if (contactName.length() == 0) {
                    Toasty.warning(PartyActivity.this, "Billing Customer Name Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                } else if (contactEmail.length() == 0) {
                    Toasty.warning(PartyActivity.this, "Billing Email Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                } else if (contactMobile.length() == 0) {
                    Toasty.warning(PartyActivity.this, "Billing Number Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                } else if (pincode.length() == 0) {
                    Toasty.warning(PartyActivity.this, "PinCode Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                } else {
                    // Only a fully checked form reaches the network; this wait dialog covers the
                    // screen until one of the two listeners dismisses it.
                    final Dialog shippingDialogd = new Dialog(PartyActivity.this);
                    shippingDialogd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    shippingDialogd.setContentView(R.layout.waitscreen);
                    shippingDialogd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    shippingDialogd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    shippingDialogd.setCancelable(true);
                    shippingDialogd.setCanceledOnTouchOutside(false);
                    shippingDialogd.show();

                    // Read at click time, so the add uses the credentials of the latest sign-in.
                    SharedPreferences shp = getSharedPreferences("LOGIN", MODE_PRIVATE);
                    final String logid = shp.getString("ids", "");
                    SharedPreferences pere = getSharedPreferences("LOGINss", MODE_PRIVATE);
                    final String username = pere.getString("username", "");
                    final String tok = pere.getString("token", "");
                    StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AddParty/",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("Response", response.toString());
                                    shippingDialogd.dismiss();
                                    // The body must be exactly the JSON string "Success", quotes
                                    // included; any other text, even an unquoted Success, counts
                                    // as failure and keeps the form open.
                                    if (response.toString().equals("\"Success\"")) {
                                        shippingDialog.dismiss();
                                        Toasty.success(PartyActivity.this, "Success", Toast.LENGTH_SHORT).show();
                                        // Reloads the whole list so the new party appears with the
                                        // Id the server gave it.
                                        getlist();
                                    } else {
                                        Toasty.error(PartyActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error only closes the wait dialog; the form stays open
                            // with its data, and no message is shown.
                            Log.d("Error.Response", error.toString());
                            shippingDialogd.dismiss();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("PartyName", partyName);
                            params.put("GSTIN", gstin);
                            params.put("Address", address);
                            params.put("City", city);
                            // The state the form's spinner shows, as Party_Adapter's edit sends.
                            params.put("State", state.getSelectedItem().toString());
                            params.put("Pincode", pincode);
                            // Every party added here starts Active.
                            params.put("Status", "Active");
                            params.put("BCPName", contactName);
                            params.put("BCPEmail", contactEmail);
                            params.put("BCPMobile", contactMobile);
                            // The same LoginId and Username pair that getlist() sends to
                            // GetPartyList.
                            params.put("LoginId", logid);
                            params.put("Username", username);
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Authorization", "bearer " + tok);
                            return headers;
                        }
                    };
                    MainController.getInstance().addToRequestQueue(request);
                    MainController.getInstance().getRequestQueue().getCache().clear();
                }
            }
        });
        // Shown only after the listener is wired up; each tap on the add icon builds a fresh
        // dialog with empty fields.
        shippingDialog.show();
    }
}
