/*
 * Shows the signed-in dealer's items in a list, filters them from a search box, and lets the user
 * add a new item through a full-screen dialog. onStart calls loadItems, which fetches every item
 * with the dealer id and username from shared preferences, fills dataItems and hides the shimmer
 * placeholder. Each change in the search box runs filter, which hands the adapter a matching
 * subset and leaves dataItems whole. The add dialog first fills its unit spinner through
 * getdataspiner. Picking a unit looks up that unit's code and stores it in getunitcode. The save
 * button checks the fields and posts the item only once getunitcode holds a code, so the lookup
 * must answer before a save can go through.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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
import android.view.Window;
import android.view.WindowManager;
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

public class Step2 extends Fragment {

    ImageView calc;
    /**
     * Code of the unit picked in the open add dialog. It is null while no lookup has answered for
     * the current pick, and a null value stops the save with a "Select Unit" warning.
     */
    String getunitcode;
    /**
     * Full list from the last loadItems answer; filter always searches this list, while the
     * adapter may be showing a smaller subset.
     */
    ArrayList<Itemget> dataItems = new ArrayList<>();
    ImageView next;
    ImageView adds;
    EditText search;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private DividerItemDecoration dividerItemDecoration;
    ShimmerRecyclerView shimmerRecycler;
    /**
     * Set again each time the add dialog opens, so getdataspiner's callback and the selection
     * listener act on the spinner of the dialog now showing.
     */
    Spinner spinnesr;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Unit names backing the spinner adapter, in the order the server returns them.
     */
    private ArrayList<String> unitNames=new ArrayList<>();
    public static final String CALCULATOR_PACKAGE = "com.lanralia.shin.billingportals";
    public static final String CALCULATOR_CLASS   = "com.lanralia.shin.billingportals.Step2";
    invoiceItem_Adapter adapter;

    public Step2() {
            }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.step2, container, false);
        // The shimmer placeholder shows from here until a loadItems answer or error hides it.
        shimmerRecycler=(ShimmerRecyclerView)view.findViewById(R.id.step2listss);
        shimmerRecycler.showShimmerAdapter();
        // The adapter is built over dataItems, so rows added to that list show after
        // notifyDataSetChanged.
        adapter=new invoiceItem_Adapter(getActivity(),dataItems);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        next=(ImageView)view.findViewById(R.id.step2next);
        adds=(ImageView)view.findViewById(R.id.step2add);
        calc=(ImageView)view.findViewById(R.id.calculator);

        calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implicit intent for whatever app claims the calculator category; when no
                // installed app handles it, startActivity throws ActivityNotFoundException and a
                // toast is shown instead.
                Intent calculator = new Intent();
                calculator.setAction(Intent.ACTION_MAIN);
                calculator.addCategory(Intent.CATEGORY_APP_CALCULATOR);
                try {
                    startActivity(calculator);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "SORRY I CANT OPEN CALCULATOR :(", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // View.OnLayoutChangeListener exists only from API 11 (Honeycomb), hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            shimmerRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A smaller bottom than before means the list got shorter, as when the soft
                    // keyboard takes space; after a 100 ms delay the list scrolls to its last
                    // item.
                    if (bottom < oldBottom) {
                        shimmerRecycler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shimmerRecycler.smoothScrollToPosition(
                                        shimmerRecycler.getAdapter().getItemCount() - 1);
                            }
                        }, 100);
                    }
                }
            });
        }
        // Sets the soft input mode on the host activity's window, so it holds for the whole
        // activity, not just this fragment.
        getActivity().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Second listener on the same event, registered on every API level; it scrolls through
        // scrollToBottom instead of the delayed runnable.
        shimmerRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    scrollToBottom();
                }
            }
        });
        adds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transparent, full-screen dialog without a title. Back cancels it, but a touch
                // outside does not.
                final Dialog shippingDialog = new Dialog(getActivity());
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.dailogitem);
                shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                shippingDialog.setCanceledOnTouchOutside(false);
                final EditText name=(EditText)shippingDialog.findViewById(R.id.dailogitemname);
                final EditText gst=(EditText)shippingDialog.findViewById(R.id.dailogitemgst);
                final EditText hsn=(EditText)shippingDialog.findViewById(R.id.dailogitemhsn);
                final EditText minimum=(EditText)shippingDialog.findViewById(R.id.dailogitemmsp);
                final EditText buy=(EditText)shippingDialog.findViewById(R.id.dailogitembuy);
                // Point the shared field at this dialog's spinner before getdataspiner fills it.
                spinnesr=(Spinner)shippingDialog.findViewById(R.id.spinnerunits);
                Button update=(Button)shippingDialog.findViewById(R.id.updateitem);
                // no unit code until this dialog's unit lookup answers
                getunitcode = null;
                getdataspiner();
                spinnesr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // "Select One.." is a placeholder entry, so it starts no code lookup and
                        // leaves getunitcode as it is.
                        if (!spinnesr.getSelectedItem().toString().equalsIgnoreCase("Select One..")) {
                            String getunit = spinnesr.getSelectedItem().toString();
                            SharedPreferences pref = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                            final String us = pref.getString("username", "");
                            final String tok = pref.getString("token", "");
                            // Cleared before the lookup so the code of a previously picked unit
                            // cannot be saved while the new answer is pending.
                            getunitcode = null;

                            // the unit goes as the parameter @p1
                            StringRequest request = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20Code%20FROM%20[Billing_db].[dbo].[UnitCode]%20where%20Unit=@p1&Username=Billing_db&p1=" + Uri.encode(getunit), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Drops a late answer for an earlier pick. For example, if the
                                    // user picks unit A and then unit B and A's answer arrives
                                    // last, the answer is ignored, so getunitcode always matches
                                    // the unit on screen.
                                    if (!getunit.equals(spinnesr.getSelectedItem().toString())) {
                                        return;   // the answer for a unit since changed
                                    }
                                    Log.e("fi", response.toString());
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        if (jsonArray.length() > 0) {
                                            // When several rows come back, each pass overwrites
                                            // getunitcode, so the last row's Code wins.
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                                getunitcode = jsonObject.getString("Code");
                                            }


                                        } else {
                                            // An empty answer leaves getunitcode null, so a later
                                            // save stops at the "Select Unit" check. A body that
                                            // does not parse as JSON has the same effect through
                                            // the catch below.
                                            Toasty.warning(getActivity(), "notinserted", Toast.LENGTH_SHORT).show();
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
                                // Authorization header carries the token stored at login, prefixed
                                // with "bearer ".
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    String auth = "bearer " + tok;

                                    params.put("Authorization", auth);
                                    return params;
                                }
                            };
                            // Clears the shared request queue's whole cache before enqueuing, so
                            // the unit lookup is not answered from a cached response.
                            MainController.getInstance().getRequestQueue().getCache().clear();
                            MainController.getInstance().addToRequestQueue(request);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wait screen shows first and is dismissed in every branch that stops
                        // the save; on the posting path it stays up until the server answers.
                        final Dialog shippingDialogdd = new Dialog(getActivity());
                        shippingDialogdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shippingDialogdd.setContentView(R.layout.waitscreen);
                        shippingDialogdd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        shippingDialogdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippingDialogdd.setCancelable(true);
                        shippingDialogdd.setCanceledOnTouchOutside(false);
                        shippingDialogdd.show();
                        // A value that does not parse as a double sets prices to false. "12.5"
                        // passes but "12,5" fails. Empty text also fails here, but the empty-field
                        // checks below come first, so that field gets its own message.
                        boolean prices = true;
                        try {
                            Double.parseDouble(minimum.getText().toString());
                            Double.parseDouble(buy.getText().toString());
                        } catch (NumberFormatException j) {
                            prices = false;
                        }
                        // Fields are checked in order: name, HSN, GST, minimum, buying. Only the
                        // first failing field gets an error on each tap.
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
                        } else {

                            // The buying price may equal the selling price but not exceed it. For
                            // example, buy 120 with minimum 100 is rejected, while buy 100 with
                            // minimum 100 passes.
                            if (Double.parseDouble(buy.getText().toString()) > Double.parseDouble(minimum.getText().toString())) {
                                minimum.setError("Enter valid price");
                                buy.setError("Enter valid price");
                                Toasty.warning(getActivity(), "Buying Price is grater then Selling Price", Toast.LENGTH_LONG).show();
                                shippingDialogdd.dismiss();
                            } else if (getunitcode == null) {
                                shippingDialogdd.dismiss();
                                Toasty.warning(getActivity(), "Select Unit", Toast.LENGTH_SHORT).show();
                            } else {
                                // The dealer id comes from the "LOGIN" preferences, while username
                                // and token come from "LOGINss".
                                SharedPreferences pr2 = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                                final String dealersd = pr2.getString("ids", "");
                                SharedPreferences pref = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                final String username = pref.getString("username", "");
                                final String tok = pref.getString("token", "");
                                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AddItem?",
                                        new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(String response) {

                                                Log.e("Response", response.toString());
                                                // The server returns a JSON string, so a success
                                                // body is the word Success inside double quotes.
                                                if (response.toString().equals("\"Success\"")) {
                                                    // On success, and on any other reply, both dialogs
                                                    // close. The list is not reloaded here; it refreshes
                                                    // on the next onStart or swipe.
                                                    shippingDialog.dismiss();
                                                    shippingDialogdd.dismiss();

                                                    Toasty.success(getActivity(), "Success", Toast.LENGTH_SHORT).show();

                                                } else {
                                                    Toasty.error(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                                                    shippingDialog.dismiss();
                                                    shippingDialogdd.dismiss();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("Error.Response", error.toString());
                                                // On a network error only the wait screen closes, so
                                                // the item dialog stays open with its fields filled
                                                // for another try.
                                                shippingDialogdd.dismiss();
                                                Toasty.error(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                                            }
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<String, String>();

                                        // the POST parameters:
                                        params.put("ItemName", name.getText().toString());
                                        // Volley calls getParams when it builds the request body,
                                        // so the fields and getunitcode are read at that moment,
                                        // not at the tap.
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
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        String auth = "bearer " + tok;

                                        params.put("Authorization", auth);
                                        return params;
                                    }
                                };
                                // Enqueues the add request and then clears the shared cache.
                                MainController.getInstance().addToRequestQueue(request);
                                MainController.getInstance().getRequestQueue().getCache().clear();

                            }
                        }

                    }
                });
                shippingDialog.show();

            }

        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP reuses a MakeInvoice instance already in the back stack and closes the
                // activities above it. The extra "mi" is passed as the string "3".
                Intent intent = new Intent(getActivity(), MakeInvoice.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mi","3");
                startActivity(intent);
            }
        });

        search=(EditText)view.findViewById(R.id.step2search);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters again against the full dataItems, so deleting characters
                // widens the results.
                filter(s.toString());
                // Any text change shows the clear icon and installs the touch listener again,
                // replacing the previous one.
                search.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_clear,0);
                search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // tap on the clear icon at the right edge
                            if(event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[2].getBounds().width())) {
                                // Clearing the text fires onTextChanged again, which shows every
                                // item and sets the clear icon. The next line then puts the search
                                // icon back, so it must run after setText.
                                search.setText("");
                                search.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_search,0);

                                return true;
                            }

                        }
                        // Returning false leaves every other touch to the EditText for focus and
                        // cursor placement.
                        return false;
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.step2swip);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator stops at once; the shimmer placeholder that loadItems shows
                // marks the load instead.
                loadItems();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(
                shimmerRecycler.getContext(), linearLayoutManager.getOrientation()
        );
        // Fixed size tells the RecyclerView that item changes do not alter its own size, so it can
        // skip a full relayout.
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;
    }
    /**
     * Keeps items whose name or HSN code contains the text, ignoring case, and passes them to the
     * adapter. Empty text matches every item. For example, "ric" keeps "Rice" and any HSN
     * containing "ric". A new list is built on each call, and dataItems is never changed.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        List<Itemget> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (Itemget s : this.dataItems) {
            //if the existing elements contains the search input
            if (s.getItemNAme().toLowerCase().contains(text.toLowerCase()) || s.getHsncode().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        adapter.updateList(filterdNames);
    }

    /**
     * Empties the list and shows the placeholder, then fetches all items for the dealer. The
     * answer rebuilds dataItems.
     */
    private void loadItems() {
        this.dataItems.clear();
        adapter.updateList(dataItems);
        shimmerRecycler.showShimmerAdapter();
        SharedPreferences pr2 = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String dealerid = pr2.getString("ids", "");
        SharedPreferences pref = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String us = pref.getString("username", "");
        final String tok = pref.getString("token", "");
        StringRequest request = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetAllItem?LoginId=" + dealerid + "&Username=" + us, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("item", response.toString());
                // The list is cleared again when the answer arrives, so if two loads overlap, the
                // last answer replaces the earlier one instead of adding duplicate rows.
                dataItems.clear();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each JSON object becomes one Itemget. A missing key throws, which
                            // ends the loop and keeps only the rows added so far.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String getItemNAme=jsonObject.getString("ItemName");
                            String gst=jsonObject.getString("GST");
                            String hsncode=jsonObject.getString("HSN_Code");
                            String msp=jsonObject.getString("MinimumSellingPrice");
                            String ids=jsonObject.getString("Id");
                            String units=jsonObject.getString("Unit");
                            Itemget listItemgetinvoice=new Itemget();
                            listItemgetinvoice.setGst(gst);
                            listItemgetinvoice.setItemNAme(getItemNAme);
                            listItemgetinvoice.setHsncode(hsncode);
                            listItemgetinvoice.setMsp(msp);
                            listItemgetinvoice.setId(ids);

                            listItemgetinvoice.setUnitscode(units);
                            dataItems.add(listItemgetinvoice);
                            // The adapter is notified after each added row, so rows appear while
                            // parsing continues.
                            adapter.notifyDataSetChanged();

                        }


                    } else {
                        // An empty array shows a warning and leaves the list empty.
                        Toasty.warning(getActivity(), "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                // Reached after rows, an empty array or a parse failure, so the placeholder is
                // hidden on every answer that reaches this listener.
                shimmerRecycler.hideShimmerAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shimmerRecycler.hideShimmerAdapter();
                Toasty.error(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                String auth = "bearer " + tok;

                params.put("Authorization", auth);
                return params;
            }


        };

        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(request);

    }
    /**
     * Reloads each time the fragment becomes visible, including on return from another activity,
     * so newly added items show up.
     */
    @Override
    public void onStart() {
        super.onStart();
loadItems();


    }

    /**
     * Smooth-scrolls the layout manager toward the end of the adapter's items.
     */
    private void scrollToBottom() {

            linearLayoutManager.smoothScrollToPosition(shimmerRecycler, null, adapter.getItemCount());


    }

    /**
     * Builds a list of installed packages with their labels, then picks the first one whose label
     * is exactly "Calculator", matching whole and case-sensitive. For example, labels ["Camera",
     * "Calculator"] give position 1. It launches that package through its launch intent. When the
     * package has no launcher intent, it shows a toast instead.
     */
    public void opencalculator()
    {
        List<HashMap<String, Object>> appInfo = new ArrayList<HashMap<String, Object>>();
        PackageManager packageManager = getActivity().getPackageManager();
        String packageName;
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("appName", packageInfo.applicationInfo.loadLabel(packageManager));
            data.put("packageName", packageInfo.packageName);
            appInfo.add(data);
        }
        // With no installed packages at all, a different toast is shown.
        if(appInfo.size()>=1)
        {
            // falls back to the first package when no app is labelled "Calculator"
            int position = 0;
            for (int i=0;i<appInfo.size();i++)
            {
                String appName=(String)appInfo.get(i).get("appName");
                if(appName.matches("Calculator")) {
                    position = i;
                    break;
                }

            }
            packageName = (String) appInfo.get(position).get("packageName");
            // Shows the chosen package name before trying to launch it.
            Toast.makeText(getActivity(), packageName, Toast.LENGTH_SHORT).show();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                Toast.makeText(getContext(), "STARTING", Toast.LENGTH_SHORT).show();
                startActivity(launchIntent);
            } else {
                Toast.makeText(getContext(), "SORRY I CANT OPEN CALCULATOR :(", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getContext(), "SORRY I CANT START CALCULATOR :(", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Fetches all unit names sorted by name and shows them in the current dialog's spinner. The
     * token header is built the same way as in the other requests.
     */
    public void getdataspiner()
    {
        SharedPreferences pref = getActivity().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String us = pref.getString("username", "");
        final String tok = pref.getString("token", "");

        StringRequest request = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select%20Unit%20FROM%20[Billing_db].[dbo].[UnitCode]%20order%20by%20Unit&Username=Billing_db", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fi", response.toString());
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        // Names are cleared only when the answer has rows, so an empty answer
                        // keeps the previous names in place.
                        unitNames.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                            unitNames.add(jsonObject.getString("Unit").toString());
                            // A new adapter is set after each row. After the last pass, the
                            // spinner holds every name in server order.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spiner_items, unitNames);
                            adapter.setDropDownViewResource(R.layout.spiner_items);
                            spinnesr.setAdapter(adapter);


                        }


                    } else {
                        Toasty.warning(getActivity(), "notinserted", Toast.LENGTH_SHORT).show();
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
                HashMap<String, String> params = new HashMap<String, String>();
                String auth = "bearer " + tok;

                params.put("Authorization", auth);
                return params;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(request);
    }

}
