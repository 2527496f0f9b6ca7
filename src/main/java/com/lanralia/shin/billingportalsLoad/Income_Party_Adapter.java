/*
 * Shows a list of parties as rows and lets the user act on one party through nested full-screen
 * dialogs that post to a web API with Volley. Each bound row gets two entry points: the menu icon
 * opens a chooser for an opening-balance entry (debit or credit) or an Active/Deactive status
 * change, and a tap on the row opens an edit form. Saving the form checks field patterns, then
 * blank fields, then posts a GSTIN update and, only after that reply is the quoted text Success,
 * posts the full record. Every request takes the username and bearer token from the LOGINss
 * preferences, goes through the MainController queue, and then clears that queue's cache.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row data comes from lists, and context drives inflation, dialogs and preference reads.
 * awesomeValidation is replaced on each save click, and myCalendar supplies the date sent with
 * opening-balance entries.
 */
public class Income_Party_Adapter extends RecyclerView.Adapter<Income_Party_Adapter.ViewHolder> {

    /**
     * Every dialog here is built on this context, so it needs to be one that can show windows,
     * such as an Activity. It is also the source of the LOGINss and LOGIN preferences and of the
     * states array.
     */
    private Context context;
    /**
     * Held by reference, not copied. updateList swaps in a new list, and the caller's later
     * changes to the current list show only when rows are rebound.
     */
    List<Partyget> lists;
    /**
     * Read only by getInitViewItemDtoList, which turns each entry into an unchecked item. It
     * starts empty, and nothing in this class adds to it.
     */
    private ArrayList<String> itemTexts = new ArrayList<>();
    /**
     * Null until the first save click on an edit form. addValidationToViews then assigns a new
     * instance bound to that form's fields.
     */
    AwesomeValidation awesomeValidation;
    /**
     * Captured once, when the adapter is built, and nothing here moves it. Every opening-balance
     * request therefore sends the date on which this adapter was created, formatted as yyyy-MM-dd.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * The list argument is kept as given. getItemCount and onBindViewHolder read it directly, so
     * it must not be null.
     */
    public Income_Party_Adapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own size parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.partycardview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The party is captured per bind, and every listener below closes over it. A recycled
        // holder gets fresh listeners on each bind, so a click always acts on the party that the
        // row currently shows.
        final Partyget movie = lists.get(position);
        holder.name.setText(movie.getPartyname());
        // Requires a non-empty party name: substring(0, 1) throws on an empty one. For "Ravi
        // Traders" it yields "R".
        String firstLetter=  movie.getPartyname().substring(0, 1);
        // Alternate the background color of rows
        if (position % 2 == 0) {
            holder.view.setBackgroundResource(R.color.mygray);   // even
        } else {
            holder.view.setBackgroundResource(R.color.colorWhite);       // odd
        }
        // The sno view shows the party's initial, not a serial number.
        holder.sno.setText(firstLetter);
        holder.gst.setText(movie.getGstno());
        holder.add.setText(movie.getAdd());
        // The menu icon opens a chooser whose two buttons are relabelled here. The first leads to
        // the opening-balance dialogs and the second to the status dialog. The chooser stays open
        // beneath the dialogs it spawns.
        holder.asss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every dialog in this adapter uses the same setup. It has no title and fills the
                // screen on a transparent window, so the layout draws its own card. Back cancels
                // it, but a touch outside does not.
                final Dialog d = new Dialog(context);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.partypopup);
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                d.setCancelable(true);
                d.setCanceledOnTouchOutside(false);
                // The partypopup layout is reused, so its two buttons keep their updategst and
                // updatesatus ids whatever text they are given.
                final Button balanceButton=  (Button)d.findViewById(R.id.updategst);
                final Button statusButton=  (Button)d.findViewById(R.id.updatesatus);
                balanceButton.setText("Opining Balance");
                balanceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This inner d shadows the outer chooser and is a second copy of the same
                        // layout, with the buttons renamed Debit and Credit.
                        final Dialog d = new Dialog(context);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.partypopup);
                        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        d.setCancelable(true);
                        d.setCanceledOnTouchOutside(false);
                        final Button debitButton =(Button)d.findViewById(R.id.updategst);
                        debitButton.setText("Debit");
                        final Button creditButton =(Button)d.findViewById(R.id.updatesatus);
                        creditButton.setText("Credit");
                        // Showing the dialog before its listeners are set does no harm, because
                        // clicks are handled on the main thread only after this handler returns.
                        d.show();
                        creditButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The credit form. It shares the opingbalance layout with the
                                // debit form, and the only difference is which amount field is
                                // hidden.
                                final Dialog shipping= new Dialog(context);
                                shipping.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                shipping.setContentView(R.layout.opingbalance);
                                shipping.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                shipping.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                shipping.setCancelable(true);
                                shipping.setCanceledOnTouchOutside(false);
                                final EditText crdit =(EditText)shipping.findViewById(R.id.opcredit);
                                final EditText debit = (EditText)shipping.findViewById(R.id.opdebit);

                                final Button done =(Button)shipping.findViewById(R.id.opdone);
                                final Button cancel =(Button)shipping.findViewById(R.id.opcancel);
                                // Hiding the debit field only removes it from view. Its text is
                                // still read and sent as Debit in getParams below.
                                debit.setVisibility(View.GONE);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        shipping.dismiss();
                                    }
                                });
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The username and token are read on each click, so a
                                        // later login change is picked up without rebuilding the
                                        // adapter.
                                        final String partyId = movie.getId();
                                        final SharedPreferences prefs22 = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                        final String username = (prefs22.getString("username", ""));
                                        final String tok = (prefs22.getString("token", ""));
                                        StringRequest postRequests = new StringRequest(Request.Method.POST,
                                                AppCommonUrl.commonURLtok+"api/AddIncomingOpeningBalance/",
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        Log.e("Response", response.toString());
                                                        // The server's success reply is a JSON string
                                                        // literal, quotes included. A body of "Success" with
                                                        // its quotes matches, while a bare Success does not.
                                                        // Only a match closes the form.
                                                        if (response.toString().equals("\"Success\"")) {
                                                            shipping.dismiss();
                                                            Toasty.success(context,"Success",Toast.LENGTH_SHORT).show();
                                                        }else {
                                                            // On any other reply the form stays open with its
                                                            // values, so the user can press done again.
                                                            Toasty.error(context,"Failed",Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Network and HTTP errors keep the dialog open
                                                        // and show "Failed".
                                                        Log.d("Error.Response", error.toString());
                                                        Toasty.error(context,"Failed",Toast.LENGTH_SHORT).show();

                                                    }
                                                }
                                        ) {
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                Map<String, String> params = new HashMap<String, String>();
                                                // Volley calls getParams when it builds the request
                                                // body, after queueing. The field text is therefore
                                                // read at send time, not at the moment done was
                                                // pressed.
                                                params.put("PartyId", partyId);
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                                params.put("Username",username);
                                                // Both amounts are always sent. In this credit form
                                                // the Debit value comes from the hidden field.
                                                params.put("Debit",debit.getText().toString());
                                                params.put("Credit", crdit.getText().toString());
                                                // The format is fixed to yyyy-MM-dd with Locale.US,
                                                // so digits stay ASCII on any device language. The
                                                // date comes from myCalendar, not from the moment of
                                                // sending.
                                                params.put("TransactionDate",sdf.format(myCalendar.getTime()));
                                                return params;
                                            }
                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                HashMap<String, String> headers =
                                                        new HashMap<String, String>();
                                                // The scheme word is lowercase "bearer" followed by
                                                // the stored token. If no token is stored, the
                                                // header carries only "bearer ".
                                                headers.put("Authorization", "bearer "+tok);
                                                return headers;
                                            }
                                        };
                                        // The request runs asynchronously, and its listeners are
                                        // delivered later on the main thread while the dialog may
                                        // still be open.
                                        MainController.getInstance().addToRequestQueue(postRequests);
                                        // This drops every cached response in the shared queue,
                                        // not only this request's, so later cached reads through
                                        // MainController go back to the network.
                                        MainController.getInstance().getRequestQueue().getCache().clear();
                                    }
                                });
                                shipping.show();

                            }
                        });
                       // The debit form mirrors the credit form, with the credit field hidden
                       // instead. It posts to the same endpoint with the same parameter set.
                       debitButton.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               final Dialog shipping= new Dialog(context);
                               shipping.requestWindowFeature(Window.FEATURE_NO_TITLE);
                               shipping.setContentView(R.layout.opingbalance);
                               shipping.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                               shipping.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                               shipping.setCancelable(true);
                               shipping.setCanceledOnTouchOutside(false);
                               final EditText crdit =(EditText)shipping.findViewById(R.id.opcredit);
                               final EditText debit = (EditText)shipping.findViewById(R.id.opdebit);
                               // The hidden credit field is still read and sent as Credit.
                               crdit.setVisibility(View.GONE);
                               final Button done =(Button)shipping.findViewById(R.id.opdone);
                               final Button cancel =(Button)shipping.findViewById(R.id.opcancel);

                               cancel.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       shipping.dismiss();
                                   }
                               });
                               done.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       final String partyId = movie.getId();
                                       final SharedPreferences prefs22 = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                       final String username = (prefs22.getString("username", ""));
                                       final String tok = (prefs22.getString("token", ""));
                                       StringRequest postRequests = new StringRequest(Request.Method.POST,
                                               AppCommonUrl.commonURLtok+"api/AddIncomingOpeningBalance/",
                                               new Response.Listener<String>() {
                                                   @Override
                                                   public void onResponse(String response) {
                                                       Log.e("Response", response.toString());
                                                       // The same quoted-Success check applies. Only a
                                                       // match closes this debit form.
                                                       if (response.toString().equals("\"Success\"")) {
                                                           shipping.dismiss();
                                                           Toasty.success(context,"Success",Toast.LENGTH_SHORT).show();
                                                       }else {
                                                           Toasty.error(context,"Failed",Toast.LENGTH_SHORT).show();
                                                       }

                                                   }
                                               },
                                               new Response.ErrorListener() {
                                                   @Override
                                                   public void onErrorResponse(VolleyError error) {
                                                       Log.d("Error.Response", error.toString());
                                                       Toasty.error(context,"Failed",Toast.LENGTH_SHORT).show();
                                                   }
                                               }
                                       ) {
                                           @Override
                                           protected Map<String, String> getParams() throws AuthFailureError {
                                               Map<String, String> params = new HashMap<String, String>();
                                               params.put("PartyId", partyId);
                                               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                               params.put("Username",username);
                                               // Here the visible field supplies Debit, and Credit
                                               // comes from the hidden one.
                                               params.put("Debit",debit.getText().toString());
                                               params.put("Credit", crdit.getText().toString());
                                               params.put("TransactionDate",sdf.format(myCalendar.getTime()));
                                               return params;
                                           }
                                           @Override
                                           public Map<String, String> getHeaders() throws AuthFailureError {
                                               HashMap<String, String> headers =
                                                       new HashMap<String, String>();
                                               headers.put("Authorization", "bearer "+tok);
                                               return headers;
                                           }
                                       };
                                       MainController.getInstance().addToRequestQueue(postRequests);
                                       MainController.getInstance().getRequestQueue().getCache().clear();
                                   }
                               });
                               shipping.show();
                           }
                       });

                    }
                });

                statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Captured once when the status dialog opens; both status buttons below
                        // send this id.
                        final String partyId = movie.getId();

                            // The status dialog opens above the chooser. Its two buttons differ
                            // only in the Status value they put in the URL.
                            final Dialog shippings= new Dialog(context);
                            shippings.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            shippings.setContentView(R.layout.partystatus);
                            shippings.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            shippings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            shippings.setCancelable(true);
                            shippings.setCanceledOnTouchOutside(false);
                            final Button partyactive =(Button)shippings.findViewById(R.id.partyactive);
                            final Button partydeactive =(Button)shippings.findViewById(R.id.partydeactive);
                            partyactive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Shows the raw party id before the request is sent.
                                    Toast.makeText(context, partyId, Toast.LENGTH_SHORT).show();
                                    final SharedPreferences prefs22 = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                    final String username = (prefs22.getString("username", ""));
                                    final String tok = (prefs22.getString("token", ""));
                                    // The values travel in the query string, URL-encoded, so a
                                    // username such as "a&b" becomes "a%26b" and cannot split the
                                    // query. The request has no form body.
                                    StringRequest postRequest = new StringRequest(Request.Method.POST,
                                            AppCommonUrl.commonURLtok+"api/UpdateStatusParty?PartyId="+Uri.encode(partyId)+"&Status=Active&Username="+Uri.encode(username),
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.d("Response", response.toString());
                                                    Log.e("Mysuccess", "" + response);
                                                    // Any reply, whatever its content, first shows as a
                                                    // success toast with the raw text and closes the
                                                    // status dialog. The JSON handling below only adds a
                                                    // second toast.
                                                    Toasty.success(context, response.toString(), Toast.LENGTH_SHORT).show();
                                                    shippings.dismiss();
                                                    try {
                                                        // Both getString calls throw JSONException when the
                                                        // body is not an object or lacks Message or Error.
                                                        // The catch then only prints the trace, and no
                                                        // second toast appears.
                                                        JSONObject object = new JSONObject(response);
                                                        String message = object.getString("Message");
                                                        String error = object.getString("Error");
                                                        // An Error value other than the text "null", in any
                                                        // case, shows as an error toast. When Error is
                                                        // "null", Message shows as a warning.
                                                        if (!error.equalsIgnoreCase(null) && !error.equalsIgnoreCase("null")) {
                                                            Toasty.error(context, error, Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toasty.warning(context, message, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Network and HTTP failures leave the status dialog
                                                    // open and show "Failed".
                                                    error.printStackTrace();
                                                    Toasty.error(context,"Failed",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                    ) {
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers =
                                                    new HashMap<String, String>();
                                            headers.put("Authorization", "bearer "+tok);
                                            return headers;
                                        }
                                    };
                                    MainController.getInstance().addToRequestQueue(postRequest);
                                    MainController.getInstance().getRequestQueue().getCache().clear();
                                }
                            });
                            partydeactive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final SharedPreferences prefs22 = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                    final String username = (prefs22.getString("username", ""));
                                    final String tok = (prefs22.getString("token", ""));
                                    // Same flow as the Active button, with Status=Deactive in the
                                    // query.
                                    StringRequest postRequest = new StringRequest(Request.Method.POST,
                                            AppCommonUrl.commonURLtok+"api/UpdateStatusParty?PartyId="+Uri.encode(partyId)+"&Status=Deactive&Username="+Uri.encode(username),
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.d("Response", response.toString());
                                                    Log.e("Mysuccess", "" + response);
                                                    // As with Active, the reply text shows as success
                                                    // and the dialog closes before the body is parsed.
                                                    Toasty.success(context, response.toString(), Toast.LENGTH_SHORT).show();
                                                    shippings.dismiss();
                                                    try {
                                                        JSONObject object = new JSONObject(response);
                                                        String message = object.getString("Message");
                                                        String error = object.getString("Error");
                                                        // Error text other than "null" is shown as an error;
                                                        // otherwise Message is shown as a warning.
                                                        if (!error.equalsIgnoreCase(null) && !error.equalsIgnoreCase("null")) {
                                                            Toasty.error(context, error, Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toasty.warning(context, message, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Failures keep the status dialog open.
                                                    error.printStackTrace();
                                                    Toasty.error(context,"Failed",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                    ) {
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers =
                                                    new HashMap<String, String>();
                                            headers.put("Authorization", "bearer "+tok);
                                            return headers;
                                        }
                                    };
                                    MainController.getInstance().addToRequestQueue(postRequest);
                                    MainController.getInstance().getRequestQueue().getCache().clear();
                                }
                            });
                            shippings.show();
                    }
                });
                // The chooser is shown only after both of its buttons are wired.
                d.show();
            }
        });
        // Tapping the row body opens the edit form, prefilled from the captured party.
        holder.view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view){
                final Dialog shippingDialog = new Dialog(context);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.dailogparty);
                shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                shippingDialog.setCanceledOnTouchOutside(false);
                // These views belong to the edit dialog. The save listener and getParams read them
                // again later, so their values at send time are what goes out.
                EditText name = (EditText)shippingDialog.findViewById(R.id.dailogpatyname);
                EditText gst = (EditText)shippingDialog.findViewById(R.id.dailogpartygstno);
                EditText add = (EditText)shippingDialog.findViewById(R.id.dailogpartyadd);
                EditText city = (EditText)shippingDialog.findViewById(R.id.dailogpartycity);
                Spinner state = (Spinner)shippingDialog.findViewById(R.id.dailogpartystate);
                EditText bcpn = (EditText)shippingDialog.findViewById(R.id.dailogpartybcpn);
                EditText bcpe = (EditText)shippingDialog.findViewById(R.id.dailogpartybcpe);
                EditText pin = (EditText)shippingDialog.findViewById(R.id.dailogpartypin);
                EditText bcppn = (EditText)shippingDialog.findViewById(R.id.dailogpartybcppn);
                Button add_party = (Button)shippingDialog.findViewById(R.id.updateparty);

                name.setText(movie.getPartyname());
                gst.setText(movie.getGstno());
                add.setText(movie.getAdd());
                city.setText(movie.getCity());
                bcpn.setText(movie.getBcpn());
                pin.setText(movie.getPin());
                // Every occurrence of "null" in the stored email is replaced by a space. A value
                // of "null" shows as " ", which is not blank, so the blank check below will not
                // catch it.
                bcpe.setText(movie.getBcpe().replace("null"," "));
                bcppn.setText(movie.getBcppn());
                // The supplier's stored state, or the list's first when it has none of the list.
                state.setSelection(Math.max(0, Arrays.asList(context.getResources().getStringArray(R.array.states)).indexOf(movie.getState())));

                // Save runs in stages. Pattern validation comes first, then the blank checks in
                // field order, then the GSTIN update, and only on its quoted Success the full
                // record post.
                add_party.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog shippingDialogd = new Dialog(context);
                        shippingDialogd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shippingDialogd.setContentView(R.layout.waitscreen);
                        shippingDialogd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        shippingDialogd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippingDialogd.setCancelable(true);
                        shippingDialogd.setCanceledOnTouchOutside(false);
                        // The wait screen goes up before validation. A failed pattern check or a blank
                        // field closes it, and so does a failed request or the second request's reply.
                        shippingDialogd.show();
                        // These snapshots feed only the blank checks. The requests read the fields
                        // again when their URL and body are built.
                        final String nameao = name.getText().toString();
                        final String gstao = gst.getText().toString();
                        final String  addao= add.getText().toString();
                        final String  cityao= city.getText().toString();
                        final String  bpcnao = bcpn.getText().toString();
                        final String  bpceao = bcpe.getText().toString();
                        final String  bcppnao= bcppn.getText().toString();
                        final  String pinao = pin.getText().toString();

                        // Rules are attached to this form's dialog, the one holding the fields,
                        // and not to the wait screen.
                        addValidationToViews(shippingDialog);
                        // If every pattern passes, the wait screen closes at once so that a
                        // blank-field warning is not hidden behind it. It comes back only when all
                        // fields are filled.
                        if (awesomeValidation.validate()) {
                            shippingDialogd.dismiss();
                            // Checks run in field order and stop at the first blank one, so the
                            // user sees one warning per attempt. For example, with both City and
                            // Pincode empty, only the City warning appears.
                            if (nameao.isEmpty() || nameao.equals("")) {
                                Toasty.warning(context, "Party Name Cannot Be Blank", Toast.LENGTH_SHORT, true).show();

                            }
                            else if(gstao.length()==0){
                                Toasty.warning(context, "GSTIN Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                            }
                            else if(addao.length()==0){
                                Toasty.warning(context, "Address Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                            }
                            else if(cityao.length()==0){
                                Toasty.warning(context, "City Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                            }
                            else if(bpcnao.length()==0){
                                Toasty.warning(context, "Billing Customer Name Cannot Be Blank", Toast.LENGTH_SHORT, true).show();

                            }
                            else if(bpceao.length()==0){
                                Toasty.warning(context, "Billing Email Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                            }
                            else if(bcppnao.length()==0){
                                Toasty.warning(context, "Billing Number Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                            }
                            else if(pinao.length()==0){
                                Toasty.warning(context, "Pincode Cannot Be Blank", Toast.LENGTH_SHORT, true).show();
                            }
                            else {
                                // The same wait dialog is shown again and stays up until a reply
                                // or error closes it.
                                shippingDialogd.show();
                                final SharedPreferences prefs22 = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                final String username = (prefs22.getString("username", ""));
                                final String tok = (prefs22.getString("token", ""));
                                // The GSTIN update carries its values in the query string,
                                // URL-encoded. The full record below goes in the form body
                                // instead.
                                StringRequest postRequest = new StringRequest(Request.Method.POST,
                                        AppCommonUrl.commonURLtok+"api/UpdateGSTINIncParty?PartyId=" + Uri.encode(movie.getId()) + "&GSTIN=" + Uri.encode(gst.getText().toString()) + "&Username=" + Uri.encode(username),
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("Response", response.toString());
                                                Log.e("Mysuccess",""+response);

                                                // Only a quoted Success reply to the GSTIN update
                                                // starts the second request. The wait screen stays
                                                // up across both.
                                                if (response.toString().equals("\"Success\"")){
                                                    // LoginId comes from a different preferences file,
                                                    // LOGIN, under the key ids. If nothing is stored
                                                    // there, it falls back to empty text.
                                                    final String dealersd = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("ids", "");
                                                    // This inner postRequest shadows the outer one. It
                                                    // posts the full record as form fields.
                                                    StringRequest postRequest = new StringRequest(Request.Method.POST,
                                                            AppCommonUrl.commonURLtok+"api/AddIncParty/",
                                                            new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String response) {
                                                                    Log.e("Response", response.toString());
                                                                    // Only on quoted Success are both the edit form and
                                                                    // the wait screen closed. Otherwise only the wait
                                                                    // screen closes and the form keeps its values.
                                                                    if (response.toString().equals("\"Success\"")) {
                                                                        shippingDialog.dismiss();
                                                                        shippingDialogd.dismiss();
                                                                        Toasty.success(context,"Success",Toast.LENGTH_SHORT).show();
                                                                    }else {
                                                                        Toasty.error(context,"Failed",Toast.LENGTH_SHORT).show();
                                                                        shippingDialogd.dismiss();
                                                                    }

                                                                }
                                                            },
                                                            new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    Log.d("Error.Response", error.toString());
                                                                    // A network or HTTP failure also leaves the edit
                                                                    // form open.
                                                                    Toasty.error(context,"Failed",Toast.LENGTH_SHORT).show();
                                                                    shippingDialogd.dismiss();
                                                                }
                                                            }
                                                    ) {
                                                        @Override
                                                        protected Map<String, String> getParams() throws AuthFailureError {
                                                            Map<String, String> params = new HashMap<String, String>();
                                                            // Read when Volley builds the body, so edits made
                                                            // after pressing save but before sending are
                                                            // included.
                                                            params.put("PartyName", name.getText().toString());
                                                            params.put("GSTIN", gst.getText().toString());
                                                            params.put("Address", add.getText().toString());
                                                            params.put("City", city.getText().toString());
                                                            params.put("Pincode",pin.getText().toString());
                                                            // State is the form's state choice; the party keeps its current status.
                                                            params.put("State", state.getSelectedItem().toString());
                                                            params.put("Status", movie.getStatus());
                                                            params.put("BCPName", bcpn.getText().toString());
                                                            params.put("BCPEmail", bcpe.getText().toString());
                                                            params.put("BCPMobile", bcppn.getText().toString());
                                                            // LoginId is the value read from the LOGIN
                                                            // preferences above, while Username is the one read
                                                            // from LOGINss.
                                                            params.put("LoginId", dealersd);
                                                            params.put("Username", username);
                                                            return params;
                                                        }

                                                        @Override
                                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                                            HashMap<String, String> headers =
                                                                    new HashMap<String, String>();
                                                            headers.put("Authorization", "bearer "+tok);
                                                            return headers;
                                                        }
                                                    };
                                                    // Queued from inside the first reply's listener, so
                                                    // the two requests never overlap.
                                                    MainController.getInstance().addToRequestQueue(postRequest);
                                                    MainController.getInstance().getRequestQueue().getCache().clear();


                                                } else {
                                                    // Any other reply is a failure: the party is not
                                                    // saved and the form stays open for another try.
                                                    Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                    shippingDialogd.dismiss();
                                                }
                                                // This runs for every reply. A bare string is not a
                                                // JSON object, so the parse below throws and only the
                                                // stack trace is printed.
                                                try {
                                                    JSONObject object = new JSONObject(response);
                                                    String message = object.getString("Message");
                                                    String error = object.getString("Error");
                                                    if (!error.equalsIgnoreCase(null) && !error.equalsIgnoreCase("null")) {
                                                        Toasty.warning(context, error, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toasty.success(context, message, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // A failed GSTIN request closes only the wait
                                                // screen, so the form stays open for another try.
                                                error.printStackTrace();
                                                Toasty.error(context,"Failed",Toast.LENGTH_SHORT).show();
                                                shippingDialogd.dismiss();
                                            }
                                        }
                                ) {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        HashMap<String, String> headers =
                                                new HashMap<String, String>();
                                        headers.put("Authorization", "bearer "+tok);
                                        return headers;
                                    }
                                };
                                MainController.getInstance().addToRequestQueue(postRequest);
                                MainController.getInstance().getRequestQueue().getCache().clear();
                            }
                        }
                        else {
                            // The library has already marked the failing fields by the time this
                            // runs. The wait screen closes and a generic error toast appears.
                            shippingDialogd.dismiss();
                            Toasty.error(context, "unsuccess", Toast.LENGTH_SHORT, true).show();
                        }


                    }
                });

                shippingDialog.show();
            }
        });
    }



    @Override
    public int getItemCount() {
        // Counts the current list, which becomes the one passed in after updateList.
        return lists.size();
    }

    /**
     * Replaces the whole list reference, and notifyDataSetChanged rebinds every visible row. No
     * item-level change is reported.
     */
    public  void  updateList(List<Partyget> list)
    {
        lists = list;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views. The whole row view serves as the click target for the edit form and
     * as the view whose background alternates.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        public TextView sno, name,add,gst;
        View view;
        ImageView asss;
        /**
         * Views are looked up once per holder and then reused for every bind of that holder.
         */
        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.partycardname);
            sno = (TextView) view.findViewById(R.id.partycardsno);
            add = (TextView) view.findViewById(R.id.partycardadd);
            linearLayout = (LinearLayout)view.findViewById(R.id.partycardview);
            gst = (TextView)view.findViewById(R.id.partycardgst);
            asss = (ImageView) view.findViewById(R.id.cardmenu);
            this.view = view;
        }
    }
    //Function to get initial item data list
    private List<ListViewItemDTO> getInitViewItemDtoList()
    {

        // The array is sized to the list, so toArray fills it in place. With three texts the
        // result is three unchecked items in the same order, and with none it is an empty list.
        String array_spinner[];
        array_spinner=new String[itemTexts.size()];
        array_spinner = itemTexts.toArray(array_spinner);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        // Each item starts unchecked; order follows itemTexts.
        for(String str : array_spinner)
        {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(str);
            ret.add(dto);
        }
        return ret;
    }

    /**
     * The rules name the edit form's own fields, which live in its dialog, not in the Activity's
     * layout. Each save click starts a fresh validator, so no rule of an earlier form is left.
     */
    private void addValidationToViews(Dialog dialog) {
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // The value must start with a state code from 01 to 35, followed by one or more
        // 13-character blocks of five letters, four digits, a letter, a character from 1-9 or a
        // letter, a Z and one alphanumeric. For example, 27ABCDE1234F1Z5 passes.
        awesomeValidation.addValidation((EditText) dialog.findViewById(R.id.dailogpartygstno), "^([0][1-9]|[1-2][0-9]|[3][0-5])([a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9a-zA-Z]{1}[zZ]{1}[0-9a-zA-Z]{1})+$", context.getString(R.string.Gstno));
        awesomeValidation.addValidation((EditText) dialog.findViewById(R.id.dailogpartybcpe), "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+", context.getString(R.string.emailcheck));
        // The value is an optional plus sign followed by 10 to 13 digits. +919876543210 passes
        // with 12 digits, while 98765 fails as too short.
        awesomeValidation.addValidation((EditText) dialog.findViewById(R.id.dailogpartybcppn), "^[+]?[0-9]{10,13}$", context.getString(R.string.mobileno));
    }

}
