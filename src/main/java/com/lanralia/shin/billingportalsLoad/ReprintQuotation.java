package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsChecker;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.itextpdf.text.Paragraph;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReprintQuotation extends AppCompatActivity {

    DatabaseControler db;
    Partyget movie;
    private DividerItemDecoration dividerItemDecoration;
    ArrayList<Itemget> dataItems = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    ReprintAdapter adapter;
    String invoid,pid,payid ;
    ShimmerRecyclerView shimmerRecycler;
    TextView igst,ssgst,cgst,total,partyname,gstno,mob,email,dates,invos,changeparty,itemadd;
    ImageView ref,dats;
    Button cancelinvoice;
    Button submit;
    String uid;
    Calendar myCalendar = Calendar.getInstance();
    SwipeRefreshLayout mSwipeRefreshLayout;
    Context mContext;
    PermissionsChecker checker;
    String companyAddressup ;
    String name,id,dealersd,cname;
    String gstc,ccgst,sbcppn,spartids,BCPMobileNo,BCPEmail,BCPName,gstup;
    String  InvoiceNoSeries,PartyName,PartyGSTNo,Address,City,InvoiceNUmber,TaxValue ,price,qty,gst,hsncode,EntryDateTime,TotalPayableAmount ,InvoiceNo;
    int i=1,fff;
    String currentDateTimeString,ppgst;
    Paragraph trades,vehisss;
    EditText remark;
    EditText search;
    XSSFSheet sheet;
    String outFileName,tokens;
    String ewayno="",ewaydate="",ewaytype="",vehicleno="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reprint_quotation);
        invos=(TextView)findViewById(R.id.invoiceno);
        partyname=(TextView)findViewById(R.id.step3partyname);
        gstno=(TextView)findViewById(R.id.step3partygst);
        mob=(TextView)findViewById(R.id.step3partymob);
        email=(TextView)findViewById(R.id.step3partyemail);
        total=(TextView)findViewById(R.id.step3total);
        ssgst=(TextView)findViewById(R.id.step3totalSgst);
        cgst=(TextView)findViewById(R.id.step3Cgst);
        igst=(TextView)findViewById(R.id.step3IGst);
        submit=(Button) findViewById(R.id.step3submit);
        cancelinvoice=(Button) findViewById(R.id.step3submitCANCEL);
        dates=(TextView)findViewById(R.id.step3date);
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.inlist);
        shimmerRecycler.showShimmerAdapter();
        adapter = new ReprintAdapter(this, dataItems);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Intent intent=getIntent();
        invoid=intent.getStringExtra("Invoid");
        pid=intent.getStringExtra("partyid");
        payid=intent.getStringExtra("paymentid");
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.waitscreen);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences pref = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
        String id = pref.getString("ids", "");
        gstup=pref.getString("gst", "");
        mContext = this;
        checker = new PermissionsChecker(mContext);
        String isActive = pref.getString("status", "");
        String companyMobileandEmail = pref.getString("MobileNo", "") +" "+ pref.getString("EmailId", "");
        String companyAddress = pref.getString("CompanyName", "")+" "+pref.getString("CompanyAddress", "");
        String privateGmail = pref.getString("GmailPassword", "");

        uid = UUID.randomUUID().toString();
        String companyBankDetail = pref.getString("BankAcNo", "")+" "+pref.getString("BankAddress", "")+" "+pref.getString("BankName", "")+" "+pref.getString("BankIFSC", "");
        String termsAndCondition = pref.getString("TermsAndCondition", "");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ReprintQuotation.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.invoive_view);
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                final Button update = (Button) dialog.findViewById(R.id.updategst);
                final Button dell = (Button) dialog.findViewById(R.id.updatesatus);
                update.setText("Show and Print");
                dell.setText("SEND");
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outFileName = uid + ".xlsx";
                    }
                });
                dell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outFileName = uid + ".xlsx";
                    }
                });
                dialog.show();
            }
        });
        SharedPreferences pre = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String user = pre.getString("username", "");
        final String tok = pre.getString("token", "");
        final String pasword = pre.getString("password","");
        Dialog shippingDialoge = new Dialog(ReprintQuotation.this);
        shippingDialoge.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialoge.setContentView(R.layout.waitscreen);
        shippingDialoge.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        shippingDialoge.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        shippingDialoge.setCancelable(true);
        shippingDialoge.setCanceledOnTouchOutside(false);
        shippingDialoge.show();
        final Dialog finalShippingDialoge = shippingDialoge;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppCommonUrl.commonURLtok+"api/AuthenticateUser?UserName=" + Uri.encode(user)+ "&Password=" + Uri.encode(pasword),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // the first wait screen goes with the answer too
                        dialog.dismiss();
                        Log.e("ReprintQuotation", response.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    String TermsAndCondition = jsonObject.getString("TermsAndCondition");
                                    finalShippingDialoge.dismiss();
                                }
                            } else {
                                Toasty.error(ReprintQuotation.this, "notinserted", Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (Exception e) {
                            finalShippingDialoge.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "bearer " + tok);

                return params;

            }
        };
        MainController.getInstance().addToRequestQueue(stringRequest);
        MainController.getInstance().getRequestQueue().getCache().clear();
    }
}
