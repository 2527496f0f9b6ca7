/*
 * Binds a list of Partyget to party cards showing the name, a one-letter badge from the name, the
 * address and the GSTIN, with alternating row colours. The list is held by reference. updateList
 * swaps in another list, such as a filtered one, and redraws every row.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rows of the party search: name, first-letter badge, address and GSTIN, striped. */
public class SearchPartyapdater extends RecyclerView.Adapter<SearchPartyapdater.ViewHolder> {

    private Context context;
    /**
     * This holds the caller's list itself, not a copy; updateList replaces the reference.
     */
    List<Partyget> lists;

    public SearchPartyapdater(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.partycardviewother, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Partyget movie = lists.get(position);
        holder.name.setText(movie.getPartyname());
        // This needs a non-empty party name: the badge is its first character, so an empty name
        // throws StringIndexOutOfBoundsException while the row is bound.
        holder.sno.setText(movie.getPartyname().substring(0, 1));
        holder.add.setText(movie.getAdd());
        holder.gst.setText(movie.getGstno());

        // Even positions are grey and odd positions white (position 0 grey, 1 white); both
        // branches set a colour because a recycled row would otherwise keep the colour of its last
        // position.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundResource(R.color.mygray);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.colorWhite);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void updateList(List<Partyget> list) {
        // Later changes to the list passed in show up only after the next notifyDataSetChanged.
        lists = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, add, sno, gst;
        LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.partycardname);
            sno = (TextView) itemView.findViewById(R.id.partycardsno);
            add = (TextView) itemView.findViewById(R.id.partycardadd);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.partycardview);
            gst = (TextView) itemView.findViewById(R.id.partycardgst);
        }
    }
}
