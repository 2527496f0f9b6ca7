/*
 * Shows parties in a RecyclerView and, when a row is tapped, asks for an invoice number before
 * moving on to the next income step. onCreateViewHolder inflates a party card and onBindViewHolder
 * fills it from the Partyget at that position. onBindViewHolder also attaches a click handler that
 * builds a full-screen dialog. Confirming the dialog writes the party's details and the typed
 * invoice number to the "incomeparty" SharedPreferences file, then starts IncomeStep3 with the
 * party details as intent extras. updateList swaps the backing list and rebinds the visible rows.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class incomeparty extends RecyclerView.Adapter<incomeparty.ViewHolder> {
    /**
     * Backing data. getItemCount and onBindViewHolder read it directly, so adapter positions index
     * into this list, and updateList replaces it by reference.
     */
    List<Partyget> lists;

    private Context context;
    /**
     * Source strings for getInitViewItemDtoList; it starts empty.
     */
    private ArrayList<String> itemTextList = new ArrayList<String>();


    public incomeparty(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.partycardviewother,viewGroup,false);

        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // movie is final so the listeners created below capture this position's party at bind
        // time; rebinding a recycled view attaches fresh listeners for its new party.
        final Partyget movie = lists.get(i);
        viewHolder.name.setText(movie.getPartyname());
        // The badge is the first character of the party name, e.g. "Acme Traders" gives "A". The
        // name must be non-null and non-empty, since substring(0,1) throws on an empty string.
        String opp =  movie.getPartyname().substring(0,1);
        viewHolder.sno.setText(opp);
        // Even positions are gray and odd ones white, e.g. rows 0, 2 and 4 are gray. Both branches
        // set a colour because a recycled view keeps the background of the row it last showed.
        if(i%2==0) {
            viewHolder.linearLayout.setBackgroundResource(R.color.mygray);
        }
        else {
            viewHolder.linearLayout.setBackgroundResource(R.color.colorWhite);
        }
        viewHolder.gst.setText(movie.getGstno());
        viewHolder.add.setText(movie.getAdd());
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap. It fills the window with a transparent
                // background so only the setupnew layout is seen; the back button cancels it, but
                // touches outside do not.
                final Dialog shippingDialog = new Dialog(context);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.setupnew);
                shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                shippingDialog.setCanceledOnTouchOutside(false);

                final TextView title = shippingDialog.findViewById(R.id.setupnewtitle);
                final EditText shippingtext = shippingDialog.findViewById(R.id.setupnewEdit);

                final Button shippingbutton = shippingDialog.findViewById(R.id.setupnewDone);
                final Button cancle = shippingDialog.findViewById(R.id.setupnewCancle);
                title.setText("Please Enter Invoice No.");
                shippingDialog.show();
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shippingDialog.dismiss();
                    }
                });
                shippingbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty invoice number only shows a warning and leaves the dialog open;
                        // text of spaces alone passes this check.
                        if (shippingtext.getText().toString().equals("")) {
                            Toasty.warning(context, "Enter Invoice No", Toast.LENGTH_SHORT).show();
                        } else {
                            // All party fields plus the typed invoice number are written under
                            // fixed keys. commit writes synchronously, so the values are stored
                            // before IncomeStep3 starts. The invoice number goes only here, not
                            // into the intent extras.
                            SharedPreferences.Editor preferences = context.getSharedPreferences("incomeparty", Context.MODE_PRIVATE).edit();
                            preferences.putString("partyname", movie.getPartyname());
                            preferences.putString("gst", movie.getGstno());
                            preferences.putString("ids", movie.getId());
                            preferences.putString("address", movie.getAdd());
                            preferences.putString("status", movie.getState());
                            preferences.putString("Inovicenos", shippingtext.getText().toString());
                            preferences.putString("city", movie.getCity());
                            preferences.putString("Pin", movie.getPin());
                            preferences.putString("bcpn",movie.getBcpn());
                            preferences.putString("bcpe",movie.getBcpe());
                            preferences.putString("bcppn",movie.getBcppn());
                            preferences.commit();
                            // Extras carry the party details under names that differ from the
                            // preference keys, e.g. "GSTIN" here versus "gst" above.
                            Intent myIntent2 = new Intent(context, IncomeStep3.class);
                            myIntent2.putExtra("GSTIN", movie.getGstno());
                            myIntent2.putExtra("PartyName", movie.getPartyname());
                            myIntent2.putExtra("Address", movie.getAdd());
                            myIntent2.putExtra("City", movie.getCity());
                            myIntent2.putExtra("Status",  movie.getState());
                            myIntent2.putExtra("BCPName",  movie.getBcpn());
                            myIntent2.putExtra("BCPEmail",   movie.getBcpe());
                            myIntent2.putExtra("BCPMobileNo",  movie.getBcppn());
                            myIntent2.putExtra("Id", movie.getId());
                            myIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the adapter's
                            // context even when that context is not an Activity.
                            myIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(myIntent2);
                            shippingDialog.dismiss();
                        }

                    }
                });

            }
        });
    }
    @Override
    public int getItemCount() {
        return lists.size();
    }
    /**
     * Keeps the caller's list object itself and rebinds the visible rows, so the new list must
     * stay unchanged unless this is called again.
     */
    public void updateList(List<Partyget> list){
        lists = list;
        notifyDataSetChanged();
    }


    // 构造初始化完毕的ListViewItemDTO列表数据
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        // Builds one unchecked ListViewItemDTO per string in itemTextList, in the same order; an
        // empty itemTextList gives an empty result.
        String[] itemTexts = itemTextList.toArray(new String[itemTextList.size()]);
        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        for (String itemText : itemTexts) {
            ListViewItemDTO itemDto = new ListViewItemDTO();
            itemDto.setChecked(false);
            itemDto.setItemText(itemText);
            ret.add(itemDto);
        }
        return ret;
    }


    /**
     * Holds the card's views, looked up once in the constructor, so onBindViewHolder does not
     * search the layout on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,sno,add;
        ImageView icon;
        LinearLayout linearLayout;
        public TextView gst;

        public ViewHolder(View view) {
            super(view);
            name = (TextView)view.findViewById(R.id.partycardname);
            sno= (TextView)view.findViewById(R.id.partycardsno);
            add = (TextView)view.findViewById(R.id.partycardadd);
            linearLayout= (LinearLayout)view.findViewById(R.id.partycardview);
            gst = (TextView)view.findViewById(R.id.partycardgst);

        }
    }
}
