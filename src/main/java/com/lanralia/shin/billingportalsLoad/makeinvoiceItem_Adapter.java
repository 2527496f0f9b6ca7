/*
 * Binds invoice line items to editable RecyclerView rows, each showing a name, price, quantity,
 * GST checkbox and total, and writes every edit back to a DatabaseControler record keyed by the
 * item id. Bind reads quantity, the price with GST (MPRICE) and the GST flag from the database and
 * computes the total once. Only after that does it attach the price and quantity watchers, so its
 * own setText calls do not fire them. From then on the watchers, the checkbox click and the
 * description dialog recompute the total and the GST value and store them with the price. The
 * delete icon removes the item from both the list and the database.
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

public class makeinvoiceItem_Adapter extends RecyclerView.Adapter<makeinvoiceItem_Adapter.ViewHolder> {
    private Context context;
    List<Itemget> lists;
    double p= 0.0;
    double q = 0.0;
    double g = 0.0;
    Button shippingbutton;
     EditText shippingtext,shippingtext1;
     Dialog shippingDialog;
    Calendar c = Calendar.getInstance();
    private ArrayList<String> getssx = new ArrayList<String>();
    /**
     * Keeps the passed list itself, not a copy, so removals made by the delete button also change
     * the caller's list.
     */
    public makeinvoiceItem_Adapter(Context context, ArrayList<Itemget> playListItems) {
        this.context = context;
        this.lists = playListItems;
    }
    DatabaseControler db;
   String s,reasonde,s1,ttots,fiout,fiouttime,jobcardnos,Regnos,estimated,estimateddeliverytime,mins,hoours,ssdf;
   TextView names,mobile,exp,jobcardno,currentprocesss,delays,frame,models;
   Date currentdate,Deliverytime,date;
    private ArrayList<String> getss = new ArrayList<String>();
    private ArrayList<String> getss2 = new ArrayList<String>();
    Date oneHourBack,onhourback;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates invoiceitemcardview. ViewHolder looks its views up once, and a
        // recycled holder is rebound here with another item.
        View view = LayoutInflater.from(context).inflate(R.layout.invoiceitemcardview, parent, false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Itemget movie = lists.get(position);
        // db is one field that every bind reassigns. All rows' listeners read the field, so they
        // call whichever DatabaseControler instance the latest bind created.
        db = new DatabaseControler(context);
        // The watchers of the item this holder showed before go first, so the setText calls below
        // cannot write this row's price and quantity into that item.
        holder.price.removeTextChangedListener(holder.priceWatcher);
        holder.qty.removeTextChangedListener(holder.qtyWatcher);

        holder.name.setText(movie.getItemNAme());
        // Quantity and price come from the database by item id, not from the Itemget. The price
        // read is MPRICE, the price with GST that the price watcher stores.
        holder.qty.setText(db.selectqty(movie.getId()));

               db.selectReg(movie.getId());
        String price = db.selectmprice(movie.getId());
           holder.price.setText(price);

        db.selectqty(movie.getId());
        String gstc = db.selectgstc(movie.getId());
        ttots=movie.getMsp();



        holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Only the exact string "YES" checks the box. The toggle writes "No" for off, and any
        // other value also shows as unchecked.
        if (gstc.equals("YES")) {
             holder.gst.setChecked(true);
              }
              else {
              holder.gst.setChecked(false);
              }



        // Tapping the name opens a full-screen dialog prefilled from the list item. Outside
        // touches do not close it, but the back button and Cancel do.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog shippingDialog = new Dialog(context);
                shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialog.setContentView(R.layout.setupnew);
                shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialog.setCancelable(true);
                shippingDialog.setCanceledOnTouchOutside(false);
                TextView title = shippingDialog.findViewById(R.id.setupnewtitle);
                title.setText("Do you Want to Add Item Discrition");
                final EditText shippingtext = shippingDialog.findViewById(R.id.setupnewEdit);
                final Button shippingbutton = shippingDialog.findViewById(R.id.setupnewDone);
                shippingtext.setText(movie.getItemNAme());
                Button shipcanclebt = shippingDialog.findViewById(R.id.setupnewCancle);
                shippingDialog.show();

                shipcanclebt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shippingDialog.dismiss();
                    }
                });

                shippingbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty description is refused with a warning and the dialog stays
                        // open. Otherwise the row text and the database name both take the new
                        // text.
                        if (shippingtext.getText().toString().equals("")){
                            Toasty.warning(context,"Enter Description..", Toast.LENGTH_SHORT).show();
                        }else{
                            shippingDialog.dismiss();
                            holder.name.setText(shippingtext.getText().toString());
                            db.updatename(movie.getId(),shippingtext.getText().toString());
                         }
                    }
                });
            }
        });



        // If any of the parsed strings is not a number, the whole calculation is skipped, and bind
        // writes nothing to the database for this row.
        try {
            Double prices = Double.parseDouble(movie.getUnitprice());
            p = Double.parseDouble(holder.price.getText().toString());
            q =Double.parseDouble(holder.qty.getText().toString());


          // Checked, the stored price counts as gross with GST. Price 118, qty 2 and GST 18 give a
          // total of 236.0, a GST value of 36.00, and a stored and shown price of 100.00.
          if ( holder.gst.isChecked()){
              double totalamt =p*q;

              g = Double.parseDouble(movie.getGst());
              // entered price includes GST: extract the base amount
                double hgst1co = totalamt*100/(g+100);
                holder.total.setText(String.valueOf(p * q));
                 // Shows the per-unit base price. The price watcher is attached further down, so
                 // this call does not trigger it.
                 holder.price.setText(String.format("%.2f", p*100/(g+100)));
                 db.updateTOTAL(movie.getId(),String.valueOf(p * q));
                db.updategstv(movie.getId(),String.format("%.2f", totalamt-hgst1co));
              db.updateprice(movie.getId(),String.format("%.2f", p*100/(g+100)));

            }else{


              // Unchecked, the price is net and GST is added on top. Price 100, qty 2 and 18% give
              // 36 GST and a 236 total, both written unrounded with String.valueOf.
              g = Double.parseDouble(movie.getGst());
              double gsqty = q*p;
              double tots = g/100*gsqty;
              double totc=gsqty+tots;
              String s = String.valueOf(totc);
              holder.total.setText(s);
              db.updateTOTAL(movie.getId(),s);
              String s1 = String.valueOf(tots);
              db.updategstv(movie.getId(),s1);
              // The stored price is the one shown, the last one typed (MPRICE).
              db.updateprice(movie.getId(),holder.price.getText().toString());

             }

        } catch (NumberFormatException nfe) {

            nfe.printStackTrace();
        }


      // From now on every change to the field, whether typed or set by the GST toggle, recomputes
      // and stores the row. The next bind removes this watcher first.
      holder.price.addTextChangedListener(holder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both fields are parsed again on each change. An empty or partial entry such as
                // "." throws NumberFormatException, so nothing is stored until the text is a
                // number again.
                try {
                    Double prices = Double.parseDouble(movie.getUnitprice());
                    p = Double.parseDouble(holder.price.getText().toString());
                    q =Double.parseDouble(holder.qty.getText().toString());
                    // Checked, a typed price is taken as net. 100 at qty 2 and 18% gives a total
                    // of 236.00, GST 36.0 and MPRICE 118.0, and the next bind turns that back into
                    // 100.00.
                    if (holder.gst.isChecked()){
                        g = Double.parseDouble(movie.getGst());
                        double totamt =q*p;
                        double gsamt =g/100;
                        double gstts=totamt*gsamt;
                        double gstots=totamt+gstts;
                        Log.e("onpricechenge",String.format("%.2f", gstots));
                        holder.total.setText(String.format("%.2f", gstots));
                        db.updateTOTAL(movie.getId(),String.format("%.2f", gstots));
                        String s1 = String.valueOf(gstts);
                        db.updategstv(movie.getId(),s1);
                        db.updateprice(movie.getId(),holder.price.getText().toString());
                        // the price as the bind reads it back: with GST
                        db.updatemprice(movie.getId(),String.valueOf(p + p*gsamt));
                    }else {
                        // Unchecked, the sums are the same net-plus-GST ones. MPRICE, though,
                        // stores the typed price as it is, so the next bind reads it back as a net
                        // price.
                        g = Double.parseDouble(movie.getGst());
                        double totamt =q*p;
                        double gsamt =g/100;
                        double gstts=totamt*gsamt;
                        double gstots=totamt+gstts;

                        String s = String.valueOf(gstots);
                        holder.total.setText(s);
                        db.updateTOTAL(movie.getId(),s);
                        String s1 = String.valueOf(gstts);
                        db.updategstv(movie.getId(),s1);
                        db.updateprice(movie.getId(),holder.price.getText().toString());
                        db.updatemprice(movie.getId(),holder.price.getText().toString());
                    }


                } catch (NumberFormatException nfe) {

                    nfe.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The click has already flipped the CheckBox, but the new state comes from the stored flag
        // instead. "YES" becomes "No", anything else becomes "YES", and the box is then set to
        // match.
        holder.gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gstc = db.selectgstc(movie.getId());
                if (gstc.equals("YES")){
                    db.updategstc(movie.getId(),"No");
                    holder.gst.setChecked(false);
                    }else{
                    db.updategstc(movie.getId(),"YES");
                    holder.gst.setChecked(true);

                }

                try {
                p = Double.parseDouble(holder.price.getText().toString());
                q =Double.parseDouble(holder.qty.getText().toString());
                } catch (NumberFormatException nfe) {
                    // an empty or partial price or quantity: the flag stays as it was
                    db.updategstc(movie.getId(),gstc);
                    holder.gst.setChecked(gstc.equals("YES"));
                    Toasty.warning(context,"Enter Price and Qty", Toast.LENGTH_SHORT).show();
                    return;
                }

               // Turning GST on treats the shown price as gross. 118 at qty 2 and 18% gives a
               // total of 236.00, GST 36.00 and a price of 100.00.
               if ( holder.gst.isChecked()){


                  double totalamt=p*q;

                    g = Double.parseDouble(movie.getGst());
                    double hgst1co = totalamt*100/(g+100);

                   double tsgg = totalamt-hgst1co;
                    double tottsv = hgst1co+tsgg;
                    Log.e("ShortURL",String.valueOf(tottsv) );
                    holder.total.setText( String.format("%.2f", tottsv));
                    db.updateTOTAL(movie.getId(),String.format("%.2f", tottsv));
                    db.updategstv(movie.getId(),String.format("%.2f", tsgg));
                    db.updateprice(movie.getId(),String.format("%.2f", p*100/(g+100)));
                    // The price watcher is attached by now, so this setText runs it with the box
                    // checked. Its values are the last ones written: total 236.00, GST 36.0, price
                    // 100.00 and MPRICE 118.0 in the example.
                    holder.price.setText(String.format("%.2f", p*100/(g+100)));
                   }else{



                   g = Double.parseDouble(movie.getGst());
                   double gsqty = q*p;
                   double tots = g/100*gsqty;
                   double totc =gsqty+tots;
                   double toggst=  g/100  * totc;
                   double tttgst =   toggst+totc;
                   // This setText runs the price watcher with the box unchecked, and the watcher
                   // stores the price and MPRICE from the new text. The lines below then replace
                   // the total and GST value it wrote.
                   holder.price.setText(String.format("%.2f",p+g/100*p));
                   String s = String.valueOf(tttgst);
                    holder.total.setText(s);
                    db.updateTOTAL(movie.getId(),s);
                   String s1 = String.valueOf(toggst);
                   db.updategstv(movie.getId(),s1);
                   db.updateprice(movie.getId(),holder.price.getText().toString());
               }

            }
        });

     // The checked branch starts from the stored price with GST (MPRICE), not the price field. 118,
     // qty 2 at 18% gives a gross of 236, a base of 100.00 per unit and GST of 36.00.
     holder.qty.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    Double prices = Double.parseDouble(db.selectmprice(movie.getId()));
                    p = Double.parseDouble(holder.price.getText().toString());
                    // Clearing the quantity to retype it fails to parse here, which leaves the
                    // stored quantity and the total as they were.
                    q =Double.parseDouble(holder.qty.getText().toString());


                     // The quantity is stored in both branches. Only the checked branch also
                     // rewrites the price (the base per unit, which the field already shows).
                     if ( holder.gst.isChecked()){

                         g = Double.parseDouble(movie.getGst());
                         double totalamt=prices*q;

                         double hgst1co = totalamt*100/(g+100);
                         double tsgg = totalamt-hgst1co;
                         holder.total.setText(String.format("%.2f", totalamt));
                         db.updateTOTAL(movie.getId(),String.format("%.2f", totalamt));
                         db.updategstv(movie.getId(),String.format("%.2f", tsgg));
                         db.updateprice(movie.getId(),String.format("%.2f", prices*100/(g+100)));
                         db.updateqty(movie.getId(),holder.qty.getText().toString());

                            }
                     else {
                         // Unchecked, the total is the shown price times quantity plus GST. For
                         // example, 100 at qty 3 and 18% gives 54 GST and a 354 total, and the
                         // price is not rewritten.
                         g = Double.parseDouble(movie.getGst());
                         double gsqty =q*p;


                         double tots = g/100*gsqty;


                         double totc =gsqty+tots;

                         String s = String.valueOf(totc);
                         holder.total.setText(s);
                         db.updateTOTAL(movie.getId(),s);

                         String s1 = String.valueOf(tots);
                          db.updategstv(movie.getId(),s1);


                         db.updateqty(movie.getId(),holder.qty.getText().toString());
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Removes the item at the position captured when this row was bound, then deletes its
        // record by id. notifyDataSetChanged rebinds every visible row, so each listener is
        // created again with its current position.
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


    /**
     * Swaps in the given list itself, with no copy, and redraws every row.
     */
    public void updateList(List<Itemget> list) {
        lists = list;
        notifyDataSetChanged();
    }



    /**
     * Holds one row's views and the two watchers last attached to it. onBindViewHolder removes
     * those watchers before it refills the fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        View view;
        public TextView name, total;
        EditText price, qty;
        CheckBox gst;
        ImageView addbtn;
        TextWatcher priceWatcher, qtyWatcher;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.initem);
            price = (EditText) view.findViewById(R.id.inprice);
            qty = (EditText) view.findViewById(R.id.inqty);
            total =(TextView) view.findViewById(R.id.intotal);
            gst = (CheckBox) view.findViewById(R.id.ingst);
            addbtn = (ImageView) view.findViewById(R.id.inbtn);
            this.view = view;
        }
    }


    /**
     * Wraps each string of getssx, in order, into an unchecked ListViewItemDTO.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList() {
        String[] unitNameArr = getssx.toArray(new String[getssx.size()]);
        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();
        for (String unitName : unitNameArr) {
            ListViewItemDTO dto = new ListViewItemDTO();
            dto.setChecked(false);
            dto.setItemText(unitName);
            ret.add(dto);
        }
        return ret;
    }



    customButtonListener customListner;
    public interface customButtonListener {
        public void onButtonClickListner(String position);
    }
    /**
     * Stores the listener that customButtonListener callers receive, with a position passed as a
     * String.
     */
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
}
