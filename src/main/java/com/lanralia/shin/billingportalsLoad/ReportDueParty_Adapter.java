/*
 * Binds Partyget records to party cards in a due-amount report. Each card shows the party name and
 * its initial, the due amount from getDebit, the GST number and, in the id view, getPin. The menu
 * icon is made invisible. Tapping a card opens StatementActivity with that card's id, name and GST
 * text, and updateList swaps the displayed list.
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

import org.apache.poi.xssf.usermodel.XSSFSheet;

public class ReportDueParty_Adapter  extends RecyclerView.Adapter<ReportDueParty_Adapter.ViewHolder> {

    List<Partyget> lists;
    private ArrayList<String> itemTexts= new ArrayList<>();
    private Context context;

    public ReportDueParty_Adapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.partycardview, viewGroup, false);
        return new ViewHolder(v);
    }

    XSSFSheet sheet;
    String outFileName;
    /**
     * A field shared by all binds rather than a local, so it holds the record from the most recent
     * bind of any row.
     */
    Partyget movie;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        //getting the product of the specified position
        try{
        // If the index is out of range, the stack trace is printed and binding goes on with the
        // record left in movie by the previous bind.
        movie = lists.get(i);
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        viewHolder.id.setText(movie.getPin());
        //binding the data with the viewholder views
        viewHolder.name.setText(movie.getPartyname());

        // Expects a non-empty party name; its first character becomes the initial.
        String initial = movie.getPartyname().substring(0, 1);

        viewHolder.sno.setText(initial);
        viewHolder.add.setText("Due:-"+movie.getDebit());
        viewHolder.gst.setText(movie.getGstno());
        // INVISIBLE rather than GONE, so the card keeps the menu icon's layout space.
        viewHolder.menu.setVisibility(View.INVISIBLE);
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new  Intent(context,StatementActivity.class);
                // Values are read from this holder's views at click time, not from movie, which
                // later binds overwrite. The extras therefore match what this card shows.
                i.putExtra("id", viewHolder.id.getText().toString());
                i.putExtra("name", viewHolder.name.getText().toString());
                i.putExtra("gst", viewHolder.gst.getText().toString());
                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    public void updateList(List<Partyget> newlist) {
        //adding the filtered list to the products list
        lists = newlist;
        //calling notify data change to refresh the items
        notifyDataSetChanged();
    }

    /**
     * Returns one unchecked ListViewItemDTO per string in itemTexts, in the same order.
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView sno,add;

         ImageView menu;
        LinearLayout linearLayout;
        View view;
        public  TextView gst,id;
        public ViewHolder(View itemView) {
            super(itemView);
            //initializing views
            name =  itemView.findViewById(R.id.partycardname);
            sno =  itemView.findViewById(R.id.partycardsno);
            add =  itemView.findViewById(R.id.partycardadd);
            linearLayout=itemView.findViewById(R.id.partycardview);
            gst=  itemView.findViewById(R.id.partycardgst);
            id=  itemView.findViewById(R.id.parrtyid);
            menu = itemView.findViewById(R.id.cardmenu);
            this.view= itemView;

        }
    }

}
