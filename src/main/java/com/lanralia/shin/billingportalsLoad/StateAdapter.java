/*
 * Shows a party's transactions as rows in a RecyclerView and lets a tap act on one row.
 * onBindViewHolder colours each row by its debit and credit strings, trims its remark and date,
 * and attaches a click handler. For a row whose credit is not "0.0" the handler opens a payment
 * dialog whose cancel and update paths each open a second dialog and then send a Volley POST
 * carrying the stored username and bearer token. Every other row opens Reprint. updateList swaps
 * the data shown, and the credentials are read from the "LOGINss" preferences each time a row is
 * tapped.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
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

public class StateAdapter extends RecyclerView.Adapter<StateAdapter.ViewHolder> {
    private Context context;
    /**
     * Backing rows for every position: getItemCount returns its size and onBindViewHolder reads
     * from it, so updateList must replace it before the view is redrawn.
     */
    List<Partyget> lists;
    /**
     * Source strings for getInitViewItemDtoList. It starts empty and the shown code never adds to
     * it.
     */
    private ArrayList<String> itemTexts = new ArrayList<String>();





    /**
     * The context is used for inflating rows, building dialogs, reading preferences, showing
     * toasts and starting activities, so it must stay valid while rows can still be tapped.
     */
    public StateAdapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists=lists;

    }

    @Override
    public StateAdapter.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false returns the row layout itself, which the RecyclerView
        // attaches when it places the holder.
        View v = LayoutInflater.from(context).inflate(R.layout.statepop, parent, false);
        ViewHolder itemHolder = new ViewHolder(v);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        // Declared final so the click listeners created below can still read this row's ids and
        // amounts when they fire.
        final Partyget movie =  lists.get(position);
        // Debit and credit are compared as text, so only the exact form "0.0" counts as zero. For
        // example, "0" or "0.00" would fall through to the gold branch. When both equal "0.0" the
        // row gets a red background and dark text.
        if (movie.getDebit().toString().equals("0.0")&&movie.getCredit().toString().equals("0.0")){
            holder.view.setBackgroundColor(Color.parseColor("#FD3131"));
            holder.credi.setTextColor(Color.parseColor("#373737"));
            holder.dat.setTextColor(Color.parseColor("#373737"));
            holder.debit.setTextColor(Color.parseColor("#373737"));
            holder.remark.setTextColor(Color.parseColor("#373737"));
        }
        else {
            // Here exactly one side is "0.0". A zero debit gives a blue background and leaves the
            // text colours as they are; otherwise a non-zero debit gives a gold background with
            // dark text.
            if (movie.getDebit().toString().equals("0.0")){
                holder.view.setBackgroundColor(Color.parseColor("#4764FE"));
            }else {
                holder.view.setBackgroundColor(Color.parseColor("#DCB454"));
                holder.credi.setTextColor(Color.parseColor("#373737"));
                holder.dat.setTextColor(Color.parseColor("#373737"));
                holder.debit.setTextColor(Color.parseColor("#373737"));
                holder.remark.setTextColor(Color.parseColor("#373737"));
            }
        }



        String getremaek = movie.getRemark();

        // Show only the text inside the first pair of parentheses, if any
        try {
            // Worked example: "Cash (Bank A) paid" becomes "Bank A) paid" and then "Bank A". With
            // no "(" indexOf returns -1, so substring(0) keeps the whole string, and the next line
            // throws because ")" is missing. The catch then leaves the full remark. With "(" but
            // no ")", only the text after "(" is kept.
            getremaek = getremaek.substring(getremaek.indexOf("(") + 1);
            getremaek=getremaek.substring(0, getremaek.indexOf(")"));
        } catch(StringIndexOutOfBoundsException e){

        }


        // Keeps the first ten characters of the transaction timestamp. A value shorter than ten
        // characters throws StringIndexOutOfBoundsException, which nothing here catches.
        String date=movie.getTransectionDateTime().substring(0, 10);
        holder.dat.setText(date);
        holder.debit.setText(movie.getDebit());
        holder.credi.setText(movie.getCredit());

        holder.remark.setText(getremaek);

        // The listener is attached again on every bind, so a recycled holder always acts on the
        // row it shows now and not on an earlier one.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same "0.0" text test as the colouring decides the action: any credit written
                // differently opens the payment dialog, and only an exact "0.0" credit goes to
                // Reprint.
                if(!movie.getCredit().toString().equals("0.0")) {
                    final Dialog shippingDialog = new Dialog(context);
                    shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    shippingDialog.setContentView(R.layout.paymentpopup);
                    // A full-screen window with a transparent background lets the popup layout
                    // draw its own card. The back key closes it, but a touch outside does not.
                    shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    shippingDialog.setCancelable(true);
                    shippingDialog.setCanceledOnTouchOutside(false);



                    Button cancelpayment = (Button) shippingDialog.findViewById(R.id.cancelpayment);
                    Button updatepayment = (Button) shippingDialog.findViewById(R.id.updatepayment);

                    final String paymentid = movie.getPaymentid();
                    // Username and token are read when the row is tapped, not when it is bound, so
                    // a later login is picked up. A missing key yields an empty string, which is
                    // then sent as is.
                    SharedPreferences creden = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                    final String username = creden.getString("username", "");
                    final String tok = creden.getString("token", "");
                    cancelpayment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shippingDialog.dismiss();
                            // The confirm dialog is separate from the first one, which is already
                            // dismissed. The confirm button below dismisses the first dialog
                            // again, and cancelling here simply returns to the list.
                            final Dialog shippingDialogs = new Dialog(context);
                            shippingDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            shippingDialogs.setContentView(R.layout.paymentcancelpopup);
                            shippingDialogs.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            shippingDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            shippingDialogs.setCancelable(true);
                            shippingDialogs.setCanceledOnTouchOutside(false);
                            Button cancelpaymentdone = (Button) shippingDialogs.findViewById(R.id.cancelpaymentdone);
                            Button cancelpaycancel = (Button) shippingDialogs.findViewById(R.id.cancelpaycancel);

                            cancelpaymentdone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shippingDialogs.dismiss();
                                    shippingDialog.dismiss();
                                    // Both dialogs are closed before the request is sent. On
                                    // a "Success" reply a toast shows and ReportActivity opens; a
                                    // failure or any other reply shows an error toast.
                                    StringRequest strReq = new StringRequest(Request.Method.POST,
                                            AppCommonUrl.commonURLtok + "api/CancelPayment/", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("Response", response.toString());
                                            // The body must be exactly the quoted JSON string
                                            // "Success", quotes included. A bare Success, or any
                                            // other text, shows the error toast and does not open
                                            // the report.
                                            if (!response.equals("\"Success\"")) {
                                                Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            Toasty.success(context, "Success", Toast.LENGTH_SHORT).show();
                                            Intent report = new Intent(context, ReportActivity.class);
                                            // NEW_TASK is set because the context is not
                                            // guaranteed to be an Activity, and starting an
                                            // activity from a non-Activity context needs this
                                            // flag.
                                            report.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(report);
                                        }
                                    },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.d("Error.Response", error.toString());
                                                    Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                    ) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            // Volley sends these pairs as a form-encoded POST
                                            // body. The cancel request carries the payment id, the
                                            // username and the fixed TranType "Incoming", but no
                                            // amount.
                                            Map<String, String> params = new HashMap<String, String>();

                                            params.put("PayId", paymentid);
                                            params.put("Username", username);
                                            params.put("TranType", "Incoming");

                                            Log.e("Google", "Google" + params);

                                            return params;
                                        }

                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers = new HashMap<String, String>();
                                            // The token saved at login is sent as a bearer
                                            // Authorization header on each of the two payment
                                            // requests.
                                            headers.put("Authorization", "bearer " + tok);
                                            return headers;
                                        }
                                    };
                                    // The request runs asynchronously on the shared queue, so the
                                    // dialogs are already gone when the response arrives. The
                                    // cache is cleared right after adding the request.
                                    MainController.getInstance().addToRequestQueue(strReq);
                                    MainController.getInstance().getRequestQueue().getCache().clear();



                                }
                            });

                            cancelpaycancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shippingDialogs.dismiss();

                                }
                            });
                            shippingDialogs.show();

                        }
                    });

                    updatepayment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shippingDialog.dismiss();
                            // This new dialog shadows the outer shippingDialog, which is dismissed
                            // on the line above. Within this listener the name refers only to the
                            // update form.
                            final Dialog shippingDialog = new Dialog(context);
                            shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            shippingDialog.setContentView(R.layout.paymentupdate);
                            shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            shippingDialog.setCancelable(true);
                            shippingDialog.setCanceledOnTouchOutside(false);



                            Button paymentcancel = (Button) shippingDialog.findViewById(R.id.paymentcancel);
                            Button paymentdone = (Button) shippingDialog.findViewById(R.id.paymentdone);
                            final EditText editnumber = (EditText) shippingDialog.findViewById(R.id.edittextpayment);
                            paymentdone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The amount is read and trimmed when Done is pressed and is
                                    // sent as text exactly as typed. An empty field sends an empty
                                    // Amount.
                                    final String getamount = editnumber.getText().toString().trim();
                                    StringRequest strReq = new StringRequest(Request.Method.POST,
                                            AppCommonUrl.commonURLtok + "api/UpdatePayment/", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("Response", response.toString());
                                            if (!response.equals("\"Success\"")) {
                                                Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            Toasty.success(context, "Success", Toast.LENGTH_SHORT).show();
                                            Intent report = new Intent(context, ReportActivity.class);
                                            report.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(report);
                                        }
                                    },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.d("Error.Response", error.toString());
                                                    Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                    ) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<String, String>();

                                            params.put("PayId", paymentid);
                                            params.put("Username", username);
                                            params.put("TranType", "Incoming");
                                            // The update request carries the same three fields as
                                            // the cancel request, plus the entered Amount.
                                            params.put("Amount", getamount);
                                            Log.e("Google", "Google" + params);

                                            return params;
                                        }

                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers = new HashMap<String, String>();
                                            headers.put("Authorization", "bearer " + tok);
                                            return headers;
                                        }
                                    };
                                    MainController.getInstance().addToRequestQueue(strReq);
                                    MainController.getInstance().getRequestQueue().getCache().clear();
                                    // The form closes as soon as the request is queued, without
                                    // waiting for the reply. The toast or the opened
                                    // ReportActivity then follows from the response handlers.
                                    shippingDialog.dismiss();

                                }
                            });

                            paymentcancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shippingDialog.dismiss();


                                }
                            });

                            shippingDialog.show();


                        }
                    });
                    shippingDialog.show();
                }
                else {
                    Intent reprint = new Intent(context, Reprint.class);

                    // Reprint receives three extras from this row: the row id as "Invoid", the
                    // party value as "partyid" and the payment id as "paymentid".
                    reprint.putExtra("Invoid", movie.getId());
                    // Both callers keep the row's PartyId in partyname: it is Reprint's "partyid".
                    reprint.putExtra("partyid", movie.getPartyname());
                    reprint.putExtra("paymentid", movie.getPaymentid());
                    reprint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(reprint);
                }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // Counts whichever list was last passed to the constructor or to updateList.
        return lists.size();
    }

    /**
     * Stores the caller's list reference rather than a copy and redraws every row, so later
     * changes made by the caller to that list appear only after the next notify call.
     */
    public void updateList(List<Partyget> list){
        lists = list;
        notifyDataSetChanged();
    }



    /**
     * Builds one unchecked DTO per entry of itemTexts, in order; an empty itemTexts gives an empty
     * list. Copying to an array first means the loop walks a snapshot of the entries.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList(){
        String itemTextArr[] = new String[itemTexts.size()];
        itemTexts.toArray(itemTextArr);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        for(String itemText : itemTextArr)
        {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(itemText);

            ret.add(dto);
        }

        return ret;
    }







    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The four TextViews map in order to state1 through state4 in the row layout: date,
         * credit, debit and remark.
         */
        public TextView  dat,credi, debit,  remark;
        View view;
        ImageView asss;
        LinearLayout linearLayout;

        public ViewHolder(View view) {
            super(view);

            dat = (TextView) view.findViewById(R.id.state1);
            credi = (TextView) view.findViewById(R.id.state2);
            debit = (TextView) view.findViewById(R.id.state3);
            remark = (TextView) view.findViewById(R.id.state4);
            // Keeps the whole row view so the bind step can set its background colour and click
            // listener.
            this.view=view;
        }
    }
}
