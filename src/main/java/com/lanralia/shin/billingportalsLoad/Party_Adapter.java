/*
 * Binds a list of parties to cards in a RecyclerView and puts every party edit on those cards.
 * Each card shows the party's name, address, GSTIN and initial, on gray or white by row. Its menu
 * icon opens a popup that leads either to opening-balance entry (Debit or Credit) or to the
 * Active/Deactive status switch, and tapping the card opens an edit form. Every server call is a
 * Volley POST queued through MainController with a bearer token and user name from shared
 * preferences, and each enqueue is followed by clearing the queue's cache. Editing runs two calls
 * in order: UpdateGSTIN first, then AddParty with the whole form only if UpdateGSTIN answers
 * "Success".
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter holds the caller's list by reference. Rows show what that list holds at bind time,
 * and the row count follows lists.size().
 */
public class Party_Adapter extends RecyclerView.Adapter<Party_Adapter.ViewHolder> {
    /**
     * Used to inflate rows, build every dialog, read shared preferences, resources and strings,
     * and host toasts. The dialogs are built on it, so it must be a context that can show windows,
     * such as an Activity.
     */
    private Context context;
    /**
     * Set to the current time once, when the adapter is created, and never moved in this class.
     * Every opening-balance request formats this same moment as its TransactionDate, however much
     * later Done is tapped.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Replaced by addValidationToViews on each Update tap and read right after that call. It stays
     * null until the first Update tap.
     */
    AwesomeValidation awesomeValidation;
    /**
     * Rows in display order: position n binds lists.get(n). updateList swaps the whole reference.
     */
    List<Partyget> lists;
    /**
     * Source texts for getInitViewItemDtoList, one DTO per entry.
     */
    private ArrayList<String> itemTexts = new ArrayList<String>();

    /**
     * Finds each card view once per inflated row, so rebinding a recycled row only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        public TextView name,sno,gst,add;
        ImageView menu;
        View view;
        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.partycardname);
            sno = (TextView) view.findViewById(R.id.partycardsno);
            add = (TextView) view.findViewById(R.id.partycardadd);
            linearLayout = (LinearLayout) view.findViewById(R.id.partycardview);
            gst = (TextView) view.findViewById(R.id.partycardgst);
            menu = (ImageView) view.findViewById(R.id.cardmenu);
            // The root is kept so onBindViewHolder can color the whole row and attach the
            // edit-form tap to it.
            this.view=view;
        }
    }


    /**
     * The list is stored itself, not copied. Later changes to it reach the screen only after the
     * adapter is notified, for instance through updateList.
     */
    public Party_Adapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // the parent still lets the layout's width and height params apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.partycardview, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // movie is final, so each listener built below keeps this exact party. A recycled holder
        // gets new listeners on its next bind, so a tap always acts on the party the row shows.
        final Partyget movie = lists.get(position);
        holder.name.setText(movie.getPartyname());
        holder.add.setText(movie.getAdd());
        holder.gst.setText(movie.getGstno());

        // The party name must be non-null and at least one character long, because substring(0,1)
        // throws on an empty string. For "Blue Hill Traders" the badge shows "B".
        String name=movie.getPartyname();
        String initial=name.substring(0,1);

        // Backgrounds alternate by adapter position: 0, 2 and 4 get mygray, and 1, 3 and 5 get
        // white. Both branches set a color, so a recycled holder never keeps the shade of its
        // previous row.
        if(position%2==0){
            holder.view.setBackgroundResource(R.color.mygray);

        }
        else{
            holder.view.setBackgroundResource(R.color.colorWhite);
        }

        // The badge shows the one-letter initial worked out above.
        holder.sno.setText(initial);

        // Each tap on the menu icon builds a new set of dialogs, and none is reused between taps.
        // The first popup offers opening balance and status.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog shippingDialogss = new Dialog(context);

                // requestWindowFeature must run before setContentView, because Android refuses
                // window features once content is set.
                shippingDialogss.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialogss.setContentView(R.layout.partypopup);
                // getWindow is used after setContentView. A full-screen layout with a transparent
                // background leaves only what the layout itself draws visible.
                shippingDialogss.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialogss.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back closes the popup, but a touch outside its content does not.
                shippingDialogss.setCancelable(true);
                shippingDialogss.setCanceledOnTouchOutside(false);

                // The partypopup layout's two buttons are reused. The button with id updategst is
                // relabeled Opening Balance, and updatesatus keeps its text from the layout.
                Button openingBalance= (Button) shippingDialogss.findViewById(R.id.updategst);
                openingBalance.setText("Opening Balance");
                Button status = (Button) shippingDialogss.findViewById(R.id.updatesatus);

                // Opening Balance builds a second popup from the same partypopup layout and
                // relabels its buttons Debit and Credit. The first popup stays open underneath.
                openingBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog shippingDialog = new Dialog(context);
                        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shippingDialog.setContentView(R.layout.partypopup);
                        shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippingDialog.setCancelable(true);
                        shippingDialog.setCanceledOnTouchOutside(false);

                        // The same two button ids as in the first popup, now within this second
                        // dialog, so the labels set here do not affect the first one.
                        Button debitButton= (Button) shippingDialog.findViewById(R.id.updategst);
                        debitButton.setText("Debit");
                        Button creditButton = (Button) shippingDialog.findViewById(R.id.updatesatus);
                        creditButton.setText("Credit");

                        // Showing the dialog before adding listeners works because taps reach
                        // these buttons on the main thread only after this handler returns.
                        shippingDialog.show();

                        // Credit opens the amount entry with the debit field hidden, so the user
                        // types only a credit amount.
                        creditButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog shipping = new Dialog(context);
                                shipping.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // opingbalance holds both amount fields plus Done and Cancel. Each
                                // side hides one field rather than using a layout of its own.
                                shipping.setContentView(R.layout.opingbalance);
                                shipping.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                shipping.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                shipping.setCancelable(true);
                                shipping.setCanceledOnTouchOutside(false);
                                final EditText crdit= (EditText) shipping.findViewById(R.id.opcredit);
                                final EditText debit= (EditText) shipping.findViewById(R.id.opdebit);
                                Button done= (Button) shipping.findViewById(R.id.opdone);
                                Button ca= (Button) shipping.findViewById(R.id.opcancel);
                                // The debit field is hidden, not removed, so its text is still
                                // read and sent as Debit. A credit request therefore carries
                                // whatever that hidden field holds.
                                debit.setVisibility(View.GONE);
                                // Cancel closes only this entry dialog. The Debit/Credit chooser
                                // and the first popup remain open.
                                ca.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shipping.dismiss();
                                    }
                                });
                                // Done sends the entry right away. No check runs on the amount
                                // first, so an empty field goes out as an empty string.
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The id comes from the party captured when the row was
                                        // bound.
                                        final String partyId=movie.getId();
                                        // Credentials come from the LOGINss preference file. A
                                        // missing key yields an empty string, which gives an empty
                                        // Username and an Authorization value of just "bearer ".
                                        final SharedPreferences pere = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                        final String username = pere.getString("username","");
                                        final String tok = pere.getString("token","");
                                        // POST to the shared base URL plus api/AddOpeningBalance/.
                                        // The values travel as form parameters built in getParams
                                        // below.
                                        StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AddOpeningBalance/",
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        Log.e("Response", response.toString());
                                                        // Success requires the body to be exactly the JSON
                                                        // string "Success", quotes included. A body of
                                                        // "Success" in quotes passes, while bare Success or
                                                        // an object such as {"Status":"Success"} shows
                                                        // Failed.
                                                        if (response.toString().equals(("\"Success\"")))
                                                        {
                                                            // Only the amount dialog closes on success, and the
                                                            // chooser and the first popup stay open. On failure
                                                            // every dialog stays open, so Done can be tapped
                                                            // again.
                                                            shipping.dismiss();
                                                            Toasty.success(context, "Success", Toast.LENGTH_SHORT).show();
                                                        }
                                                        else {
                                                            Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();

                                                        }

                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Network errors and non-2xx answers arrive here.
                                                        // The amount dialog stays open for another try.
                                                        Log.d("Error.Response", error.toString());
                                                        Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                        )

                                        {
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                // Volley calls getParams when it builds the request
                                                // body. The field texts are therefore read at that
                                                // point, shortly after Done, not when the listener
                                                // was created.
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("PartyId", partyId);
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                                                // yyyy-MM-dd gives a four-digit year, a two-digit
                                                // month and a two-digit day joined by hyphens.
                                                // Locale.US keeps the digits ASCII whatever the
                                                // device language is.
                                                String currentDateandTime = sdf.format(myCalendar.getTime());
                                                params.put("Username", username );
                                                // Debit and Credit are both always sent, and the
                                                // hidden field supplies its own text.
                                                params.put("Debit", debit.getText().toString());
                                                params.put("Credit", crdit.getText().toString());
                                                params.put("TransactionDate", currentDateandTime);
                                                return params;

                                            }

                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                Map<String, String> headers = new HashMap<String, String>();
                                                headers.put("Authorization", "bearer " + tok);
                                                return headers;
                                            }
                                        };

                                        // MainController's shared queue runs the request, and
                                        // Volley delivers the listeners above on the main thread,
                                        // where touching dialogs and toasts is allowed.
                                        MainController.getInstance().addToRequestQueue(request);
                                        // The queue's whole cache is cleared right after each
                                        // enqueue, so no response cached earlier anywhere in the
                                        // app is reused after this point.
                                        MainController.getInstance().getRequestQueue().getCache().clear();



                                    }
                                });
                                // The entry dialog opens on top of the Debit/Credit chooser.
                                shipping.show();

                            }
                        });
                        // Debit mirrors Credit, with the same layout, request and answer handling,
                        // but it hides the credit field instead.
                        debitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog shipping = new Dialog(context);
                                shipping.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                shipping.setContentView(R.layout.opingbalance);
                                shipping.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                shipping.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                shipping.setCancelable(true);
                                shipping.setCanceledOnTouchOutside(false);
                                final EditText crdit= (EditText) shipping.findViewById(R.id.opcredit);
                                final EditText debit= (EditText) shipping.findViewById(R.id.opdebit);
                                // The hidden credit field's text is still sent as Credit.
                                crdit.setVisibility(View.GONE);
                                Button done= (Button) shipping.findViewById(R.id.opdone);
                                Button ca= (Button) shipping.findViewById(R.id.opcancel);

                                ca.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shipping.dismiss();
                                    }
                                });
                                // Done builds the same AddOpeningBalance request as the Credit
                                // path, with the same parameters and header.
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        final String partyId=movie.getId();
                                        final SharedPreferences pere = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                        final String username = pere.getString("username","");
                                        final String tok = pere.getString("token","");
                                        StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AddOpeningBalance/",
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        Log.e("Response", response.toString());
                                                        // This is the same exact-match test as the credit
                                                        // path: only the quoted JSON string Success counts.
                                                        if (response.toString().equals(("\"Success\"")))
                                                        {
                                                            // As with Credit, success closes only this amount
                                                            // dialog.
                                                            shipping.dismiss();
                                                            Toasty.success(context, "Success", Toast.LENGTH_SHORT).show();
                                                        }
                                                        else {
                                                            Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();

                                                        }

                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Errors leave the amount dialog open, as in the
                                                        // credit path.
                                                        Log.d("Error.Response", error.toString());
                                                        Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                        )

                                        {
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("PartyId", partyId);
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                                                // TransactionDate again comes from myCalendar, the
                                                // moment the adapter was built.
                                                String currentDateandTime = sdf.format(myCalendar.getTime());

                                                params.put("Username", username );
                                                params.put("Debit", debit.getText().toString());
                                                params.put("Credit", crdit.getText().toString());
                                                params.put("TransactionDate", currentDateandTime);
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
                                });
                                shipping.show();
                            }
                        });


                    }
                });

                // Opens the Active/Deactive status dialog for this party.
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String partyId=movie.getId();

                        final Dialog shippings = new Dialog(context);

                        shippings.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The partystatus layout supplies the Active and Deactive buttons. This
                        // dialog stays open until a server answer arrives.
                        shippings.setContentView(R.layout.partystatus);
                        shippings.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        shippings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippings.setCancelable(true);
                        shippings.setCanceledOnTouchOutside(false);

                        Button act= (Button) shippings.findViewById(R.id.partyactive);
                        Button deact = (Button) shippings.findViewById(R.id.partydeactive);
                        act.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On Active only, a toast shows the raw party id before the
                                // request is sent. Deactive shows no such toast.
                                Toast.makeText(context, partyId, Toast.LENGTH_SHORT).show();
                                final SharedPreferences pere = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                final String username = pere.getString("username","");
                                final String tok = pere.getString("token","");
                                // Id, Status and Username are joined into the query string exactly
                                // as they are. With no getParams override, the POST carries no
                                // form fields.
                                String url1 = AppCommonUrl.commonURLtok + "api/StatusParty?Id="+partyId+"&Status=" + "Active" + "&Username=" + username;
                                StringRequest postRequest = new StringRequest(Request.Method.POST,url1,

                                        new Response.Listener<String>()
                                        {
                                            @Override
                                            public void onResponse(String response) {
                                                // Two log lines record the same body under different
                                                // tags and levels.
                                                Log.d("Response", response.toString());
                                                Log.e("Mysuccess",  "" + response);

                                                // The status dialog closes whatever the answer says;
                                                // the parsed answer below tells the outcome.
                                                shippings.dismiss();

                                                try {
                                                    // The body must be a JSON object with both "Message"
                                                    // and "Error" keys. If either is missing, getString
                                                    // throws, the stack trace is printed, and "Failed"
                                                    // is shown. A JSON null under
                                                    // "Error" comes back from getString as the text
                                                    // "null". equalsIgnoreCase(null) is always false, so
                                                    // the branch depends only on that text: "null" shows
                                                    // Message as a warning, anything else shows the
                                                    // Error text.
                                                    JSONObject object=new JSONObject(response);

                                                    String mess=object.getString("Message");
                                                    String errrs=object.getString("Error");

                                                    if(errrs.equalsIgnoreCase(null)||errrs.equalsIgnoreCase("null"))
                                                    {

                                                        Toasty.warning(context, mess, Toast.LENGTH_SHORT).show();
                                                    }

                                                    else {

                                                        Toasty.error(context, errrs, Toast.LENGTH_SHORT).show();
                                                    }




                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        },



                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Failures are printed and told, and the status
                                                // dialog stays open.
                                                error.printStackTrace();
                                                Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                ) {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        // Only the Authorization header is added here, because the
                                        // query string carries everything else.
                                        final Map<String, String> params = new HashMap<String, String>();

                                        params.put("Authorization", "bearer " + tok);
                                        return params;
                                    }
                                };

                                // Each tap sends one request, so tapping again before an answer
                                // arrives sends another.
                                MainController.getInstance().addToRequestQueue(postRequest);
                                MainController.getInstance().getRequestQueue().getCache().clear();

                            }
                        });
                        // Same request as Active, with Status "Deactive"; partyId is the party id
                        // captured when the status dialog opened.
                        deact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final SharedPreferences pere = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                final String username = pere.getString("username","");
                                final String tok = pere.getString("token","");
                                // This builds the same URL shape as Active with Status=Deactive,
                                // for example
                                // ...api/StatusParty?Id=<id>&Status=Deactive&Username=<name>.
                                String url1 = AppCommonUrl.commonURLtok + "api/StatusParty?Id="+partyId+"&Status=" + "Deactive" + "&Username=" + username;
                                StringRequest postRequest = new StringRequest(Request.Method.POST,url1,

                                        new Response.Listener<String>()
                                        {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("Response", response.toString());
                                                Log.e("Mysuccess",  "" + response);

                                                // The dialog is dismissed before the body is parsed,
                                                // as in Active.
                                                shippings.dismiss();

                                                try {
                                                    // The answer is parsed by the same rules as the
                                                    // Active answer: both Message and Error must be
                                                    // present.
                                                    JSONObject object=new JSONObject(response);

                                                    String mess=object.getString("Message");
                                                    String errrs=object.getString("Error");

                                                    if(errrs.equalsIgnoreCase(null)||errrs.equalsIgnoreCase("null"))
                                                    {

                                                        Toasty.warning(context, mess, Toast.LENGTH_SHORT).show();
                                                    }

                                                    else {

                                                        Toasty.error(context, errrs, Toast.LENGTH_SHORT).show();
                                                    }




                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        },



                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Errors keep the status dialog open, as with
                                                // Active.
                                                error.printStackTrace();
                                                Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                ) {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        final Map<String, String> params = new HashMap<String, String>();

                                        params.put("Authorization", "bearer " + tok);
                                        return params;
                                    }
                                };

                                MainController.getInstance().addToRequestQueue(postRequest);
                                MainController.getInstance().getRequestQueue().getCache().clear();

                            }
                        });
                        // The status dialog opens over the menu popup, which stays open behind it.
                        shippings.show();
                    }


                });
                // The menu popup is shown last, after both of its buttons have listeners.
                shippingDialogss.show();

            }
        });

        // A tap anywhere on the row opens the full edit form, pre-filled with this party's data.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final Dialog shippingDialog = new Dialog(context);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dailogparty layout holds the edit fields, the state spinner and the Update
                // button, which are all found below by id.
                shippingDialog.setContentView(R.layout.dailogparty);
                shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                shippingDialog.setCanceledOnTouchOutside(false);

                final EditText pname = (EditText) shippingDialog.findViewById(R.id.dailogpatyname);
                final EditText gstno = (EditText) shippingDialog.findViewById(R.id.dailogpartygstno);
                final EditText padd = (EditText) shippingDialog.findViewById(R.id.dailogpartyadd);
                final EditText pcity = (EditText) shippingDialog.findViewById(R.id.dailogpartycity);
                final EditText pin = (EditText) shippingDialog.findViewById(R.id.dailogpartypin);
                final Spinner state = (Spinner) shippingDialog.findViewById(R.id.dailogpartystate);
                final EditText cusname = (EditText) shippingDialog.findViewById(R.id.dailogpartybcpn);
                final EditText cusemail = (EditText) shippingDialog.findViewById(R.id.dailogpartybcpe);
                final EditText cusnum = (EditText) shippingDialog.findViewById(R.id.dailogpartybcppn);

                Button updateparty = (Button) shippingDialog.findViewById(R.id.updateparty);

                // The fields start from the party's stored values. The user edits them in place,
                // and Update reads them back.
                pname.setText(movie.getPartyname());
                gstno.setText(movie.getGstno());
                padd.setText(movie.getAdd());
                pcity.setText(movie.getCity());
                cusname.setText(movie.getBcpn());
                // getBcpe must not return null, since replace is called on its result.
                String bcpe=movie.getBcpe();


                pin.setText(movie.getPin());
                // Every "null" inside the email text becomes a single space. A stored value of
                // "null" shows as " ", which fails the email pattern at Update until the user
                // replaces it.
                cusemail.setText(bcpe.replace("null"," "));
                cusnum.setText(movie.getBcppn());
                // The party's stored state, or the list's first when it has none of the list.
                state.setSelection(Math.max(0, Arrays.asList(context.getResources().getStringArray(R.array.states)).indexOf(movie.getState())));


                // Update validates the patterns, checks for blanks, then sends UpdateGSTIN.
                // AddParty is sent only if UpdateGSTIN says Success.
                updateparty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The wait screen opens before validation. It is dismissed on a failed
                        // regex check or a blank field, on a failed request or a refused GSTIN
                        // update, and on either AddParty answer.
                        final Dialog shippingDialogd = new Dialog(context);
                        shippingDialogd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shippingDialogd.setContentView(R.layout.waitscreen);
                        shippingDialogd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        shippingDialogd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippingDialogd.setCancelable(true);
                        shippingDialogd.setCanceledOnTouchOutside(false);
                        // The wait screen is shown before any check runs, so it is already up
                        // during the synchronous validation below.
                        shippingDialogd.show();




                        // These texts are captured at tap time. Most of them feed only the blank
                        // checks; st and pincode are the two that AddParty later sends.
                        final String partyName=pname.getText().toString();
                        final String gstin=gstno.getText().toString();

                        final String address=padd.getText().toString();

                        // State is the one the form's spinner shows.
                        final String st=state.getSelectedItem().toString();
                        final String city=pcity.getText().toString();
                        final String contactName=cusname.getText().toString();
                        final String contactEmail=cusemail.getText().toString();
                        final String contactMobile=cusnum.getText().toString();

                        final String pincode=pin.getText().toString();






                        // A fresh validator takes the form's rules on each Update tap, right before
                        // validate() runs.
                        addValidationToViews(shippingDialog);

                        // validate() tests the GSTIN, email and mobile fields against their
                        // patterns and returns false if any fails. The other fields have no
                        // pattern and rely on the blank checks.
                        if (awesomeValidation.validate()) {
                            // The wait screen closes before the blank checks and reopens only when
                            // all of them pass.
                            shippingDialogd.dismiss();


                            // The blank checks run in form order and stop at the first empty
                            // field, so only one warning shows. An empty city with everything else
                            // filled shows only the City message, and a field holding spaces
                            // counts as filled.
                            if (partyName.isEmpty()||partyName.equals("")) {

                                Toasty.warning(context,"Party Name Cannot Be Blank", Toast.LENGTH_SHORT,true).show();
                            }
                            else if (gstin.length()==0)
                            {
                                Toasty.warning(context,"GSTIN Cannot Be Blank", Toast.LENGTH_SHORT,true).show();
                            }
                            else if (address.length()==0)
                            {

                                Toasty.warning(context,"Address Cannot Be Blank", Toast.LENGTH_SHORT,true).show();
                            }
                            else if (city.length()==0)
                            {

                                Toasty.warning(context,"City Cannot Be Blank", Toast.LENGTH_SHORT,true).show();
                            }
                            else if (contactName.length()==0)
                            {

                                Toasty.warning(context,"Billing Customer Name Cannot Be Blank", Toast.LENGTH_SHORT,true).show();
                            }
                            else if (contactEmail.length()==0)
                            {

                                Toasty.warning(context,"Billing Email Cannot Be Blank", Toast.LENGTH_SHORT,true).show();
                            }
                            else if (contactMobile.length()==0)
                            {

                                Toasty.warning(context,"Billing Number Cannot Be Blank", Toast.LENGTH_SHORT,true).show();
                            }
                            else if (pincode.length()==0)
                            {

                                Toasty.warning(context,"PinCode Cannot Be Blank", Toast.LENGTH_SHORT,true).show();
                            }



                            else
                            {
                                // This reopens the wait screen closed above. It stays up until a
                                // request fails or AddParty answers.
                                shippingDialogd.show();
                                final SharedPreferences pere = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                final String username = pere.getString("username","");
                                final String tok = pere.getString("token","");
                                // First call: UpdateGSTIN with the party id, the GSTIN field's
                                // text and the user name.
                                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateGSTIN/",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.e("Response", response.toString());
                                                // Only the exact quoted string Success lets the
                                                // second call go out. Any other answer ends the flow
                                                // with Failed, and the form stays open.
                                                if (response.toString().equals(("\"Success\"")))
                                                {
                                                    // LoginId comes from a different preference file,
                                                    // LOGIN, under the key ids. An absent value is sent
                                                    // as an empty string.
                                                    final SharedPreferences shp = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
                                                    final String logid = shp.getString("ids","");
                                                    // Second call: AddParty, nested in the first call's
                                                    // listener, so it starts only after UpdateGSTIN
                                                    // succeeded. It sends the form's values plus LoginId
                                                    // and Username.
                                                    StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AddParty/",
                                                            new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String response) {
                                                                    Log.e("Response", response.toString());
                                                                    if (response.toString().equals(("\"Success\"")))
                                                                    {
                                                                        // On success both the edit form and the wait screen
                                                                        // close. On any failure only the wait screen closes,
                                                                        // which leaves the form for another try.
                                                                        shippingDialog.dismiss();
                                                                        shippingDialogd.dismiss();
                                                                        Toasty.success(context, "Success", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    else {
                                                                        Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                                        shippingDialogd.dismiss();
                                                                    }

                                                                }
                                                            },
                                                            new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    Log.d("Error.Response", error.toString());
                                                                    Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                                    shippingDialogd.dismiss();
                                                                }
                                                            }
                                                    )

                                                    {
                                                        @Override
                                                        protected Map<String, String> getParams() throws AuthFailureError {
                                                            Map<String, String> params = new HashMap<String, String>();
                                                            // These values are read from the dialog fields when
                                                            // Volley asks for the body, not at click time.
                                                            // Pincode alone uses pincode, captured when Update was
                                                            // tapped.
                                                            params.put("PartyName", pname.getText().toString());
                                                            params.put("GSTIN", gstno.getText().toString());
                                                            params.put("Address",  padd.getText().toString());
                                                            params.put("City", pcity.getText().toString());
                                                            params.put("State", st);
                                                            params.put("Pincode",pincode);
                                                            // Status is always sent as Active, whatever the
                                                            // party's current status is.
                                                            params.put("Status", "Active" );
                                                            params.put("BCPName", cusname.getText().toString());
                                                            params.put("BCPEmail", cusemail.getText().toString());
                                                            params.put("BCPMobile", cusnum.getText().toString());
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

                                                    // Queuing AddParty from inside UpdateGSTIN's
                                                    // listener is what keeps the two calls in order:
                                                    // AddParty never runs alone or first.
                                                    MainController.getInstance().addToRequestQueue(request);
                                                    MainController.getInstance().getRequestQueue().getCache().clear();
                                                }
                                                else {

                                                    // A non-Success UpdateGSTIN answer stops here, and
                                                    // AddParty is never sent.
                                                    Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                    shippingDialogd.dismiss();
                                                }


                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("Error.Response", error.toString());
                                                Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                // A failed first call closes the wait screen and
                                                // keeps the form open.
                                                shippingDialogd.dismiss();
                                            }
                                        }
                                )

                                {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<String, String>();
                                        // PartyId comes from the bound party, not from any form
                                        // field. The GSTIN is the field's current text when Volley
                                        // builds the body.
                                        params.put("PartyId", movie.getId());
                                        params.put("GSTIN",gstno.getText().toString());
                                        params.put("Username", username );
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
                        else
                        {
                            // A pattern failure closes the wait screen and shows a generic
                            // message. The BASIC style marks the failing fields itself.
                            shippingDialogd.dismiss();
                            Toasty.error(context, "unsuccess", Toast.LENGTH_SHORT,true).show();

                        }




                    }


                });


                // The form is shown last, after the Update listener is in place.
                shippingDialog.show();


            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry, so an empty list shows no rows.
        return lists.size();
    }

    public void updateList(List<Partyget> listItem) {
        // The new reference is stored as is. Later changes to that list need another notify before
        // they show.
        lists = listItem;
        // Rebinds every visible row, since the adapter does not know which entries changed.
        notifyDataSetChanged();
    }
    /**
     * Turns each stored text into an unchecked ListViewItemDTO, keeping list order. Texts A and B
     * give two DTOs, A then B, both unchecked, and an empty itemTexts gives an empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        // The texts are copied into an array first, so the loop walks a snapshot of itemTexts.
        String arrayItemText[] = itemTexts.toArray(new String[itemTexts.size()]);
        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();
        for (String text : arrayItemText) {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(text);
            ret.add(dto);
        }
        return ret;
    }
    /**
     * The rules name the edit form's own fields, which live in its dialog, not in the Activity's
     * layout. GSTIN pattern: state code 01–35, five letters, four digits, a letter, one of 1–9 or
     * a letter, 'Z', then one alphanumeric. For example, 27ABCDE1234F1Z5 matches.
     */
    private void addValidationToViews(Dialog dialog) {
        // A new validator replaces the previous one, so rules from earlier Update taps never stack
        // up. The dialog passed in must be the open edit form, because the fields are looked up
        // inside it.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Each rule pairs one field with a pattern and the string resource shown when that field
        // fails.
        awesomeValidation.addValidation((EditText) dialog.findViewById(R.id.dailogpartygstno), "^([0][1-9]|[1-2][0-9]|[3][0-5])([a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9a-zA-Z]{1}[zZ]{1}[0-9a-zA-Z]{1})+$", context.getString(R.string.Gstno));

        awesomeValidation.addValidation((EditText) dialog.findViewById(R.id.dailogpartybcpe),"[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+", context.getString(R.string.emailcheck));
        // Mobile pattern: an optional leading +, then 10 to 13 digits and nothing else, since the
        // pattern is anchored at both ends. +911234567890 has 12 digits and passes, while 12345
        // fails.
        awesomeValidation.addValidation((EditText) dialog.findViewById(R.id.dailogpartybcppn),"^[+]?[0-9]{10,13}$", context.getString(R.string.mobileno));
    }
}
