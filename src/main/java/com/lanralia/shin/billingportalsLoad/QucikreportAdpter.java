/*
 * Binds a list of Itemget records to rows of the partycardview layout, one row per record.
 * onCreateViewHolder inflates a row and ViewHolder looks its views up once; onBindViewHolder then
 * fills them from the record at that position and wires a tap that opens QuickInvoiceReprint for
 * that record's id. updateList swaps the whole list the adapter reads, and getItemCount follows
 * whichever list was set last.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QucikreportAdpter extends RecyclerView.Adapter<QucikreportAdpter.ViewHolder> {
    TextView names, delays, mobile;
    TextView jobcardno, models, frame;
    Button shippingbutton;
    EditText shippingtext, shippingtext1;
    Dialog shippingDialog;
    Date date, Deliverytime, currentdate, oneHourBack, onhourback;
    String mins, ssdf, hoours, s, s1, jobcardnos, Regnos, reasonde, estimated, estimateddeliverytime;
    Calendar c = Calendar.getInstance();
    String fiout;
    String fiouttime;
    TextView currentprocesss;
    TextView exp;
    List<Itemget> lists;
    private Context context;
    private ArrayList<String> getssx = new ArrayList<String>();
    private ArrayList<String> getss = new ArrayList<String>();
    private ArrayList<String> getss2 = new ArrayList<String>();

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public QucikreportAdpter(Context context, ArrayList<Itemget> user) {

        this.context = context;
        lists = user;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mainGroup = mInflater.inflate(R.layout.partycardview, parent, false);
        ViewHolder viewHolder = new ViewHolder(mainGroup);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Itemget items = lists.get(position);
        holder.name.setText(items.getHsncode());
        String partyName = items.getItemNAme();
        String initial = "Q";
        // The initial shown in the round label is the first character of the item name; an empty
        // name throws on substring and is caught, so the label keeps "Q".
        try {
            initial = partyName.substring(0, 1);
        } catch (java.lang.StringIndexOutOfBoundsException e) {

        }
        // Rows alternate colors by position, so row 0 is gray, row 1 white and row 2 gray; both
        // branches set a color because a recycled row keeps the one from its last bind.
        if (position % 2 == 0) {
            holder.view.setBackgroundResource(R.color.mygray);
        } else {
            holder.view.setBackgroundResource(R.color.colorWhite);
        }
        holder.gstname.setText("Total:-");
        holder.sno.setText(initial);
        holder.gst.setText(items.getTotals());
        holder.add.setText("Tax:-" + items.getGst());
        // The id is copied into a final local for the click listener, and a new listener is set on
        // each bind so a recycled row opens the invoice it now shows.
        final String invoiceId = items.getId();
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuickInvoiceReprint.class);
                // The "Invoid" key is the one QuickInvoiceReprint reads to choose which invoice to
                // load.
                intent.putExtra("Invoid", invoiceId);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Keeps the given list itself as the data source and redraws every row; later changes to that
     * list show only after another notify.
     */
    public void updateList(List<Itemget> list) {
        lists = list;
        notifyDataSetChanged();
    }

    /**
     * Wraps each string of getssx, in order, in an unchecked ListViewItemDTO; an empty getssx
     * gives an empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        String arrayDataTemp[] = getssx.toArray(new String[getssx.size()]);
        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();
        for (String str : arrayDataTemp) {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(str);

            ret.add(dto);
        }
        return ret;
    }


    /**
     * Holds one row's views, found once when the row is inflated, so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, add, sno, gst, gstname;
        ImageView asss;
        LinearLayout linearLayout;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            gstname = (TextView) itemView.findViewById(R.id.partygstname);
            name = (TextView) itemView.findViewById(R.id.partycardname);
            sno = (TextView) itemView.findViewById(R.id.partycardsno);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.partycardview);
            add = (TextView) itemView.findViewById(R.id.partycardadd);
            gst = (TextView) itemView.findViewById(R.id.partycardgst);
            asss = (ImageView) itemView.findViewById(R.id.cardmenu);
            view = itemView;
        }
    }

}
