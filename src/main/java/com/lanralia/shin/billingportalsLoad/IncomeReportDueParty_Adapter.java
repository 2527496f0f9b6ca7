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

/**
 * Provide views to RecyclerView with data from lists.
 */
public class IncomeReportDueParty_Adapter extends RecyclerView.Adapter<IncomeReportDueParty_Adapter.ViewHolder> {
    private ArrayList<String> itemTexts = new ArrayList<String>();
    List<Partyget> lists;
    private Context context;

    XSSFSheet sheet;
    String outFileName;

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public IncomeReportDueParty_Adapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.partycardview, viewGroup, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Partyget movie = lists.get(position);
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        viewHolder.name.setText(movie.getPartyname());
        String nam = movie.getPartyname();
        // The party name must be at least one character long; substring(0, 1) throws on an empty
        // string. The first character is shown as the card's initial.
        String strNew = nam.substring(0, 1);
        viewHolder.sno.setText(strNew);
        viewHolder.add.setText("Due:-"+ movie.getDebit());
        viewHolder.gst.setText(movie.getGstno());
        // INVISIBLE keeps the menu icon's space, so this card lines up with layouts that show it.
        viewHolder.asss.setVisibility(View.INVISIBLE);
        // Tapping anywhere on the card opens IncomeStatement for this party. The party's id, name
        // and GST number go as the "id", "name" and "gst" extras.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, IncomeStatement.class);
                intent.putExtra("id", movie.getId());
                intent.putExtra("name", movie.getPartyname());
                intent.putExtra("gst", movie.getGstno());
                context.startActivity(intent);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The list passed in must not be null, since its size is read directly.
        return lists.size();
    }


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView name,gst;
        public TextView sno;
        public TextView add;

        LinearLayout linearLayout;
        ImageView asss;
        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.partycardname);
            sno = (TextView) v.findViewById(R.id.partycardsno);
            add = (TextView) v.findViewById(R.id.partycardadd);
            linearLayout = (LinearLayout) v.findViewById(R.id.partycardview);
            gst = (TextView) v.findViewById(R.id.partycardgst);
            asss = (ImageView) v.findViewById(R.id.cardmenu);

        }
    }


    /**
     * The given list is kept as is, not copied. Later changes to it appear only after another
     * notify call. notifyDataSetChanged rebinds every visible row.
     */
    public void updateList(List<Partyget> list){
        lists = list;
        notifyDataSetChanged();
    }

    private List<ListViewItemDTO> getInitViewItemDtoList()
    {
        String itemCaptionStringArray[] = new String[itemTexts.size()];

        // Convert item text list to array.
        itemCaptionStringArray = itemTexts.toArray(itemCaptionStringArray);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        for(String color : itemCaptionStringArray)
        {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(color);
            ret.add(dto);
        }

        return ret;
    }
}
