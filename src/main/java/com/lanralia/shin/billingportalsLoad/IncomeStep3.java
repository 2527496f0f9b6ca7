/*
 * Shows a dealer's items from a web API in a shimmer list, with a search box that filters by name
 * or HSN code and a swipe that reloads the list. The add button opens a dialog that loads unit
 * names into a spinner, looks up the selected unit's code, checks the typed fields and posts a new
 * item. dataItems is shared by loadItems, filter and the adapter. getunitcode links the spinner's
 * lookup to the save button, and unitSpinner links each new dialog to getdataspiner's callback.
 * Each request sends the bearer token saved under the "LOGINss" preferences.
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

public class IncomeStep3 extends AppCompatActivity {
    ImageView back;
    /**
     * Code of the unit chosen in the open add dialog; null means no code has arrived yet, and the
     * save button refuses to post while it is null.
     */
    String getunitcode;
    ShimmerRecyclerView shimmerRecycler;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Unit names from getdataspiner, used as the spinner's backing list; the same list object is
     * reused across dialogs.
     */
    private ArrayList<String> unitNames = new ArrayList<>();
    ImageView adds;
    /**
     * Reassigned each time the add dialog opens, so getdataspiner's response fills whichever
     * dialog's spinner is current.
     */
    Spinner unitSpinner;
    /**
     * Full item list from the last loadItems answer; filter builds subsets from it and never
     * changes it.
     */
    ArrayList<Itemget> dataItems = new ArrayList<>();
    EditText search;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    Incomestep3Adapter adapter;
    ImageView next;
    Button step1,step3;
    /**
     * Wires the screen: back and step navigation, the add-item dialog, the search box, swipe
     * refresh and the list; the first data load runs later, from onStart.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_step3);
        back=(ImageView)findViewById(R.id.incomestep2_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shimmerRecycler=(ShimmerRecyclerView) findViewById(R.id.step2listss);
        // The shimmer placeholder stays until a loadItems response or error hides it.
        shimmerRecycler.showShimmerAdapter();
        adapter= new Incomestep3Adapter(this,dataItems);
        linearLayoutManager= new LinearLayoutManager(this);
        next=(ImageView)findViewById(R.id.step2next);
        step1=(Button)findViewById(R.id.sss1);
        step3=(Button)findViewById(R.id.sss3);
        // Both step buttons start another step screen and finish this one, so it is not left on
        // the back stack.
        step1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(IncomeStep3.this,Income_Step1.class);
                startActivity(intent);
                finish();
            }
        });
        // This button opens Income_Step2, the same screen the next arrow opens, but it also
        // finishes this activity.
        step3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(IncomeStep3.this,Income_Step2.class);
                startActivity(intent);
                finish();
            }
        });
        adds=(ImageView)findViewById(R.id.step2add);
        adds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap, so fields and getunitcode start empty each
                // time instead of keeping the last entry.
                final Dialog shippingDialog = new Dialog(IncomeStep3.this);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.dailogitem);
                shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                // Back can close the dialog, but a touch outside it cannot, so typed values are
                // not lost by a stray tap.
                shippingDialog.setCanceledOnTouchOutside(false);
                final EditText name=(EditText)shippingDialog.findViewById(R.id.dailogitemname);
                final EditText gst=(EditText)shippingDialog.findViewById(R.id.dailogitemgst);
                final EditText hsn=(EditText)shippingDialog.findViewById(R.id.dailogitemhsn);
                final EditText minimum=(EditText)shippingDialog.findViewById(R.id.dailogitemmsp);
                final EditText buy=(EditText)shippingDialog.findViewById(R.id.dailogitembuy);
                // unitSpinner must be assigned before getdataspiner runs, because that request's
                // callback sets its adapter on this field.
                unitSpinner=(Spinner)shippingDialog.findViewById(R.id.spinnerunits);
                Button button=(Button) shippingDialog.findViewById(R.id.updateitem);
                getdataspiner();
                // no unit code until this dialog's unit lookup answers
                getunitcode = null;
                unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The "Select One.." entry is ignored here and leaves getunitcode as it
                        // is; every other name starts a code lookup.
                        if(unitSpinner.getSelectedItem().toString().equalsIgnoreCase("Select One..")){

                        }else {
                            String units = unitSpinner.getSelectedItem().toString();
                            // Cleared before the lookup so that, while it is pending, the save
                            // button cannot post the code of the unit picked before.
                            getunitcode = null;

                            final SharedPreferences pref = getSharedPreferences("LOGINss", MODE_PRIVATE);
                            final String username1 = pref.getString("username", "");
                            final String accessToken = pref.getString("token", "");
                            // the unit name goes as the parameter @p1, not inside the SQL text
                            StringRequest strReq = new StringRequest(Request.Method.GET,
                                    AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=select%20Code%20FROM%20[Billing_db].[dbo].[UnitCode]%20where%20Unit=@p1&Username=Billing_db&p1=" + Uri.encode(units), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (!units.equals(unitSpinner.getSelectedItem().toString())) {
                                        return;   // the answer for a unit since changed
                                    }
                                    Log.e("fi", response.toString());
                                    try {
                                        // If several rows come back, the last row's Code wins:
                                        // rows [{Code:A},{Code:B}] leave B. An empty array or a
                                        // parse error leaves getunitcode null, so save stops at
                                        // "Select Unit".
                                        JSONArray json = new JSONArray(response);
                                        if (json.length() > 0) {
                                            for (int i = 0; i < json.length(); i++) {
                                                JSONObject jsonObject = (JSONObject) json.get(i);
                                                getunitcode = jsonObject.getString("Code");
                                            }

                                        } else {
                                            Toasty.warning(IncomeStep3.this, "notinserted", Toast.LENGTH_SHORT).show();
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
                                    Map<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + accessToken);
                                    return headers;
                                }

                            };
                            // Volley's cache is cleared before queuing so this GET is answered by
                            // the server rather than from a stored response.
                            MainController.getInstance().getRequestQueue().getCache().clear();
                            MainController.getInstance().addToRequestQueue(strReq);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The wait screen goes up before validation; each rejecting branch below
                        // dismisses it, and so do the POST callbacks.
                        final Dialog shippingDialogdd = new Dialog(IncomeStep3.this);
                        shippingDialogdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shippingDialogdd.setContentView(R.layout.waitscreen);
                        shippingDialogdd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        shippingDialogdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippingDialogdd.setCancelable(true);
                        shippingDialogdd.setCanceledOnTouchOutside(false);
                        shippingDialogdd.show();
                        // Both prices must parse as doubles: "12.5" passes, while "12,5" or "abc"
                        // sets prices to false. Empty fields also fail here, but the emptiness
                        // checks come first and give each field its own error.
                        boolean prices = true;
                        try{
                            Double.parseDouble(minimum.getText().toString());
                            Double.parseDouble(buy.getText().toString());
                        }catch (NumberFormatException e){
                            prices = false;
                        }


                        // Checks run in a fixed order (name, HSN, GST, minimum, buying price,
                        // numeric prices, price order, unit) and only the first failure is
                        // reported. GST is checked only for being non-empty.
                        if(name.getText().toString().equals("")){
                            shippingDialogdd.dismiss();
                            name.setError("Enter Valid name");
                        }
                        else if(hsn.getText().toString().equals("")){
                            shippingDialogdd.dismiss();
                            hsn.setError("Enter valid hsnCode");
                        }else if(gst.getText().toString().equals("")){

                            gst.setError("Enter vaild Gst Rate");
                            shippingDialogdd.dismiss();
                        }else if(minimum.getText().toString().equals("")){

                            shippingDialogdd.dismiss();
                            minimum.setError("Enter valid price");
                        }else if(buy.getText().toString().equals("")){

                            shippingDialogdd.dismiss();
                            buy.setError("Enter valid price");
                        }else if(!prices){

                            shippingDialogdd.dismiss();
                            minimum.setError("Enter valid price");
                            buy.setError("Enter valid price");
                        }else if(Double.parseDouble(buy.getText().toString())>Double.parseDouble(minimum.getText().toString())){
                            minimum.setError("Enter valid price");
                            buy.setError("Enter valid price");
                            Toasty.warning(IncomeStep3.this,"Buying Price is grater then Selling Price",Toast.LENGTH_LONG).show();
                            shippingDialogdd.dismiss();
                        }else if(getunitcode == null){
                            shippingDialogdd.dismiss();
                            Toasty.warning(IncomeStep3.this, "Select Unit", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // LoginId comes from the "LOGIN" preferences and the username and
                            // token from "LOGINss"; missing keys are sent as empty strings.
                            final SharedPreferences preferences = getSharedPreferences("LOGIN", MODE_PRIVATE);
                            final String dealersd = preferences.getString("ids", "");
                            final SharedPreferences pref = getSharedPreferences("LOGINss", MODE_PRIVATE);
                            final String username1 = pref.getString("username", "");

                            final String accessToken = pref.getString("token", "");
                            StringRequest strReq = new StringRequest(Request.Method.POST,
                                    AppCommonUrl.commonURLtok+"api/AddItem?", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("Response", response.toString());
                                    // The server's JSON string reply is compared with its quotes
                                    // included, so only the exact body "Success" in quotes counts;
                                    // any other body closes both dialogs with a Failed toast. The
                                    // list is not reloaded here and picks up the new item on the
                                    // next onStart or swipe.
                                    if (response.toString().equals("\"Success\"")) {

                                        shippingDialog.dismiss();

                                        shippingDialogdd.dismiss();
                                        Toasty.success(IncomeStep3.this, "Success", Toast.LENGTH_SHORT).show();

                                    }else {
                                        Toasty.error(IncomeStep3.this, "Failed", Toast.LENGTH_SHORT).show();
                                        shippingDialog.dismiss();
                                        shippingDialogdd.dismiss();
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On a network error only the wait screen closes, so the item
                                    // dialog stays open with its inputs for another try.
                                    Log.d("Error.Response", error.toString());
                                    shippingDialogdd.dismiss();
                                    Toasty.error(IncomeStep3.this, "Failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                            ) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();

                                    params.put("ItemName", name.getText().toString());
                                    params.put("HSNCode",hsn.getText().toString());
                                    params.put("GSTRate",gst.getText().toString());
                                    params.put("MSprice",minimum.getText().toString());
                                    params.put("BuyingPrice",buy.getText().toString());
                                    params.put("Status","Active");
                                    // The posted unit is the looked-up code, not the name shown in
                                    // the spinner.
                                    params.put("Unit",getunitcode);
                                    params.put("LoginId",dealersd);
                                    params.put("Username",username1);

                                    return params;
                                }
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + accessToken);
                                    return headers;
                                }
                            };
                            MainController.getInstance().addToRequestQueue(strReq);
                            MainController.getInstance().getRequestQueue().getCache().clear();
                        }
                    }
                });
                shippingDialog.show();


            }
        });
       // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Income_Step2 on the back
       // stack; this activity is not finished here.
       next.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent=new Intent(IncomeStep3.this,Income_Step2.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(intent);
           }
       });
        search = (EditText)findViewById(R.id.step2search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // The list is filtered on every keystroke, so deleting all text shows every item
                // again.
                filter(text);

                // The clear icon appears after any change, including one that leaves the box
                // empty.
                search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
                // A new touch listener is attached on every change and replaces the one set
                // before.
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // A touch released within the rightmost strip, as wide as the
                            // right-hand drawable, counts as a tap on that icon.
                            if (event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {
                                // setText("") runs onTextChanged again, which sets the clear icon,
                                // so the search icon must be set after this call to stay.
                                search.setText("");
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
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.step2swip);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){

                loadItems();
                // The swipe indicator stops at once rather than when the response arrives; the
                // shimmer from loadItems shows the wait.
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });


        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration=new DividerItemDecoration(shimmerRecycler.getContext(),
                linearLayoutManager.getOrientation());

        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        // The adapter was built over dataItems, so notifyDataSetChanged after loadItems changes
        // that list redraws it.
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }



    /**
     * Keeps items whose name or HSN code contains the text, ignoring case: "ab" matches "Cable".
     * Empty text matches every item.
     */
    private void filter(String text) {
        List<Itemget> myitem = new ArrayList<>();
        for (Itemget d : dataItems) {

            if (d.getItemNAme().toLowerCase().contains(text.toLowerCase()) || ((d.getHsncode().toLowerCase().contains(text.toLowerCase())))) {

                myitem.add(d);
            }
        }
        adapter.updateList(myitem);

    }
    /**
     * Empties the list, shows the shimmer and fetches all items for the saved LoginId and
     * username, which are put into the URL as they are.
     */
    private void loadItems() {
        dataItems.clear();
        adapter.updateList(dataItems);
        shimmerRecycler.showShimmerAdapter();

        final SharedPreferences preferences = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String dealersd = preferences.getString("ids", "");
        final SharedPreferences pref = getSharedPreferences("LOGINss", MODE_PRIVATE);
        String username1 = pref.getString("username", "");
        final String accessToken = pref.getString("token", "");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok+"api/GetAllItem?LoginId=" + dealersd + "&Username="+username1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("item", response.toString());
                try {
                    // an answer replaces the list, so overlapping reloads do not add items twice
                    dataItems.clear();
                    adapter.notifyDataSetChanged();
                    shimmerRecycler.hideShimmerAdapter();
                    JSONArray json = new JSONArray(response);
                    // An empty array leaves the list empty, with the shimmer already hidden, and
                    // shows a warning toast.
                    if (json.length() > 0) {
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jsonObject = (JSONObject) json.get(i);
                            final String itemName = jsonObject.getString("ItemName");
                            final String GstRate = jsonObject.getString("GST");
                            final String Hsncode = jsonObject.getString("HSN_Code");
                            // The item's Msp value is filled from the BuyingPrice field of the
                            // answer.
                            final String Msprice = jsonObject.getString("BuyingPrice");
                            final String itemids = jsonObject.getString("Id");
                            final String Units = jsonObject.getString("Unit");
                            Itemget getdata = new Itemget();
                            getdata.setGst(GstRate);
                            getdata.setItemNAme(itemName);
                            getdata.setHsncode(Hsncode);
                            getdata.setMsp(Msprice);
                            getdata.setId(itemids);
                            getdata.setUnitscode(Units);
                            dataItems.add(getdata);
                            adapter.notifyDataSetChanged();
                            shimmerRecycler.hideShimmerAdapter();


                        }
                    } else {
                        Toasty.warning(IncomeStep3.this, "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                // On failure the shimmer is hidden so the empty list shows instead of the
                // placeholder.
                shimmerRecycler.hideShimmerAdapter();
                Toasty.error(IncomeStep3.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + accessToken);
                return headers;
            }

        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, including on return from other screens, so
        // the list reflects the server each time.
        loadItems();
    }
    /**
     * Fetches every unit name, sorted by Unit, into unitNames and binds them to the current
     * unitSpinner; unitSpinner must be set before this is called.
     */
    public void getdataspiner() {

        final SharedPreferences pref = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username1 = pref.getString("username", "");
        final String accessToken = pref.getString("token", "");

        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=select%20Unit%20FROM%20[Billing_db].[dbo].[UnitCode]%20order%20by%20Unit&Username=Billing_db", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fi", response.toString());
                try {
                    JSONArray json = new JSONArray(response);
                    if (json.length() > 0) {
                        // Names are replaced only when the answer has rows; an empty answer keeps
                        // the old names, but the new spinner then has no adapter.
                        unitNames.clear();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jsonObject = (JSONObject) json.get(i);
                            String unit = jsonObject.getString("Unit");
                            unitNames.add(unit);
                            // A new adapter is set after each row, so the last one holds every
                            // name. Setting an adapter can fire onItemSelected for the first
                            // entry, which starts a code lookup for it.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(IncomeStep3.this, R.layout.spiner_items, unitNames);
                            adapter.setDropDownViewResource(R.layout.spiner_items);
                            unitSpinner.setAdapter(adapter);

                        }

                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the spinner empty, so no unit can be picked and save
                // stops at "Select Unit".
                Log.d("Error.Response", error.toString());

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + accessToken);
                return headers;
            }

        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(strReq);
    }
}
