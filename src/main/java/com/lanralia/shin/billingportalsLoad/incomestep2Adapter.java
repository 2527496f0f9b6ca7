/*
 * Shows a read-only list of invoice items, one card per Itemget with name, quantity, unit price,
 * total and a tax rate. Qutationstep3.sameState chooses the rate for each row: CGST plus SGST when
 * it returns true, IGST otherwise. updateList replaces the backing list and rebinds the rows; no
 * click handling is attached.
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

public class incomestep2Adapter extends RecyclerView.Adapter<incomestep2Adapter.ViewHolder> {
    List<Itemget> lists;
    private Context context;
    private ArrayList<String> itemTextList = new ArrayList<>();
    AwesomeValidation awesomeValidation;
    public incomestep2Adapter(Context context, ArrayList<Itemget> lists) {
        this.context = context;
        this.lists = lists;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.reprintcardview, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Itemget itemget = lists.get(i);
        viewHolder.name.setText(itemget.getItemNAme());
        viewHolder.qty.setText(itemget.getQty());
        viewHolder.price.setText(itemget.getUnitprice());
        viewHolder.total.setText(itemget.getTotals());
        // The first two characters of getMsp and getHsncode are compared. A match shows CGST plus
        // SGST, anything else shows IGST. One shorter than two characters counts as a match.
        if (Qutationstep3.sameState(itemget.getHsncode(), itemget.getMsp())) {
            // CGST and SGST must parse as numbers; an empty or non-numeric value throws
            // NumberFormatException here. Their sum is printed with no decimals and rounds half
            // up, e.g. 9 + 9 shows "18%" and 6.25 + 6.25 = 12.5 shows "13%".
            double c = Double.parseDouble(itemget.getCgst());
            double d = Double.parseDouble(itemget.getSgst());
            double x = c + d;
            viewHolder.gst.setText(String.format("%.0f", x) + "%");
        } else {
            // IGST is shown as stored, without parsing, so "18" shows "18%" and any text passes
            // through unchanged.
            viewHolder.gst.setText(itemget.getIgst() + "%");
        }    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Keeps the caller's list object and rebinds every visible row.
     */
    public void updateList(List<Itemget> list) {
        lists = list;
        notifyDataSetChanged();
    }

    private List<ListViewItemDTO> getInitViewItemDtoList() {
        // Turns each string of itemTextList into an unchecked ListViewItemDTO, keeping order; an
        // empty itemTextList gives an empty list.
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, price, qty,total;
        ImageView icon;
       public TextView gst;
        LinearLayout linearLayout;
        View view;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.carditem);
            price = view.findViewById(R.id.cardprice);
            qty = view.findViewById(R.id.cardqty);
            gst = view.findViewById(R.id.cardgst);
            total = view.findViewById(R.id.cardtotal);
            // The root view is kept alongside its child views.
            this.view = view;
        }
    }

}
