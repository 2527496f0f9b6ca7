/*
 * Lists items as editable rows that the user adds to, or removes from, a store kept by
 * DatabaseControler and keyed by each item's id. onBindViewHolder shows the item's name, MSP
 * price, quantity 1 and GST. If selectReg returns a non-empty value for the id, onBindViewHolder
 * replaces these with the stored name, price, quantity and GST flag and locks price and quantity.
 * The add button writes or deletes that record from the row's current text, the checkbox flips the
 * stored GST flag, and tapping the name appends a description. Each bind creates a new
 * DatabaseControler in the shared db field, which the listeners read when clicked.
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

public class invoiceItem_Adapter extends RecyclerView.Adapter<invoiceItem_Adapter.ViewHolder> {


    /**
     * Backing list, indexed by adapter position.
     */
    List<Itemget> lists;
    String hoours;
    String mins;
    String fiout;
    String fiouttime;
    String estimated;
    String textS, textS1, textSsdf;
    TextView delays;
    TextView currentprocesss;
    TextView names;
    TextView mobile;
    TextView jobcardno;
    TextView models;
    TextView frame;
    TextView exp;
    String Regnos;
    Date oneHourBack;
    Date onhourback;
    Date date;
    Date currentdate;
    String estimateddeliverytime;
    String reasonde;
    Date Deliverytime;
    Button shippingbutton;
    EditText shippingtext,shippingtext1;
    Dialog shippingDialog;
    /**
     * Replaced on each bind. Listeners read this field at click time, so they use the instance
     * created last, built from the same context.
     */
    DatabaseControler db;

    int countP = 0;
    int countQ = 0;
    int countG = 0;
    String jobcardnos;
    Calendar calendar = Calendar.getInstance();
    private Context context;
    private ArrayList<String> itemTextList = new ArrayList<>();
    private ArrayList<String> itemTexts = new ArrayList<String>();
    private ArrayList<String> itemTexts2 = new ArrayList<String>();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public invoiceItem_Adapter(Context context, ArrayList<Itemget> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemcardview, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final Itemget movie = lists.get(i);
        // db must be set before the lookups below run for this row.
        db = new DatabaseControler(context);
        viewHolder.name.setText(movie.getItemNAme());
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is full-screen with a transparent background; the back button cancels
                // it, but outside taps do not.
                final Dialog shippingDialog = new Dialog(context);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.setupnew);
                shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                shippingDialog.setCanceledOnTouchOutside(false);
                TextView title = shippingDialog.findViewById(R.id.setupnewtitle);
                title.setText("Do you Want to Add Item Discrition");
                final EditText shippingtext = shippingDialog.findViewById(R.id.setupnewEdit);
                Button shippingbutton = shippingDialog.findViewById(R.id.setupnewDone);
                Button cancle = shippingDialog.findViewById(R.id.setupnewCancle);
                shippingDialog.show();
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shippingDialog.dismiss();

                    }
                });
                shippingbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty description only warns and keeps the dialog open.
                        if (shippingtext.getText().toString().equals("")) {
                            Toasty.warning(context, "Enter Description..", Toast.LENGTH_SHORT).show();
                        } else {
                            shippingDialog.dismiss();
                            // The description is appended to the item's original name, not to the
                            // text on screen. For "Pen", entering "blue" and later "red" gives
                            // "Pen(blue)" and then "Pen(red)". The same string is passed to
                            // updatename for this id.
                            viewHolder.name.setText(movie.getItemNAme() + "(" + shippingtext.getText().toString() + ")");
                            db.updatename(movie.getId(),movie.getItemNAme() + "(" + shippingtext.getText().toString() + ")");
                        }
                    }

                });
            }
        });

        // gst is a CheckBox, so this sets its label. Price starts at the MSP and quantity at 1
        // until stored values below replace them.
        viewHolder.gst.setText(movie.getGst());
        viewHolder.price.setText(movie.getMsp());
        viewHolder.qty.setText("1");
        // Even rows are gray and odd rows white. A stored row overrides this below with #CCD8FB,
        // so this colour must be set first.
        if(i%2==0) {
            viewHolder.view.setBackgroundResource(R.color.mygray);
        }
        else {
            viewHolder.view.setBackgroundResource(R.color.colorWhite);
        }
        // All four lookups use the item id. An empty ck marks the item as not added, and the other
        // three values are then ignored.
        final String ck = db.selectReg(movie.getId());
        final String price = db.selectmprice(movie.getId());
        final String qty = db.selectqty(movie.getId());
        final String gstc = db.selectgstc(movie.getId());
        // A row that is not added gets editable price and quantity, an unticked GST box and the
        // add icon, and keeps the alternating background.
        if (ck.equals("")) {
            viewHolder.price.setFocusable(true);
            viewHolder.qty.setFocusable(true);
            viewHolder.price.setFocusableInTouchMode(true);
            viewHolder.qty.setFocusableInTouchMode(true);
            viewHolder.gst.setChecked(false);
            viewHolder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_add));
        } else {
            // An added row shows the stored values, including a name that may carry a description.
            // It ticks the box only for exactly "YES" and locks editing until the item is removed.
            viewHolder.price.setText(price);
            viewHolder.name.setText(ck);
            viewHolder.qty.setText(qty);
            if(gstc.equals("YES"))
            {
                viewHolder.gst.setChecked(true);
            }
            else
            {
                viewHolder.gst.setChecked(false);
            }
            viewHolder.view.setBackgroundColor(Color.parseColor("#CCD8FB"));
            viewHolder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_remove));
            viewHolder.price.setFocusable(false);
            viewHolder.qty.setFocusable(false);
            viewHolder.price.setFocusableInTouchMode(false);
            viewHolder.qty.setFocusableInTouchMode(false);
        }
        // Once the fields are locked, taps still reach this listener. It warns only while the item
        // is stored and does nothing otherwise.
        viewHolder.qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!db.selectReg(movie.getId()).equals(""))
                {
                    Toasty.warning(context,"Please Unselected the item then Change",Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Same guard as the quantity field.
        viewHolder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!db.selectReg(movie.getId()).equals(""))
                {
                    Toasty.warning(context,"Please Unselected the item then Change",Toast.LENGTH_SHORT).show();
                }


            }
        });
        viewHolder.gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is re-read from the database on each click rather than taken from bind
                // time, so repeated taps toggle correctly. The value written is "YES" or "No",
                // matching the check above. A row not in the cart keeps the tick the tap gave it,
                // which "+" then stores.
                String gstcs = db.selectgstc(movie.getId());
                if(gstcs.equals("YES"))
                {
                    db.updategstc(movie.getId(),"No");
                    viewHolder.gst.setChecked(false);
                }
                else if(gstcs.equals("No"))
                {
                    db.updategstc(movie.getId(),"YES");
                    viewHolder.gst.setChecked(true);
                }


            }
        });

        // The lookup is repeated at click time because the bind-time ck is out of date after
        // earlier taps; its result decides whether this tap adds or removes.
        viewHolder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ck = db.selectReg(movie.getId());
                // The values come from the on-screen fields, so whatever the user typed before
                // adding is what gets stored, as unparsed text.
                String nm = viewHolder.name.getText().toString();
                String pric = viewHolder.price.getText().toString();
                String qty = viewHolder.qty.getText().toString();
                if (ck.equals("")) {
                    // The GST flag is written as "YES" or "No", the exact strings the bind code
                    // and the checkbox handler compare against.
                    if(viewHolder.gst.isChecked())
                    {
                        db.additem(movie.getId(), nm, movie.getHsncode(), pric, pric,qty, movie.getGst(), "YES","0","0",movie.getUnitscode());
                    }
                    else
                    {
                        db.additem(movie.getId(), nm, movie.getHsncode(), pric, pric,qty, movie.getGst(), "No","0","0",movie.getUnitscode());
                    }

                    viewHolder.view.setBackgroundColor(Color.parseColor("#CCD8FB"));
                    viewHolder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_remove));
                    viewHolder.price.setFocusable(false);
                    viewHolder.qty.setFocusable(false);
                    viewHolder.price.setFocusableInTouchMode(false);
                    viewHolder.qty.setFocusableInTouchMode(false);

                } else {
                    // Removing deletes the record by id and unlocks the fields. The fields keep
                    // the last shown values, and the background turns white rather than the
                    // alternating colour until the row is rebound.
                    db.delte(movie.getId());
                    viewHolder.price.setFocusable(true);
                    viewHolder.qty.setFocusable(true);
                    viewHolder.price.setFocusableInTouchMode(true);
                    viewHolder.qty.setFocusableInTouchMode(true);
                    viewHolder.addbtn.setImageDrawable(context.getDrawable(R.drawable.ic_action_add));
                    viewHolder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

            }


        });


    }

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


    // 构造初始化完毕的ListViewItemDTO列表数据
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        // Turns each string of itemTextList into an unchecked ListViewItemDTO, in order; an empty
        // itemTextList gives an empty list.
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

    /**
     * Callback type that takes a row position and a string value.
     */
    public interface customButtonListener {
        void onButtonClickListner(int position, String value);
    }

    customButtonListener customListner;

    /**
     * Stores a single listener, replacing any set before.
     */
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        EditText price, qty;
        ImageView addbtn;
        CheckBox gst;
        View view;
        LinearLayout linearLayout;

        /**
         * The views are looked up once. price and qty are EditTexts and gst is a CheckBox, and the
         * add button reads their current state; the root view is kept for background changes.
         */
        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.initem);
            price = view.findViewById(R.id.inprice);
            qty = view.findViewById(R.id.inqty);
            addbtn = view.findViewById(R.id.inbtn);
            gst=view.findViewById(R.id.ingst);
            this.view = view;
        }
    }

}
