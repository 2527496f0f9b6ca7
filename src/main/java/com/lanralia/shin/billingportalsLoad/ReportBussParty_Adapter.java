/*
 * Binds each Partyget to a party card in an invoice report list. A card shows the party name, its
 * first letter, an invoice number taken from getBcpe and the GST number, with a red background
 * when getAdd is "YES". Tapping the card opens Reprint with the record's ids. Tapping the menu
 * icon opens a dialog whose cancel button opens a confirmation notice, and that notice's OK button
 * posts a cancel request for the record's id. updateList swaps the list shown, and all dialogs,
 * preferences and activity starts use the Context given to the constructor.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.Button;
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

public class ReportBussParty_Adapter  extends RecyclerView.Adapter<ReportBussParty_Adapter.ViewHolder> {

    /**
     * The list currently displayed. updateList replaces this reference, so rows come from
     * whichever list was passed last.
     */
    List<Partyget> lists;
    private ArrayList<String> itemTexts= new ArrayList<>();
    private Context context;

    public ReportBussParty_Adapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.partycardview, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        //getting the product of the specified position
        final Partyget movie = lists.get(i);

        //binding the data with the viewholder views
        viewHolder.name.setText(movie.getPartyname());

        // Expects a non-empty party name; its first character is shown as the card's initial, e.g.
        // "Metro Stores" shows "M".
        String initial = movie.getPartyname().substring(0, 1);
        // The comparison is exact and case-sensitive, so only "YES" gives the red background. The
        // else branch resets the colour, because a recycled card otherwise keeps the colour of the
        // row it last showed.
        if (movie.getAdd().toString().equals("YES")){
            viewHolder.view.setBackgroundResource(R.color.red);
        }else {
            viewHolder.view.setBackgroundResource(R.color.colorWhite);
        }

        viewHolder.sno.setText(initial);
        viewHolder.add.setText("Invoice no.:-"+movie.getBcpe());
        viewHolder.gst.setText(movie.getGstno());



        viewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured when the menu is tapped; this record id is sent as PayId if the cancel
                // is confirmed.
                final String id =movie.getId();


                final  Dialog shippings = new Dialog(context);

                shippings.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippings.setContentView(R.layout.menuscancel);

                // Full-screen size with a transparent window background, so only the layout's own
                // views are drawn, not the default dialog frame.
                shippings.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                shippings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back dismisses the dialog, but a touch outside it does not.
                shippings.setCancelable(true);
                shippings.setCanceledOnTouchOutside(false);
                shippings.show();
                Button cancel=  shippings.findViewById(R.id.cancelinvoice);


                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A second dialog asks for confirmation. The menu dialog stays open
                        // beneath it until OK is pressed.
                        final Dialog shippingss = new Dialog(context);

                        shippingss.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        shippingss.setContentView(R.layout.notice);

                        shippingss.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        shippingss.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        shippingss.setCancelable(true);
                        shippingss.setCanceledOnTouchOutside(false);

                        TextView msg=  shippingss.findViewById(R.id.messagebox);
                        Button okk=  shippingss.findViewById(R.id.okstatus);

                        shippingss.show();

                        msg.setText("Are you sure you want to cancel this Invoice");
                        okk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                final SharedPreferences preferences = context.getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
                                final String username =preferences.getString("username","");
                                String tok =preferences.getString("token","");
                                // The menu dialog closes as soon as OK is pressed. The
                                // confirmation stays up until the request succeeds or fails.
                                shippings.dismiss();
                                StringRequest postRequest = new StringRequest(Request.Method.POST,AppCommonUrl.commonURLtok+"api/CancelInvoice/",
                                        new Response.Listener<String>()
                                        {
                                            @Override
                                            public void onResponse(String response) {

                                                Log.e("Response", response.toString());
                                                // The body is compared with a quoted JSON string, so
                                                // only a reply of exactly "Success" in quotes counts
                                                // as success. Any other body shows the failure
                                                // toast.
                                                if (response.toString().equals("\"Success\"")){
                                                    shippingss.dismiss();
                                                    Toasty.success(context, "Success", Toast.LENGTH_SHORT).show();
                                                }
                                                else {
                                                    Toasty.error(context, "Failed", Toast.LENGTH_SHORT).show();
                                                    shippingss.dismiss();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener()
                                        {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // On a network or HTTP error the confirmation closes
                                                // without a toast.
                                                Log.d("Error.Response", error.toString());
                                                shippingss.dismiss();

                                            }
                                        }
                                ) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError
                                    {
                                        Map<String, String>  params = new HashMap<String, String>();
                                        params.put("PayId", id);
                                        params.put("Username", username);

                                        return params;
                                    }
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        Map<String,String> headers = new HashMap<String, String>();
                                        // The token saved in "LOGINss" goes in a bearer
                                        // Authorization header. An empty token still produces the
                                        // header.
                                        headers.put("Authorization", "bearer "+tok);
                                        return  headers;
                                    }
                                };MainController.getInstance().addToRequestQueue(postRequest);
                                MainController.getInstance().getRequestQueue().getCache().clear();



                            }
                        });

                    }
                });


            }
        });
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extras reuse Partyget fields: Invoid carries getCity, partyid carries
                // getTransectionDateTime, and paymentid carries getId.
                Intent i = new Intent(context,Reprint.class);
                i.putExtra("Invoid", movie.getCity());
                i.putExtra("partyid", movie.getTransectionDateTime());
                i.putExtra("paymentid", movie.getId());
                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Replaces the displayed list reference without copying it and redraws all rows.
     */
    public void updateList(List<Partyget> newlist) {
        //adding the filtered list to the products list
        lists = newlist;
        //calling notify data change to refresh the items
        notifyDataSetChanged();
    }

    /**
     * Wraps each string in itemTexts, in order, in an unchecked ListViewItemDTO. An empty
     * itemTexts gives an empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList()
    {
        String[] itemTextArray = itemTexts.toArray(new String[itemTexts.size()]);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        int length = itemTextArray.length;

        for(int i=0;i<length;i++)
        {
            String itemText = itemTextArray[i];
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(itemText);

            ret.add(dto);
        }

        return ret;
    }

    /**
     * Looks up the card's child views once per inflated card, so binding does not search the
     * layout again. view keeps the whole card for background colour and taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView sno,add;

         ImageView menu;
        LinearLayout linearLayout;
        View view;
        public  TextView gst;
        public ViewHolder(View itemView) {
            super(itemView);
            //initializing views
            name =  itemView.findViewById(R.id.partycardname);
            sno =  itemView.findViewById(R.id.partycardsno);
            add =  itemView.findViewById(R.id.partycardadd);
            linearLayout=itemView.findViewById(R.id.partycardview);
            gst=  itemView.findViewById(R.id.partycardgst);
            menu = itemView.findViewById(R.id.cardmenu);
            this.view= itemView;

        }
    }
    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);


        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            webpage = Uri.parse("http://" + url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
