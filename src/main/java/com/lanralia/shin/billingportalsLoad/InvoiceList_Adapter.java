/*
 * Shows a RecyclerView list of invoices. Each row shows the party name, its first letter, the
 * invoice number and the GST number. Rows flagged "YES" get a red background. Tapping a row opens
 * the Reprint screen for it. The row menu asks for confirmation and then posts a cancel request
 * for that invoice, with the username saved under "LOGINss". The reply is shown as toasts. The
 * adapter reads a shared list of Partyget rows, and updateList swaps that list out wholesale.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceList_Adapter extends RecyclerView.Adapter<InvoiceList_Adapter.ViewHolder> {

    /**
     * Used to inflate rows, build dialogs, read shared preferences and start activities. A
     * non-Activity context would need FLAG_ACTIVITY_NEW_TASK for the startActivity calls below.
     */
    private Context context;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; attaching it here
        // would make the add fail.
        View view = inflater.inflate(R.layout.partycardview, viewGroup, false);
        return new ViewHolder(view);
    }

    private ArrayList<String> unitNames = new ArrayList<>();

    /**
     * Backing rows for getItemCount and onBindViewHolder; positions index straight into it, so it
     * must not change without a notify call.
     */
    List<Partyget> lists;

    public InvoiceList_Adapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;

    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Partyget movie = lists.get(position);

        // Set item views based on your views and data model
        holder.name.setText(movie.getPartyname());
        String name = movie.getPartyname();
        // Needs a non-empty party name: substring(0, 1) throws on an empty string. For "Sharma
        // Traders" the badge shows "S".
        final String initial = name.substring(0, 1);
        // Every bound row sets its background in one branch or the other, because recycled holders
        // would otherwise keep the previous row's colour.
        if (movie.getAdd().toString().equals("YES")) {
            holder.linearLayout.setBackgroundResource(R.color.red);

        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorWhite);
        }

        holder.sno.setText(initial);
        holder.add.setText("Invoice no.:-" + movie.getBcpe());
        holder.gst.setText(movie.getGstno());

        // The menu handler captures movie, so the cancel request always targets the row that was
        // bound here.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog shippingDialog = new Dialog(context);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.notice);
                shippingDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                // Back still closes the dialog, but a tap outside does not, so the confirmation
                // can't be dismissed by accident.
                shippingDialog.setCanceledOnTouchOutside(false);
                final TextView messagebox = (TextView) shippingDialog.findViewById(R.id.messagebox);
                final Button okstatus = (Button) shippingDialog.findViewById(R.id.okstatus);
                shippingDialog.show();
                messagebox.setText("Are you sure you want to cancel this Invoice");
                okstatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sh = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                        final String user = sh.getString("username", "");
                        // PayId and Username are concatenated into the query string without
                        // encoding, so their values go into the URL exactly as stored.
                        StringRequest request = new StringRequest(Request.Method.POST, (AppCommonUrl.commonURL1 + "CancelInvoice?" + "PayId=" + movie.getId() + "&" + "Username=" + user), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                shippingDialog.dismiss();
                                Log.d("Response", response.toString());
                                Log.e("Mysuccess", response + "");
                                // Shows the raw reply first, and then a second toast chosen from
                                // the parsed fields.
                                Toasty.success(context, response.toString(), Toast.LENGTH_SHORT).show();

                                try {
                                    JSONObject jo = new JSONObject(response);
                                    // get all mandatory fields
                                    String message = jo.getString("Message");
                                    String error = jo.getString("Error");
                                    // Error counts as absent only when its text is "null" in any
                                    // case; Android's getString also turns a JSON null into
                                    // "null". Any other value is shown as an error, otherwise
                                    // Message is shown as a warning.
                                    if (!error.equalsIgnoreCase(null) && !error.equalsIgnoreCase("null")) {
                                        Toasty.error(context, error, Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toasty.warning(context, message, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    // A reply that is not JSON, or lacks Message or Error, ends
                                    // here, leaving only the raw toast.
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                            }
                        });

                        MainController.getInstance().addToRequestQueue(request);
                        // Empties the shared Volley cache, so a later GET is not answered from a
                        // stored response.
                        MainController.getInstance().getRequestQueue().getCache().clear();
                    }
                });


            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j = new Intent(context, Reprint.class);
                // Reprint receives the row's city value under "Invoid" and its transection
                // date-time value under "partyid".
                j.putExtra("Invoid", movie.getCity());
                j.putExtra("partyid", movie.getTransectionDateTime());
                context.startActivity(j);
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Replaces the backing list reference rather than copying it, then redraws every row.
     */
    public void updateList(List<Partyget> list) {
        lists = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView name, add, sno, gst;
        LinearLayout linearLayout;
        ImageView menu,share;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.name = itemView.findViewById(R.id.partycardname);
            this.sno = itemView.findViewById(R.id.partycardsno);
            this.add = itemView.findViewById(R.id.partycardadd);
            this.linearLayout = itemView.findViewById(R.id.partycardview);
            this.gst = itemView.findViewById(R.id.partycardgst);
            this.menu=itemView.findViewById(R.id.cardmenu);
            this.share=itemView.findViewById(R.id.shareinvo);
        }
    }

    /**
     * Wraps each entry of unitNames, in order, in an unchecked ListViewItemDTO; an empty unitNames
     * gives an empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        String[] arr = unitNames.toArray(new String[unitNames.size()]);
        List<ListViewItemDTO> ret = new ArrayList<>();
        for (String str : arr) {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(str);
            ret.add(dto);
        }
        return ret;
    }
    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
            webpage = Uri.parse(url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // Starts the viewer only if some app can handle the intent; otherwise the call does
        // nothing and shows no message.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
