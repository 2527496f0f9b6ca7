/*
 * Binds Partyget party names into quickpartcard rows and opens QuickInvoiceMake with the tapped
 * name in the "name" extra. It starts on the very list the activity passes in, so changes made by
 * the activity show after notifyDataSetChanged, until updateList swaps in a different list.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickPartyAdapter extends RecyclerView.Adapter<QuickPartyAdapter.ViewHolder> {


    private Context context;
    List<Partyget> lists;
     private ArrayList<String> getssx = new ArrayList<>();

    /**
     * Only the name view and the row view are looked up; the other fields stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView sno;
        public TextView gst;
        public TextView add;
        LinearLayout linearLayout;
        View view;
        ImageView asss;
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.patynamea);
            view=itemView;
        }
    }

    public QuickPartyAdapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public QuickPartyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.quickpartcard, parent, false);
        return new QuickPartyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuickPartyAdapter.ViewHolder holder, int position) {


        // The party is captured per bind so the click listener sends the name of the row's current
        // item.
        final Partyget party = lists.get(position);
        holder.name.setText(party.getPartyname());


        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,QuickInvoiceMake.class);
                intent.putExtra("name",party.getPartyname());
                context.startActivity(intent);


            }
        });

    }




    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Replaces the reference rather than copying, so afterwards the adapter no longer sees changes
     * to the list the constructor received.
     */
    public void updateList(List<Partyget> mylist) {
        lists = mylist;
        notifyDataSetChanged();
    }

    /**
     * Builds one unchecked DTO per string in getssx, in order; an empty getssx gives an empty
     * list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList()
    {
        String itemArr[] = getssx.toArray(new String[getssx.size()]);

        List<ListViewItemDTO> ret = new ArrayList<>();

        for(String item : itemArr)
        {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(item);
            ret.add(dto);
        }

        return ret;
    }
}
