/*
 * Records an invoice in several network steps once the user has entered it. It shows the party
 * stored in the incomeparty preferences and lists item rows from the local DatabaseControler
 * table. A 3-second handler copies the stored totals into labels, and the rate buttons and text
 * watchers recompute a manual total from the editable tax fields. On submit, uploadBitmap posts
 * the invoice header and the cropped image. A Success reply starts payme, which posts a credit
 * entry. A "Success" reply there runs updateitemss, which posts every stored item, and then opens
 * Purches. The fields invoiid, sId, dealersd and currentDateTimeString are shared by all three
 * kinds of request.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The fields are shared between the listeners set up in onCreate, the repeating handler and the
 * network callbacks, so most of them are read long after onCreate returns.
 */
public class Income_Step2 extends AppCompatActivity {
    /**
     * Backs the list adapter. RefreshEvents clears and refills it from db.itemAll(). updateitemss
     * clears it and does not add rows back.
     */
    ArrayList<Itemget> dataItems = new ArrayList<Itemget>();
    /**
     * Set only by a successful crop result. The submit button refuses to proceed while it is null.
     */
    private Uri mainImageURI = null;
    private DividerItemDecoration dividerItemDecoration;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Written by RefreshEvents with each row's GSTC column, so after a refresh it holds the last
     * row's value. The gstc read from LOGIN in onCreate and in updateitemss is a separate local
     * variable.
     */
    String gstc;
    TextView gstins;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The refresh runnable reads this before it reposts itself. onDestroy sets it to true.
     */
    boolean stop = false;
    incomemakeinvoiceItem_Adapter adapter;
    TextView partynames;
    Button sub;
    DatabaseControler db;
    ImageView back,invoiceImage,dats;
    TextView total,scgst,sigst,ssgst;
    Button gst5,gst12,gst18,gst28;
    File f;
    /**
     * partyPrefix and companyPrefix are the state prefixes compared by the refresh loop and the
     * four rate buttons.
     */
    String sPartyName, sGSTIN,partyPrefix,companyPrefix;
    /**
     * dealersd is the logged-in account id, sent as LoginId. sId is the chosen party's id, sent as
     * PartyId in the header and payment requests.
     */
    String dealersd, sId, sAddress, sStatus, sCity, sBCPName, sBCPEmail, sBCPMobileNo;
    TextView totals;
    TextView dates;
    EditText taxble,search,igst,cgst,sgst,invon;
    /**
     * Scratch fields that RefreshEvents overwrites on every cursor row before copying them into a
     * new Itemget.
     */
    String fname, id, name, price, qty,gst,hsncode;

    /**
     * Sent as TransectionDate in the upload and as TransectionTime in the payment request. It
     * starts as the creation time and is replaced by updateLabe when a date is picked.
     */
    String currentDateTimeString;
    /**
     * Decoded from the crop result in onActivityResult and compressed into the upload's image part
     * by getByteData.
     */
    Bitmap bitmap = null;
    Dialog shippingDialog;
    /**
     * Prefixes used only by updateitemss when it splits each item's tax.
     */
    String uid,comapanygst,partygst;
    /**
     * A fresh random UUID is assigned on every accepted submit. The same value goes into the
     * header upload, the payment and every item request.
     */
    String invoiid;

    Button step1, step2;
    ShimmerRecyclerView shimmerRecycler;
    /**
     * Binds the views, sets the date defaults, reads the saved login and party data and wires
     * every listener. The item list itself is filled afterwards by onStart through RefreshEvents,
     * which the activity lifecycle calls after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income__step2);
        db = new DatabaseControler(this);
        back = (ImageView) findViewById(R.id.incomestep2_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this step without sending anything. Items already stored in the local
                // table stay there.
                finish();
            }
        });
        partynames = (TextView) findViewById(R.id.incomestep2_partyname);
        gstins = (TextView) findViewById(R.id.incomestep2_gstin);
        totals = (TextView) findViewById(R.id.incomestep2_total);
        invoiceImage = (ImageView) findViewById(R.id.invoiceimgbtn);
        taxble = (EditText) findViewById(R.id.incomestep2_taxble);
        igst = (EditText) findViewById(R.id.incomestep2_igst);
        invon = (EditText) findViewById(R.id.incomestep2_InvoiceNo);
        cgst = (EditText) findViewById(R.id.incomestep2_cgst);
        total = (TextView) findViewById(R.id.step3total);

        ssgst = (TextView) findViewById(R.id.step3totalSgst);
        scgst = (TextView) findViewById(R.id.step3Cgst);
        sigst = (TextView) findViewById(R.id.step3IGst);
        sgst = (EditText) findViewById(R.id.incomestep2_sgst);
            dates = (TextView) findViewById(R.id.step3date);
        dats= (ImageView) findViewById(R.id.step3datsssbtn);
        sub = (Button) findViewById(R.id.incomestep2_submit);
        gst5 = (Button) findViewById(R.id.gst5);
        gst12 = (Button) findViewById(R.id.gst12);
        gst18 = (Button) findViewById(R.id.gst18);
        gst28 = (Button) findViewById(R.id.gst28);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat alldate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The default transaction time has minute precision. shownDate is for display only and has
        // no effect on what is sent.
        currentDateTimeString = alldate.format(c.getTime());

        SimpleDateFormat shownFormat = new SimpleDateFormat("dd-MM-yyyy");
        String shownDate= shownFormat.format(c.getTime());
        SimpleDateFormat date3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String atodtt= date3.format(c.getTime());
        dates.setText(shownDate);
        // Copies the picked year, month and day into myCalendar and leaves its hour and minute as
        // they were, then lets updateLabe reformat both the label and currentDateTimeString.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabe();
            }
        };
        dats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar's current date, so after one pick it reopens at
                // that day rather than today.
                new DatePickerDialog(Income_Step2.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        shimmerRecycler = (ShimmerRecyclerView)findViewById(R.id.inlist);
        // The shimmer placeholder is shown first. The real adapter attached below starts over the
        // empty dataItems list until RefreshEvents fills it.
        shimmerRecycler.showShimmerAdapter();
        adapter = new incomemakeinvoiceItem_Adapter(this, dataItems);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(),
                linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // From LOGIN, ids becomes dealersd, sent as LoginId, and gst is the company GSTIN compared
        // with the party's GSTIN just below.
        SharedPreferences sharedPreferencee = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
        dealersd = sharedPreferencee.getString("ids", "");
        String gstc = sharedPreferencee.getString("gst", "");
        String status= sharedPreferencee.getString("status","");
        String mob=sharedPreferencee.getString("MobileNo","");
        String mail=sharedPreferencee.getString("EmailId","");
        String cname=sharedPreferencee.getString("CompanyName","");
        String cpass=sharedPreferencee.getString("CompanyAddress","");
        String tt=sharedPreferencee.getString("GmailPassword","");
        String bac=sharedPreferencee.getString("BankAcNo","");
        String basdd=sharedPreferencee.getString("BankAddress","");
        String basmm=sharedPreferencee.getString("BankName","");
        String basf=sharedPreferencee.getString("BankIFSC","");
        String basv=sharedPreferencee.getString("TermsAndCondition","");
        step1 = (Button) findViewById(R.id.sss1);
        step2 = (Button) findViewById(R.id.sss2);

        // Both step buttons start the target activity and finish this one, so pressing back there
        // does not return here.
        step1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Income_Step2.this, Income_Step1.class);
                startActivity(i);
                finish();
            }
        });
        step2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Income_Step2.this, IncomeStep3.class);
                startActivity(i);
                finish();
            }
        });
        // The party chosen for this invoice. sId becomes PartyId and sGSTIN feeds the state test.
        SharedPreferences preferences = getSharedPreferences("incomeparty", MODE_PRIVATE);
        sPartyName = preferences.getString("partyname", "");
        sGSTIN = preferences.getString("gst", "");
        sId = preferences.getString("ids", "");
        sAddress = preferences.getString("address", "");
        sStatus = preferences.getString("status", "");
        sCity = preferences.getString("city", "");
        preferences.getString("Pin", "");
        sBCPName = preferences.getString("bcpn", "");
        sBCPEmail = preferences.getString("bcpe", "");
        sBCPMobileNo = preferences.getString("bcppn", "");
        // A previously stored invoice number, placed in the invoice number field as its starting
        // value.
        String Inovicenos = preferences.getString("Inovicenos", "");
        try {
            invon.setText(Inovicenos);
            // Only the first two characters of each GSTIN are compared. Matching prefixes split
            // the tax into CGST and SGST halves; differing prefixes put it all under IGST. The
            // same rule is used in the refresh loop, the rate buttons and updateitemss. A GSTIN of
            // fewer than two characters counts as the same state (Qutationstep3.sameState), and
            // then partyPrefix and companyPrefix are both empty.
            partyPrefix = Qutationstep3.sameState(sGSTIN, gstc) ? "" : sGSTIN.substring(0, 2);
            companyPrefix = Qutationstep3.sameState(sGSTIN, gstc) ? "" : gstc.substring(0, 2);
        partynames.setText(sPartyName);
        gstins.setText(sGSTIN); } catch(StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }



        // Refreshes the totals from the local item table every 3 seconds until stop is set
        final Handler handler = new Handler();
        // Each tick parses db.sumtotal() and db.sumgstv(). A null from either makes
        // Double.parseDouble throw NullPointerException, which is caught and leaves the labels'
        // previous text. The total is shown with no decimals, so 1180.4 appears as 1180.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    double add1 = Double.parseDouble(db.sumtotal());
                    total.setText(String.format("%.0f", add1)); } catch (NullPointerException e)
                {
                } boolean equals = partyPrefix.equals(companyPrefix);
                try {
                    if (!equals) {
                        String sumgstv = db.sumgstv();

                        sigst.setText(sumgstv);
                    } else {
                        double cgsts = Double.parseDouble(db.sumgstv()) / 2;
                        scgst.setText(String.format("%.2f", cgsts));
                        ssgst.setText(String.format("%.2f", cgsts));
                    }
                }catch (NullPointerException e){}

                // Each run schedules the next one 3000 ms later, so the chain ends only when
                // onDestroy has set stop.
                if (!stop) {
                    handler.postDelayed(this, 3000);
                }
            }
        }, 3000);


        // Empty taxable input counts as 0. Example at 5% on taxable 1000: atax is 50 and totals
        // shows 1050. Setting the CGST and SGST texts then fires their watchers, which overwrite
        // totals with the sum of all fields: with SGST still empty it first reads 1025.00, then
        // 1050.00 once SGST is set.
        gst5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String taxbles = taxble.getText().toString();
                if (taxbles.equals("")) {
                    taxbles = "0";

                }
                double tax = 5;
                double taxblse = Double.parseDouble(taxbles);
                double atax = taxblse * tax / 100;
                double totalprice = taxblse + atax;

                totals.setText(String.format("%.0f", totalprice));

                boolean equals = companyPrefix.equals(partyPrefix);
                if (!equals) {

                    igst.setText(String.format("%.2f", atax));
                } else {
                    double cgsta = atax / 2;
                    cgst.setText(String.format("%.2f", cgsta));
                    sgst.setText(String.format("%.2f", cgsta));


                }
            }
        });
        // Same calculation at 12%: taxable 1000 gives tax 120 and total 1120, with either IGST
        // 120.00 or CGST and SGST at 60.00 each.
        gst12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String taxbles = taxble.getText().toString();
                if (taxbles.equals("")) {
                    taxbles = "0";

                }
                double tax = 12;
                double taxblse = Double.parseDouble(taxbles);
                double atax = taxblse * tax / 100;
                double totalprice = taxblse + atax;

                totals.setText(String.format("%.0f", totalprice));

                boolean equals = companyPrefix.equals(partyPrefix);
                if (!equals) {

                    igst.setText(String.format("%.2f", atax));
                } else {
                    double cgsta = atax / 2;
                    cgst.setText(String.format("%.2f", cgsta));
                    sgst.setText(String.format("%.2f", cgsta));


                }
            }
        });
        // Same calculation at 18%: taxable 1000 gives tax 180, either IGST 180.00 or CGST and SGST
        // at 90.00 each, and a total of 1180.
        gst18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String taxbles = taxble.getText().toString();
                if (taxbles.equals("")) {
                    taxbles = "0";

                }
                double tax = 18;
                double taxblse = Double.parseDouble(taxbles);
                double atax = taxblse * tax / 100;
                double totalprice = taxblse + atax;

                totals.setText(String.format("%.0f", totalprice));

                boolean equals = companyPrefix.equals(partyPrefix);
                if (!equals) {

                    igst.setText(String.format("%.2f", atax));
                } else {
                    double cgsta = atax / 2;
                    cgst.setText(String.format("%.2f", cgsta));
                    sgst.setText(String.format("%.2f", cgsta));

                }
            }
        });
        // Same calculation at 28%: taxable 1000 gives tax 280, either IGST 280.00 or CGST and SGST
        // at 140.00 each, and a total of 1280.
        gst28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String taxbles = taxble.getText().toString();
                if (taxbles.equals("")) {
                    taxbles = "0";

                }
                double tax = 28;
                double taxblse = Double.parseDouble(taxbles);
                double atax = taxblse * tax / 100;
                double totalprice = taxblse + atax;

                totals.setText(String.format("%.0f", totalprice));

                boolean equals = companyPrefix.equals(partyPrefix);
                if (!equals) {

                    igst.setText(String.format("%.2f", atax));
                } else {
                    double cgsta = atax / 2;
                    cgst.setText(String.format("%.2f", cgsta));
                    sgst.setText(String.format("%.2f", cgsta));

                }
            }
        });
        // The four watchers share one rule: totals becomes taxable plus IGST plus CGST plus SGST,
        // with empty fields read as 0, shown to two decimals. Example: 1000, empty, 25.00, 25.00
        // gives 1050.00. Whichever of the four fields changes last decides what totals shows.
        cgst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs after the edit is applied, so this read already includes the
                // new CGST text.
                String taxbles = taxble.getText().toString();
                String igsts = igst.getText().toString();
                String cgsts = cgst.getText().toString();
                String sgsts = sgst.getText().toString();

                if (igsts.equals("")) {
                    igsts = "0";

                }
                if (taxbles.equals("")) {
                    taxbles = "0";
                }
                if (cgsts.equals("")) {
                    cgsts = "0";

                }
                if (sgsts.equals("")) {
                    sgsts = "0";
                }

                double taxblse = Double.parseDouble(taxbles);
                double igsta = Double.parseDouble(igsts);
                double cgsta = Double.parseDouble(cgsts);
                double sgsta = Double.parseDouble(sgsts);
                double totalprice = taxblse + igsta + cgsta + sgsta;
                totals.setText(String.format("%.2f", totalprice));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same total rule, triggered by edits to the SGST field.
        sgst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String taxbles = taxble.getText().toString();
                String igsts = igst.getText().toString();
                String cgsts = cgst.getText().toString();
                String sgsts = sgst.getText().toString();

                if (igsts.equals("")) {
                    igsts = "0";

                }
                if (taxbles.equals("")) {
                    taxbles = "0";
                }
                if (cgsts.equals("")) {
                    cgsts = "0";

                }
                if (sgsts.equals("")) {
                    sgsts = "0";
                }

                double taxblse = Double.parseDouble(taxbles);
                double igsta = Double.parseDouble(igsts);
                double cgsta = Double.parseDouble(cgsts);
                double sgsta = Double.parseDouble(sgsts);
                double totalprice = taxblse + igsta + cgsta + sgsta;
                totals.setText(String.format("%.2f", totalprice));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same total rule, triggered by edits to the IGST field.
        igst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String taxbles = taxble.getText().toString();
                String igsts = igst.getText().toString();
                String cgsts = cgst.getText().toString();
                String sgsts = sgst.getText().toString();

                if (igsts.equals("")) {
                    igsts = "0";

                }
                if (taxbles.equals("")) {
                    taxbles = "0";
                }
                if (cgsts.equals("")) {
                    cgsts = "0";

                }
                if (sgsts.equals("")) {
                    sgsts = "0";
                }

                double taxblse = Double.parseDouble(taxbles);
                double igsta = Double.parseDouble(igsts);
                double cgsta = Double.parseDouble(cgsts);
                double sgsta = Double.parseDouble(sgsts);
                double totalprice = taxblse + igsta + cgsta + sgsta;
                totals.setText(String.format("%.2f", totalprice));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same total rule, triggered by edits to the taxable amount, so typing there refreshes
        // totals without pressing a rate button.
        taxble.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String taxbles = taxble.getText().toString();
                String igsts = igst.getText().toString();
                String cgsts = cgst.getText().toString();
                String sgsts = sgst.getText().toString();

                if (igsts.equals("")) {
                    igsts = "0";

                }
                if (taxbles.equals("")) {
                    taxbles = "0";
                }
                if (cgsts.equals("")) {
                    cgsts = "0";

                }
                if (sgsts.equals("")) {
                    sgsts = "0";
                }

                double taxblse = Double.parseDouble(taxbles);
                double igsta = Double.parseDouble(igsts);
                double cgsta = Double.parseDouble(cgsts);
                double sgsta = Double.parseDouble(sgsts);
                double totalprice = taxblse + igsta + cgsta + sgsta;
                totals.setText(String.format("%.2f", totalprice));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On API 26 and above, this tap only requests storage read permission if it is not yet
        // held, and the picker does not open. Once permission is held, a tap opens the crop picker
        // directly.
        invoiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= 26) {
                    if (ContextCompat.checkSelfPermission(Income_Step2.this,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE)

                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Income_Step2.this,
                                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                    } else {
                        BringImagePicker();

                    }
                } else {

                    BringImagePicker();

                }
            }
        });

        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs both a cropped image and a non-empty invoice number. The wait
                // dialog is dismissed when the upload answers or fails.
                if (mainImageURI == null) {
                    Toasty.warning(Income_Step2.this, "Please Select Picture", Toast.LENGTH_LONG).show();
                } else if(invon.getText().toString().equals(""))
                {

                    Toasty.warning(Income_Step2.this, "Please Enter Invoice Number", Toast.LENGTH_LONG).show();
                }
                else {
                    // The wait dialog covers the screen. The back key can dismiss it, but a touch
                    // outside it cannot.
                    shippingDialog = new Dialog(Income_Step2.this);
                    shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    shippingDialog.setContentView(R.layout.waitscreen);
                    shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    shippingDialog.setCancelable(true);
                    shippingDialog.setCanceledOnTouchOutside(false);
                    shippingDialog.show();
                    // A new id is made only after both checks pass, so a rejected tap does not
                    // change invoiid.
                    invoiid = UUID.randomUUID().toString();

                    uploadBitmap(0);
                }
            }
        });





    }

    /**
     * Starts the cropper with guidelines shown and auto zoom off. Its result comes back to
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void BringImagePicker() {

        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAutoZoomEnabled(false)
                .start(this);
    }
    /**
     * Only crop results are handled. On success the URI is kept, shown as a preview and decoded
     * into bitmap. If decoding throws IOException, bitmap keeps its earlier value, which is null
     * if no image was decoded before. The crop error branch reads the error but shows nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {


                mainImageURI = result.getUri();

                invoiceImage.setImageURI(mainImageURI);

                try {
                    Log.e("Response", mainImageURI.toString());
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mainImageURI);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Exception error = result.getError();



            }
        }
    }

    /**
     * Builds a multipart POST to AppCommonUrl.commonURL3. Text fields come from getParams and the
     * image part from getByteData. The username and token come from the LOGINss preferences, and
     * the token is sent as a bearer Authorization header.
     */
    private void uploadBitmap(final int cics) {
        final SharedPreferences sessionPrefs = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String usernames = sessionPrefs.getString("username", "");
        final String tokens= sessionPrefs.getString("token", "");
        Log.e("Token","Token present: "+!tokens.isEmpty());
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppCommonUrl.commonURL3,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        // Decodes the body with the platform default charset before the substring
                        // test below.
                        String resultResponse = new String(response.data);
                        // Success is detected by a substring match on the raw response bytes. Only
                        // then does payme run. Any other body closes the wait dialog as a failure.
                        if (resultResponse.contains("Success")) {

                            Log.e("Response","Response"+resultResponse);

                              // payme only enqueues its request and returns, so the dialog is
                              // dismissed right after, before the payment answers.
                              payme();
                            shippingDialog.dismiss();


                        } else {
                            shippingDialog.dismiss();
                            Toasty.error(Income_Step2.this, "Failed", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        shippingDialog.dismiss();
                        Toast.makeText(Income_Step2.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {


            // The tax values come from the labels refreshed by the timer, not from the editable
            // IGST, CGST and SGST fields. Only one set of those labels is ever filled, so the
            // other keeps its earlier text. TotalPrice likewise comes from the refreshed total
            // label, not from totals.
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                String igsts=sigst.getText().toString();
                String cgstss=scgst.getText().toString();
                String sgstss=ssgst.getText().toString();


                String invoiceNo= invon.getText().toString();

                // An empty invoice number is sent as "0".
                if (invoiceNo.equals("")) {
                    invoiceNo = "0";

                }

                params.put("username", usernames);
                params.put("LoginId", dealersd);
                params.put("InvoiceId", invoiid);
                params.put("PartyId", sId);
                params.put("SGST", sgstss);
                params.put("CGST", cgstss);
                params.put("IGST", igsts);
                params.put("InvoiceNo", invoiceNo);
                params.put("TotalPrice", total.getText().toString());
                params.put("TransectionDate", currentDateTimeString);

                Log.e("fuck up",params.toString());
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            protected Map<String, DataPart> getByteData() {
                // Sends one part named Image. Its file name is the current millisecond count plus
                // .JPEG, so a time of 123456789 gives 123456789.JPEG. Its bytes are bitmap
                // compressed by getFileDataFromDrawable.
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();

                Bitmap bitmapsss= BitmapFactory.decodeResource(getResources(), R.drawable.aa);
                params.put("Image", new DataPart(imagename + ".JPEG", getFileDataFromDrawable(bitmap)));

                return params;
            }

            // Same bearer header scheme as payme and updateitemss, using the token read when
            // uploadBitmap was called.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization","bearer "+tokens);
                return headers;
            }
        };


        // Each upload creates a new Volley request queue rather than using the shared
        // MainController queue that payme and updateitemss use.
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
        // The timeout is 5000 ms here, against 50000 ms for the payment request; neither is sent
        // twice, so a slow answer does not store the bill twice.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Compresses the bitmap to JPEG at quality 50 into an in-memory buffer and returns its bytes.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Posts the credit entry to api/OutCreditPayment/. Credit is the refreshed total label, and
     * Remark is the invoice number in parentheses, so INV7 is sent as (INV7). Only a body equal to
     * "\"Success\"", quotes included, counts as success.
     */
    public void payme() {


        final SharedPreferences loginPrefs = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
        final String userid = loginPrefs.getString("ids", "");
        final SharedPreferences sessionPrefs = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String utaname = sessionPrefs.getString("username", "");
        final String uttoken = sessionPrefs.getString("token", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/OutCreditPayment/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            // updateitemss only enqueues one request per item. Volley delivers
                            // responses later on the main thread, so this activity has finished
                            // before any item reply arrives.
                            updateitemss();
                            Intent in = new Intent(getApplicationContext(), Purches.class);
                            startActivity(in);
                            finish();
                            shippingDialog.dismiss();
                            Toasty.success(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                        } else {
                            shippingDialog.dismiss();
                            Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        shippingDialog.dismiss();
                        Toasty.error(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();



                // username and LoginId are reread from the preferences here, while PartyId,
                // InvoiceId and the time come from this activity's fields.
                params.put("username", utaname);
                params.put("LoginId", userid);
                params.put("PartyId", sId);
                params.put("Credit", total.getText().toString());
                params.put("InvoiceId", invoiid);
                params.put("Remark", "("+invon.getText().toString()+")");
                params.put("TransectionTime", currentDateTimeString);
                Log.e("Data","Date"+params);
                Log.e("currentdate","currentdatevalue"+currentDateTimeString);



                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {


                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization","bearer "+uttoken);
                return headers;
            }
        };
        MainController.getInstance().addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Starts at the time this activity instance was created. onDateSet changes only the day
     * fields.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Shows the picked day as dd-MM-yyyy and stores the full timestamp with seconds for sending.
     * Both formats use Locale.US, so the digits do not depend on the device locale.
     */
    private void updateLabe() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String myFormats = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdfs = new SimpleDateFormat(myFormats, Locale.US);
        // A picked date replaces the transaction time sent with both requests. It uses the
        // yyyy-MM-dd HH:mm:ss pattern, while the default set in onCreate has no seconds. The time
        // of day comes from when the activity was created.
        currentDateTimeString = sdfs.format(myCalendar.getTime());

        dates.setText(sdf.format(myCalendar.getTime()));

    }



    /**
     * Rebuilds dataItems from every row of db.itemAll(). An empty table shows "No Record found"
     * and leaves the list empty. Both MSP and unit price are taken from the PRICE column.
     */
    public void RefreshEvents() {

        // Clearing first matters because a restart runs onRestart and then onStart, and each calls
        // this method. Without the clear, every row would appear twice.
        dataItems.clear();
        Cursor cursor = db.itemAll();
        if (cursor.getCount() == 0) {
            Toasty.warning(this, "No Record found", Toast.LENGTH_SHORT).show();
        }
        while (cursor.moveToNext()) {

            id = cursor.getString(cursor.getColumnIndex("ID"));
            name = cursor.getString(cursor.getColumnIndex("ITEMNAME"));
            price = cursor.getString(cursor.getColumnIndex("PRICE"));
            qty = cursor.getString(cursor.getColumnIndex("QTY"));
            gst= cursor.getString(cursor.getColumnIndex("GST"));
            gstc=cursor.getString(cursor.getColumnIndex("GSTC"));
            hsncode=cursor.getString(cursor.getColumnIndex("HSNCODE"));

            Itemget item = new Itemget();
            item.setGst(gst);




            item.setItemNAme(name);
            item.setHsncode(hsncode);
            item.setMsp(price);
            item.setUnitprice(price);
            item.setQty(qty);
            item.setId(id);
            item.setGstc(gstc);

            dataItems.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        RefreshEvents();
    }

    @Override
    protected void onStart() {

        super.onStart();
        RefreshEvents();
    }

    @Override
    protected void onDestroy() {
        // ends the 3-second refresh of the totals
        stop = true;
        super.onDestroy();
    }
    /**
     * For every stored item row, enqueues one POST to api/AddIncomingInvoiceItem/ under the
     * current invoiid, and each reply shows its own Success or Failed toast. An empty table shows
     * " Record Done" and sends nothing.
     */
    public void updateitemss() {

        dataItems.clear();
        Cursor cursor = db.itemAll();
        if (cursor.getCount() == 0) {
            Toasty.warning(this, " Record Done", Toast.LENGTH_SHORT).show();
        }
        while (cursor.moveToNext()) {

            String idss = cursor.getString(cursor.getColumnIndex("ID"));
            String itemName = cursor.getString(cursor.getColumnIndex("ITEMNAME"));
            String itemprice = cursor.getString(cursor.getColumnIndex("PRICE"));
            String itemqty = cursor.getString(cursor.getColumnIndex("QTY"));
            // Gstv holds the item's tax amount, GST its rate and TOTAL its line total. All three
            // are sent unchanged or halved below.
            String gsts= cursor.getString(cursor.getColumnIndex("Gstv"));
            String gstpe= cursor.getString(cursor.getColumnIndex("GST"));
            cursor.getString(cursor.getColumnIndex("GSTC"));
            String total= cursor.getString(cursor.getColumnIndex("TOTAL"));
            String hsn= cursor.getString(cursor.getColumnIndex("HSNCODE"));
            String units= cursor.getString(cursor.getColumnIndex("Unit"));

            // The party and login preferences are reread for every row. Only the company gst and
            // the party GSTIN feed the state test, and dealersd becomes LoginId.
            SharedPreferences preferences = getSharedPreferences("incomeparty", MODE_PRIVATE);
            String sPartyName = preferences.getString("partyname", "");
            String sGSTIN = preferences.getString("gst", "");
            String sId = preferences.getString("ids", "");
            String sAddress = preferences.getString("address", "");
            String sStatus = preferences.getString("status", "");
            String sCity = preferences.getString("city", "");
            String sBCPName = preferences.getString("bcpn", "");
            String sBCPEmail = preferences.getString("bcpe", "");
            String sBCPMobileNo = preferences.getString("bcppn", "");


            SharedPreferences userName = getSharedPreferences("LOGIN", MODE_PRIVATE);
            String dealersd = userName.getString("ids", "");
            String gstc = userName.getString("gst", "");
            String status = userName.getString("status", "");
            String mob = userName.getString("MobileNo", "");
            String mail = userName.getString("EmailId", "");
            String cname = userName.getString("CompanyName", "");
            String cpass = userName.getString("CompanyAddress", "");
            String tt = userName.getString("GmailPassword", "");
            try {
                // The same two-character rule as in onCreate, stored in the fields that getParams
                // reads. If substring throws, the values set for an earlier row are kept.
                partygst = Qutationstep3.sameState(sGSTIN, gstc) ? "" : sGSTIN.substring(0, 2);
                comapanygst = Qutationstep3.sameState(sGSTIN, gstc) ? "" : gstc.substring(0, 2);
            }catch (StringIndexOutOfBoundsException e){

            }
            // The username and token are captured per row in final locals, so every request
            // carries the session values read at this point.
            final SharedPreferences sessionPrefs = getSharedPreferences("LOGINss", MODE_PRIVATE);
            final String usernamesu = sessionPrefs.getString("username", "");
            final String utokens = sessionPrefs.getString("token", "");
            String url = AppCommonUrl.commonURLtok+"api/AddIncomingInvoiceItem/";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response", response.toString());
                            if (response.toString().equals("\"Success\"")) {
                                Toasty.success(Income_Step2.this, "Success", Toast.LENGTH_SHORT).show();


                            } else {
                                Toasty.error(Income_Step2.this, "Failed", Toast.LENGTH_SHORT).show();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.d("Error.Response", error.toString());
                            Toasty.error(Income_Step2.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                // Volley calls this when the request is sent, after the loop has moved on. It
                // therefore uses the row's captured final locals, not the cursor.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();




                    // Differing prefixes send the full rate and value as IGST with zero CGST and
                    // SGST. The prefixes come from the party GSTIN in incomeparty and the company
                    // GSTIN in LOGIN; one shorter than two characters counts as the same state.
                    if(!partygst.equals(comapanygst)) {
                        params.put("ItemName", itemName);
                        params.put("HSNcode", hsn);
                        params.put("Qty", itemqty);
                        params.put("UnitPrice", itemprice);
                        params.put("Discount", "0");
                        params.put("Unit", units);
                        params.put("InvoiceId", invoiid);
                        params.put("LoginId", dealersd);
                        params.put("CGST", "0");
                        params.put("SGST", "0");
                        params.put("IGST", gstpe);
                        params.put("CGSTValue", "0");
                        params.put("SGSTValue", "0");
                        params.put("IGSTValue", gsts);
                        params.put("TotalAmount", total);
                        params.put("Username", usernamesu);
                    }
                    else
                    {
                            // The IGST rate is sent as "0" in the split case, matching IGSTValue
                            // "0".
                            int igsts=0;
                        params.put("ItemName", itemName);
                        params.put("HSNcode", hsn);
                        params.put("Qty", itemqty);
                        params.put("UnitPrice", itemprice);
                        params.put("Discount", "0");
                        params.put("InvoiceId", invoiid);
                        params.put("LoginId", dealersd);
                        // Same-prefix split: the GST rate and the GST value are both halved. For
                        // example, GST "5" with Gstv "10" sends CGST and SGST 2.5, and CGSTValue and
                        // SGSTValue 5.0.
                        float halfRate = Float.parseFloat(gstpe)/2;
                        float halfValue = Float.parseFloat(gsts)/2;
                        params.put("CGST", String.valueOf(halfRate));
                        params.put("SGST", String.valueOf(halfRate));
                            params.put("IGST", String.valueOf(igsts));
                        params.put("Unit", units);
                        params.put("CGSTValue", String.valueOf(halfValue));
                        params.put("SGSTValue", String.valueOf(halfValue));
                        params.put("IGSTValue", "0");
                        params.put("TotalAmount", total);
                        params.put("Username", usernamesu);

                    }



                    return params;
                }
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {


                    HashMap<String, String> headers = new HashMap<String, String>();

                    headers.put("Authorization","bearer "+utokens);
                    return headers;
                }
            };
            // Each row gets its own request on the shared MainController queue, and the queue's
            // cache is cleared after every add.
            MainController.getInstance().addToRequestQueue(stringRequest);
            MainController.getInstance().getRequestQueue().getCache().clear();

        }
        // Closing here is possible because every queued request holds copies of its row's values
        // in final locals and never reads the cursor again.
        cursor.close();
    }
}
