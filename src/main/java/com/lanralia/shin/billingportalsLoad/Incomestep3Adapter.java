/*
 * Shows a list of Itemget entries as cards with a name, price, quantity and GST checkbox, and lets
 * the user mark each item as selected or not by adding or removing it through DatabaseControler,
 * keyed on the item id. Each time a row is bound, its look comes from the database rather than
 * from the Itemget. If selectReg returns a non-empty string, the row shows the stored name, price,
 * quantity and GST flag, and its fields are locked. Tapping the name opens a dialog that adds a
 * description in parentheses to the name, both on screen and through updatename. updateList swaps
 * the backing list and redraws every row.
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
import android.view.WindowManager;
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

public class Incomestep3Adapter extends RecyclerView.Adapter<Incomestep3Adapter.ViewHolder>{
    private Context context;
    List<Itemget> lists;
    TextView jobcardno,names,mobile,models,exp,frame;
    TextView delays;
    TextView currentprocesss;
    DatabaseControler db;
    Date oneHourBack,onhourback;
    Date Deliverytime;
    Date currentdate;
    Date date;
    int p=0,q=0,g=0;
    Button shippingbutton;
    Dialog shippingDialog;
    EditText shippingtext,shippingtext1;
    Calendar c= Calendar.getInstance();
    private ArrayList<String> getssx = new ArrayList<String>();
    private ArrayList<String> getss = new ArrayList<String>();
    private ArrayList<String> getss2 = new ArrayList<String>();
    /**
     * Callback that receives a row position and a string value; setCustomButtonListner stores an
     * instance of it in customListner.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }
    customButtonListener customListner;

    /**
     * Keeps a reference to the given list rather than a copy, and updateList can replace it later.
     * The context is used to inflate views and to create dialogs, drawables, toasts and the
     * database helper.
     */
    public Incomestep3Adapter(Context context, ArrayList<Itemget> lists) {
        this.context = context;
        this.lists= lists;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view to the parent
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.itemcardview,viewGroup,false);
        return new ViewHolder(view);
    }
    /**
     * Holds the card's child views so they are looked up once per card; view keeps the root so
     * binding can recolor the whole card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        EditText price,qty;
        CheckBox gst;
        ImageView addbtn;
        LinearLayout linearLayout;
        View view;
        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.initem);
            price = (EditText) view.findViewById(R.id.inprice);
            qty = (EditText) view.findViewById(R.id.inqty);
            gst = (CheckBox) view.findViewById(R.id.ingst);
            addbtn = (ImageView) view.findViewById(R.id.inbtn);
            this.view = view;
        }
    }

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String s, s1;
    String hoours,mins,ssdf,jobcardnos;
    String Regnos,estimated,estimateddeliverytime,fiout,fiouttime,reasonde;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Itemget movie = lists.get(position);
        // A new DatabaseControler is created on every bind and stored in the shared db field. The
        // click listeners below read that field when they run, so they use whichever helper the
        // most recent bind created.
        db=new DatabaseControler(context);
        holder.name.setText(movie.getItemNAme());
        // The checkbox label is the item's GST value, not a fixed caption.
        holder.gst.setText(movie.getGst());
        // The literal text "null" from getMsp marks a missing price. For example, getMsp returning
        // "null" shows 0, while "250" shows 250.
        if(movie.getMsp().equals("null")){
            holder.price.setText("0");
        }else {
            holder.price.setText(movie.getMsp());
        }
        // Unselected rows start with quantity 1; for selected rows the stored quantity below
        // replaces it.
        holder.qty.setText("1");
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local dialog hides the shippingDialog field, and a new dialog is built on
                // every tap of the name.
                final Dialog shippingDialog = new Dialog(context);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.setupnew);
                shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                // The back button can close the dialog, but a touch outside it cannot.
                shippingDialog.setCanceledOnTouchOutside(false);

                TextView setupnewTitle = shippingDialog.findViewById(R.id.setupnewtitle);
                setupnewTitle.setText("Do you Want to Add Item Discrition");
                final EditText setupnewEdittext = shippingDialog.findViewById(R.id.setupnewEdit);
                Button setupnewDone = shippingDialog.findViewById(R.id.setupnewDone);
                Button setupnewCancle = shippingDialog.findViewById(R.id.setupnewCancle);
                shippingDialog.show();
                setupnewCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       shippingDialog.dismiss();
                    }
                });
                setupnewDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty description is refused with a warning, and the dialog stays
                        // open so the user can type one.
                        if(setupnewEdittext.getText().toString().equals("")){
                            Toasty.warning(context,"Enter Description..",Toast.LENGTH_SHORT).show();
                        }else {
                            shippingDialog.dismiss();
                            // The description is always added to getItemNAme rather than to the
                            // text on screen, so a second description replaces the first instead
                            // of nesting. For example, "Bolt" with "M8" becomes "Bolt(M8)";
                            // entering "M10" later gives "Bolt(M10)".
                            holder.name.setText(movie.getItemNAme()+"("+setupnewEdittext.getText().toString()+")");
                            db.updatename(movie.getId(),movie.getItemNAme()+"("+setupnewEdittext.getText().toString()+")");
                        }
                    }
                });
            }
        });
        // Rows alternate between gray at even positions and white at odd ones. A selected row's
        // blue, set below, overrides the stripe.
        if (position%2==0) {
            holder.view.setBackgroundResource(R.color.mygray);
        }else {
            holder.view.setBackgroundResource(R.color.colorWhite);
        }

        // These four lookups run once per bind and are captured as finals. The price and quantity
        // listeners test ck, so their warning reflects the state at bind time, not any add or
        // remove tap made after it.
        final String ck=db.selectReg(movie.getId());
        final String storedPrice=db.selectmprice(movie.getId());
        final String storedQty=db.selectqty(movie.getId());
        final String gstFlag=db.selectgstc(movie.getId());
        // An empty string from selectReg means the item is not selected. Only unselected rows let
        // price and quantity be edited, and their GST box starts unticked.
        if(ck.equals("")){
            holder.gst.setChecked(false);
            holder.price.setFocusable(true);
            holder.qty.setFocusable(true);
            holder.price.setFocusableInTouchMode(true);
            holder.qty.setFocusableInTouchMode(true);
            holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_add));
        }else {
            // A selected row shows the name string returned by selectReg, which can include a
            // description added through the dialog.
            holder.name.setText(ck);
            holder.price.setText(storedPrice);
            holder.qty.setText(storedQty);
            // Only the exact string "YES" ticks the box; "No" or any other value leaves it
            // unticked.
            if (gstFlag.equals("YES")){
                holder.gst.setChecked(true);
            }else {
                holder.gst.setChecked(false);
            }
            holder.view.setBackgroundColor(Color.parseColor("#CCD8FB"));
            holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_remove));
            holder.price.setFocusable(false);
            holder.qty.setFocusable(false);
            holder.price.setFocusableInTouchMode(false);
            holder.qty.setFocusableInTouchMode(false);
        }
        // Selected items are locked; warn when trying to edit them
        holder.qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ck.equals("")){
                    Toasty.warning(context,"Please Unselected the item then Change",Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ck.equals("")){
                    Toasty.warning(context,"Please Unselected the item then Change",Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a selected item the GST flag is read again from the database on each click and
                // flipped between "YES" and "No", and the checkbox is set to match the stored value.
                // An unselected item has no flag yet: the box keeps its own tick, stored on add.
                String gstFlag=db.selectgstc(movie.getId());
                if (gstFlag.equals("YES")){
                    db.updategstc(movie.getId(),"No");
                    holder.gst.setChecked(false);
                }else if (!gstFlag.equals("")) {
                    db.updategstc(movie.getId(),"YES");
                    holder.gst.setChecked(true);
                }
            }
        });

        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection state is read again from the database when the button is tapped,
                // instead of using ck. This lets repeated taps on the same bound row switch
                // correctly between add and remove.
                String selected=db.selectReg(movie.getId());
                // The name is taken from the text on screen, so a description added through the
                // dialog is saved with the item.
                String itemName=holder.name.getText().toString();
                String price=holder.price.getText().toString();
                String qty=holder.qty.getText().toString();
                if (selected.equals("")){
                    // The two additem calls differ only in the GST flag, which follows the
                    // checkbox: "YES" when ticked, "No" otherwise. The entered price is passed in
                    // two argument positions.
                    if(holder.gst.isChecked()){
                        db.additem(movie.getId(),itemName,movie.getHsncode(),price,price,qty,movie.getGst(),"YES","0","0",movie.getUnitscode());
                    }else {
                        db.additem(movie.getId(),itemName,movie.getHsncode(),price,price,qty,movie.getGst(),"No","0","0",movie.getUnitscode());
                    }
                    holder.view.setBackgroundColor(Color.parseColor("#CCD8FB"));
                    holder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_remove));
                    holder.price.setFocusable(false);
                    holder.qty.setFocusable(false);
                    holder.price.setFocusableInTouchMode(false);
                    holder.qty.setFocusableInTouchMode(false);
                }else {
                    // Removing the item unlocks price and quantity and restores the add icon. The
                    // background is set to plain white rather than the row's stripe color, so an
                    // even row stays white until it is bound again.
                    db.delte(movie.getId());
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
    /**
     * Stores the callback in customListner, replacing any earlier one.
     */
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
    @Override
    public int getItemCount() {
        // The count always follows whichever list updateList last set.
        return lists.size();
    }
    public void updateList(List<Itemget> list){
        // Replaces the reference rather than copying the list. notifyDataSetChanged then binds
        // every row again, which reads each item's selection state from the database once more.
        lists = list;
        notifyDataSetChanged();
    }
    /**
     * Builds one unchecked ListViewItemDTO for each string in getssx, in list order; an empty
     * getssx gives an empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        String[] mainItemsText = getssx.toArray(new String[getssx.size()]);
        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();
        int listViewItemCount = mainItemsText.length;
        for (int i = 0; i < listViewItemCount; ++i) {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(mainItemsText[i]);
            ret.add(dto);
        }
        return ret;
    }

}
