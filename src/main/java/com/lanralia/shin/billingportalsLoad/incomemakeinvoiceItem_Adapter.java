/*
 * Lists the items placed on an invoice and keeps, for each, a stored price, a price with GST
 * (MPRICE), quantity, GST amount and line total in step with what the user types. On bind a row
 * takes name, quantity and MPRICE from DatabaseControler by item id and computes its total.
 * Watchers on price and quantity and a click on the GST box recompute and write the figures back.
 * The doubles p, q and g are adapter fields shared by every row's handlers. Setting the price
 * field inside the quantity watcher or the GST click fires the price watcher at once, so writes
 * made after that call override the watcher's.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class incomemakeinvoiceItem_Adapter extends RecyclerView.Adapter<incomemakeinvoiceItem_Adapter.ViewHolder> {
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
    /**
     * Price, quantity and GST rate for whichever row's handler ran last; each handler assigns them
     * before reading them, so no value carries over from another row.
     */
    double p=0,q=0,g=0;
    Dialog shippingDialog;
    EditText shippingtext,shippingtext1;
    Button shippingbutton;
    Calendar c= Calendar.getInstance();
    /**
     * Same list object that the caller passed in or handed to updateList; removing a row below
     * shrinks the caller's list too.
     */
    List<Itemget> lists;
    Date currentdate,onhourback;
    Date oneHourBack;
    String fiouttime,fiout,reasonde,ssdf,ttots;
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
    public incomemakeinvoiceItem_Adapter(Context context, ArrayList<Itemget> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public incomemakeinvoiceItem_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.invoiceitemcardview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final incomemakeinvoiceItem_Adapter.ViewHolder holder, final int position) {
        final Itemget movie = lists.get(position);
        // The watchers of the item this holder showed before come off first, so the setText calls
        // below and later edits only act on this row's item.
        holder.price.removeTextChangedListener(holder.priceWatcher);
        holder.qty.removeTextChangedListener(holder.qtyWatcher);
// Each bind puts a new DatabaseControler into the field; listeners read the field when they fire,
// so they use the latest one.
db=new DatabaseControler(context);
       holder.name.setText(movie.getItemNAme());
      holder.  qty.setText(db.selectqty(movie.getId()));

     final    String Reg=db.selectReg(movie.getId());
      // Quantity comes from selectqty and price from selectmprice; both are parsed below.
      final  String price=db.selectmprice(movie.getId());
        // This setText runs before the price watcher is attached below, so it triggers no
        // write-back.
        holder.  price.setText(price);
        final    String qty=db.selectqty(movie.getId());
        final    String gstc=db.selectgstc(movie.getId());
        ttots=movie.getMsp();
        // Every row is drawn white.
        holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if(gstc.equals("YES")) {
            holder.gst.setChecked(true);
        }else
        {
            holder.gst.setChecked(false);
        }




        // Any text that does not parse as a number, such as an empty quantity, the GST rate or the
        // item's unit price, ends the block with no total shown or stored; the unit price must
        // parse before anything is computed.
        try {
            Double Value = Double.parseDouble(movie.getUnitprice());
            p = Double.parseDouble(holder.price.getText().toString());
            q=Double.parseDouble(holder.qty.getText().toString());

            // When ticked, MPRICE is taken as tax-inclusive and split: p=118, q=2 and g=18 give a
            // total of 236.0, a base of 200, GST of 36.00 and a price of 100.00 that is both shown
            // and stored.
            if(holder.gst.isChecked()){
                double GSTTAMT; double TTot;double OriginalAmt;
             TTot =p*q;
              g=Double.parseDouble(movie.getGst());
                OriginalAmt=(TTot*100)/(100+g);

                GSTTAMT=TTot-OriginalAmt;
                holder.total.setText(String.valueOf(p * q));

                // The price field switches from MPRICE to the base price per unit; the watcher is
                // not attached yet, so only the explicit updates below store it.
                holder.price.setText(String.format("%.2f", OriginalAmt/q));
               db.updateTOTAL(movie.getId(), String.valueOf(p * q));
                db.updategstv(movie.getId(), String.format("%.2f", TTot-OriginalAmt));
                db.updateprice(movie.getId(), String.format("%.2f", OriginalAmt/q));

            }else
            {
                // When unchecked, GST is added on top. p=100, q=2 and g=18 give a base of 200, GST
                // of 36 and a total of 236.0, and the stored price is the one shown (MPRICE).
                g=Double.parseDouble(movie.getGst());
                double baseAmount=p*q;
                double  gstAmount=(g/100)*baseAmount;
                double totalAmount=baseAmount+gstAmount;

                holder.total.setText(String.valueOf(totalAmount));
                db.updateTOTAL(movie.getId(), String.valueOf( totalAmount));
                db.updategstv(movie.getId(), String.valueOf(gstAmount));
                db.updateprice(movie.getId(), holder.price.getText().toString());

            }






        } catch (NumberFormatException e) {
            e.printStackTrace();

        }




        // Tapping the name opens a full-screen dialog, prefilled with the item's name from the
        // list, to set the line's description.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog shippingDialog=new Dialog(context);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.setupnew);

                shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
                // The back key dismisses the dialog, but a tap outside it does not.
                shippingDialog.setCancelable(true);
                shippingDialog.setCanceledOnTouchOutside(false);
                TextView tv= (TextView) shippingDialog.findViewById(R.id.setupnewtitle);
                tv.setText("Do you Want to Add Item Discrition");
                final EditText shippingtext = shippingDialog.findViewById(R.id.setupnewEdit);
                final Button shippingbutton = shippingDialog.findViewById(R.id.setupnewDone);

                shippingtext.setText(movie.getItemNAme());
                Button shippingcancle = shippingDialog.findViewById(R.id.setupnewCancle);

                shippingDialog.show();

                shippingcancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shippingDialog.dismiss();
                    }
                });
                shippingbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty description keeps the dialog open with a warning; any other
                        // text renames the row on screen and is stored with updatename.
                        if (shippingtext.getText().toString().equals("") ){
                            Toasty.warning(context,"Enter Description.." , Toast.LENGTH_SHORT).show();
                        }else
                        {
                            shippingDialog.dismiss();


                            holder.name.setText(shippingtext.getText().toString());

                            db.updatename(movie.getId(),shippingtext.getText().toString());
                        }



                    }
                });

            }
        });

        // Fires on every change, including the setText calls from the GST click and the quantity
        // watcher. In both states the typed price is taken as the base per unit and GST is added
        // on top; the states differ only in the MPRICE stored. With p=100, q=2 and g=18 the total
        // is 236 either way, and MPRICE is 118.00 when ticked or the typed price when not.
        holder.price.addTextChangedListener(holder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A price, quantity, unit price or rate that does not parse, such as a field
                // cleared while retyping, skips every write, so the stored figures keep their old
                // values.
                try {
                    Double Value = Double.parseDouble(movie.getUnitprice());

                    p = Double.parseDouble(holder.price.getText().toString());
                    q=Double.parseDouble(holder.qty.getText().toString());

                    if(holder.gst.isChecked()){
                        g=Double.parseDouble(movie.getGst());


                                double baseAmount= ( q*p);
                                double gstAmount=(g/100)*baseAmount;
                                 double totalAmount =baseAmount+gstAmount;
                        Log.e("onpricechenge",String.format("%.2f", totalAmount));

                        holder.total.setText(String.format("%.2f", totalAmount));

                        db.updateTOTAL(movie.getId(), String.format("%.2f", totalAmount));
                        db.updategstv(movie.getId(), String.valueOf(gstAmount));

                        db.updateprice(movie.getId(), holder.price.getText().toString());
                        // the price as the bind and the quantity watcher read it back: with GST
                        db.updatemprice(movie.getId(), String.format("%.2f", p + p*g/100));
                    }
                    else
                    {
                        g=Double.parseDouble(movie.getGst());




                        double baseAmount=q*p;
                        double  gstAmount=(g/100)*baseAmount;
                        double totalAmount=baseAmount+gstAmount;

                        holder.total.setText(String.valueOf(totalAmount));
                        db.updateTOTAL(movie.getId(), String.valueOf( totalAmount));
                        db.updategstv(movie.getId(), String.valueOf(gstAmount));
                        db.updateprice(movie.getId(), holder.price.getText().toString());
                        db.updatemprice(movie.getId(), holder.price.getText().toString());

                    }






                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }








            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        // The stored flag, not the box's own toggle, decides the new state: YES becomes No, and
        // anything else, empty included, becomes YES. The box is then set to match.
        holder.gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String gstcx=db.selectgstc(movie.getId());
                if (gstcx.equals("YES")){
                    db.updategstc(movie.getId(), "No");
                    holder.gst.setChecked(false);

                }
                else
                {
                    db.updategstc(movie.getId(), "YES");
                    holder.gst.setChecked(true);
                }


                try {
                p = Double.parseDouble(holder.price.getText().toString());
                q=Double.parseDouble(holder.qty.getText().toString());

                // Newly ticked: the current price is taken as tax-inclusive and split. p=118, q=2
                // and g=18 store a total of 236.00, GST of 36.00 and a price of 100.00; the
                // setText at the end then fires the price watcher, which recomputes with p=100 and
                // stores MPRICE 118.00.
                if(holder.gst.isChecked()){
                    double GSTTAMT; double TTot;double OriginalAmt;
                    TTot =p*q;
                    g=Double.parseDouble(movie.getGst());
                    OriginalAmt=(TTot*100)/(100+g);

                    GSTTAMT=TTot-OriginalAmt;
                   // Adds back to TTot, up to floating-point rounding.
                   double totalAmount= ( OriginalAmt+GSTTAMT);
                    Log.e("ShortURL",  String.valueOf(totalAmount));
                    holder.total.setText( String.format("%.2f", totalAmount));

                    db.updateTOTAL(movie.getId(),String.format("%.2f", totalAmount));
                    db.updategstv(movie.getId(), String.format("%.2f", GSTTAMT));
                    db.updateprice(movie.getId(), String.format("%.2f", OriginalAmt/q));
                    holder.price.setText(String.format("%.2f", OriginalAmt/q));

                }else
                {
                    // Newly unticked: the current price is taken as the base, the price field
                    // becomes the per-unit amount with GST, and GST is applied to that total
                    // again. p=100, q=2 and g=18 give a price of 118.00 and a stored total of
                    // about 278.48.
                    g=Double.parseDouble(movie.getGst());
                    double baseAmount=q*p;
                    double  gstAmount=(g/100)*baseAmount;
                    double totalAmount=baseAmount+gstAmount;

                    double totalPlusGst= (g/100)*totalAmount+totalAmount;
                    // Setting the price here fires the price watcher first; the total text and the
                    // writes that follow replace what it stored, leaving its MPRICE in place.
                    holder.price.setText(String.format("%.2f", totalAmount/q));

                   String ss= String.valueOf(totalPlusGst);
                   holder.total.setText(ss);
                    db.updateTOTAL(movie.getId(), ss);
                    String sst= String.valueOf(totalPlusGst-totalAmount);
                    db.updategstv(movie.getId(),sst );
                    db.updateprice(movie.getId(), holder.price.getText().toString());

                }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }






            }
        });

        // Recomputes the line from the new quantity. An empty or non-numeric quantity throws
        // before any write, so the stored quantity keeps its old value until a number is typed.
        holder.qty.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // MPRICE is read straight from the store; if it does not parse, the whole
                    // update, updateqty included, is skipped.
                    Double Value = Double.parseDouble(db.selectmprice(movie.getId()));

                    p = Double.parseDouble(holder.price.getText().toString());
                    q=Double.parseDouble(holder.qty.getText().toString());

                    if(holder.gst.isChecked()){

                        double GSTTAMT; double TTot;double OriginalAmt;
                        // Takes the stored price with GST (MPRICE) as the tax-inclusive amount, not
                        // the price field.
                        TTot =Value*q;
                        g=Double.parseDouble(movie.getGst());
                        // Example: MPRICE 118, q=3 and g=18 give TTot 354.00, a base of 300, GST
                        // of 54.00 and a price of 100.00.
                        OriginalAmt=(TTot*100)/(100+g);

                        GSTTAMT=TTot-OriginalAmt;
                        holder.total.setText( String.format("%.2f", TTot));
                        // This setText fires the price watcher, which stores its own total, GST,
                        // price and MPRICE from the new base; the writes that follow replace all
                        // of these except MPRICE.
                        holder.price.setText(String.format("%.2f", OriginalAmt/q));
                        db.updateTOTAL(movie.getId(),String.format("%.2f", TTot));
                        db.updategstv(movie.getId(), String.format("%.2f", GSTTAMT));
                        db.updateprice(movie.getId(), String.format("%.2f", OriginalAmt/q));
                        db.updateqty(movie.getId(),holder.qty.getText().toString());

                    }
                    else
                    {   g=Double.parseDouble(movie.getGst());
                        // Unticked: the price field is kept as the base and GST is added on top;
                        // neither price nor MPRICE is written in this branch.
                        double baseAmount=q*p;
                        double  gstAmount=(g/100)*baseAmount;
                        double totalAmount=baseAmount+gstAmount;
                        holder.total.setText(String.valueOf(totalAmount));
                        db.updateTOTAL(movie.getId(), String.valueOf( totalAmount));
                        String sst= String.valueOf(gstAmount);
                       db.updategstv(movie.getId(),sst );
                        db.updateqty(movie.getId(),holder.qty.getText().toString());
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }



            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });





        // Removes the row at the position captured at bind and deletes its record;
        // notifyDataSetChanged binds every row again, which refreshes the positions captured by
        // the other rows' listeners.
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lists.remove(position);
                db.delte(movie.getId());


                notifyDataSetChanged();

            }
        });



    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,total;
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
            total = (TextView) itemView.findViewById(R.id.intotal);
            gst =  (CheckBox) itemView.findViewById(R.id.ingst);
            addbtn = (ImageView) itemView.findViewById(R.id.inbtn);


            view=itemView;


        }
    }
    /**
     * Replaces the list reference and redraws every row, binding each visible one again.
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
     * Callback that takes only a string value; a host registers it through setCustomButtonListner.
     */
    public interface customButtonListener {
        public void onButtonClickListner(String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
}
