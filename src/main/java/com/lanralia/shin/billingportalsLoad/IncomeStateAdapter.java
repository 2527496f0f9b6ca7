/*
 * Shows a list of Partyget entries as colored rows and lets the user act on each one.
 * onBindViewHolder colors a row by whether its debit and credit texts read "0.0", trims the remark
 * to the text in parentheses and fills four TextViews held by ViewHolder. Tapping a row opens
 * IncomeInvoiceShow when the debit is "0.0", or otherwise a payment dialog. From that dialog the
 * user can cancel the payment, or open a second dialog to enter an amount and update it. Both
 * actions POST to the server through the MainController request queue, using the username and
 * token read from the "LOGINss" SharedPreferences.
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

public class IncomeStateAdapter extends RecyclerView.Adapter<IncomeStateAdapter.ViewHolder> {
    private Context context;
    /**
     * Source for getInitViewItemDtoList; it starts empty and nothing in this class adds to it.
     */
    private ArrayList<String> itemTexts = new ArrayList<String>();
    /**
     * Rows to display; the constructor and updateList store the caller's list reference directly,
     * so the adapter reads whatever that list holds at bind time.
     */
    List<Partyget> lists;


    /**
     * The context inflates rows and dialogs, reads SharedPreferences and starts activities.
     */
    public IncomeStateAdapter(Context context, ArrayList<Partyget> movieList) {
        this.context = context;
        this.lists = movieList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.statepop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Partyget movie = lists.get(position);
        // The checks compare exact text, so only the string "0.0" counts as zero; a value such as
        // "0" or "0.00" falls through to the next branch.
        if (movie.getDebit().toString().equals("0.0") && movie.getCredit().toString().equals("0.0")) {
            holder.view.setBackgroundColor(Color.parseColor("#FD3131"));
            holder.credi.setTextColor(Color.parseColor("#373737"));
            holder.dat.setTextColor(Color.parseColor("#373737"));
            holder.debit.setTextColor(Color.parseColor("#373737"));
            holder.remark.setTextColor(Color.parseColor("#373737"));
        } else if (movie.getCredit().toString().equals("0.0")) {
            holder.view.setBackgroundColor(Color.parseColor("#4764FE"));
        } else {
            holder.view.setBackgroundColor(Color.parseColor("#DCB454"));
            holder.credi.setTextColor(Color.parseColor("#373737"));
            holder.dat.setTextColor(Color.parseColor("#373737"));
            holder.debit.setTextColor(Color.parseColor("#373737"));
            holder.remark.setTextColor(Color.parseColor("#373737"));
        }
        String remrk = movie.getRemark();
        try {
            // If there is no "(", indexOf returns -1 and substring(0) leaves the whole remark.
            // Example: "Sale (INV12) paid" becomes "INV12) paid" here and "INV12" on the next
            // line.
            remrk = remrk.substring(remrk.indexOf("(") + 1);
            // If no ")" remains, indexOf gives -1 and substring(0, -1) throws. The catch keeps the
            // value from the previous step: the full remark, or the text after "(".
            remrk = remrk.substring(0, remrk.indexOf(")"));
        }catch (StringIndexOutOfBoundsException e){
        }
        String date=movie.getTransectionDateTime();
        // Shows only the first ten characters of the timestamp; a string shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        holder.dat.setText(date.substring(0,10));
        holder.debit.setText(movie.getDebit());
        holder.credi.setText(movie.getCredit());
        holder.remark.setText(remrk);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with a debit of "0.0", including rows where both values are "0.0", open the
                // invoice screen. Every other row opens the payment dialog.
                if (movie.getDebit().toString().equals("0.0")) {
                    Intent intent = new Intent(context, IncomeInvoiceShow.class);
                    intent.putExtra("Invoid", movie.getId());
                    intent.putExtra("party",movie.getBcpn());
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    final Dialog shippingDialog = new Dialog(context);
                    shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    shippingDialog.setContentView(R.layout.paymentpopup);
                    shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // Back closes the dialog, but a touch outside it does not.
                    shippingDialog.setCancelable(true);
                    shippingDialog.setCanceledOnTouchOutside(false);
                    Button cancel = (Button) shippingDialog.findViewById(R.id.cancelpayment);
                    Button update = (Button) shippingDialog.findViewById(R.id.updatepayment);
                    // These values are read once when the dialog opens and captured as finals,
                    // because the nested listeners use them later. A missing username or token
                    // becomes an empty string.
                    final String paymentid=movie.getPaymentid();
                    SharedPreferences pref = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                    final String username=pref.getString("username", "");
                    final String tok = pref.getString("token", "");
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the request is sent; the user gets feedback
                            // only from the success toast and navigation in onResponse.
                            shippingDialog.dismiss();
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/CancelPayment/",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Only success moves on, to IncomeReportActivity. Errors
                                            // are just logged.
                                            Log.e("Response", response.toString());
                                            Toasty.success(context, "Success", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(context, IncomeReportActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error.Response",error.toString());
                                }
                            }


                            ) {

                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String,String> params = new HashMap<String, String>();
                                    params.put("PayId",paymentid);
                                    params.put("Username",username);
                                    params.put("TranType","Outgoing ");
                                    Log.e("Google", "Google"+params);
                                    return params;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    // Sends the stored token as a bearer credential; an empty
                                    // token still produces the header.
                                    headers.put("Authorization", "bearer " +tok);
                                    return headers;
                                }

                            };


                            // The request runs on the queue owned by the MainController singleton,
                            // so onResponse or onErrorResponse fires later, after this click
                            // handler returns.
                            MainController.getInstance().addToRequestQueue(stringRequest);
                            // Clears the queue's response cache once the request is queued, so
                            // later cacheable requests fetch fresh data instead of reusing stored
                            // responses.
                            MainController.getInstance().getRequestQueue().getCache().clear();
                        }
                    });

                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the first dialog before building the second one.
                            shippingDialog.dismiss();
                            // This local shadows the outer shippingDialog, so every reference
                            // below, including dismiss in both listeners, acts on the new amount
                            // dialog.
                            final Dialog shippingDialog = new Dialog(context);
                            shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            shippingDialog.setContentView(R.layout.paymentupdate);
                            shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            shippingDialog.setCancelable(true);
                            shippingDialog.setCanceledOnTouchOutside(false);
                            Button cancel = (Button) shippingDialog.findViewById(R.id.paymentcancel);
                            Button paymentdone = (Button) shippingDialog.findViewById(R.id.paymentdone);
                            final EditText editText = (EditText) shippingDialog.findViewById(R.id.edittextpayment);
                            paymentdone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The amount is read and trimmed when "done" is pressed and
                                    // sent as typed, with no parsing or check for empty input.
                                    final String getamount=editText.getText().toString().trim();

                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/UpdatePayment/",
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.e("Response", response.toString());
                                                    Toasty.success(context, "Success", Toast.LENGTH_SHORT).show();
                                                    // After an update, as after a cancel, the app
                                                    // goes to IncomeReportActivity.
                                                    Intent intent = new Intent(context, IncomeReportActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(intent);
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.d("Error.Response",error.toString());
                                        }
                                    }


                                    ) {

                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String,String> params = new HashMap<String, String>();
                                            params.put("PayId",paymentid);
                                            params.put("Username",username);
                                            params.put("TranType","Outgoing");
                                            // Same parameters as the cancel request, plus the
                                            // entered amount.
                                            params.put("Amount",getamount);
                                            Log.e("Google", "Google"+params);
                                            return params;
                                        }

                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers = new HashMap<String, String>();
                                            headers.put("Authorization", "bearer " +tok);
                                            return headers;
                                        }

                                    };


                                    MainController.getInstance().addToRequestQueue(stringRequest);
                                    MainController.getInstance().getRequestQueue().getCache().clear();
                                    // The dialog closes as soon as the request is queued, without
                                    // waiting for a response; errors are only logged.
                                    shippingDialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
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

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list currently stored in lists, which updateList may have replaced.
        return lists.size();
    }

    /**
     * Swaps in a new list reference and redraws every row; no item-level change events are sent.
     */
    public void updateList(List<Partyget> oblist ) {
        this.lists = oblist;
        notifyDataSetChanged();
    }

    /**
     * Caches the four TextViews and the row's root view, so binding does not call findViewById
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView debit, credi, dat,remark;
        ImageView asss;
        LinearLayout linearLayout;
        /**
         * The row root, used for the background color and the click listener.
         */
        View view;

        public ViewHolder(View view) {
            super(view);
            // Column order: state1 date, state2 credit, state3 debit, state4 remark.
            dat = (TextView) view.findViewById(R.id.state1);
            credi = (TextView) view.findViewById(R.id.state2);
            debit = (TextView) view.findViewById(R.id.state3);
            remark = (TextView) view.findViewById(R.id.state4);
            this.view = view;
        }
    }

    /**
     * Wraps each string in itemTexts, in order, in a ListViewItemDTO marked unchecked. An empty
     * itemTexts gives an empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        String[] mCheckTexts = itemTexts.toArray(new String[itemTexts.size()]);
        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();
        for (String str : mCheckTexts) {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(str);
            ret.add(dto);
        }
        return ret;
    }
}
