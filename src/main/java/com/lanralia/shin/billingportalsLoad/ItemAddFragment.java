/*
 * Form for adding a catalogue item. On creation it fetches every unit name from a server query
 * endpoint into a spinner. Choosing a unit triggers a second lookup for that unit's code. Submit
 * validates the name, HSN code, GST rate and the two prices, checks that buying does not exceed
 * selling, and requires a resolved unit code. It then posts the item with a bearer token and shows
 * the outcome as toasts. The unit code is shared between the spinner callbacks and the submit
 * handler through the getunitcode field.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemAddFragment extends Fragment {

    EditText itemname, gst, hsncode, msp, buys;
    /**
     * Holds three states: "" when the placeholder is selected, null while a chosen unit's code
     * lookup is pending or has found nothing, and the server's Code once the lookup answers.
     */
    String getunitcode = "";
    /**
     * Form values are copied here on submit so that getParams, which Volley calls later, sends
     * what was validated.
     */
    String mname, mgst, mhsn, mmsp, getunit, mbuys, item;
    Button btn;
    List<String> stringList;
    /**
     * Spinner entries: the placeholder "Select One.." first, then every unit name in server order.
     * The adapter wraps this list itself.
     */
    private ArrayList<String> unitNames = new ArrayList<>();
    Spinner spinner;

    public ItemAddFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * The placeholder is added before getdataspiner starts the network request, so it stays at
     * position 0 ahead of the server units.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        unitNames.add("Select One..");
        View v = inflater.inflate(R.layout.fragment_item_add, container, false);
        itemname = (EditText) v.findViewById(R.id.itemname);
        hsncode = (EditText) v.findViewById(R.id.itemcode);
        gst = (EditText) v.findViewById(R.id.itemgstper);
        msp = (EditText) v.findViewById(R.id.msp);
        buys = (EditText) v.findViewById(R.id.buyingprice);
        btn = (Button) v.findViewById(R.id.itemsubmit);
        spinner = (Spinner) v.findViewById(R.id.spinnerunits);

        getdataspiner();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // no unit, or no code until the chosen unit's lookup answers
                getunitcode = spinner.getSelectedItem().toString().equalsIgnoreCase("Select One..") ? "" : null;
                // A real unit starts a code lookup. The unit name goes through Uri.encode into the
                // p1 parameter, so "Box Pack" is sent as "Box%20Pack".
                if (!spinner.getSelectedItem().toString().equalsIgnoreCase("Select One..")) {
                    getunit = spinner.getSelectedItem().toString();
                    // Captures the unit this request is for, so the reply can be matched against
                    // the selection that is current when it arrives.
                    final String asked = getunit;
                    SharedPreferences sh = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                    String user = sh.getString("username", "");
                    // Read from the "LOGINss" preferences and sent as the bearer token; an absent
                    // token gives the header "bearer ".
                    final String sharedtoken = sh.getString("token", "");
                    //Creating a string request
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20Code%20FROM%20[Billing_db].[dbo].[UnitCode]%20where%20Unit=@p1&Username=Billing_db&p1=" + Uri.encode(getunit),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (!asked.equals(spinner.getSelectedItem().toString())) {
                                        return;   // the answer for a unit since changed
                                    }
                                    Log.e("fi", response.toString());
                                    // A reply that fails to parse is swallowed silently and leaves
                                    // getunitcode as it was.
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        if (jsonArray.length() > 0) {
                                            // If several rows come back, each overwrites the last:
                                            // [{"Code":"A"},{"Code":"B"}] leaves "B".
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                                getunitcode = jsonObject.getString("Code");
                                            }
                                        } else {
                                            // No rows means the unit has no code; getunitcode
                                            // stays null, so submit keeps refusing with "Select
                                            // Unit".
                                            Toasty.warning(getActivity(), "notinserted", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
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
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Authorization", "bearer " + sharedtoken);
                            return params;
                        }
                    };
                    // Clearing the shared cache before queuing keeps this GET from being served a
                    // stored reply for the same URL.
                    MainController.getInstance().getRequestQueue().getCache().clear();

                    MainController.getInstance().addToRequestQueue(stringRequest);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the no-connection alert when offline.
                isNetworkConnectionAvailable();
                mname = itemname.getText().toString().trim();
                mhsn = hsncode.getText().toString().trim();
                // False when either price fails Double.parseDouble. "12.5" passes, while "12,5"
                // and "abc" do not.
                boolean prices = true;
                try {
                    mgst = gst.getText().toString().trim();
                    mmsp = msp.getText().toString().trim();
                    mbuys = buys.getText().toString().trim();
                    Double.parseDouble(mmsp);
                    Double.parseDouble(mbuys);
                } catch (NumberFormatException e) {
                    prices = false;
                }
                // The wait dialog opens before validation, so every rejecting branch below must
                // dismiss it. On the send path, the response callbacks dismiss it instead.
                final Dialog shippingDialog = new Dialog(getActivity());
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.waitscreen);
                shippingDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                shippingDialog.setCanceledOnTouchOutside(false);
                shippingDialog.show();
                // Checks run in order and only the first failing field is flagged. Empty fields
                // are caught before the numeric check, so an empty price gets its own error.
                if (mname.equals("")) {
                    shippingDialog.dismiss();
                    itemname.setError("Enter Valid name");

                } else if (mhsn.equals("")) {
                    shippingDialog.dismiss();
                    hsncode.setError("Enter valid hsnCode");
                } else if (mgst.equals("")) {
                    gst.setError("Enter vaild Gst Rate");
                    shippingDialog.dismiss();
                } else if (mmsp.equals("")) {
                    shippingDialog.dismiss();
                    msp.setError("Enter valid price");
                } else if (mbuys.equals("")) {
                    shippingDialog.dismiss();
                    buys.setError("Enter valid price");
                } else if (!prices) {
                    shippingDialog.dismiss();
                    msp.setError("Enter valid price");
                    buys.setError("Enter valid price");
                } else if (Double.parseDouble(mbuys) > Double.parseDouble(mmsp)) {
                    msp.setError("Enter valid price");
                    buys.setError("Enter valid price");
                    Toasty.warning(getActivity(), "Buying Price is grater then Selling Price", Toast.LENGTH_LONG).show();
                    shippingDialog.dismiss();
                } else if (getunitcode == null) {
                    shippingDialog.dismiss();
                    Toasty.warning(getActivity(), "Select Unit", Toast.LENGTH_SHORT).show();
                } else {
                    // LoginId comes from the "LOGIN" preferences, while username and token come
                    // from "LOGINss"; missing keys are sent as "".
                    SharedPreferences loginPrefs = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                    final String ids = loginPrefs.getString("ids", "");
                    SharedPreferences sh = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                    final String user = sh.getString("username", "");
                    final String sharedtoken = sh.getString("token", "");

                    StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok +
                            "api/AddItem?", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("Response", response.toString());
                            // Only a body that is exactly the quoted JSON string "Success", quotes
                            // included, counts as success and clears the form; any other body
                            // shows "Failed" and keeps the input.
                            if (response.toString().equals("\"Success\"")) {
                                itemname.setText("");
                                gst.setText("");
                                hsncode.setText("");
                                msp.setText("");
                                buys.setText("");
                                shippingDialog.dismiss();
                                Toasty.success(getActivity(), "Success", Toast.LENGTH_SHORT).show();

                            } else {
                                Toasty.error(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                                shippingDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Error.Response", error.toString());
                            shippingDialog.dismiss();
                            Toasty.error(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("ItemName", mname);
                            params.put("HSNCode", mhsn);
                            params.put("GSTRate", mgst);
                            params.put("MSprice", mmsp);
                            params.put("BuyingPrice", mbuys);
                            params.put("LoginId", ids);
                            params.put("Status", "Active");
                            // Sends the resolved unit code, not the unit name shown in the
                            // spinner.
                            params.put("Unit", getunitcode);
                            params.put("Username", user);
                            Log.e("param", params.toString());
                            return params;
                        }


                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Authorization", "bearer " + sharedtoken);
                            return params;
                        }
                    };
                    //Adding request to the queue
                    MainController.getInstance().addToRequestQueue(request);
                    MainController.getInstance().getRequestQueue().getCache().clear();
                }
            }
        });
        return v;
    }

    /**
     * Offers only a close button; it doesn't retry or change settings.
     */
    public void checkNetworkConnection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("No internet Connection");
        builder.setMessage("Please turn on internet connection to continue");
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns true only when an active network reports connected. Otherwise it shows the alert and
     * returns false.
     */
    public boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            Log.d("Network", "Connected");
            return true;
        } else {
            checkNetworkConnection();
            Log.d("Network", "Not Connected");
            return false;
        }
    }

    /**
     * Reads the token from "LOGINss" and requests every unit ordered by name. Each returned Unit
     * is appended to unitNames after the placeholder.
     */
    public void getdataspiner() {
        SharedPreferences sh = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        String user = sh.getString("username", "");
        final String sharedtoken = sh.getString("token", "");

        String mquerys = AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20Unit%20FROM%20[Billing_db].[dbo].[UnitCode]%20order%20by%20Unit&Username=Billing_db";

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, mquerys,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fi", response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                // A new adapter is set on each pass, but every one wraps the same
                                // unitNames, so after the loop the spinner lists all units.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    unitNames.add(jsonObject.getString("Unit").toString());
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spiner_items, unitNames);
                                    adapter.setDropDownViewResource(R.layout.spiner_items);
                                    spinner.setAdapter(adapter);
                                }

                            } else {
                                // An empty result leaves only the placeholder, so no unit code can
                                // ever resolve.
                                Toasty.warning(getActivity(), "notinserted", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + sharedtoken);
                return params;
            }
        };
        // Clears the shared cache so this GET is fetched fresh rather than served from an earlier
        // stored response.
        MainController.getInstance().getRequestQueue().getCache().clear();

        MainController.getInstance().addToRequestQueue(stringRequest);

    }
}
