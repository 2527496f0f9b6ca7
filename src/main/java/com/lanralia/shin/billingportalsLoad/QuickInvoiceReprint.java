/*
 * Fetches one quick invoice by the id passed as "Invoid": first its header, then its lines, both
 * through ReprintQuotation.load with one shared wait screen. The header fills the text views and
 * the InvoiceNo, PartyName and TotalPayAmount fields, and the lines fill dataItems; createPdf
 * later reads all of these. Each button records in send whether to share or just show, then calls
 * handOn, which runs again after a permission grant.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsActivity;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/** A saved quick invoice, opened from the quick-invoice report: its number, date, party, remark, lines, taxes and total, and its PDF shown or sent. */
public class QuickInvoiceReprint extends AppCompatActivity {

    TextView invos, dates, partyname, remark, cgst, ssgst, total;
    ShimmerRecyclerView shimmerRecycler;
    ArrayList<Itemget> dataItems = new ArrayList<>();
    ReprintAdapter adapter;
    /**
     * uid is made once per screen, so every PDF written here goes to the same path.
     */
    String invoid, uid, InvoiceNo, PartyName, TotalPayAmount;
    Context mContext;
    PermissionsChecker checker;
    /**
     * Set by the button pressed and read by handOn, also when handOn runs again after a permission
     * grant, so the first choice holds.
     */
    boolean send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_invoice_reprint);
        invos = (TextView) findViewById(R.id.invoiceno);
        dates = (TextView) findViewById(R.id.step3date);
        partyname = (TextView) findViewById(R.id.step3partyname);
        remark = (TextView) findViewById(R.id.step3remark);
        cgst = (TextView) findViewById(R.id.step3Cgst);
        ssgst = (TextView) findViewById(R.id.step3totalSgst);
        total = (TextView) findViewById(R.id.step3total);
        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.inlist);
        adapter = new ReprintAdapter(this, dataItems);
        shimmerRecycler.setLayoutManager(new LinearLayoutManager(this));
        shimmerRecycler.setAdapter(adapter);
        shimmerRecycler.showShimmerAdapter();
        invoid = getIntent().getStringExtra("Invoid");
        uid = UUID.randomUUID().toString();
        mContext = this;
        checker = new PermissionsChecker(this);
        findViewById(R.id.updategst).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send = false;
                handOn();
            }
        });
        findViewById(R.id.updatesatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send = true;
                handOn();
            }
        });
        final Dialog shippingDialog = new Dialog(this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        SharedPreferences s = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String logusername = s.getString("username", "");
        final String logtok = s.getString("token", "");
        // The quick invoice, then its lines; the wait screen goes with the lines
        ReprintQuotation.load("api/GetQuickInvoice?InvoiceId=" + Uri.encode(invoid) + "&Username=" + Uri.encode(logusername), logtok, shippingDialog, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first row of the reply is read.
                    JSONObject invoice = new JSONArray(response).getJSONObject(0);
                    InvoiceNo = invoice.getString("InvoiceNo");
                    PartyName = invoice.getString("PartyName");
                    TotalPayAmount = invoice.getString("TotalPayAmount");
                    String entry = invoice.getString("EntryDateTime");
                    invos.setText(InvoiceNo);
                    // Takes characters 8–9, 5–6 and 0–3 of the entry time, so a value beginning
                    // yyyy-MM-dd shows as dd-MM-yyyy.
                    dates.setText(entry.substring(8, 10) + "-" + entry.substring(5, 7) + "-" + entry.substring(0, 4));
                    partyname.setText(PartyName);
                    // A null Remark shows as empty text rather than the word null.
                    remark.setText(invoice.isNull("Remark") ? "" : invoice.getString("Remark"));
                    // The tax is split evenly into central and state parts, e.g. a TaxValue of
                    // 18.50 shows 9.25 in each.
                    double half = Double.parseDouble(invoice.getString("TaxValue")) / 2;
                    cgst.setText(String.format("%.2f", half));
                    ssgst.setText(String.format("%.2f", half));
                    total.setText(TotalPayAmount);
                } catch (Exception e) {
                    Log.e("QuickInvoiceReprint", e.toString());
                }
                ReprintQuotation.load("api/GetInvoiceItem?InvoiceId=" + Uri.encode(invoid) + "&Username=" + Uri.encode(logusername), logtok, shippingDialog, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Lines are appended to dataItems, and the adapter and placeholder
                            // update only when parsing succeeds.
                            dataItems.addAll(ReprintQuotation.lines(new JSONArray(response)));
                            adapter.notifyDataSetChanged();
                            shimmerRecycler.hideShimmerAdapter();
                        } catch (Exception e) {
                            Log.e("QuickInvoiceReprint", e.toString());
                        }
                        // Closes the wait screen whether or not the lines parsed.
                        shippingDialog.dismiss();
                    }
                });
            }
        });
    }

    /** Writes the PDF once storage may be written, else asks for it first; then shows or sends it. */
    private void handOn() {
        if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
            PermissionsActivity.startActivityForResult(QuickInvoiceReprint.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
            // Stops here; onActivityResult calls handOn again once storage permission is granted.
            return;
        }
        // The file sits in the app path returned by FileUtils, named by uid.
        File pdf = new File(FileUtils.getAppPath(mContext) + uid + ".pdf");
        createPdf(pdf.getPath());
        if (send) {
            ReprintQuotation.sharepdf(this, pdf);
        } else {
            ReprintQuotation.printspdf(this, pdf);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than PERMISSIONS_GRANTED only shows a toast; the user must press a
        // button again.
        if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            Toast.makeText(mContext, "Permission Granted to Save", Toast.LENGTH_SHORT).show();
            handOn();
        } else {
            Toast.makeText(mContext, "Permission not granted, Try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The PDF takes the date as shown on screen, in dd-MM-yyyy form, along with the lines in
     * dataItems.
     */
    public void createPdf(String dest) {
        ReprintQuotation.writePdf(this, dest, "TAX INVOICE", "INVOICE NO:-  " + InvoiceNo, dates.getText().toString(), dataItems,
                TotalPayAmount, PartyName);
    }
}
