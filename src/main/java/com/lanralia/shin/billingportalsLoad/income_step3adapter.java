/*
 * Shows a pickable product list where each row lets the user set price, quantity and a GST flag,
 * then add the item to, or remove it from, a store reached through DatabaseControler and keyed by
 * the item id. onBindViewHolder reads the stored state with selectReg, selectprice, selectqty and
 * selectgstc to draw the row. It then attaches watchers and click listeners that write edits back.
 * An empty selectReg result marks an item not yet added; the add button creates or deletes that
 * record, and the row's icon and background follow. updateList swaps the whole backing list and
 * redraws.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class income_step3adapter extends RecyclerView.Adapter<income_step3adapter.ViewHolder> {
    String jobcardnos;
    private Context context;
    TextView jobcardno;
    String estimated,hoours,mins;
    Date date;
    TextView delays;
    TextView frame;
    TextView currentprocesss;
    customButtonListener customListner;
    Date Deliverytime;
    int p=0,q=0,g=0;
    Dialog shippingDialog;
    EditText shippingtext,shippingtext1;
    Button shippingbutton;
    Calendar c= Calendar.getInstance();
    /**
     * Backing items; the constructor keeps the caller's list object and updateList replaces it, so
     * getItemCount follows whichever was set last.
     */
    List<Itemget> lists;
    Date currentdate,onhourback;
    Date oneHourBack;
    String fiouttime,fiout,reasonde,ssdf;
    TextView names;
    TextView mobile;
    TextView models;
    DatabaseControler db;
    TextView exp;
    String s,s1;
    String estimateddeliverytime;
    String Regnos;
    private ArrayList<String> getssx = new ArrayList<>();
    private ArrayList<String> getss = new ArrayList<>();
    private ArrayList<String> getss2 = new ArrayList<>();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public income_step3adapter(Context context, ArrayList<Itemget> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public income_step3adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.itemcardview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final income_step3adapter.ViewHolder holder, final int position) {
        final Itemget movie = lists.get(position);
        // The watchers of the item this holder showed before come off first, so the setText calls
        // below and later edits only act on this row's item.
        holder.price.removeTextChangedListener(holder.priceWatcher);
        holder.qty.removeTextChangedListener(holder.qtyWatcher);
// A new DatabaseControler goes into the field on each bind; the listeners below read the field db
// when they fire, so they use the one from the latest bind.
db=new DatabaseControler(context);
       holder.name.setText(movie.getItemNAme());
        holder.  gst.setText(movie.getGst());
        holder.  price.setText(movie.getMsp());
        // Quantity starts at 1 for an item not added; an added item gets its stored quantity in
        // the branch below.
        holder.  qty.setText("1");

     // Rows 0, 2, 4 get the gray resource and rows 1, 3, 5 white; an added row's highlight colour
     // below replaces either.
     if(position%2==0){

         holder.view.setBackgroundResource(R.color.mygray);
     }else
     {

         holder.view.setBackgroundResource(R.color.colorWhite);
     }
        // An empty result from selectReg means the item has no stored record and is drawn as not
        // added; otherwise the stored price, quantity and flag replace the defaults set above.
        final String Reg=db.selectReg(movie.getId());
        final String price=db.selectprice(movie.getId());
        final String qty=db.selectqty(movie.getId());
        final String gstc=db.selectgstc(movie.getId());
        if(Reg.equals("")){
            holder.gst.setChecked(false);
            holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_add));
        }else
        {

            holder.  price.setText(price);
            holder.  qty.setText(qty);
// Only the exact string YES ticks the box; No, empty or any other value leaves it clear.
if(gstc.equals("YES")) {
    holder.gst.setChecked(true);
}else
{
    holder.gst.setChecked(false);
}
            holder.view.setBackgroundColor(Color.parseColor("#CCD8FB"));
            holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_remove));
          // For an added row the stored price, the one last typed, is kept and shown above.
          db.updateprice(movie.getId(), price);
        }

        // The watchers are attached after every setText above, so drawing the row writes nothing
        // back; from here each keystroke stores the field's whole current text for this item id,
        // whether or not the item is added.
        holder.qty.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                db.updateqty(movie.getId(),holder.qty.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.price.addTextChangedListener(holder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                  db.updateprice(movie.getId(), holder.price.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        holder.gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an added row the stored flag decides the new state, not the toggle the
                // CheckBox already made on click; the box is then forced to match the opposite of
                // the stored flag. A row not added has no flag yet: the box keeps its own tick,
                // stored on add.
                String gstcx=db.selectgstc(movie.getId());
                if (gstcx.equals("YES")){
                    db.updategstc(movie.getId(), "No");
             holder.gst.setChecked(false);
                }
                else if (!gstcx.equals(""))
                {
                    db.updategstc(movie.getId(), "YES");
                    holder.gst.setChecked(true);
                }
            }
        });
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is read again at click time rather than taken from the bind-time
                // value, since an add or remove since the last bind changes it; price and quantity
                // come from the fields as currently typed.
                final String Reg=db.selectReg(movie.getId());
                 String item=holder.name.getText().toString();
                final String price=holder.price.getText().toString();
                final String qty=holder.qty.getText().toString();
                if(Reg.equals("")) {

                    if (holder.gst.isChecked()) {
                        // The typed price fills two argument places, followed by the quantity, the
                        // item's GST rate, the YES or No flag from the box, two literal zeros and
                        // the unit code.
                        db.additem(movie.getId(), item, movie.getHsncode(),  price,  price, qty, movie.getGst(), "YES", "0", "0", movie.getUnitscode());
                    } else {
                        db.additem(movie.getId(), item, movie.getHsncode(),  price,  price, qty, movie.getGst(), "No", "0", "0", movie.getUnitscode());

                    }
                    holder.view.setBackgroundColor(Color.parseColor("#CCD8FB"));

                    holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_remove));
                }else
                {
                    // Deleting by id makes a later bind see an empty selectReg, so the row shows
                    // the add icon and default values again.
                    db.delte(movie.getId());
                    holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_add));
                    holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        View view;
        EditText price,qty;
        LinearLayout linearLayout;
        ImageView addbtn;
        CheckBox gst;
        TextWatcher priceWatcher, qtyWatcher;


        public ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.initem);
            price= (EditText) itemView.findViewById(R.id.inprice);
            qty = (EditText) itemView.findViewById(R.id.inqty);
            gst =  (CheckBox) itemView.findViewById(R.id.ingst);
            addbtn = (ImageView) itemView.findViewById(R.id.inbtn);


            view=itemView;


        }
    }
    /**
     * Replaces the list reference and redraws every row with no diffing, so each visible row is
     * bound again.
     */
    public void updateList(List<Itemget> list){
        lists = list;
        notifyDataSetChanged();

    }
    /**
     * Builds one unchecked DTO per string in getssx, in the same order; an empty getssx gives an
     * empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        String[] listViewItemTextArr = getssx.toArray(new String[getssx.size()]);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        int length = listViewItemTextArr.length;

        for(int i=0;i<length;i++)
        {
            String text = listViewItemTextArr[i];
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(text);
            ret.add(dto);
        }

        return ret;
    }

    /**
     * Callback a host can register through setCustomButtonListner; it takes a row position and a
     * string value.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position ,String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
}
