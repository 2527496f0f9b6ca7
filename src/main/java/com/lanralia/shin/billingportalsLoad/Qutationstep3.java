/*
 * Third screen of a quotation flow. It shows the party picked earlier (read from the "Quteparty"
 * preferences) and the items held in the local database, and redraws the total and the tax split
 * every three seconds. When the screen opens, it asks the server for the company's login row to
 * build the next quotation number. A submit tap posts the quotation under a fresh uid. On a
 * "Success" reply it posts each item, sends an SMS, advances the number series, writes a PDF named
 * after the uid and opens a dialog to view or share that PDF. sameState decides, here and in every
 * later step, whether tax is printed as IGST or split evenly into CGST and SGST. InvoiceNUmber and
 * seriesNo come from the lookup, and uid comes from the submit, so the lookup has to answer before
 * a submit can carry a quotation number.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsActivity;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsChecker;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds view references and state that onCreate's listeners, the Volley callbacks and createPdf
 * share. Most fields are package-private and are set in onCreate or in the submit handlers.
 */
public class Qutationstep3 extends AppCompatActivity {

    TextView changeparty, partyname, gstno, mob, email, itemadd, total, ssgst, cgst, igst, dates;
    EditText remark, search;
    /**
     * Draws dataItems in shimmerRecycler. RefreshEvents fills the list and calls
     * notifyDataSetChanged on it.
     */
    makeinvoiceItem_Adapter adapter;
    /**
     * Local item table. Every total (sumtotal, sumgstv, sumqty, sumprice) and every item row
     * shown, posted or printed is read from it. The pops dialog empties it with delteAll once the
     * quotation is out.
     */
    DatabaseControler db;
    Context mContext;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ShimmerRecyclerView shimmerRecycler;
    private LinearLayoutManager linearLayoutManager;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Rows shown on screen, one Itemget per database item. RefreshEvents, updateitemss and
     * createPdf each clear it, and only RefreshEvents adds rows back.
     */
    ArrayList<Itemget> dataItems = new ArrayList<Itemget>();
    /**
     * Main-thread handler that runs the three-second totals refresh. onDestroy removes its
     * callbacks.
     */
    Handler handler;
    /**
     * State shared between callbacks. uid is made on each submit and names both the server record
     * and the PDF file. InvoiceNUmber comes from the login lookup. spartyname, spartids and sbcppn
     * come from the party preferences and feed the quotation post and the SMS. SMSUserName,
     * SMSPassword, SMSSenderID, dealersd and cname come from the LOGIN preferences.
     */
    String id, name, price, qty, gst, gstc, hsncode, uid, vaidsssssss, spr1, spr2, spr3, sbcppn, sAddress, sCity,spartyname,spartids,ewaybillnosloc,transvehcil,transvehcileno,transname,transdistance,transdocucnum,transsupplydesc,transId,SMSUserName,dealersd,SMSPassword,SMSSenderID,cname,companyAddressup,companyname,compamyaddress,InvoiceNoSeries,InvoiceNUmber,companygstnumber,companypalace;
    /**
     * Set from the server's series and then incremented once, so it holds the number shown on
     * screen. updateinvo sends that same value back, padded to four digits.
     */
    int seriesNo;
    Button submit1,submit;
    /**
     * Kept as fields because createPdf first builds them blank and then may replace them inside a
     * try block. Whatever the try leaves is what gets printed.
     */
    Paragraph vehisss,trades;
    /**
     * Loop flag for the totals refresh. Both submit buttons and onDestroy set it to true, and
     * after that the runnable stops reposting itself.
     */
    boolean stop = false;
    String tokens,reqid,toke;
    Button step1,step2;
    /**
     * Checks the permissions needed before the PDF is written after a successful submit.
     */
    PermissionsChecker checker;
    ImageView ref;
    ImageButton calculator;
    EditText transporterregno;
    /**
     * Backs the date picker. The picker opens on its current value, and updateLabe prints it into
     * the date field.
     */
    Calendar myCalendar = Calendar.getInstance();
    XSSFSheet sheet;
    String[] productnamee = new String[]{"Wheat", "Wheat"};
    String[] productdesce = new String[]{"Wheat", "Wheat"};
    String[] hsncodee = new String[]{"84", "84"};
    String[] qtye = new String[]{"10", "10"};
    String[] qtyunite = new String[]{"BOX", "BOX"};
    String[] advolvaluee = new String[]{"0", "0"};
    String[] taxableAmount = new String[]{"5609889", "5609889"};
    String[] cgstratee = new String[]{"0", "0"};
    String[] sgstratee = new String[]{"0", "0"};
    String[] igstratee = new String[]{"12", "12"};
    String[] cessratee = new String[]{"0", "0"};
    int numberofitemlist = 2;
    int i = 1;
    String currentDateTimeString,outFileName;
    /**
     * ewaybillnos and vailduptodate start empty. createPdf prints each as a right-aligned line
     * under the quotation number.
     */
    String pincode,ewaybillnos="";
    String vailduptodate="";
    Spinner spinner3;
    ImageView dats;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before any findViewById below. Otherwise every lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qutationstep3);

        changeparty = (TextView) findViewById(R.id.step3partychange);
        partyname = (TextView) findViewById(R.id.step3partyname);
        gstno = (TextView) findViewById(R.id.step3partygst);
        mob = (TextView) findViewById(R.id.step3partymob);

        ref = (ImageView) findViewById(R.id.gettotal);
        // Final so the login lookup's response listener can write the new quotation number into
        // it.
        final TextView invoiceno = (TextView) findViewById(R.id.invoiceno);
        email = (TextView) findViewById(R.id.step3partyemail);
        itemadd = (TextView) findViewById(R.id.step3itemadd);

        total = (TextView) findViewById(R.id.step3total);
        ssgst = (TextView) findViewById(R.id.step3totalSgst);
        cgst = (TextView) findViewById(R.id.step3Cgst);
        igst = (TextView) findViewById(R.id.step3IGst);
        submit = (Button) findViewById(R.id.step3submit);
        submit1 = (Button) findViewById(R.id.submitStep3button);

        dates = (TextView) findViewById(R.id.step3date);
        dats = (ImageView) findViewById(R.id.step3datsssbtn);

        step1 = (Button) findViewById(R.id.sss1);
        step2 = (Button) findViewById(R.id.sss2);
        // Both step buttons restart the earlier step screens and finish this one, so Back does not
        // return here.
        step1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Qutationstep3.this, Qutation.class);
                startActivity(i);
                finish();
            }
        });
        step2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Qutationstep3.this, Qtationstep2.class);
                startActivity(i);
                finish();
            }
        });

        mContext = this;
        checker = new PermissionsChecker(this);
        remark = (EditText) findViewById(R.id.step3remark);

        calculator = (ImageButton) findViewById(R.id.calculators);
        calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for any app in the calculator category. If none is installed, the
                // ActivityNotFoundException is caught and the tap does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }

            }
        });

        shimmerRecycler = (ShimmerRecyclerView) findViewById(R.id.inlist);
        db = new DatabaseControler(this);

        try {
            // Parsing first means a null sum (Double.parseDouble(null) throws
            // NullPointerException) skips setText and leaves the total blank. A non-numeric sum
            // throws NumberFormatException instead, which this catch does not handle.
            Double.parseDouble(db.sumtotal());

            total.setText(db.sumtotal());
        } catch (NullPointerException e) {

        }


        // The picker reports a zero-based month, the same scheme Calendar.MONTH uses, so the value
        // is stored as given before updateLabe redraws the field.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabe();
            }

        };
        dats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens on myCalendar's date, so reopening it shows the last date
                // picked instead of today.
                DatePickerDialog p = new DatePickerDialog(Qutationstep3.this, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                p.show();
            }
        });
        ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Manual refresh. The raw sum string is shown unrounded, unlike the timer below,
                // which rounds to whole units.
                total.setText(db.sumtotal());
            }
        });
        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        changeparty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to step one with "mi" set to "1". With FLAG_ACTIVITY_CLEAR_TOP, if
                // that screen is already in the back stack, the activities above it, this one
                // included, are closed.
                Intent i = new Intent(Qutationstep3.this, Qutation.class);
                i.putExtra("mi", "1");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        itemadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens step two with "mi" set to "2" without finishing, so Back returns here and
                // the timer or ref then picks up any item changes.
                Intent i = new Intent(Qutationstep3.this, Qtationstep2.class);
                i.putExtra("mi", "2");
                startActivity(i);

            }
        });

        adapter = new makeinvoiceItem_Adapter(this, dataItems);


        currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        currentDateTimeString.substring(0, 10);
        Calendar c = Calendar.getInstance();
        // Default value of the date field: today as two-digit day, two-digit month and four-digit
        // year, joined by dashes. updateLabe uses the same pattern when a date is picked, and
        // createPdf prints whatever the field shows.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        dates.setText(formattedDate);
        linearLayoutManager = new LinearLayoutManager(this);


        // The party chosen in step one. sgst, sbcpn and sbcpe are final because the submit
        // handlers' getParams capture them. Missing keys read as empty strings.
        SharedPreferences pref = getSharedPreferences("Quteparty", MODE_PRIVATE);
        spartyname = pref.getString("partyname", "");
        final String sgst = pref.getString("gst", "");
        spartids = pref.getString("ids", "");
        sAddress = pref.getString("address", "");
        String sStatus = pref.getString("status", "");
        sCity = pref.getString("city", "");
        final String sbcpn = pref.getString("bcpn", "");
        final String sbcpe = pref.getString("bcpe", "");
        sbcppn = pref.getString("bcppn", "");
        partyname.setText(spartyname);
        gstno.setText(sgst);
        mob.setText(sbcppn);
        email.setText(sbcpe);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Draws a divider between rows in the same vertical direction as the layout manager.
        dividerItemDecoration = new DividerItemDecoration(shimmerRecycler.getContext(), linearLayoutManager.getOrientation());
        shimmerRecycler.setHasFixedSize(true);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.addItemDecoration(dividerItemDecoration);
        shimmerRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Loads the database items into dataItems so the list shows them as soon as the screen
        // opens.
        RefreshEvents();
        // Company login data. The SMS credentials and sender are used by gettoken and sendSms,
        // dealersd becomes LoginId, and companyGst is compared with the party's GSTIN by
        // sameState.
        SharedPreferences pref1 = getSharedPreferences("LOGIN", MODE_PRIVATE);
        SMSUserName = pref1.getString("SMSUserName", "");
        SMSPassword = pref1.getString("SMSPassword", "");
        SMSSenderID = pref1.getString("SMSSenderID", "");
        dealersd = pref1.getString("ids", "");
        cname = pref1.getString("CompanyName", "");
        String companyGst = pref1.getString("gst", "");

        Calendar c1 = Calendar.getInstance();
        int mYear = c1.get(Calendar.YEAR);
        int mMonth = c1.get(Calendar.MONTH);

        // true when both GSTINs share a state code, or either one is shorter than two characters.
        // It picks the tax display here and in the refresh loop.
        final boolean status = sameState(sgst, companyGst);

        try {


            // Inter-state: the whole tax sum goes to IGST as the database returns it. Same state:
            // it is halved into CGST and SGST with two decimals, so a tax sum of 181 shows 90.50
            // in each field.
            if (status == false) {
                String gst = db.sumgstv();
                igst.setText(gst);

            } else {


                double d = Double.parseDouble(db.sumgstv()) / 2;

                cgst.setText(String.format("%.2f", d));
                ssgst.setText(String.format("%.2f", d));


            }
        } catch (NullPointerException e) {

        }


        handler = new Handler();


        // Redraws the total and the tax fields from the database every three seconds, so item
        // changes made elsewhere appear without reloading. A null sum skips that part through the
        // caught NullPointerException.
        final Runnable r = new Runnable() {


            public void run() {
                try {


                    double j = Double.parseDouble(db.sumtotal());

                    // Rounds to whole units half-up, so a sum of 1234.5 shows as 1235.
                    total.setText(String.format("%.0f", j));
                } catch (NullPointerException e) {

                }

                try {


                    if (status == false) {
                        String gst = db.sumgstv();
                        igst.setText(gst);

                    } else {


                        double d = Double.parseDouble(db.sumgstv()) / 2;

                        cgst.setText(String.format("%.2f", d));
                        ssgst.setText(String.format("%.2f", d));


                    }
                } catch (NullPointerException e) {

                }
                // Reschedules itself only while stop is false. After a submit the fields freeze at
                // the values that were posted.
                if (!stop) {
                    handler.postDelayed(this, 3000);
                }

            }
        };



        // The first refresh runs three seconds after creation. Until then the fields keep the
        // values set above.
        handler.postDelayed(r, 3000);


        // Server session data. The username goes into each request, and the token is sent as a
        // bearer Authorization header.
        SharedPreferences pref4 = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username = pref4.getString("username", "");
        final String token = pref4.getString("token", "");
        final String password = pref4.getString("password", "");
        // Full-screen wait dialog shown while the company lookup runs. Every branch of both
        // listeners dismisses it. The Back key can cancel it, but a touch outside cannot.
        final Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.waitscreen);
        dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.setCancelable(true);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        // A POST: the user name and password go in the form, as the query's parameters p1 and p2, not in the URL
        StringRequest stringRequest8 = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.e("Login", "Response received");
                        try {
                            // The reply is a JSON array of matching login rows. Each row
                            // overwrites the company fields and the quotation number, so with
                            // several rows the last one decides. An empty array shows an error
                            // toast and leaves the number unset.
                            JSONArray array = new JSONArray(response);

                            if (array.length() > 0) {

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    object.getString("Id");
                                    companygstnumber = object.getString("GST_No");
                                    String status = object.getString("Status");
                                    String MobileNo = object.getString("MobileNo");
                                    String EmailId = object.getString("EmailId");
                                    companyname = object.getString("CompanyName");
                                    compamyaddress = object.getString("CompanyAddress");
                                    String GmailPassword = object.getString("GmailPassword");
                                    String BankName = object.getString("BankName");
                                    String BankAddress = object.getString("BankAddress");
                                    String BankAcNo = object.getString("BankAcNo");
                                    String BankIFSC = object.getString("BankIFSC");
                                    InvoiceNoSeries = object.getString("QuotationNoSeries");
                                    String TermsAndCondition = object.getString("TermsAndCondition");
                                    // The series arrives as text. The literal "null" counts as 0.
                                    // Any other non-numeric text throws, and the catch below shows
                                    // its error toast.
                                    if(InvoiceNoSeries.equals("null")){
                                        seriesNo = 0;
                                    }else {
                                        seriesNo = Integer.parseInt(InvoiceNoSeries);
                                    }

                                    Date currentTime = Calendar.getInstance().getTime();
                                    System.out.println("Current time => " + currentTime);

                                    // Builds the number prefix. The date formatted as
                                    // year-month-day is cut to its first eight characters (year,
                                    // dash, two-digit month, dash), and the dashes become slashes.
                                    // The result is four-digit year, slash, month, slash.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    String formattedDate = df.format(currentTime);
                                    formattedDate = formattedDate.substring(0, 8);
                                    String date12 = formattedDate.replaceAll("-", "/");


                                    // Increments the stored series itself, not a copy, so
                                    // updateinvo later sends back exactly the number printed here.
                                    seriesNo = seriesNo + 1;

                                    // Appends the series padded to four digits. A stored series of
                                    // 41 gives the prefix followed by 0042, and a series above
                                    // 9999 is printed with all its digits.
                                    InvoiceNUmber = date12 + (String.format("%04d", seriesNo));

                                    invoiceno.setText(InvoiceNUmber);
                                    dialog1.dismiss();

                                }
                            } else {
                                dialog1.dismiss();
                                Toasty.error(Qutationstep3.this, "notinserted", Toasty.LENGTH_SHORT, true).show();
                            }

                        } catch (Exception e) {
                            dialog1.dismiss();
                            Toasty.error(Qutationstep3.this, "UserId & Password Incorrect", Toasty.LENGTH_SHORT, true).show();


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        dialog1.dismiss();
                        Toasty.error(Qutationstep3.this, "Failed", Toasty.LENGTH_SHORT, true).show();
                    }

                }

        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Query", "SELECT * FROM [dbo].[Login] where [UserName]=@p1 and [Password]=@p2");
                params.put("Username", username);
                params.put("p1", username);
                params.put("p2", password);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token saved at login is sent as a bearer Authorization header. An empty
                // token still sends the header with only the word bearer.
                headers.put("Authorization", "bearer " + token);
                return headers;
            }

        };


        // The request is queued on the app-wide Volley queue, and then the queue's response cache
        // is cleared.
        MainController.getInstance().addToRequestQueue(stringRequest8);
        MainController.getInstance().getRequestQueue().getCache().clear();

        submit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button blocks a second tap while the post is in flight. Only the
                // failure branches show it again.
                submit1.setVisibility(View.INVISIBLE);
                // A fresh uid for each attempt. It becomes the quotation Id on the server, the
                // InvoiceId of every item, the PDF file name and part of the SMS link.
                uid = UUID.randomUUID().toString();
                // Stops the totals refresh so the fields stay at the values being posted.
                stop=true;
                // Shadows the lookup's wait dialog with a new one that belongs to this submit
                // only.
                final Dialog dialog1 = new Dialog(Qutationstep3.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.waitscreen);
                dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setCancelable(true);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.show();

                SharedPreferences pref1 = getSharedPreferences("LOGINss", MODE_PRIVATE);
                final String username = pref1.getString("username", "");
                StringRequest stringRequest8 = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/Quotation/",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {


                                Log.e("Response", response.toString());

                                // The server answers with a JSON string, so a success reply
                                // arrives with its quotes. It has to be compared with the quoted
                                // literal.
                                if (response.toString().equals("\"Success\"")) {
                                    // These three calls only queue requests, so they finish in no
                                    // fixed order. Each one reads uid, InvoiceNUmber and seriesNo
                                    // as they are at this moment.
                                    updateitemss();
                                    gettoken();
                                    updateinvo();
                                    Toasty.success(Qutationstep3.this, "Success", Toasty.LENGTH_SHORT).show();

                                    // Writes the PDF now if the needed permissions are held.
                                    // Otherwise the permission screen opens, and onActivityResult
                                    // writes the PDF once access is granted.
                                    if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
                                        PermissionsActivity.startActivityForResult(Qutationstep3.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
                                    } else {
                                        createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");

                                    }
                                    dialog1.dismiss();
                                    // The dialog's buttons open or share the file named by uid, so
                                    // they find it only once createPdf has written it.
                                    pops();


                                } else {
                                    // Any reply other than the quoted Success is treated as a
                                    // rejected quotation number. The button comes back so the user
                                    // can retry.
                                    submit1.setVisibility(View.VISIBLE);
                                    dialog1.dismiss();
                                    Toasty.warning(Qutationstep3.this, "This Quotation is already exist!\n Change the Invoice Number Seriees", Toasty.LENGTH_LONG).show();

                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error.Response", error.toString());
                                submit1.setVisibility(View.VISIBLE);
                                dialog1.dismiss();
                                Toasty.error(Qutationstep3.this, "Failed", Toasty.LENGTH_SHORT).show();
                            }

                        }

                ) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley calls getParams when it builds the request body, not when the
                        // request is created, so the database sums are read at send time.
                        // TotalPrice, Discount and EffectivePrice are always sent as 0.
                        Map<String, String> params1 = new HashMap<String, String>();

                        params1.put("Id", uid);
                        params1.put("LoginId", dealersd);
                        params1.put("PartyName", spartyname);
                        params1.put("PartyId", spartids);
                        params1.put("GSTIN", sgst);
                        params1.put("BCPName", sbcpn);
                        params1.put("BCPEmail", sbcpe);
                        params1.put("BCPMobileNo", sbcppn);
                        params1.put("TotalPrice", "0");
                        params1.put("Discount", "0");
                        params1.put("EffectivePrice", "0");
                        // TaxValue is sent as the raw sum string from the database, while the
                        // total below is rounded to whole units half-up.
                        params1.put("TaxValue", db.sumgstv());
                        double j = Double.parseDouble(db.sumtotal());
                        Double.parseDouble(db.sumgstv());
                        params1.put("TotalPaymentAmount", String.format("%.0f", j));
                        params1.put("CompanyName", cname);
                        // Holds whatever the login lookup built. It stays null if the lookup has
                        // not answered or has failed.
                        params1.put("QuotationNo", InvoiceNUmber);


                        params1.put("Username", username);

                        Log.e("pararm", params1.toString());
                        return params1;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();

                        headers.put("Authorization", "bearer " + token);
                        return headers;
                    }


                };

                MainController.getInstance().addToRequestQueue(stringRequest8);
                MainController.getInstance().getRequestQueue().getCache().clear();


            }
        });
        // Second submit button with the same flow as submit1. Only the warning text on a rejected
        // number differs.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit.setVisibility(View.INVISIBLE);
                // A new uid, as in submit1, so each attempt makes a separate record and file.
                uid = UUID.randomUUID().toString();
                stop=true;
                final Dialog dialog1 = new Dialog(Qutationstep3.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.waitscreen);
                dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setCancelable(true);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.show();

                SharedPreferences pref1 = getSharedPreferences("LOGINss", MODE_PRIVATE);
                final String username = pref1.getString("username", "");
                StringRequest stringRequest8 = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/Quotation/",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {


                                Log.e("Response", response.toString());

                                // Same quoted-Success check as submit1. A success runs the same
                                // chain of item post, SMS, series update, PDF and dialog.
                                if (response.toString().equals("\"Success\"")) {
                                    updateitemss();
                                    gettoken();
                                    updateinvo();
                                    Toasty.success(Qutationstep3.this, "Success", Toasty.LENGTH_SHORT).show();

                                    if (checker.lacksPermissions(PermissionsChecker.REQUIRED_PERMISSION)) {
                                        PermissionsActivity.startActivityForResult(Qutationstep3.this, 0, PermissionsChecker.REQUIRED_PERMISSION);
                                    } else {
                                        createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");

                                    }
                                    dialog1.dismiss();
                                    pops();


                                } else {
                                    submit.setVisibility(View.VISIBLE);
                                    dialog1.dismiss();
                                    Toasty.warning(Qutationstep3.this, "This Invoice is already exist!\n Change the Invoice Number Seriees", Toasty.LENGTH_LONG).show();

                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error.Response", error.toString());
                                submit.setVisibility(View.VISIBLE);
                                dialog1.dismiss();
                                Toasty.error(Qutationstep3.this, "Failed", Toasty.LENGTH_SHORT).show();
                            }

                        }

                ) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // The same body as submit1, also built at send time, so the amounts match
                        // the database as it is at that moment.
                        Map<String, String> params1 = new HashMap<String, String>();

                        params1.put("Id", uid);
                        params1.put("LoginId", dealersd);
                        params1.put("PartyName", spartyname);
                        params1.put("PartyId", spartids);
                        params1.put("GSTIN", sgst);
                        params1.put("BCPName", sbcpn);
                        params1.put("BCPEmail", sbcpe);
                        params1.put("BCPMobileNo", sbcppn);
                        params1.put("TotalPrice", "0");
                        params1.put("Discount", "0");
                        params1.put("EffectivePrice", "0");
                        params1.put("TaxValue", db.sumgstv());
                        double j = Double.parseDouble(db.sumtotal());
                        Double.parseDouble(db.sumgstv());
                        params1.put("TotalPaymentAmount", String.format("%.0f", j));
                        params1.put("CompanyName", cname);
                        params1.put("QuotationNo", InvoiceNUmber);

                        params1.put("Username", username);

                        Log.e("pararm", params1.toString());
                        return params1;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();

                        headers.put("Authorization", "bearer " + token);
                        return headers;
                    }


                };

                MainController.getInstance().addToRequestQueue(stringRequest8);
                MainController.getInstance().getRequestQueue().getCache().clear();


            }
        });



    }


    // The first two GSTIN digits are the state code; a party or company without a GSTIN counts as local.
    static boolean sameState(String partyGst, String companyGst) {
        // Only the first two characters are compared. GSTINs starting 27 and 29 give false (IGST),
        // two starting 27 give true (split), and an empty party GSTIN gives true.
        return partyGst.length() < 2 || companyGst.length() < 2 || partyGst.substring(0, 2).equals(companyGst.substring(0, 2));
    }

    private void updateLabe() {

        // The same pattern as the initial date, with the US locale, so the digits do not change
        // with the device language.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dates.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Posts each local item as a separate AddQuotaItem request, tagged with the current uid as
     * InvoiceId. It has to run after a submit has set uid. With no items it only shows a toast and
     * posts nothing.
     */
    public void updateitemss() {


        dataItems.clear();
        Cursor res = db.itemAll();
        // An empty table posts nothing, so the server quotation is left with no items.
        if (res.getCount() == 0) {
            Toasty.warning(Qutationstep3.this, " Record Done", Toasty.LENGTH_SHORT).show();
        }else {
            while (res.moveToNext()) {

                res.getString(res.getColumnIndex("ID"));
                final String name1 = res.getString(res.getColumnIndex("ITEMNAME"));
                final String price1 = res.getString(res.getColumnIndex("PRICE"));
                final String quant1 = res.getString(res.getColumnIndex("QTY"));
                final String gstValue = res.getString(res.getColumnIndex("Gstv"));
                final String gstRate = res.getString(res.getColumnIndex("GST"));
                res.getString(res.getColumnIndex("GSTC"));
                final String totalc = res.getString(res.getColumnIndex("TOTAL"));
                final String ishsncode = res.getString(res.getColumnIndex("HSNCODE"));
                final String ItemUnit = res.getString(res.getColumnIndex("Unit"));


                // The preferences are read again for every row. Only the party GSTIN, the party id
                // and the company GSTIN and id are used. The other reads are discarded.
                SharedPreferences pref = getSharedPreferences("Quteparty", MODE_PRIVATE);
                pref.getString("partyname", "");
                String partyGst = pref.getString("gst", "");
                spartids = pref.getString("ids", "");
                pref.getString("address", "");
                pref.getString("status", "");
                pref.getString("city", "");
                pref.getString("bcpn", "");
                pref.getString("bcpe", "");
                pref.getString("bcppn", "");
                SharedPreferences pref1 = getSharedPreferences("LOGIN", MODE_PRIVATE);
                final String dealersd = pref1.getString("ids", "");
                String companyGst = pref1.getString("gst", "");
                pref1.getString("status", "");
                pref1.getString("MobileNo", "");
                pref1.getString("EmailId", "");
                pref1.getString("CompanyName", "");
                pref1.getString("CompanyAddress", "");
                pref1.getString("GmailPassword", "");
                // Decided separately for each row, but from the same stored GSTINs, so every item
                // of one quotation falls on the same side.
                final boolean status1 = sameState(partyGst, companyGst);

                SharedPreferences pref4 = getSharedPreferences("LOGINss", MODE_PRIVATE);
                final String username = pref4.getString("username", "");
                final String toke = pref4.getString("token", "");


                // One request per row. Each reply shows its own toast, so n items give n toasts.
                // Failures are only logged.
                StringRequest stringRequest8 = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AddQuotaItem/",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {


                                Log.e("updateitems", response.toString());

                                if (response.toString().equals("\"Success\"")) {
                                    Toasty.success(Qutationstep3.this, "Success", Toasty.LENGTH_SHORT).show();


                                } else {
                                    Toasty.error(Qutationstep3.this, "Failed", Toasty.LENGTH_SHORT).show();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error.Response", error.toString());
                            }

                        }

                ) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // Inter-state: the GST rate and amount go to IGST, and CGST and SGST are
                        // sent as 0.
                        if (status1 == false) {
                            params.put("ItemName", name1);

                            params.put("HSNcode", ishsncode);
                            params.put("Qty", quant1);
                            params.put("UnitPrice", price1);
                            params.put("Discount", "0");
                            params.put("InvoiceId", uid);
                            params.put("LoginId", dealersd);
                            params.put("CGST", "0");
                            params.put("SGST", "0");
                            params.put("IGST", gstRate);
                            params.put("CGSTValue", "0");
                            params.put("SGSTValue", "0");
                            params.put("IGSTValue", gstValue);
                            params.put("TotalAmount", totalc);
                            params.put("Username", username);
                            params.put("Unit", ItemUnit);
                        } else {


                            params.put("ItemName", name1);

                            params.put("HSNcode", ishsncode);
                            params.put("Qty", quant1);
                            params.put("UnitPrice", price1);
                            params.put("Discount", "0");
                            params.put("InvoiceId", uid);
                            params.put("LoginId", dealersd);

                            // Same state: the rate and amount are halved. A rate of 18 sends 9.0
                            // as both CGST and SGST, and an amount of 90 sends 45.0 as both
                            // values. A non-numeric rate throws while the body is built.
                            double g = Double.parseDouble(gstRate);
                            double g1 = g / 2;

                            float d = Float.parseFloat(gstValue) / 2;


                            params.put("CGST", String.valueOf(g1));
                            params.put("SGST", String.valueOf(g1));
                            params.put("IGST", "0");
                            params.put("CGSTValue", String.valueOf(d));
                            params.put("SGSTValue", String.valueOf(d));
                            params.put("IGSTValue","0");
                            params.put("TotalAmount", totalc);
                            params.put("Username", username);
                            params.put("Unit", ItemUnit);

                        }


                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "bearer " + toke);
                        return headers;
                    }


                };

                MainController.getInstance().addToRequestQueue(stringRequest8);
                MainController.getInstance().getRequestQueue().getCache().clear();

            }
        }
        // Each request captured its row's values as final locals, so closing the cursor after
        // queueing does not change what is sent.
        res.close();
    }
    /**
     * Rebuilds the on-screen list from the database. Each row also overwrites the id, name, price,
     * qty, gst, gstc and hsncode fields, so after the loop they hold the last row.
     */
    public void RefreshEvents() {
        dataItems.clear();

        Cursor res = db.itemAll();
        if (res.getCount() == 0) {
            // With no rows, the list is cleared and a toast is shown, but the adapter is not told,
            // so previously drawn rows can remain on screen.
            Toasty.warning(this, "No Record found",Toasty.LENGTH_SHORT).show();
        }

        while (res.moveToNext()) {

            id = res.getString(res.getColumnIndex("ID"));
            name = res.getString(res.getColumnIndex("ITEMNAME"));
            price = res.getString(res.getColumnIndex("PRICE"));
            qty = res.getString(res.getColumnIndex("QTY"));
            gst = res.getString(res.getColumnIndex("GST"));
            gstc = res.getString(res.getColumnIndex("GSTC"));
            hsncode = res.getString(res.getColumnIndex("HSNCODE"));


            Itemget item = new Itemget();
            item.setGst(gst);
            item.setItemNAme(name);
            item.setHsncode(hsncode);
            item.setMsp(price);
            // The database PRICE fills both Msp and Unitprice on the item.
            item.setUnitprice(price);
            item.setQty(qty);
            item.setId(id);
            item.setGstc(gstc);

            dataItems.add(item);

            // Notifying inside the loop redraws the list once for each row added.
            adapter.notifyDataSetChanged();


        }
    }

    /**
     * Writes the quotation PDF to dest. Company and bank details come from the LOGIN preferences,
     * party details from the Quteparty preferences, items and totals from the database, and the
     * number and date from this screen. The two branches build the same layout and differ only in
     * the title text and the tax columns.
     */
    public void createPdf(String dest) {

        SharedPreferences pref = getSharedPreferences("Quteparty", MODE_PRIVATE);
        String PartyName111 = pref.getString("partyname", "");
        String PartyGst = pref.getString("gst", "");
        spartids = pref.getString("ids", "");
        String sAddresss = pref.getString("address", "");
        String sStatuss = pref.getString("status", "");
        String cityd = pref.getString("city", "");
        String CBcpName = pref.getString("bcpn", "");
        String Pin = pref.getString("Pin", "");
        String CBcpMail = pref.getString("bcpe", "");
        String partyMobile = pref.getString("bcppn", "");
        SharedPreferences pref1 = getSharedPreferences("LOGIN", MODE_PRIVATE);
        pref1.getString("ids", "");
        String CompanyGst = pref1.getString("gst", "");
        String status = pref1.getString("status", "");
        String MobileNo = pref1.getString("MobileNo", "");
        String EmailId = pref1.getString("EmailId", "");
        String CompanyName = pref1.getString("CompanyName", "");
        String CompanyAddress = pref1.getString("CompanyAddress", "");
        String GmailPassword2 = pref1.getString("GmailPassword", "");
        String bankacno = pref1.getString("BankAcNo", "");
        String bankAddress = pref1.getString("BankAddress", "");
        String bankname = pref1.getString("BankName", "");
        String bankifse = pref1.getString("BankIFSC", "");
        String TermsAndCondition = pref1.getString("TermsAndCondition", "");
        // Decides which branch runs: inter-state fills the IGST columns, same-state splits tax
        // into CGST and SGST.
        boolean intraState = sameState(PartyGst, CompanyGst);

        if (intraState == false) {
            // Removes any earlier file at the same path before the writer opens a new stream
            // there.
            if (new File(dest).exists()) {

                new File(dest).delete();
            }

            try {
                /**
                 * Creating Document
                 */
                Document document = new Document();

                // Location to save
                PdfWriter.getInstance(document, new FileOutputStream(dest));

                // Open to write
                document.open();

                // Document Settings
                document.setPageSize(PageSize.A4);
                document.addCreationDate();
                document.addAuthor("Munim");
                document.addCreator("Munim");

                BaseColor mColorAccent = new BaseColor(0, 153, 204, 255);
                // The loaded font is not used for any text, but a failure to load it still throws
                // and ends in the IOException/DocumentException catch with no PDF written.
                BaseFont urName = BaseFont.createFont(
                        "assets/fonts/brandon_medium.otf",
                        "UTF-8",
                        BaseFont.EMBEDDED);

// LINE SEPARATOR
                LineSeparator lineSeparator = new LineSeparator();
                lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));

                // Top decoration: a one-column table holding a grey cell of fixed 10-point height,
                // set to 110 percent of the page's text width.
                PdfPTable eventSchedule = new PdfPTable(1);
                eventSchedule.setWidthPercentage(110);
                eventSchedule.setSpacingBefore(20);
// HEADER CELLS
                FontSelector selector = new FontSelector();
                Font font5 = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
                font5.setColor(BaseColor.BLACK);
                selector.addFont(font5);

                PdfPCell cellA = new PdfPCell(Phrase.getInstance("Ab"));
                cellA.setBackgroundColor(BaseColor.GRAY);
                cellA.setFixedHeight(10);
                eventSchedule.addCell(cellA);

                Font blueFont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD, BaseColor.BLACK);
                Chunk textAsChunk = new Chunk("QUOTATION", blueFont);
                Paragraph parag = new Paragraph(textAsChunk);
                parag.setAlignment(Element.ALIGN_CENTER);
                FontSelector selector3 = new FontSelector();

                selector3.addFont(FontFactory.getFont(FontFactory.TIMES_ROMAN, 9, Font.BOLD, BaseColor.GRAY));

                Font bunnyFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD, BaseColor.BLACK);

                Paragraph pName = new Paragraph(CompanyName, bunnyFont);
                pName.setIndentationLeft(0);

                Paragraph aName = new Paragraph(CompanyAddress, bunnyFont);
                aName.setIndentationLeft(0);

                Paragraph nName = new Paragraph(MobileNo, bunnyFont);
                nName.setIndentationLeft(0);
                Paragraph Gst = new Paragraph("GSTNO:-" + CompanyGst, bunnyFont);
                Gst.setIndentationLeft(0);

                // Takes the date from the on-screen field, so a date picked with the picker is the
                // one printed.
                Paragraph date1 = new Paragraph("DATE:-      " + dates.getText().toString(), bunnyFont);
                date1.setIndentationLeft(0);
                date1.setAlignment(Element.ALIGN_RIGHT);

                // InvoiceNUmber is the number the login lookup built and the quotation post sent.
                Paragraph Pno = new Paragraph("QUOTATION NO:-  " + InvoiceNUmber, bunnyFont);
                Pno.setIndentationLeft(0);
                Pno.setAlignment(Element.ALIGN_RIGHT);

                // Blank right-aligned placeholders. They stay in the document if the transport
                // lookup below fails.
                vehisss = new Paragraph(" ", bunnyFont);
                vehisss.setIndentationLeft(0);
                vehisss.setAlignment(Element.ALIGN_RIGHT);


                Paragraph ewaybill = new Paragraph(ewaybillnos, bunnyFont);
                ewaybill.setIndentationLeft(0);
                ewaybill.setAlignment(Element.ALIGN_RIGHT);

                Paragraph validupdte = new Paragraph(vailduptodate, bunnyFont);
                validupdte.setIndentationLeft(0);
                validupdte.setAlignment(Element.ALIGN_RIGHT);

                trades = new Paragraph(" ", bunnyFont);
                trades.setIndentationLeft(0);
                trades.setAlignment(Element.ALIGN_RIGHT);
                trades.setAlignment(Element.ALIGN_RIGHT);


                // When spinner3 or transporterregno is null, the NullPointerException is caught,
                // and the blank trades and vehisss lines built above are printed.
                try {
                    String transport = spinner3.getSelectedItem().toString();
                    String transport2 = "Transportmode:-" + transport;
                    trades = new Paragraph(transport2, bunnyFont);
                    trades.setIndentationLeft(0);
                    trades.setAlignment(Element.ALIGN_RIGHT);
                    transvehcileno = transporterregno.getText().toString().trim();


                    // An empty vehicle number keeps a blank line, so the header keeps the same
                    // number of lines.
                    if (transvehcileno.equals("")) {
                        vehisss = new Paragraph(" ", bunnyFont);
                        vehisss.setIndentationLeft(0);
                        vehisss.setAlignment(Element.ALIGN_RIGHT);
                    } else {
                        vehisss = new Paragraph("Vehicle No:- " + transvehcileno, bunnyFont);
                        vehisss.setIndentationLeft(0);
                        vehisss.setAlignment(Element.ALIGN_RIGHT);
                    }

                } catch (NullPointerException e) {

                }


                // The Bill To label uses selector3's grey 9-point Times Roman, unlike the black
                // company lines.
                Phrase ph1 = selector3.process("Bill To");

                Paragraph Party = new Paragraph(PartyName111);
                Party.setIndentationLeft(0);

                Paragraph PartyGstNo = new Paragraph("GST No:-" + PartyGst);
                PartyGstNo.setIndentationLeft(0);

                Paragraph PartyAdd = new Paragraph(sAddresss + "," + cityd + "," + Pin);
                PartyAdd.setIndentationLeft(0);

                Paragraph PartyCNo = new Paragraph("Mob:- " + partyMobile);
                PartyCNo.setIndentationLeft(0);


                // Thirteen columns with thirteen relative widths. Every header row and item row
                // adds exactly thirteen cells in this order. An extra or missing cell would shift
                // every later cell over by one column.
                PdfPTable bill = new PdfPTable(13);
                bill.setWidthPercentage(110);
                bill.setWidths(new float[]{5, 2.6f, 2.2f, 2f, 2.5f, 2.7f, 2.2f, 3.3f, 2.2f, 3.3f, 2.2f, 3.3f, 2.7f});
                bill.setSpacingBefore(20);

                bill.addCell(getBillHeaderCell("DESCRIPTION"));
                bill.addCell(getBillHeaderCell("HSN CODE"));
                bill.addCell(getBillHeaderCell("QTY"));
                bill.addCell(getBillHeaderCell("UNIT"));
                bill.addCell(getBillHeaderCell("UNIT PRICE"));
                bill.addCell(getBillHeaderCell("Taxable value"));
                bill.addCell(getBillHeaderCell("CGST%"));
                bill.addCell(getBillHeaderCell("CGST AMOUNT"));
                bill.addCell(getBillHeaderCell("SGST%"));
                bill.addCell(getBillHeaderCell("SGST AMOUNT"));
                bill.addCell(getBillHeaderCell("IGST%"));
                bill.addCell(getBillHeaderCell("IGST AMOUNT"));
                bill.addCell(getBillHeaderCell("TOTAL"));

                // dataItems is emptied here and not refilled, so the on-screen list loses its rows
                // after a PDF is made.
                dataItems.clear();
                Cursor res = db.itemAll();
                if (res.getCount() == 0) {
                    Toasty.warning(this, "No Record found",Toasty.LENGTH_SHORT).show();
                }

                while (res.moveToNext()) {

                    id = res.getString(res.getColumnIndex("ID"));
                    String itemName = res.getString(res.getColumnIndex("ITEMNAME"));
                    price = res.getString(res.getColumnIndex("PRICE"));
                    qty = res.getString(res.getColumnIndex("QTY"));
                    String unit = res.getString(res.getColumnIndex("Unit"));
                    gst = res.getString(res.getColumnIndex("Gstv"));
                    gstc = res.getString(res.getColumnIndex("GSTC"));
                    String gstRate = res.getString(res.getColumnIndex("GST"));
                    String itemHsn = res.getString(res.getColumnIndex("HSNCODE"));
                    String itemTotal = res.getString(res.getColumnIndex("TOTAL"));
                    // Taxable value is quantity times unit price. Quantity 3 at price 250 prints
                    // 750.0.
                    double taxableValue = Double.parseDouble(qty) * Double.parseDouble(price);
                    // The rate is parsed as a whole number. A fractional rate such as 12.5 throws
                    // NumberFormatException, which neither catch below handles.
                    int igstRate = Integer.parseInt(gstRate);
                    Double igstValue = Double.parseDouble(gst);
                    bill.addCell(getBillRowCell(itemName));
                    bill.addCell(getBillRowCell(itemHsn));
                    bill.addCell(getBillRowCell(qty));
                    bill.addCell(getBillRowCell(unit));
                    bill.addCell(getBillRowCell(price));
                    bill.addCell(getBillRowCell((String.format("%.1f", taxableValue))));
                    // Inter-state rows put 0 in the four CGST and SGST cells and the full rate and
                    // amount under IGST.
                    bill.addCell(getBillRowCell("0"));
                    bill.addCell(getBillRowCell("0"));
                    bill.addCell(getBillRowCell("0"));
                    bill.addCell(getBillRowCell("0"));
                    bill.addCell(getBillRowCell(String.valueOf(igstRate)));
                    bill.addCell(getBillRowCell(String.format("%.1f", igstValue)));
                    bill.addCell(getBillRowCell(String.valueOf(itemTotal)));

                }
                res.close();


                PdfPTable bill2 = new PdfPTable(13);
                bill2.setWidthPercentage(110);
                bill2.setWidths(new float[]{5, 2.6f, 2.2f, 2f, 2.5f, 2.7f, 2.2f, 3.3f, 2.2f, 3.3f, 2.2f, 3.3f, 2.7f});

                // The taxable total is the grand total minus the tax. Totals of 1180 and 180 print
                // 1000. A null sum throws NullPointerException, which neither catch handles.
                double grandTotal=Double.parseDouble(db.sumtotal());
                double taxTotal=Double.parseDouble(db.sumgstv());
                double taxableTotal=grandTotal-taxTotal;
                double sum=Double.parseDouble(db.sumtotal());
                bill2.addCell(getBillHeaderCell("Total"));
                bill2.addCell(getBillHeaderCell(" "));
                // Quantity and price sums are printed as the database returns them, unformatted.
                bill2.addCell(getBillHeaderCell(db.sumqty()));
                bill2.addCell(getBillHeaderCell(" "));
                bill2.addCell(getBillHeaderCell(db.sumprice()));

                bill2.addCell(getBillHeaderCell(String.format("%.0f", taxableTotal)));
                bill2.addCell(getBillHeaderCell(""));
                bill2.addCell(getBillHeaderCell("0"));
                bill2.addCell(getBillHeaderCell(""));
                bill2.addCell(getBillHeaderCell("0"));
                bill2.addCell(getBillHeaderCell(""));
                // The inter-state IGST total is printed as the raw tax sum string, while the other
                // totals are rounded to whole units.
                bill2.addCell(getBillHeaderCell(db.sumgstv()));
                bill2.addCell(getBillHeaderCell(String.format("%.0f", sum)));

                //item table completed//

                PdfPTable bill10 = new PdfPTable(2);
                bill10.setWidthPercentage(100);
                bill10.addCell(getAccountsCell("Subtotal"));
                bill10.addCell(getAccountsCellR("12620.00"));
                bill10.addCell(getAccountsCell("Discount (10%)"));
                bill10.addCell(getAccountsCellR("1262.00"));
                bill10.addCell(getAccountsCell("Tax(2.5%)"));
                bill10.addCell(getAccountsCellR("315.55"));
                bill10.addCell(getAccountsCell("Total"));
                bill10.addCell(getAccountsCellR("11673.55"));

                PdfPCell cell11 = new PdfPCell(bill10);
                cell11.setColspan(3);
                bill.addCell(cell11);


                // account table completed //

                // terms & conditions
                // signature bottom
                Font blueFont4 = new Font(Font.FontFamily.TIMES_ROMAN, 11, Font.BOLD, BaseColor.BLACK);
                // Adds space between the totals row and the bank lines that follow it.
                bill2.setSpacingAfter(20);

                // Bank details come from the LOGIN preferences. Empty values still print their
                // labels.
                Paragraph bankns = new Paragraph("Bank name:               " + bankname, blueFont4);
                bankns.setIndentationLeft(0);

                Paragraph bankba = new Paragraph("Bank Branch:           " + bankAddress, blueFont4);
                bankba.setIndentationLeft(0);

                Paragraph acn = new Paragraph("A/c No.:                     " + bankacno, blueFont4);
                PartyCNo.setIndentationLeft(0);

                Paragraph isfc = new Paragraph("IFSC.:                       " + bankifse, blueFont4);
                PartyCNo.setIndentationLeft(0);
                Paragraph f3 = new Paragraph();

                // Two borderless cells side by side. The left one holds the terms box and the
                // right one the signature box, each pushed 70 points down by spacing.
                PdfPTable Emptywhitesig3 = new PdfPTable(2);
                Emptywhitesig3.setWidthPercentage(100);

                PdfPCell cellll1 = new PdfPCell();
                cellll1.setBorder(Rectangle.NO_BORDER);

                PdfPTable sig2 = new PdfPTable(1);
                sig2.setWidthPercentage(90);
                sig2.setSpacingBefore(70);
                sig2.setHorizontalAlignment(Element.ALIGN_LEFT);
                FontSelector selectora = new FontSelector();
                Font blueFonta5 = FontFactory.getFont(FontFactory.HELVETICA, 8, Font.BOLD);
                blueFonta5.setColor(BaseColor.BLACK);
                selectora.addFont(blueFonta5);

                Phrase atho = selector3.process("Terms and Conditions");

                PdfPCell blh1 = new PdfPCell(atho);
                blh1.setFixedHeight(20);
                blh1.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
                blh1.setHorizontalAlignment(Element.ALIGN_CENTER);
                sig2.addCell(blh1);
                // The terms cell has a fixed 40-point height, so it does not grow to fit longer
                // terms text.
                PdfPCell te = new PdfPCell(new Phrase(TermsAndCondition));
                te.setFixedHeight(40);
                te.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
                te.setHorizontalAlignment(Element.ALIGN_CENTER);
                sig2.addCell(te);

                cellll1.addElement(sig2);
                Emptywhitesig3.addCell(cellll1);

                PdfPCell c12 = new PdfPCell();
                c12.setBorder(Rectangle.NO_BORDER);
                PdfPTable sig3 = new PdfPTable(1);
                sig3.setWidthPercentage(70);

                sig3.setSpacingBefore(70);
                sig3.setHorizontalAlignment(Element.ALIGN_RIGHT);


                FontSelector selectora3 = new FontSelector();
                Font blueFonta3 = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
                blueFonta3.setColor(BaseColor.BLACK);
                selectora3.addFont(blueFonta3);

                Phrase atho22 = selectora3.process("Authorised Signatory");

                // A fixed 60-point cell with the text at the bottom leaves blank room above it for
                // a signature.
                PdfPCell blh22 = new PdfPCell(new Phrase(atho22));
                blh22.setFixedHeight(60);
                blh22.setVerticalAlignment(Element.ALIGN_BOTTOM);
                blh22.setHorizontalAlignment(Element.ALIGN_CENTER);
                sig3.addCell(blh22);

                c12.addElement(sig3);
                Emptywhitesig3.addCell(c12);

                f3.add(Emptywhitesig3);


//footer
                PdfPTable foot = new PdfPTable(1);
                foot.setWidthPercentage(110);

                FontSelector selectora4 = new FontSelector();
                Font blueFonta4 = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
                blueFonta4.setColor(BaseColor.BLACK);
                selectora4.addFont(font5);
                PdfPCell cellA1 = new PdfPCell(Phrase.getInstance("Ab"));
                cellA1.setBackgroundColor(BaseColor.GRAY);
                cellA1.setFixedHeight(10);
                foot.addCell(cellA);

                /**
                 * Add all above details into the document
                 */

                document.open();


                // The order of these add calls is the order on the page. It runs from the top band
                // and title through the company, number and party lines, the item table and
                // totals, and the bank, terms and signature blocks, down to the footer band.
                document.add(eventSchedule);
                document.add(parag);
                document.add(pName);
                document.add(nName);
                document.add(aName);
                document.add(Gst);
                document.add(date1);
                document.add(Pno);
                document.add(ewaybill);
                document.add(validupdte);
                document.add(trades);
                document.add(vehisss);
                document.add(ph1);
                document.add(Party);
                document.add(PartyAdd);
                document.add(PartyGstNo);
                document.add(PartyCNo);
                document.add(bill);
                document.add(bill2);
                document.add(bankns);
                document.add(bankba);
                document.add(acn);
                document.add(isfc);
                document.add(f3);
                document.add(foot);

                // Closing finishes the file. The toast appears only if every step above succeeded.
                document.close();
                Toast.makeText(mContext, "Created... :)", Toast.LENGTH_SHORT).show();


            } catch (IOException | DocumentException ie) {
                // On a write or layout error the message is only logged. No toast appears, and the
                // file at dest may be incomplete.
                LogUtils.LOGE("createPdf: Error " + ie.getLocalizedMessage());
            } catch (ActivityNotFoundException ae) {
                Toast.makeText(mContext, "No application found to open this file.", Toast.LENGTH_SHORT).show();
            }

        } else {

            // Same-state branch. The layout is the same as above, but the title reads Quotation
            // instead of QUOTATION and each item's tax is split evenly into CGST and SGST.
            if (new File(dest).exists()) {

                new File(dest).delete();
            }

            try {
                /**
                 * Creating Document
                 */
                Document document = new Document();

                // Location to save
                PdfWriter.getInstance(document, new FileOutputStream(dest));

                // Open to write
                document.open();

                // Document Settings
                document.setPageSize(PageSize.A4);
                document.addCreationDate();
                document.addAuthor("Munim");
                document.addCreator("Munim");

                BaseColor mColorAccent = new BaseColor(0, 153, 204, 255);
                BaseFont urName = BaseFont.createFont(
                        "assets/fonts/brandon_medium.otf",
                        "UTF-8",
                        BaseFont.EMBEDDED);

// LINE SEPARATOR
                LineSeparator lineSeparator = new LineSeparator();
                lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));

                PdfPTable eventSchedule = new PdfPTable(1);
                eventSchedule.setWidthPercentage(110);
                eventSchedule.setSpacingBefore(20);
// HEADER CELLS
                FontSelector selector = new FontSelector();
                Font font5 = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
                font5.setColor(BaseColor.BLACK);
                selector.addFont(font5);

                PdfPCell cellA = new PdfPCell(Phrase.getInstance("Ab"));
                cellA.setBackgroundColor(BaseColor.GRAY);
                cellA.setFixedHeight(10);
                eventSchedule.addCell(cellA);

                Font blueFont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD, BaseColor.BLACK);
                Chunk textAsChunk = new Chunk("Quotation", blueFont);
                Paragraph parag = new Paragraph(textAsChunk);
                parag.setAlignment(Element.ALIGN_CENTER);
                FontSelector selector3 = new FontSelector();

                selector3.addFont(FontFactory.getFont(FontFactory.TIMES_ROMAN, 9, Font.BOLD, BaseColor.GRAY));

                Font bunnyFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD, BaseColor.BLACK);

                Paragraph pName = new Paragraph(CompanyName, bunnyFont);
                pName.setIndentationLeft(0);

                Paragraph aName = new Paragraph(CompanyAddress, bunnyFont);
                aName.setIndentationLeft(0);

                Paragraph nName = new Paragraph(MobileNo, bunnyFont);
                nName.setIndentationLeft(0);
                Paragraph Gst = new Paragraph("GSTNO:-" + CompanyGst, bunnyFont);
                Gst.setIndentationLeft(0);

                Paragraph date1 = new Paragraph("DATE:-      " + dates.getText().toString(), bunnyFont);
                date1.setIndentationLeft(0);
                date1.setAlignment(Element.ALIGN_RIGHT);

                // The same number and date lines as the inter-state branch, with the label in
                // mixed case.
                Paragraph Pno = new Paragraph("Quotation NO:-  " + InvoiceNUmber, bunnyFont);
                Pno.setIndentationLeft(0);
                Pno.setAlignment(Element.ALIGN_RIGHT);

                vehisss = new Paragraph(" ", bunnyFont);
                vehisss.setIndentationLeft(0);
                vehisss.setAlignment(Element.ALIGN_RIGHT);


                Paragraph ewaybill = new Paragraph(ewaybillnos, bunnyFont);
                ewaybill.setIndentationLeft(0);
                ewaybill.setAlignment(Element.ALIGN_RIGHT);

                Paragraph validupdte = new Paragraph(vailduptodate, bunnyFont);
                validupdte.setIndentationLeft(0);
                validupdte.setAlignment(Element.ALIGN_RIGHT);

                trades = new Paragraph(" ", bunnyFont);
                trades.setIndentationLeft(0);
                trades.setAlignment(Element.ALIGN_RIGHT);
                trades.setAlignment(Element.ALIGN_RIGHT);


                try {
                    String transport = spinner3.getSelectedItem().toString();
                    String transport2 = "Transportmode:-" + transport;
                    trades = new Paragraph(transport2, bunnyFont);
                    trades.setIndentationLeft(0);
                    trades.setAlignment(Element.ALIGN_RIGHT);
                    transvehcileno = transporterregno.getText().toString().trim();


                    if (transvehcileno.equals("")) {
                        vehisss = new Paragraph(" ", bunnyFont);
                        vehisss.setIndentationLeft(0);
                        vehisss.setAlignment(Element.ALIGN_RIGHT);
                    } else {
                        vehisss = new Paragraph("Vehicle No:- " + transvehcileno, bunnyFont);
                        vehisss.setIndentationLeft(0);
                        vehisss.setAlignment(Element.ALIGN_RIGHT);
                    }

                } catch (NullPointerException e) {

                }


                Phrase ph1 = selector3.process("Bill To");

                Paragraph Party = new Paragraph(PartyName111);
                Party.setIndentationLeft(0);

                Paragraph PartyAdd = new Paragraph(sAddresss + "," + cityd + "," + Pin);
                PartyAdd.setIndentationLeft(0);

                Paragraph PartyGstNo = new Paragraph("GST No:-" + PartyGst);
                PartyGstNo.setIndentationLeft(0);

                Paragraph PartyCNo = new Paragraph("Mob:- " + partyMobile);
                PartyCNo.setIndentationLeft(0);


                PdfPTable bill = new PdfPTable(13);
                bill.setWidthPercentage(110);
                bill.setWidths(new float[]{5, 2.6f, 2.2f, 2f, 2.5f, 2.7f, 2.2f, 3.3f, 2.2f, 3.3f, 2.2f, 3.3f, 2.7f});
                bill.setSpacingBefore(20);

                bill.addCell(getBillHeaderCell("DESCRIPTION"));
                bill.addCell(getBillHeaderCell("HSN CODE"));
                bill.addCell(getBillHeaderCell("QTY"));
                bill.addCell(getBillHeaderCell("UNIT"));
                bill.addCell(getBillHeaderCell("UNIT PRICE"));
                bill.addCell(getBillHeaderCell("Taxable value"));
                bill.addCell(getBillHeaderCell("CGST%"));
                bill.addCell(getBillHeaderCell("CGST AMOUNT"));
                bill.addCell(getBillHeaderCell("SGST%"));
                bill.addCell(getBillHeaderCell("SGST AMOUNT"));
                bill.addCell(getBillHeaderCell("IGST%"));
                bill.addCell(getBillHeaderCell("IGST AMOUNT"));
                bill.addCell(getBillHeaderCell("TOTAL"));

                dataItems.clear();
                Cursor res = db.itemAll();
                if (res.getCount() == 0) {
                    Toasty.warning(this, "No Record found",Toasty.LENGTH_SHORT).show();
                }

                while (res.moveToNext()) {

                    id = res.getString(res.getColumnIndex("ID"));
                    String itemName = res.getString(res.getColumnIndex("ITEMNAME"));
                    price = res.getString(res.getColumnIndex("PRICE"));
                    qty = res.getString(res.getColumnIndex("QTY"));
                    String unit = res.getString(res.getColumnIndex("Unit"));
                    gst = res.getString(res.getColumnIndex("Gstv"));
                    gstc = res.getString(res.getColumnIndex("GSTC"));
                    String gstRate = res.getString(res.getColumnIndex("GST"));
                    String itemHsn = res.getString(res.getColumnIndex("HSNCODE"));
                    String itemTotal = res.getString(res.getColumnIndex("TOTAL"));
                    // The same taxable-value formula as the inter-state table: quantity times unit
                    // price, with one decimal.
                    double taxableValue = Double.parseDouble(qty) * Double.parseDouble(price);
                    double gstRateValue = Double.parseDouble(gstRate);
                    // Halves the row's tax amount for each of CGST and SGST. An amount of 90
                    // prints 45.0 twice. A rate of 18 prints 9.0 in both rate columns.
                    Double halfGst = Double.parseDouble(gst) / 2;
                    bill.addCell(getBillRowCell(itemName));
                    bill.addCell(getBillRowCell(itemHsn));
                    bill.addCell(getBillRowCell(qty));
                    bill.addCell(getBillRowCell(unit));
                    bill.addCell(getBillRowCell(price));
                    bill.addCell(getBillRowCell((String.format("%.1f", taxableValue))));
                    bill.addCell(getBillRowCell(String.valueOf(gstRateValue / 2)));
                    bill.addCell(getBillRowCell(String.format("%.1f", halfGst)));
                    bill.addCell(getBillRowCell(String.valueOf(gstRateValue / 2)));
                    bill.addCell(getBillRowCell(String.format("%.1f", halfGst)));
                    // The IGST rate cell stays blank and the IGST amount cell shows 0, which keeps
                    // the row at thirteen cells.
                    bill.addCell(getBillRowCell(""));
                    bill.addCell(getBillRowCell("0"));
                    bill.addCell(getBillRowCell(String.valueOf(itemTotal)));

                }
                res.close();


                PdfPTable bill2 = new PdfPTable(13);
                bill2.setWidthPercentage(110);
                bill2.setWidths(new float[]{5, 2.6f, 2.2f, 2f, 2.5f, 2.7f, 2.2f, 3.3f, 2.2f, 3.3f, 2.2f, 3.3f, 2.7f});

                double grandTotal=Double.parseDouble(db.sumtotal());
                double taxTotal=Double.parseDouble(db.sumgstv());
                double taxableTotal=grandTotal-taxTotal;
                double sum=Double.parseDouble(db.sumtotal());

                // Splits the tax total for the totals row. A total of 180 prints 90 in each
                // column. A total of 181 gives 90.5 and prints 91, because %.0f rounds half-up.
                double gstTotal=Double.parseDouble(db.sumgstv());
                double halfGstTotal=gstTotal/2;


                bill2.addCell(getBillHeaderCell("Total"));
                bill2.addCell(getBillHeaderCell(" "));
                bill2.addCell(getBillHeaderCell(db.sumqty()));
                bill2.addCell(getBillHeaderCell(" "));
                bill2.addCell(getBillHeaderCell(db.sumprice()));

                bill2.addCell(getBillHeaderCell(String.format("%.0f", taxableTotal)));
                bill2.addCell(getBillHeaderCell(""));
                bill2.addCell(getBillHeaderCell(String.format("%.0f", halfGstTotal)));
                bill2.addCell(getBillHeaderCell(""));
                bill2.addCell(getBillHeaderCell(String.format("%.0f", halfGstTotal)));
                bill2.addCell(getBillHeaderCell(""));
                bill2.addCell(getBillHeaderCell("0"));
                bill2.addCell(getBillHeaderCell(String.format("%.0f", sum)));

                //item table completed//

                PdfPTable bill10 = new PdfPTable(2);
                bill10.setWidthPercentage(100);
                bill10.addCell(getAccountsCell("Subtotal"));
                bill10.addCell(getAccountsCellR("12620.00"));
                bill10.addCell(getAccountsCell("Discount (10%)"));
                bill10.addCell(getAccountsCellR("1262.00"));
                bill10.addCell(getAccountsCell("Tax(2.5%)"));
                bill10.addCell(getAccountsCellR("315.55"));
                bill10.addCell(getAccountsCell("Total"));
                bill10.addCell(getAccountsCellR("11673.55"));

                PdfPCell cell11 = new PdfPCell(bill10);
                cell11.setColspan(3);
                bill.addCell(cell11);


                // account table completed //

                // terms & conditions
                // signature bottom
                Font blueFont4 = new Font(Font.FontFamily.TIMES_ROMAN, 11, Font.BOLD, BaseColor.BLACK);
                // The same spacing between totals and bank lines as in the inter-state branch.
                bill2.setSpacingAfter(20);


                Paragraph bankns = new Paragraph("Bank name:               " + bankname, blueFont4);
                bankns.setIndentationLeft(0);

                Paragraph bankba = new Paragraph("Bank Branch:           " + bankAddress, blueFont4);
                bankba.setIndentationLeft(0);

                Paragraph acn = new Paragraph("A/c No.:                     " + bankacno, blueFont4);
                PartyCNo.setIndentationLeft(0);

                Paragraph isfc = new Paragraph("IFSC.:                       " + bankifse, blueFont4);
                PartyCNo.setIndentationLeft(0);
                Paragraph f3 = new Paragraph();

                // The same terms and signature layout as the inter-state branch.
                PdfPTable Emptywhitesig3 = new PdfPTable(2);
                Emptywhitesig3.setWidthPercentage(100);

                PdfPCell cellll1 = new PdfPCell();
                cellll1.setBorder(Rectangle.NO_BORDER);

                PdfPTable sig2 = new PdfPTable(1);
                sig2.setWidthPercentage(90);
                sig2.setSpacingBefore(70);
                sig2.setHorizontalAlignment(Element.ALIGN_LEFT);
                FontSelector selectora = new FontSelector();
                Font blueFonta5 = FontFactory.getFont(FontFactory.HELVETICA, 8, Font.BOLD);
                blueFonta5.setColor(BaseColor.BLACK);
                selectora.addFont(blueFonta5);

                Phrase atho = selector3.process("Terms and Conditions");

                PdfPCell blh1 = new PdfPCell(atho);
                blh1.setFixedHeight(20);
                blh1.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
                blh1.setHorizontalAlignment(Element.ALIGN_CENTER);
                sig2.addCell(blh1);
                PdfPCell te = new PdfPCell(new Phrase(TermsAndCondition));
                te.setFixedHeight(40);
                te.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
                te.setHorizontalAlignment(Element.ALIGN_CENTER);
                sig2.addCell(te);

                cellll1.addElement(sig2);
                Emptywhitesig3.addCell(cellll1);

                PdfPCell c12 = new PdfPCell();
                c12.setBorder(Rectangle.NO_BORDER);
                PdfPTable sig3 = new PdfPTable(1);
                sig3.setWidthPercentage(70);

                sig3.setSpacingBefore(70);
                sig3.setHorizontalAlignment(Element.ALIGN_RIGHT);


                FontSelector selectora3 = new FontSelector();
                Font blueFonta3 = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
                blueFonta3.setColor(BaseColor.BLACK);
                selectora3.addFont(blueFonta3);

                Phrase atho22 = selectora3.process("Authorised Signatory");

                PdfPCell blh22 = new PdfPCell(new Phrase(atho22));
                blh22.setFixedHeight(60);
                blh22.setVerticalAlignment(Element.ALIGN_BOTTOM);
                blh22.setHorizontalAlignment(Element.ALIGN_CENTER);
                sig3.addCell(blh22);

                c12.addElement(sig3);
                Emptywhitesig3.addCell(c12);

                f3.add(Emptywhitesig3);


//footer
                PdfPTable foot = new PdfPTable(1);
                foot.setWidthPercentage(110);

                FontSelector selectora4 = new FontSelector();
                Font blueFonta4 = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
                blueFonta4.setColor(BaseColor.BLACK);
                selectora4.addFont(font5);
                PdfPCell cellA1 = new PdfPCell(Phrase.getInstance("Ab"));
                cellA1.setBackgroundColor(BaseColor.GRAY);
                cellA1.setFixedHeight(10);
                foot.addCell(cellA);

                /**
                 * Add all above details into the document
                 */

                document.open();


                // The same page order as the inter-state branch, so both variants read alike.
                document.add(eventSchedule);
                document.add(parag);
                document.add(pName);
                document.add(nName);
                document.add(aName);
                document.add(Gst);
                document.add(date1);
                document.add(Pno);
                document.add(ewaybill);
                document.add(validupdte);
                document.add(trades);
                document.add(vehisss);
                document.add(ph1);
                document.add(Party);
                document.add(PartyAdd);
                document.add(PartyGstNo);
                document.add(PartyCNo);
                document.add(bill);
                document.add(bill2);
                document.add(bankns);
                document.add(bankba);
                document.add(acn);
                document.add(isfc);
                document.add(f3);
                document.add(foot);

                document.close();
                Toast.makeText(mContext, "Created... :)", Toast.LENGTH_SHORT).show();


            } catch (IOException | DocumentException ie) {
                // As above, write or layout errors are only logged, and no toast is shown.
                LogUtils.LOGE("createPdf: Error " + ie.getLocalizedMessage());
            } catch (ActivityNotFoundException ae) {
                Toast.makeText(mContext, "No application found to open this file.", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Builds a centred cell with 5-point padding and a light grey border, holding the value in the
     * default font.
     */
    public static PdfPCell getIRDCell(String value) {
        Paragraph p1 = new Paragraph(value);
        PdfPCell cell1 = new PdfPCell(p1);
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setPadding(5.0f);
        cell1.setBorderColor(BaseColor.LIGHT_GRAY);
        return cell1;
    }

    /**
     * Builds a borderless 16-point Helvetica cell aligned as the caller passes.
     */
    public static PdfPCell getIRHCell(String value, int alignment) {

        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 16);
        selector.addFont(font);
        Phrase p1 = selector.process(value);

        PdfPCell cell1 = new PdfPCell(p1);

        cell1.setPadding(5.0f);
        cell1.setHorizontalAlignment(alignment);
        cell1.setBorder(Rectangle.NO_BORDER);
        return cell1;

    }

    /**
     * Grey background with 7-point white Helvetica, centred. Both the column headings and the
     * totals row use it, so the totals line looks like a second header.
     */
    public static PdfPCell getBillHeaderCell(String value) {
        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 7);
        font.setColor(BaseColor.WHITE);
        selector.addFont(font);
        Phrase p1 = selector.process(value);
        PdfPCell cell1 = new PdfPCell(p1);
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setPadding(5.0f);

        cell1.setBackgroundColor(BaseColor.GRAY);
        return cell1;
    }

    /**
     * 8-point black centred text with the top and bottom borders set to zero. Stacked rows then
     * show only vertical lines and read as continuous columns.
     */
    public static PdfPCell getBillRowCell(String value) {
        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 8);
        font.setColor(BaseColor.BLACK);
        selector.addFont(font);
        Phrase p1 = selector.process(value);

        Paragraph p2 = new Paragraph(p1);
        PdfPCell cell1 = new PdfPCell(p2);
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setPadding(5.0f);
        cell1.setBorderWidthBottom(0f);
        cell1.setBorderWidthTop(0f);
        return cell1;
    }

    /**
     * Builds a borderless grey 10-point cell.
     */
    public static PdfPCell getValidityCell(String value) {
        FontSelector selector = new FontSelector();
        Font font = FontFactory.getFont(FontFactory.HELVETICA, 10);
        font.setColor(BaseColor.GRAY);
        selector.addFont(font);
        Phrase p1 = selector.process(value);
        PdfPCell cell1 = new PdfPCell(p1);
        cell1.setBorder(Rectangle.NO_BORDER);
        return cell1;
    }

    /**
     * The value half of a label/value pair. Dropping the left and top borders lets it join the
     * label cell from getAccountsCell into one row boxed on the outside and bottom. It is
     * right-aligned with 20 points of padding on the right.
     */
    public static PdfPCell getAccountsCellR(String value) {

        FontSelector selector1 = new FontSelector();
        Font blueFont02 = FontFactory.getFont(FontFactory.HELVETICA, 10);
        selector1.addFont(blueFont02);
        Phrase ph1 = selector1.process(value);
        PdfPCell cell1 = new PdfPCell(ph1);
        cell1.setBorderWidthLeft(0f);
        cell1.setBorderWidthTop(0f);
        cell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell1.setPadding(5.0f);
        cell1.setPaddingRight(20);
        return cell1;
    }


    /**
     * The label half of a pair. Its right and top borders are dropped to match getAccountsCellR.
     */
    public static PdfPCell getAccountsCell(String value) {
        FontSelector selector1 = new FontSelector();
        Font blueFont02 = FontFactory.getFont(FontFactory.HELVETICA, 10);
        selector1.addFont(blueFont02);
        Phrase ph1 = selector1.process(value);
        PdfPCell cell1 = new PdfPCell(ph1);
        cell1.setBorderWidthRight(0f);
        cell1.setBorderWidthTop(0f);
        cell1.setPadding(5.0f);
        return cell1;
    }

    /**
     * Builds a centred, borderless grey 10-point cell.
     */
    public static PdfPCell getdescCell(String value) {
        FontSelector selector = new FontSelector();

        Font font = FontFactory.getFont(FontFactory.HELVETICA, 10);
        font.setColor(BaseColor.GRAY);
        selector.addFont(font);
        Phrase p1 = selector.process(value);
        PdfPCell cell1 = new PdfPCell(p1);
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setBorder(Rectangle.NO_BORDER);
        return cell1;
    }

    /**
     * Gets an access token from the SMS service using the company's SMS credentials and the
     * password grant type. sendSms is called only from the success callback, so no SMS goes out
     * without a token.
     */
    public void gettoken(){
        String url = AppCommonUrl.smsURL + "token";
        // Prepare a request object
        StringRequest stringRequest5 = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.e("token", "Token received");

                        // Takes the text after the first colon up to the next comma and strips the
                        // quotes. From {"access_token":"abc","token_type":"bearer"} it yields abc.
                        // This works only when the token is the first field. A reply with no comma
                        // after that colon throws StringIndexOutOfBoundsException.
                        String afterColon=response.substring(response.indexOf(":") + 1);
                        String quotedToken = afterColon.substring(0, afterColon.indexOf(","));
                        tokens =  quotedToken.replaceAll("\"","");

                        sendSms();


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("volley", "Error: " + error.getMessage());
                        error.printStackTrace();
                        Toast.makeText(Qutationstep3.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as a form body with the SMS user name and password from the LOGIN
                // preferences.
                Map<String, String> params = new HashMap<>();
                params.put("username", SMSUserName);
                params.put("password", SMSPassword);
                params.put("grant_type", "password");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        MainController.getInstance().addToRequestQueue(stringRequest5);

    }
    /**
     * Sends one SMS to the party's mobile number (sbcppn), authorised with the token that gettoken
     * just stored in tokens.
     */
    public void sendSms() {


        SharedPreferences pref7 = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username = pref7.getString("username", "");

        String url = AppCommonUrl.smsURL + "api/sms/sendSingleSms";
        // Prepare a request object
        StringRequest stringRequest6 = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.e("sms", response.toString() + "   mobile"+sbcppn);


                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Qutationstep3.this, error.toString(), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }

                }

        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley sends the request. The party name is read from the on-screen
                // field, the amount from the database sum at that moment, and the link is made
                // from uid and the username.
                Map<String, String> params1 = new HashMap<String, String>();

                params1.put("DealerCode", SMSUserName);
                params1.put("Message", "Dear "+partyname.getText().toString() +", Invoice of Amount Rs "+db.sumtotal()+" with Invoice No. "+InvoiceNUmber+"\n"+
                        "is Generated to download click on Link https://crm.example/getinvoice/Invoice?ID="+uid+":"+username+" Regards "+cname);
                params1.put("Unicode", "false");
                params1.put("MessageType", "BULK TRAN");
                params1.put("MessageRoute", "VodaFone");
                params1.put("MobileNo", sbcppn);
                params1.put("SenderId", SMSSenderID);
                return params1;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers1 = new HashMap<String, String>();
                headers1.put("Authorization", "bearer " + tokens);

                return headers1;
            }


        };
        MainController.getInstance().addToRequestQueue(stringRequest6);
        // a send is not repeated, so the party gets the SMS once
        stringRequest6.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



    }
    /**
     * Final dialog after a successful submit. It reuses the invoive_view layout and renames its
     * two buttons. Closing it opens Dashbord and empties the item table, so the next quotation
     * starts empty.
     */
    public void pops() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.invoive_view);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can be closed with Back but not by touching outside it. Neither button closes
        // it, so the dismiss listener runs only through Back.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Button showPrint = (Button) dialog.findViewById(R.id.updategst);
        Button sendButton = (Button) dialog.findViewById(R.id.updatesatus);
        showPrint.setText("Show and Print");
        sendButton.setText("SEND");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent i = new Intent(Qutationstep3.this, Dashbord.class);
                startActivity(i);
                db.delteAll();

            }
        });
        showPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imageSDCardPath = uid + ".pdf";
                // Opens the PDF for this uid and then empties the item table. The file is already
                // written, so it is not affected.
                printspdf();
                db.delteAll();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers the PDF to other apps and then empties the item table, as the print
                // button does.
                sharepdf();
                db.delteAll();
            }
        });
        dialog.show();
    }

    /**
     * Shares the PDF for the current uid. FileUtils.shareUri gives the Uri, and
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it. The chooser title comes from
     * the send_to string.
     */
    public void sharepdf(){
        Uri path1 = FileUtils.shareUri(mContext, new File(FileUtils.getAppPath(mContext) + uid + ".pdf"));

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        share.putExtra(Intent.EXTRA_STREAM, path1);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("application/octet-stream");
        startActivity(Intent.createChooser(share, getResources().getText(R.string.send_to)));
    }
    /**
     * Shows the file path in a toast, then opens the PDF through an app chooser. If the file is
     * not there, it only shows an error toast.
     */
    public void printspdf(){
        File file = new File(FileUtils.getAppPath(mContext) + uid + ".pdf");
        Toasty.success(this, file.toString(), Toast.LENGTH_LONG).show();
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileUtils.shareUri(mContext, file);
            intent.setDataAndType(uri, "application/pdf");
            // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent j = Intent.createChooser(intent, "Open File");

            try {
                startActivity(j);
            } catch (FileUriExposedException e) {
                e.printStackTrace();
            }
        } else {
            Toasty.error(this, "File path is incorrect.", Toast.LENGTH_LONG).show();
        }
    }

    // The storage permission asked for on submit: once it is granted, the PDF is written.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            // Uses the uid of the submit that asked for permission, so the file name matches the
            // one the dialog's buttons look for.
            createPdf(FileUtils.getAppPath(mContext) + uid + ".pdf");
        }
    }

    // The totals timer ends with the screen, however it is left.
    @Override
    protected void onDestroy() {
        stop = true;
        // Removing every callback also drops a refresh that is already scheduled. The stop flag
        // alone would let that one run once more.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the series number just used back to the server, so the next lookup starts one above
     * it. It is called only after the quotation post reports Success, so a rejected submit does
     * not advance the series. The LOGIN preference reads at the top are discarded.
     */
    public void updateinvo(){
        SharedPreferences pref1 = getSharedPreferences("LOGIN", MODE_PRIVATE);
        pref1.getString("ids", "");
        pref1.getString("gst", "");
        pref1.getString("status", "");
        pref1.getString("MobileNo", "");
        pref1.getString("EmailId", "");
        pref1.getString("CompanyName", "");
        pref1.getString("CompanyAddress", "");
        pref1.getString("GmailPassword", "");
        pref1.getString("BankAcNo", "");
        pref1.getString("BankAddress", "");
        pref1.getString("BankName", "");
        pref1.getString("BankIFSC", "");
        pref1.getString("TermsAndCondition", "");
        SharedPreferences pref4 = getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String username = pref4.getString("username", "");
        final String toke = pref4.getString("token", "");


        StringRequest stringRequest8 = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok+"api/UpdateQuotationNoSeries/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.e("invo", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            Toasty.success(Qutationstep3.this, "Success", Toasty.LENGTH_SHORT).show();


                        } else {
                            Toasty.error(Qutationstep3.this, "Failed", Toasty.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                    }

                }

        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Padded to four digits to match the printed number. A series of 42 is sent as
                // 0042.
                params.put("QuickInvSer", String.format("%04d", seriesNo));
                params.put("Username", username);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + toke);


                return headers;
            }


        };

        MainController.getInstance().addToRequestQueue(stringRequest8);
        MainController.getInstance().getRequestQueue().getCache().clear();


    }



}
