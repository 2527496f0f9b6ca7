/*
 * Lists parties in a RecyclerView, with rows alternating grey and white. Tapping a party saves all
 * its fields to the "party" shared preferences and opens MakeInvoice with the extra "mi" set to
 * "2". Rows come from a shared list of Partyget objects, which updateList replaces.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InvoiceParty extends RecyclerView.Adapter<InvoiceParty.ViewHolder> {

    /**
     * Inflates rows, writes the "party" preferences and starts MakeInvoice.
     */
    private Context context;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.partycardviewother, viewGroup, false);
        return new ViewHolder(view);
    }

    private ArrayList<String> unitNames = new ArrayList<>();

    /**
     * Positions bound by RecyclerView index directly into this list.
     */
    List<Partyget> lists;

    public InvoiceParty(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Partyget movie = lists.get(position);
        // Set item views based on your views and data model
        holder.name.setText(movie.getPartyname());
        String name = movie.getPartyname();
        // An empty party name makes substring(0, 1) throw; "Kumar" shows "K".
        final String initial = name.substring(0, 1);
        holder.sno.setText(initial);

        // Even positions (0, 2, 4…) get mygray and odd ones get white. The colour follows the
        // position, not the party, so filtering through updateList can shift a party's shade.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundResource(R.color.mygray);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorWhite);
        }


        holder.gst.setText(movie.getGstno());
        holder.add.setText(movie.getAdd());


        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is written under a fixed key, so any reader opened next sees values
                // that belong to a single party.
                SharedPreferences pref =context.getSharedPreferences("party", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("partyname", movie.getPartyname());
                editor.putString("gst", movie.getGstno());
                editor.putString("ids", movie.getId());
                editor.putString("address", movie.getAdd());
                editor.putString("status", movie.getState());
                editor.putString("city", movie.getCity());
                editor.putString("Pin", movie.getPin());
                editor.putString("bcpn", movie.getBcpn());
                editor.putString("bcpe", movie.getBcpe());
                editor.putString("bcppn", movie.getBcppn());

                // commit writes synchronously, so the values are stored before the next activity
                // starts; apply would write in the background.
                editor.commit();
                Intent invo = new Intent(context, MakeInvoice.class);
                // CLEAR_TOP reuses an existing MakeInvoice in the task and finishes the activities
                // above it, rather than stacking a new copy.
                invo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                invo.putExtra("mi", "2");
                context.startActivity(invo);


            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void updateList(List<Partyget> list) {
        lists = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, add, sno, gst;
        LinearLayout linearLayout;
        ImageView menu;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.name = itemView.findViewById(R.id.partycardname);
            this.sno = itemView.findViewById(R.id.partycardsno);
            this.add = itemView.findViewById(R.id.partycardadd);
            this.linearLayout = itemView.findViewById(R.id.partycardview);
            this.gst = itemView.findViewById(R.id.partycardgst);
        }
    }

    /**
     * Returns one unchecked ListViewItemDTO per unitNames entry, in order; the list is empty when
     * unitNames is.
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
}
