/*
 * Adapter for the party list in a quotation flow. Each row shows the party's name, its first
 * letter, GST number and address, on alternating row backgrounds. A tap writes the party's details
 * to the "Quteparty" preferences and opens Qtationstep2. updateList swaps in another list, such as
 * search results, and redraws.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Quatationparty extends RecyclerView.Adapter<Quatationparty.ViewHolder> {
    private Context context;
    private ArrayList<String> getssx = new ArrayList<>();
    List<Partyget> lists;

    /**
     * Keeps the caller's list itself rather than a copy, so the caller's later changes show after
     * a notify.
     */
    public Quatationparty(Context context, ArrayList<Partyget> dataItems) {
        this.context = context;
        this.lists = dataItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.partycardviewother, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Partyget party = lists.get(position);
        holder.name.setText(party.getPartyname());
        // Takes the first character, or an empty string for an empty name. For example, "Ravi"
        // gives "R" and "" gives "".
        String s = party.getPartyname().substring(0, (party.getPartyname().length()<1)?party.getPartyname().length():1);

        holder.sno.setText(s);
        // Even rows are gray and odd rows are white.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundResource(R.color.mygray);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorWhite);
        }
        holder.gst.setText(party.getGstno());
        holder.add.setText(party.getAdd());
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the stored party is in place before
                // Qtationstep2 starts. The state is stored under the key "status".
                SharedPreferences.Editor editor = context.getSharedPreferences("Quteparty", Context.MODE_PRIVATE).edit();
                editor.putString("partyname", party.getPartyname());
                editor.putString("gst", party.getGstno());
                editor.putString("ids", party.getId());
                editor.putString("address", party.getAdd());
                editor.putString("status", party.getState());
                editor.putString("city", party.getCity());
                editor.putString("Pin", party.getPin());
                editor.putString("bcpn", party.getBcpn());
                editor.putString("bcpe", party.getBcpe());
                editor.putString("bcppn", party.getBcppn());
                editor.commit();
                Intent intent=new Intent(context,Qtationstep2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,gst, sno,add;
        ImageView asss;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.partycardname);
            sno = (TextView) itemView.findViewById(R.id.partycardsno);
            add = (TextView) itemView.findViewById(R.id.partycardadd);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.partycardview);
            gst=(TextView)itemView.findViewById(R.id.partycardgst);
        }
    }

    /**
     * Replaces the displayed list and redraws every row.
     */
    public void updateList(List<Partyget> filterdNames) {
        this.lists = filterdNames;
        notifyDataSetChanged();
    }
    /**
     * Builds one unchecked DTO for each string in getssx, in the same order.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        String[] array = getssx.toArray(new String[getssx.size()]);
        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();
        for(String item : array) {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(item);
            ret.add(dto);
        }
        return ret;
    }

}
