/*
 * Shows each Itemget as an editable row (name, price, quantity, GST checkbox) and records the
 * user's selection in a local DatabaseControler store keyed by item id. onBindViewHolder first
 * fills the row from the item, then, if db.selectReg returns a non-empty name for that id,
 * overwrites it with the stored name, price, quantity and GST flag and locks the price and
 * quantity fields. The add button toggles between storing the row's current values and deleting
 * them, the GST checkbox flips a stored "YES"/"No" flag, and tapping the name opens a dialog that
 * appends a description to the name.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuickitemAdpater extends RecyclerView.Adapter<QuickitemAdpater.ViewHolder> {


    private Context context;
    List<Itemget> lists;
    TextView currentprocesss;
    private ArrayList<String> getssx = new ArrayList<>();
    private ArrayList<String> getss = new ArrayList<>();
    private ArrayList<String> getss2 = new ArrayList<>();
    Date Deliverytime;
    String Regnos;
    Date currentdate;
    Date date;
    TextView delays;
    String estimated;
    String estimateddeliverytime;
    TextView exp;
    String fiout;
    String fiouttime;
    TextView frame;
    String hoours;
    TextView jobcardno;
    String jobcardnos;
    String mins;
    TextView mobile;
    TextView models;
    TextView names;
    Date oneHourBack;
    Date onhourback;
    String reasonde;
    String s;
    String s1;
    String ssdf;
    Calendar c = Calendar.getInstance();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        EditText qty;
        EditText price;
        CheckBox gst;
        ImageView addbtn;
        LinearLayout linearLayout;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.initem);
            price = (EditText) itemView.findViewById(R.id.inprice);
            qty = (EditText) itemView.findViewById(R.id.inqty);
            gst = (CheckBox) itemView.findViewById(R.id.ingst);
            addbtn = (ImageView) itemView.findViewById(R.id.inbtn);


            view=itemView;

        }
    }

    public QuickitemAdpater(Context context, ArrayList<Itemget> lists) {
        this.context = context;
        this.lists = lists;
    }

    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.itemcardview, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Recreated on each bind; the click listeners read this field at click time, so they use
     * whichever instance the latest bind assigned.
     */
    DatabaseControler db;
    int p = 0;
    int q = 0;
    int g=0;
    Button shippingbutton;
    EditText shippingtext1;
    EditText shippingtext;
    Dialog shippingDialog;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // The item is looked up by position on each bind, and the click listeners keep it, so each
        // row acts on its own id.
        final Itemget item = lists.get(position);
        db = new DatabaseControler(context);
        holder.name.setText(item.getItemNAme());
        // The checkbox text shows the item's GST value while its checked state tracks the stored
        // flag; price starts at the MSP and quantity at 1 until stored values replace them.
        holder.gst.setText(item.getGst());
        holder.price.setText(item.getMsp());
        holder.qty.setText("1");

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog can be closed by back or the cancel button but not by touching
                // outside it.
                final Dialog shippingDialog = new Dialog(context);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.setupnew);
                shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                shippingDialog.setCanceledOnTouchOutside(false);
                TextView title = (TextView) shippingDialog.findViewById(R.id.setupnewtitle);
                title.setText("Do you Want to Add Item Discrition");
                final EditText description = (EditText) shippingDialog.findViewById(R.id.setupnewEdit);
                final Button save = (Button) shippingDialog.findViewById(R.id.setupnewDone);
                Button later = (Button) shippingDialog.findViewById(R.id.setupnewCancle);
                shippingDialog.show();
                later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shippingDialog.dismiss();
                    }
                });

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (description.getText().toString().equals("")) {
                            Toasty.warning(context, "Enter Description..", Toast.LENGTH_SHORT).show();
                        } else {
                            shippingDialog.dismiss();
                            // The description is appended to the item's original name, not the
                            // shown text, so a second save gives "Rice(new)" rather than
                            // "Rice(old)(new)".
                            holder.name.setText(item.getItemNAme()+"("+description.getText().toString()+")");
                            db.updatename(item.getId(),item.getItemNAme()+"("+description.getText().toString()+")");
                        }

                    }
                });
            }
        });

        // Rows alternate shades by position parity; a stored row overrides this with its tint
        // below.
        if (position%2== 0){
            holder.view.setBackgroundResource(R.color.mygray);
        }else {
            holder.view.setBackgroundResource(R.color.colorWhite);
        }

        // An empty name from selectReg means the item is not stored; these values are read once
        // per bind.
        final String selectedName = db.selectReg(item.getId());
        String savedPrice = db.selectmprice(item.getId());
        String savedQty = db.selectqty(item.getId());
        String savedGstc = db.selectgstc(item.getId());
        if (selectedName.equals("")){
            holder.gst.setChecked(false);
            holder.price.setFocusable(true);
            holder.qty.setFocusable(true);
            holder.price.setFocusableInTouchMode(true);
            holder.qty.setFocusableInTouchMode(true);
            // Unstored rows get the add icon and editable price and quantity fields.
            holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_add));

        }else {
            holder.price.setText(savedPrice);
            holder.name.setText(selectedName);
            holder.qty.setText(savedQty);
            // The flag is compared to the exact string "YES"; anything else, including "No",
            // leaves the box unchecked.
            if (savedGstc.equals("YES")){
                holder.gst.setChecked(true);
            }else {
                holder.gst.setChecked(false);
            }
            holder.view.setBackgroundColor(Color.parseColor("#CCD8FB"));
            holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_remove));
            // Stored rows are locked so the saved price and quantity cannot drift from what is
            // shown.
            holder.price.setFocusable(false);
            holder.qty.setFocusable(false);
            holder.price.setFocusableInTouchMode(false);
            holder.qty.setFocusableInTouchMode(false);
        }

        // Selected items are locked; tell the user to unselect before editing
        holder.qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectedName comes from the last bind, so after a toggle with the add button the
                // warning follows the state before the toggle until the row is rebound.
                if (!selectedName.equals("")){
                    Toasty.warning(context,"Please Unselected the item then Change",Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedName.equals("")){
                    Toasty.warning(context,"Please Unselected the item then Change",Toast.LENGTH_SHORT).show();

                }
            }
        });
        holder.gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is read back from the store rather than from the checkbox, then
                // flipped: "YES" becomes "No" and any other value becomes "YES".
                String gsts = db.selectgstc(item.getId());
                if (gsts.equals("YES")){
                    db.updategstc(item.getId(),"No");
                    holder.gst.setChecked(false);
                }else {
                    db.updategstc(item.getId(),"YES");
                    holder.gst.setChecked(true);

                }
            }
        });
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is re-checked on each tap, so the button toggles correctly even without
                // a rebind.
                String check = db.selectReg(item.getId());
                // The current on-screen text is stored, so edited price and quantity and any
                // appended description are kept.
                String names = holder.name.getText().toString();
                String prices = holder.price.getText().toString();
                String qnty = holder.qty.getText().toString();

                 if (check.equals("")){

                     if (holder.gst.isChecked()){
                         // The price goes in twice, followed by the item's GST value, the checkbox
                         // flag, two "0" fields and then the unit code.
                         db.additem(item.getId(), names, item.getHsncode(),prices, prices, qnty,item.getGst(), "YES", "0", "0",item.getUnitscode());

                     }else {
                         db.additem(item.getId(), names, item.getHsncode(),prices, prices, qnty,item.getGst(), "No", "0", "0",item.getUnitscode());

                     }
                     // The row is then tinted and locked just as a stored row is on bind.
                     holder.view.setBackgroundColor(Color.parseColor("#CCD8FB"));
                     holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_remove));
                     holder.price.setFocusable(false);
                     holder.qty.setFocusable(false);
                     holder.price.setFocusableInTouchMode(false);
                     holder.qty.setFocusableInTouchMode(false);

                 }else {
                     // Deleting unlocks the fields and sets a white background, regardless of the
                     // parity shade the row had before it was stored.
                     db.delte(item.getId());
                     holder.price.setFocusable(true);
                     holder.qty.setFocusable(true);
                     holder.price.setFocusableInTouchMode(true);
                     holder.qty.setFocusableInTouchMode(true);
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

    /**
     * Swaps the reference without copying and redraws every row.
     */
    public void updateList(List<Itemget> mylist) {
        lists = mylist;
        notifyDataSetChanged();
    }

    /**
     * Makes one unchecked DTO per string in getssx, in order; an empty getssx gives an empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList()
    {
        String itemArr[] = getssx.toArray(new String[getssx.size()]);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        for(String item : itemArr)
        {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(item);
            ret.add(dto);
        }

        return ret;
    }

    customButtonListener customListner;
    /**
     * Callback taking a row position and a string value; setCustomButtonListner keeps only the
     * last one set.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position,String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }


}
