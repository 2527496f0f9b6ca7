/*
 * Shows one incoming invoice: the invoice id and party name arrive in the launching intent, and
 * three authenticated GET requests fill the screen. The header request fills the tax, total and
 * date labels, and for each row it returns it calls Shuffel, which loads line items into the
 * shimmer list. showimgs runs alongside it, decoding a Base64 image into the thumbnail and into a
 * zoomable popup. Shuffel depends on invoid, which only the header response sets, so items can
 * load only after a header row is parsed. The wait dialog is shared; the image success path and
 * most error paths dismiss it.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.github.chrisbanes.photoview.PhotoView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeInvoiceShow extends AppCompatActivity {
    TextView invoce,igst,cgst,nameparty,sgst,totals,dateText;
    /**
     * invoid is the Id read back from the server row, separate from idss taken from the intent,
     * and Shuffel uses it. ssd holds the raw body of the image response.
     */
    ImageView backs,imgs;String invoid;Dialog shippingDialog;String ssd;
    /**
     * bitmap stays null until the image response decodes, so tapping the thumbnail before then
     * opens the popup with no picture.
     */
    String invo,idss,partys;Bitmap bitmap;
    ReprintAdapter adapter;   ShimmerRecyclerView shimmerRecycler;
    private DividerItemDecoration dividerItemDecoration;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list handed to the adapter by reference. Shuffel appends to it and nothing clears
     * it, so every Shuffel run adds more rows.
     */
    ArrayList<Itemget> dataItems=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_invoice_show);
        invoce=(TextView) findViewById(R.id.showinvo);
        igst=(TextView) findViewById(R.id.showigst);
        cgst=(TextView) findViewById(R.id.showcgst);
        nameparty=(TextView) findViewById(R.id.showpart);
        sgst=(TextView) findViewById(R.id.showsgst);
        shimmerRecycler = (ShimmerRecyclerView)findViewById(R.id.inlist);
        // The placeholder shimmer stays visible until Shuffel adds its first item. If no items
        // ever arrive, it keeps showing.
        shimmerRecycler.showShimmerAdapter();
        // The adapter wraps the same dataItems instance, so rows appended later appear once
        // notifyDataSetChanged is called.
        adapter = new ReprintAdapter(this,dataItems);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dividerItemDecoration = new DividerItemDecoration(
                shimmerRecycler.getContext(),
                linearLayoutManager.getOrientation()
        );

        // to enable optimization of recyclerview
        shimmerRecycler.setHasFixedSize(true);

        // add layout manager to recyclerview
        shimmerRecycler.setLayoutManager(linearLayoutManager);

        // attaching divider decoration to recyclerview
        shimmerRecycler.addItemDecoration(dividerItemDecoration);

        // setting adapter to recyclerview
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        totals=(TextView) findViewById(R.id.showtotal);
        dateText=(TextView) findViewById(R.id.showDate);
        backs=(ImageView) findViewById(R.id.showback);
        imgs=(ImageView) findViewById(R.id.showimg);
        // Intent extras "Invoid" and "party" are read by key. idss feeds both the header query and
        // the image URL.
        Intent ii=getIntent();
        idss=ii.getStringExtra("Invoid");
        Toast.makeText(this, idss, Toast.LENGTH_SHORT).show();
        partys=ii.getStringExtra("party");
        nameparty.setText("Party Name: "+partys);
        backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Full-screen transparent wait overlay. Back can cancel it but an outside touch cannot. A
        // successful header response leaves it open, and it closes on image success or on a header
        // or image failure.
        shippingDialog = new Dialog(IncomeInvoiceShow.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        // Each tap builds a new popup dialog and shows whatever bitmap is current at that moment.
        imgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog popupDialog = new Dialog(IncomeInvoiceShow.this);
                popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                popupDialog.setContentView(R.layout.dialog_custom_layout);
                popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupDialog.setCancelable(true);
                popupDialog.setCanceledOnTouchOutside(false);
                popupDialog.show();
            PhotoView  photoView = (PhotoView) popupDialog.findViewById(R.id.imageView);
                photoView.setImageBitmap(bitmap);
                photoView.invalidate();


            }
        });

        // Credentials come from the "LOGINss" preferences and default to empty strings, so a
        // missing token sends the header "bearer " with nothing after it.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String username = sharedPreferences.getString("username","");
        final String token=sharedPreferences.getString("token","");

        // The invoice id goes in the separate p1 parameter, URL-encoded, rather than inside the
        // query text. Spaces in the query are pre-encoded as %20.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=SELECT%20[Id]%20,[LoginId]%20,[PartyId]%20,[IGST]%20,[CGST]%20,[SGST]%20,[TotalAmount]%20,[TransectionDate]%20,[EntryDateTime]%20,[InvoiceNo]%20,[IsCancel]%20FROM%20[dbo].[IncomingInvoice]%20where%20[Id]=@p1&p1="+
                Uri.encode(idss)+"&Username="+Uri.encode(username),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.e("InvoiceLog", response.toString());
                        try {

                            // The body must be a JSON array of rows. An empty array changes no
                            // labels and leaves the wait dialog open.
                            JSONArray array = new JSONArray(response);

                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject object = (JSONObject) array.get(i);

                                    invo = object.getString("InvoiceNo");
                                    String sgst=object.getString("SGST");
                                    invoid=object.getString("Id");
                                    String cgst=object.getString("CGST");
                                    String igst=object.getString("IGST");
                                    String total=object.getString("TotalAmount");
                                    // Only the first ten characters are used, in YYYY-MM-DD form:
                                    // year from index 0 to 4, month from 5 to 7, day from 8 to 10.
                                    // They are shown as DD-MM-YYYY. A value shorter than ten
                                    // characters throws and lands in the catch below.
                                    String            dates=object.getString("TransectionDate");
                                    String date=dates.substring(0,10);
                                    String    year=date.substring(0,4);
                                    String month=date.substring(5,7);
                                    String day=date.substring(8,10);
                                    invoce.setText("Invoice No: "+invo);
                                    // The locals sgst, cgst and igst hide the TextView fields, so
                                    // the fields are reached through IncomeInvoiceShow.this.
                                    IncomeInvoiceShow.this.sgst.setText("SGST: "+sgst);
                                    IncomeInvoiceShow.this.cgst.setText("CGST: "+cgst);
                                    IncomeInvoiceShow.this.igst.setText("IGST: "+igst);
                                    totals.setText("Total: "+total);
                                     dateText.setText("Date: "+day+"-"+month+"-"+year);
                                   // Called inside the loop after invoid is assigned. With two
                                   // matching rows the items would be requested twice and appended
                                   // twice to dataItems.
                                   Shuffel();
                                 }


                            }


                        }catch (Exception e){
                            shippingDialog.dismiss();
                            Toasty.error(IncomeInvoiceShow.this, "not", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", error.toString());
                        shippingDialog.dismiss();
                        Toasty.error(IncomeInvoiceShow.this, "not", Toast.LENGTH_SHORT, true).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + token);
                return params;
            }
        };
        // The header request is queued here, but the image request that follows does not wait for
        // it. The two run independently.
        MainController.getInstance().addToRequestQueue(stringRequest);
        MainController.getInstance().getRequestQueue().getCache().clear();
       // The image is keyed by idss from the intent, not by the server-returned invoid.
       showimgs();
    }

    /**
     * Fetches the invoice image. The URL is commonURL4 followed directly by the encoded id and
     * then "&Username=", and the response body is treated as plain Base64 text.
     */
    public void showimgs(){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String username = sharedPreferences.getString("username","");
        final String token=sharedPreferences.getString("token","");

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURL4+Uri.encode(idss)+"&Username"+"="+Uri.encode(username),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response","Response"+response);
                        ssd=response;
                        Log.e("SSD1","SSD1"+ssd);
                        try{
                            Log.e("SSD","SSD"+ssd);
                            // Base64.decode throws on malformed input, which the catch only
                            // prints. If the bytes are not a decodable image,
                            // BitmapFactory.decodeByteArray returns null, so the thumbnail shows
                            // nothing and the wait screen is still dismissed.
                            byte[] decodedString = Base64.decode(ssd.toString(), Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            imgs.setImageBitmap(bitmap);
                            imgs.invalidate();
                            shippingDialog.dismiss();

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {

                            JSONArray array=new JSONArray(response);
                            if(array.length()>0) {

                                for(int i=0;i<array.length();i++){
                                    JSONObject object=(JSONObject)array.get(i);

                                    String                  strTime=object.getString("");




                                }

                            }else{

                                // When the body parses as an empty JSON array, the wait screen
                                // closes and a "notinserted" toast appears.
                                shippingDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();

                            }



                        }catch (Exception e){

                        }




                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", error.toString());
                        // A network or HTTP failure for the image also closes the wait screen, so
                        // the overlay does not stay up if the header request is still pending.
                        shippingDialog.dismiss();
                        Toasty.error(IncomeInvoiceShow.this, "not", Toast.LENGTH_SHORT, true).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + token);
                return params;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
        // Gives this request a 50000 ms timeout with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Loads the line items whose InvoiceId equals invoid and appends one Itemget per row. It must
     * run after invoid is set by the header response; otherwise p1 is built from null.
     */
    public void Shuffel(){


        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("LOGINss", Context.MODE_PRIVATE);
        final String username = sharedPreferences.getString("username","");
        final String token=sharedPreferences.getString("token","");

        // The database name is the username inside square brackets, with each "]" doubled so it
        // cannot end the identifier early. For example, "ab]c" becomes "[ab]]c]", which is then
        // URL-encoded. Only the invoice id goes through p1.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok+"api/GetSqlQueryResult?Query=SELECT%20*%20FROM%20["+
                Uri.encode(username.replace("]", "]]"))+"].dbo.IncomingInvoiceItems%20where%20InvoiceId=@p1&p1="+Uri.encode(invoid)+"&Username="+Uri.encode(username),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("items",response.toString());

                        try {

                            JSONArray array=new JSONArray(response);
                            if(array.length()>0) {
                                for(int i=0;i<array.length();i++){
                                    JSONObject object=(JSONObject)array.get(i);
                                    // getString throws if any listed key is missing, which ends
                                    // the loop and leaves earlier rows in the list.
                                    String ProductName = object.getString("ItemName");
                                    object.getString("HSN_Code");
                                    String QTY = object.getString("Quantity");
                                    String Rate = object.getString("UnitPrice");
                                    String CGSTPrice = object.getString("CGSTAmount");
                                    String cgst = object.getString("CGST");
                                    String SGSTPrice = object.getString("SGSTAmount");
                                    String sgst = object.getString("SGST");
                                    String IGSTPrice = object.getString("IGSTAmount");
                                    String igst = object.getString("IGST");
                                    String Total = object.getString("TotalAmount");

                                    // throws on non-numeric values, skipping the rest of the list
                                    Double.parseDouble(QTY);
                                    Double.parseDouble(Rate);

                                    // Values are copied as strings exactly as the server sent
                                    // them. The adapter formats or reads them from Itemget.
                                    Itemget itemget=new Itemget();
                                    itemget.setItemNAme(ProductName);
                                    itemget.setQty(QTY);
                                    itemget.setUnitprice(Rate);
                                    itemget.setCgstamount(CGSTPrice);
                                    itemget.setCgst(cgst);
                                    itemget.setSgst(sgst);
                                    itemget.setSgstamount(SGSTPrice);
                                    itemget.setIgstamount(IGSTPrice);
                                    itemget.setIgst(igst);
                                    itemget.setTotals(Total);
                                    dataItems.add(itemget);
                                    // Notifying and hiding the shimmer inside the loop shows rows
                                    // one at a time. Hiding is harmless after the first call.
                                    adapter.notifyDataSetChanged();
                                    shimmerRecycler.hideShimmerAdapter();

                                }
                            }else{

                              // An empty item list only warns. The shimmer placeholder stays,
                              // since it is hidden only when a row is added.
                              Toasty.warning(getApplicationContext(), "notinserted", Toast.LENGTH_SHORT).show();

                            }



                        }catch (Exception e){

                        }




                    }
                },
                new Response.ErrorListener()
                {
                    // Item errors are only logged. The wait screen is not touched here, so its
                    // closing depends on the image request.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + token);
                return params;
            }
        };
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);

    }
}
