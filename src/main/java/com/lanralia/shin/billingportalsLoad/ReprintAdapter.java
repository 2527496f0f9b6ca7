/*
 * Shows the lines of a quotation in a RecyclerView, one reprintcardview row per Itemget, with
 * name, quantity, unit price, total and a combined tax rate. The adapter keeps the list reference
 * it is given, so the owning screen can add to that same list and call notifyDataSetChanged.
 * updateList instead swaps in a different list and redraws every row.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.AwesomeValidation;

import java.util.ArrayList;
import java.util.List;

public class ReprintAdapter extends RecyclerView.Adapter<ReprintAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; the activity that builds the adapter fills this same
     * ArrayList after its network load.
     */
    List<Itemget> lists;
    private Context context;
    private ArrayList<String> itemTexts = new ArrayList<>();
    AwesomeValidation awesomeValidation ;

    public ReprintAdapter(Context context, ArrayList<Itemget> lists) {
        this.context = context;
        this.lists=lists;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.reprintcardview, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position comes from RecyclerView and stays below getItemCount, which is the size of
        // lists.
        Itemget listItem = lists.get(position);
        holder.name.setText(listItem.getItemNAme());
        holder.qty.setText(listItem.getQty());
        holder.price.setText(listItem.getUnitprice());
        holder.total.setText(listItem.getTotals());

        // The GST cell shows the three rates added and rounded to a whole number. For example,
        // CGST "9", SGST "9" and IGST "0" give 18.0 and then "18%". If any of the three fails to
        // parse, setText is skipped and the cell keeps whatever text it had before.
        try {
            double cgstValue = Double.parseDouble(listItem.getCgst());
            double sgstValue = Double.parseDouble(listItem.getSgst());
            double igstValue = Double.parseDouble(listItem.getIgst());
            double totalGst = cgstValue + sgstValue + igstValue;
            String gstText = String.format("%.0f", totalGst);
            gstText += "%";
            holder.gst.setText(gstText);
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Replaces the list the adapter reads rather than editing it, so the caller's original list
     * stays as it was; notifyDataSetChanged rebinds every visible row.
     */
    public void updateList(List<Itemget> list) {
        lists = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView qty;
        public TextView gst;
        public TextView total;
        public TextView price;
        LinearLayout linearLayout;
        View view;
        ImageView asss;

        public ViewHolder(View itemView) {
            super(itemView);

            // The views are looked up once per inflated row, so binding reuses them instead of
            // searching the layout each time.
            name = (TextView) itemView.findViewById(R.id.carditem);
            price = (TextView) itemView.findViewById(R.id.cardprice);
            qty = (TextView) itemView.findViewById(R.id.cardqty);
            gst = (TextView) itemView.findViewById(R.id.cardgst);
            total = (TextView) itemView.findViewById(R.id.cardtotal);
            view = itemView;
        }

    }
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        // Makes one unchecked ListViewItemDTO per string in itemTexts, in the same order; an empty
        // itemTexts gives an empty list.
        String[] initItemTextArray = itemTexts.toArray(new String[itemTexts.size()]);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        int length = initItemTextArray.length;
        for (int i = 0; i < length; ++i) {
            String itemText = initItemTextArray[i];
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(itemText);

            ret.add(dto);
        }

        return ret;
    }

}
