/*
 * Loads the signed-in account's company, bank, invoice-series and e-way profile from a server,
 * shows each value in a text view, and lets the user change one value at a time through a dialog
 * with a single text field. onCreate shows a wait dialog and posts a parameterised query for the
 * login row. It then fills the views and the fields ssState, sspincode and ssgmail, and asks for
 * the SMS balance, closing the wait dialog when that chain ends. Most edit methods resend the
 * whole profile to UpdateLoginId, taking the edited value from the dialog and every other value
 * from the text views, so those views act as the shared working copy. A reply body of Success in
 * double quotes updates the view and the LOGIN preferences, and the SMS notification row posts
 * choices of its own.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below carry all state between the initial load and the edit dialogs.
 * savedInstanceState is only passed to the superclass, so a recreated screen runs the whole load
 * again from onCreate.
 */
public class Main4Activity extends AppCompatActivity {

    ImageView back;
    /**
     * Tappable rows, one per setting. onCreate attaches most of them to the method that opens
     * their edit dialog, and notifys to the SMS notification dialog.
     */
    LinearLayout companyname,comapanygst,mobile,email,companyadd,invoiceno,bankno,bankname,bankadd,ifsc,terms,ewayusername,ewaypwd,pincode,invoicenoquick,quot,notifys,smsbalance;

    /**
     * Text views that show the current values. The full-profile updates read every field they are
     * not editing from these views at send time, so the text in these views, not the server copy,
     * is what gets resent.
     */
    TextView sbankno,sterms,ssmsbalance,sifsc,sbankadd,sbankname,sinvoiceno,sinvoicenoquick,squot,smobile,semail,scomapanygst,scompanyadd,scompanyname,sewayusername,sewaypwd,spincode;
    /**
     * usr and tok come from the LOGINss preferences in onCreate. usr goes into most requests as
     * Username, and tok is the bearer token for the load, the balance query and every edit dialog.
     * ssState, sspincode and ssgmail stay null until the load reply fills them.
     */
    String usr,tok,ssState,sspincode,ssgmail;
    /**
     * Empty until a radio in the SMS dialog's first group is checked, then Yes or No. Done treats
     * the empty value as no choice. Because this is a field, it keeps its value after the dialog
     * closes, so a reopened dialog passes that check without a new selection.
     */
    String requestyes="";
    /**
     * Same pattern for the language group: empty at first, then Hindi or English, sent as Unicode.
     * Like requestyes, it survives between openings of the dialog.
     */
    String requestlag="";
    /**
     * Reads the stored credentials, wires the SMS dialog and every edit row, then starts the
     * profile load. The text views must be bound before the request is queued because its reply
     * writes into them. That reply can only run after onCreate returns, since Volley delivers
     * responses on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);
        smsbalance=(LinearLayout)findViewById(R.id.changcomsms);
        notifys=(LinearLayout)findViewById(R.id.changcomsmsdue);
        // LOGINss holds the credentials (username, token, password) and LOGIN holds the profile
        // copy, the ids value and SMSUserName. Both files are app-private and read with an empty
        // default, so a missing key yields an empty string rather than null.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
        SharedPreferences pre = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
        usr = pref.getString("username", "");
        tok = pref.getString("token", "");
        // Final so that the anonymous request at the end of onCreate can capture it, where it
        // fills @p2 of the login query.
        final String pwd = pref.getString("password", "");
        // The SMS user name, which the balance query sends percent-encoded as @p1.
        final String dc = pre.getString("SMSUserName", "");

        // Builds a new dialog on each tap, so its radios start unchecked while requestyes and
        // requestlag keep the values from earlier openings.
        notifys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog shippingDialogs =new Dialog(Main4Activity.this);
                shippingDialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shippingDialogs.setContentView(R.layout.smsdailog);
                // A full-screen size with a transparent window background lets the smsdailog
                // layout draw its own panel. Back closes the dialog, but a touch outside it does
                // not.
                shippingDialogs.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
                shippingDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                shippingDialogs.setCancelable(true);
                shippingDialogs.setCanceledOnTouchOutside(false);
                shippingDialogs.show();
                final RadioButton yes=(RadioButton)shippingDialogs.findViewById(R.id.yes);
                final RadioButton hindi=(RadioButton)shippingDialogs.findViewById(R.id.hindilag);
                RadioGroup group=(RadioGroup)shippingDialogs.findViewById(R.id.radios);
                RadioGroup group1=(RadioGroup)shippingDialogs.findViewById(R.id.radioslag);
                final RadioButton no=(RadioButton)shippingDialogs.findViewById(R.id.no);
                final RadioButton english=(RadioButton)shippingDialogs.findViewById(R.id.englislag);
                // The spinner's selected text is used twice: it is checked against the placeholder
                // entry, and getParams parses it into DayInterval.
                final Spinner frequency=(Spinner)shippingDialogs.findViewById(R.id.frequency);
                Button done=(Button)shippingDialogs.findViewById(R.id.setupnewDone);
                Button cancel=(Button)shippingDialogs.findViewById(R.id.setupnewCancle);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shippingDialogs.dismiss();
                    }
                });

                // The checks run in a fixed order and stop at the first failure: yes or no, then
                // language, then frequency. The request is built only when all three pass, and
                // each failure shows its own warning toast.
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(requestyes.equals("")) {
                            Toasty.warning(Main4Activity.this, "Please select Yes or No", Toast.LENGTH_SHORT).show();
                        }
                        else if(requestlag.equals("")) {
                            Toasty.warning(Main4Activity.this, "Please select Hindi or English", Toast.LENGTH_SHORT).show();
                        }
                        else if(frequency.getSelectedItem().toString().equals("frequency of notification"))
                        {
                            Toasty.warning(Main4Activity.this,"Please select frequency",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                            final String dealerid = pre.getString("ids", "");
                            SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                            final String dealerId = pref.getString("username", "");
                            // The token is read from LOGINss when Done is pressed, so this request
                            // uses whatever token is stored at that moment rather than the tok
                            // value captured in onCreate.
                            final String token = pref.getString("token", "");
                            // Posts the three choices and the user name to UpdateSMSInfo. The
                            // reply body is then compared as plain text.
                            StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateSMSInfo", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("Response", response.toString());

                                    // The server replies with a JSON string, so the match includes
                                    // the quotes. Only a body that is the word Success wrapped in
                                    // double quotes counts; the bare word counts as failure.
                                    if (response.toString().equals("\"Success\"")) {
                                        shippingDialogs.dismiss();
                                        Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();
                                        shippingDialogs.dismiss();
                                    }
                                }
                            },new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error.Response", error.toString());
                                }
                            }
                            ) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    String selected = frequency.getSelectedItem().toString();
                                    // Strips the word Day and then all whitespace. For example,
                                    // the entry 3 Day becomes 3 followed by a space after the
                                    // first step, and 3 after the second.
                                    String days = selected.replaceAll("Day", "");
                                    String dayInterval = days.replaceAll("\\s", "");
                                    // SMSservice carries Yes or No and Unicode carries Hindi or
                                    // English, both taken from the fields that the radio listeners
                                    // set.
                                    params.put("SMSservice", requestyes);
                                    params.put("Unicode", requestlag);
                                    params.put("DayInterval", dayInterval);
                                    params.put("Username", usr);

                                    return params;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    // The header value is the word bearer, a space, then the
                                    // token. An empty stored token still sends bearer followed by
                                    // the space.
                                    headers.put("Authorization", "bearer " + token);
                                    return headers;
                                }
                            };

                            // Queues the request on the shared singleton queue, then empties that
                            // queue's response cache, so a later read goes to the server instead
                            // of being answered from an earlier cached reply.
                            MainController.getInstance().addToRequestQueue(request);
                            MainController.getInstance().getRequestQueue().getCache().clear();
                        }
                    }
                });
                // Any change in the first group sets requestyes from yes alone. When yes is not
                // checked the value becomes No, which is also what a cleared group would produce.
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        if(yes.isChecked()){
                            requestyes="Yes";
                        }
                        else {

                            requestyes="No";
                        }
                    }
                });
                // Same rule for the language group: Hindi when hindi is checked, English
                // otherwise.
                group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        if(hindi.isChecked()){
                            requestlag="Hindi";
                        }
                        else {

                            requestlag="English";
                        }
                    }
                });
            }
        });

        // Binds the value views. They must exist before the load reply arrives, since that reply
        // writes into each of them.
        scompanyname=(TextView)findViewById(R.id.comnametext);
        spincode=(TextView)findViewById(R.id.textpincode);
        scomapanygst=(TextView)findViewById(R.id.gstText);
        smobile=(TextView)findViewById(R.id.mobileText);
        semail=(TextView)findViewById(R.id.comemailtext);
        scompanyadd=(TextView)findViewById(R.id.cmpanyaddText);
        sinvoiceno=(TextView)findViewById(R.id.invonoText);
        sinvoicenoquick=(TextView)findViewById(R.id.invonoTextqucik);
        squot=(TextView)findViewById(R.id.queTextqucik);
        sbankno=(TextView)findViewById(R.id.banknoText);
        sbankname=(TextView)findViewById(R.id.banknameText);
        sbankadd=(TextView)findViewById(R.id.bankaddText);
        sifsc=(TextView)findViewById(R.id.ifscText);
        sterms=(TextView)findViewById(R.id.termsText);
        ssmsbalance=(TextView)findViewById(R.id.smsText);
        sewaypwd=(TextView)findViewById(R.id.ewaypwd);
        sewayusername=(TextView)findViewById(R.id.ewayusername);
        // The back arrow only finishes the activity. Nothing is saved here because each change was
        // already sent from its own dialog.
        back=(ImageView)findViewById(R.id.backcontactus);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each row below calls one method that builds its own dialog. The methods share the
        // setupnew layout and differ in title, prefilled view, input type, endpoint, and which
        // value they take from the dialog.
        companyname=(LinearLayout)findViewById(R.id.changcomname);
        companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Companyname();
            }
        });
        comapanygst=(LinearLayout)findViewById(R.id.changcomgst);
        comapanygst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Companygst();
            }
        });
        mobile=(LinearLayout)findViewById(R.id.changcommobile);
        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Companymob();
            }
        });
        email=(LinearLayout)findViewById(R.id.changcomemail);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Companyema();
            }
        });
        companyadd=(LinearLayout)findViewById(R.id.changcomadd);
        companyadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Companynadd();
            }
        });
        invoiceno=(LinearLayout)findViewById(R.id.changcomInvoice);
        invoiceno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoicd();
            }
        });
        bankno=(LinearLayout)findViewById(R.id.changcombankno);
        // pincode is bound here next to bankno. It opens pincodess, which posts to AddUser rather
        // than UpdateLoginId.
        pincode=(LinearLayout)findViewById(R.id.changepincode);
        bankno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bankno();
            }
        });
        pincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pincodess();
            }
        });
        // The quick invoice and quotation rows use endpoints of their own and send only a series
        // value and the user name, not the whole profile.
        invoicenoquick=(LinearLayout)findViewById(R.id.changcomInvoiceQucik);
        quot=(LinearLayout)findViewById(R.id.changcomInvoiceQue);
        invoicenoquick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoicdquick();
            }
        });
        quot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoicdque();
            }
        });
        bankname=(LinearLayout)findViewById(R.id.changcombankname);
        bankname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankname();
            }
        });
        bankadd=(LinearLayout)findViewById(R.id.changcombankadd);
        bankadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bankadd();
            }
        });
        ifsc=(LinearLayout)findViewById(R.id.changcomifsc);
        ifsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankifsc();
            }
        });
        terms=(LinearLayout)findViewById(R.id.changcomterms);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                terms();
            }
        });
        // Both e-way rows post to UpdateEway. Each sends the edited value together with the other
        // e-way value taken from its view.
        ewayusername=(LinearLayout)findViewById(R.id.ewaybillusername);
        ewaypwd=(LinearLayout)findViewById(R.id.ewaybillpwds);
        ewayusername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ewayusername();
            }
        });
        ewaypwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ewayuserpwds();
            }
        });

        // Wait screen for the whole load chain. Each end of the chain dismisses it, and when the
        // login query returns rows it stays up until the SMS balance reply arrives.
        final Dialog shippingDialog =new Dialog(Main4Activity.this);
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialog.setContentView(R.layout.waitscreen);
        shippingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back can close it early, but a touch outside cannot. The requests keep running, and the
        // later dismiss calls on an already closed dialog have no visible effect.
        shippingDialog.setCancelable(true);
        shippingDialog.setCanceledOnTouchOutside(false);
        shippingDialog.show();
        SharedPreferences pref1 = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
        final String dealerId1 = pref1.getString("username", "");
        final String pwd1 = pref1.getString("token", "");
        // the values go as the parameters @p1 and @p2, in the POST's form, so the password stays out of the URL
        StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult", new Response.Listener<String>() {

            // Runs on the main thread with the raw body. The body must be a JSON array of login
            // rows, and each row must carry every key read below.
            @Override
            public void onResponse(String response) {
                // Logs only the body's length, not its content.
                Log.e("LoginInfo", "response length " + response.length());
                JSONArray js = null;
                try {
                    // A body that is not a JSON array throws here and lands in the outer catch,
                    // which reports it as wrong credentials.
                    js = new JSONArray(response);
                    // An empty array means no login row matched. That takes the else branch, which
                    // closes the wait dialog and shows notinserted.
                    if (js.length() > 0) {
                        // Each row overwrites the same views and fields, so with several rows the
                        // last row's values remain. One balance request is queued per row.
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject jsonObject = (JSONObject) js.get(i);
                            // getString throws when a key is absent, so a row missing any of these
                            // keys aborts the loop into the outer catch. A JSON null comes back as
                            // the four-letter text null, which the replace calls below handle.
                            String id=jsonObject.getString("Id");
                            String ssgst=jsonObject.getString("GST_No");
                            String sscompanyname=jsonObject.getString("CompanyName");
                            String sscompanyemail=jsonObject.getString("EmailId");
                            String sscompanymob=jsonObject.getString("MobileNo");
                            String sscompanyadd=jsonObject.getString("CompanyAddress");
                            String eway=jsonObject.getString("e-wayUsername");
                            String ewaypwd=jsonObject.getString("e-wayPassword");
                            String quickins=jsonObject.getString("QuickInvoiceSeries");
                            String qutot=jsonObject.getString("QuotationNoSeries");
                            String sscompanyacc=jsonObject.getString("GmailPassword");
                            String ssbankname=jsonObject.getString("BankName");
                            String ssbankadd=jsonObject.getString("BankAddress");
                            String ssbankac=jsonObject.getString("BankAcNo");
                            String ssbankifsc=jsonObject.getString("BankIFSC");
                            String ssinvoiceno=jsonObject.getString("InvoiceNoSeries");
                            String ssterms=jsonObject.getString("TermsAndCondition");
                            String status=jsonObject.getString("Status");
                            String  pincode=jsonObject.getString("Pincode");
                            String  state=jsonObject.getString("State");
                // Kept in fields because pincodess later prefills its dialog from sspincode and
                // sends ssState as State.
                Main4Activity.this.sspincode=pincode;
                Main4Activity.this.ssState=state;
                            // Stores the Gmail value in ssgmail with the text null removed. Each
                            // full-profile update sends ssgmail back unchanged as GmailPassword,
                            // although no view on this screen shows it.
                            String strNew4 = Main4Activity.this.ssgmail = sscompanyacc.replace("null", "");
                            // Company name, company address and the three bank values turn null
                            // into a single space. IFSC, invoice series, terms, email, the e-way
                            // values and the quick series turn it into an empty string. For
                            // example, a null BankName shows as a space, and an update trims that
                            // space and resends an empty string.
                            String strNew5 = sscompanyadd.replace("null", " ");
                            String strNew6 = sscompanyname.replace("null", " ");

                            String strNew = ssbankname.replace("null", " ");
                            String strNew1 = ssbankadd.replace("null", " ");
                            String strNew2 = ssbankac.replace("null", " ");
                            String strNew3 = ssbankifsc.replace("null", "");

                            String strNew7 = ssinvoiceno.replace("null", "");
                            String strNew10 = ssterms.replace("null", "");
                            String strNew12 = sscompanyemail.replace("null", "");
                            String strNew14 = eway.replace("null", "");
                            String strNew15 = ewaypwd.replace("null", "");
                            String strNew16 = quickins.replace("null", "");

                            // The company name may be the single-space placeholder. Companyname
                            // prefills its dialog with that space, and its Done check rejects an
                            // entry that is exactly one space, so confirming it unchanged is
                            // stopped.
                            scompanyname.setText(strNew6);
                            scomapanygst.setText(ssgst);
                            smobile.setText(sscompanymob);
                            semail.setText(strNew12);
                            spincode.setText(sspincode);
                            scompanyadd.setText(strNew5);

                            squot.setText(qutot);
                            sinvoiceno.setText(strNew7);
                            sinvoicenoquick.setText(strNew16);

                            sbankno.setText(strNew2);
                            sbankname.setText(strNew);
                            sbankadd.setText(strNew1);
                             sifsc.setText(strNew3);
                            sterms.setText(strNew10);
                            sewayusername.setText(strNew14);

                            sewaypwd.setText(strNew15);

                            // Placeholder text until a balance reply replaces it. If that request
                            // fails or returns no row, the placeholder stays.
                            ssmsbalance.setText("Coming soon...");
                            // Asks for the SMS balance with a GET whose query text and parameters
                            // sit in the URL. Uri.encode escapes the SMS user name and usr, so
                            // characters such as an ampersand or a space do not split the query
                            // string. For example, a&b is sent as a%26b.
                            StringRequest request = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok + "api/GetSqlQueryResult?Query=select[SMS%20Available]%20from%20[Honda_db].[dbo].[SMSBalance]%20where%20[Dealer%20Code]=@p1&p1=" + Uri.encode(dc) + "&Username=" + Uri.encode(usr), new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    Log.e("LoginInfo",response.toString());
                                    JSONArray js = null;
                                    try {
                                        // Each returned row writes its balance to the same view
                                        // and dismisses the wait dialog, so the last row's value
                                        // is the one shown.
                                        js = new JSONArray(response);
                                        if (js.length() > 0){
                                            for(int k=0;k<js.length();k++) {
                                                JSONObject jsonObject = (JSONObject) js.get(k);

                                                // The key contains a space and must match the column
                                                // name written in the query text exactly.
                                                String ssms = jsonObject.getString("SMS Available");
                                                ssmsbalance.setText(ssms);
                                                shippingDialog.dismiss();
                                            }}
                                        else {
                                           shippingDialog.dismiss();
                                           Toasty.error(Main4Activity.this,"notinserted",Toast.LENGTH_SHORT,true).show();
                                        }
                                    } catch (Exception e) {
                                        shippingDialog.dismiss();

                                        Toasty.error(Main4Activity.this,"Error",Toast.LENGTH_SHORT,true).show();
                                    }
                                }

                            }, new Response.ErrorListener() {

                                @Override

                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error.Response", error.toString());
                                    shippingDialog.dismiss();
                                    Toasty.error(Main4Activity.this,"Error",Toast.LENGTH_SHORT,true).show();
                                }
                            }
                            ) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                                    return headers;
                                }

                            };

                            // Queued from inside the login reply, so the balance request starts
                            // only after the profile has been parsed and shown.
                            MainController.getInstance().addToRequestQueue(request);
                            MainController.getInstance().getRequestQueue().getCache().clear();

                        }
                    } else {
                        shippingDialog.dismiss();
                        Toasty.error(Main4Activity.this,"notinserted",Toast.LENGTH_SHORT,true).show();
                    }
                } catch (Exception e) {
                    shippingDialog.dismiss();
                    Toasty.error(Main4Activity.this,"UserId & Password Incorrect",Toast.LENGTH_SHORT,true).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                shippingDialog.dismiss();
                Toasty.error(Main4Activity.this,"Error",Toast.LENGTH_SHORT,true).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Query", "SELECT * FROM [dbo].[Login] where [UserName]=@p1 and [Password]=@p2");
                // Username is sent alongside p1, as most requests on this screen send it.
                params.put("Username", usr);
                params.put("p1", usr);
                params.put("p2", pwd);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + tok);
                return headers;
            }

        };
        // Queued last, after all views and listeners are in place.
        MainController.getInstance().addToRequestQueue(request);
        MainController.getInstance().getRequestQueue().getCache().clear();
    }
    /**
     * Opens the company-name dialog prefilled from scompanyname. On Done it resends the whole
     * profile to UpdateLoginId with the dialog text as CompanyName. A quoted Success reply updates
     * the view and the LOGIN preferences and closes the dialog.
     */
    public void Companyname()
    {

        // Dialog setup shared by every edit method: no title, full-screen size, and a transparent
        // window so the setupnew layout draws its own card. Back closes the dialog and outside
        // touches do not.
        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do You Want to Change Company Name");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // Prefilled with the view's text, which may be the single-space placeholder from the load.
        acc.setText(scompanyname.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // Only an entry of exactly one space is stopped, and the warning is shown through the
             // success-styled toast. An empty entry or any other text goes on to the request,
             // where it is trimmed.
             if (acc.getText().toString().equals(" ")) {
              Toasty.success(Main4Activity.this,"Enter Company Name",Toast.LENGTH_SHORT).show();
             }

             else {
             // LoginId comes from the ids value in the LOGIN preferences, read on each Done. An
             // absent key sends an empty string.
             SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
             final String dealersd = pre.getString("ids", "");

             // UpdateLoginId takes the full profile in one call, so every field is sent, not only
             // the changed one.
             StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
               // Logs the LoginId, the user name and the reply joined without separators.
               Log.e("Response",dealersd+usr+ response.toString());
               if (response.toString().equals("\"Success\"")) {
                // On success, the invo preferences get the current invoice series from its view.
                // Every full-profile success path writes it; invoicd writes its new value instead.
                SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                prefInv.putString("invo", sinvoiceno.getText().toString());
                prefInv.commit();
                // The view gets the untrimmed dialog text, while the CompanyName preference below
                // stores the trimmed form.
                Main4Activity.this.scompanyname.setText(acc.getText().toString());
                // Rewrites the whole LOGIN profile copy and saves it with commit, which writes
                // synchronously. All values are trimmed except the two e-way values, which are
                // stored exactly as their views show them.
                SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                pref1.putString("gst", scomapanygst.getText().toString().trim());
                pref1.putString("MobileNo", smobile.getText().toString().trim());
                pref1.putString("EmailId", semail.getText().toString().trim());
                pref1.putString("CompanyName", acc.getText().toString().trim());
                pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());

                pref1.putString("BankName", sbankname.getText().toString().trim());
                pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                pref1.putString("BankIFSC", sifsc.getText().toString().trim());
                pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                pref1.putString("EwayUsername", sewayusername.getText().toString());
                pref1.putString("EwayPassword", sewaypwd.getText().toString());
                pref1.commit();
                Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                shippingDialogok.dismiss();

               }
               else {
                Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

               }
              }
             }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
               Log.d("Error.Response", error.toString());
              }
             }
             ) {

              @Override
              protected Map<String, String> getParams() throws AuthFailureError {
               Map<String, String> params = new HashMap<String, String>();
               String gst= scomapanygst.getText().toString().trim();
               String mobile= smobile.getText().toString().trim();
               String email=semail.getText().toString().trim();
               String cmpanyname=acc.getText().toString().trim();
               String companyaddress=scompanyadd.getText().toString().trim();
               String bankname=sbankname.getText().toString().trim();
               String  bankadd=sbankadd.getText().toString().trim();
               String bankno=sbankno.getText().toString().trim();
               String ifsc=sifsc.getText().toString().trim();
               String invetno=sinvoiceno.getText().toString().trim();
               String termcond=sterms.getText().toString().trim();
               String ewayuser=sewayusername.getText().toString().trim();
               String ewaypwd=sewaypwd.getText().toString().trim();

               params.put("GSTIN", gst);
               params.put("MobileNo", mobile);
               params.put("EmailId", email);
               params.put("CompanyName", cmpanyname);
               params.put("CompanyAddress", companyaddress);

               // ssgmail is the value from the load. It is neither shown nor edited here, but it
               // has to be part of the full profile.
               params.put("GmailPassword", ssgmail);
               // LoginId is the LOGIN ids value captured when Done was pressed.
               params.put("LoginId", dealersd);

               params.put("BankName", bankname);
               params.put("BankAddress", bankadd);
               params.put("BankAcNo", bankno);
               params.put("BankIFSC", ifsc);
               params.put("InvoiceNoSeries", invetno);
               params.put("TermsAndCondition", termcond);
               params.put("EwayUsername", ewayuser);
               params.put("EwayPassword", ewaypwd);
               // Username is usr as read in onCreate.
               params.put("Username",usr);

               return params;
              }

              @Override
              public Map<String, String> getHeaders() throws AuthFailureError {
               HashMap<String, String> headers = new HashMap<String, String>();
               headers.put("Authorization", "bearer " + tok);
               return headers;
              }


             };
             // Queued, and the cache cleared afterwards, as for every request on this screen.
             MainController.getInstance().addToRequestQueue(request);
             MainController.getInstance().getRequestQueue().getCache().clear();
            }
            }
        });

    }
    /**
     * Full-profile update for the bank name. sbankname prefills the dialog, BankName takes the
     * dialog text, and every other value comes from its view. There is no check on the entry, so
     * any text, including an empty one, is sent.
     */
    public void bankname()
    {
        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Bank Name");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        acc.setText(sbankname.getText().toString());
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LoginId for the request, read from LOGIN ids each time Done is pressed.
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                // Same endpoint and reply rule as the company-name update: only a body of Success
                // in double quotes counts as success.
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();


                            // The bank-name view takes the untrimmed dialog text, and the LOGIN
                            // BankName preference below gets the trimmed form.
                            Main4Activity.this.sbankname.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("gst", scomapanygst.getText().toString().trim());
                            pref1.putString("MobileNo", smobile.getText().toString().trim());
                            pref1.putString("EmailId", semail.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());

                            // The edited bank name is the one value taken from the dialog. The
                            // rest of the profile copy comes from the views as they stand at this
                            // moment.
                            pref1.putString("BankName", acc.getText().toString().trim());
                            pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                            pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                            pref1.putString("BankIFSC", sifsc.getText().toString().trim());
                            pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                            pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                        } else {
                            // A failed reply leaves the dialog open, and the view and preferences
                            // keep the old bank name.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is only logged, with no toast, and the dialog stays
                        // open.
                        Log.d("Error.Response", error.toString());
                    }
                }
                ) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();

                        String gst= scomapanygst.getText().toString().trim();
                        String mobile= smobile.getText().toString().trim();
                        String email=semail.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        String companyaddress=scompanyadd.getText().toString().trim();
                        // BankName comes from the dialog, trimmed. For example, an entry of ABC
                        // with spaces on both sides is sent as ABC.
                        String bankname=acc.getText().toString().trim();
                        String  bankadd=sbankadd.getText().toString().trim();
                        String bankno=sbankno.getText().toString().trim();
                        String ifsc=sifsc.getText().toString().trim();
                        String invetno=sinvoiceno.getText().toString().trim();
                        String termcond=sterms.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                        params.put("MobileNo", mobile);
                        params.put("EmailId", email);
                        params.put("CompanyName", cmpanyname);
                        params.put("CompanyAddress", companyaddress);
                        params.put("GmailPassword", ssgmail);
                        params.put("LoginId", dealersd);

                        params.put("BankName", bankname);
                        params.put("BankAddress", bankadd);
                        params.put("BankAcNo", bankno);
                        params.put("BankIFSC", ifsc);
                        params.put("InvoiceNoSeries", invetno);
                        params.put("TermsAndCondition", termcond);
                        params.put("EwayUsername", ewayuser);
                        params.put("EwayPassword", ewaypwd);
                        params.put("Username",usr);


                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "bearer " + tok);
                        return headers;
                    }


                };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
            }
        });

    }
    /**
     * Full-profile update for the company address, prefilled from scompanyadd. CompanyAddress
     * takes the dialog text and all other fields come from the views. Like the other full-profile
     * updates, it has no check on the entry.
     */
    public void Companynadd()
    {
        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Company Address");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // Prefilled with the view's text, which is a single space when the loaded address was
        // null.
        acc.setText(scompanyadd.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LOGIN ids, read on each Done and sent as LoginId.
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            // Once scompanyadd holds the new text, the full-profile updates from
                            // the other dialogs resend this address too.
                            Main4Activity.this.scompanyadd.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("gst", scomapanygst.getText().toString().trim());
                            pref1.putString("MobileNo", smobile.getText().toString().trim());
                            pref1.putString("EmailId", semail.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            // Stored trimmed, while the view above keeps the untrimmed text.
                            pref1.putString("CompanyAddress", acc.getText().toString().trim());
                            pref1.putString("BankName", sbankname.getText().toString().trim());
                            pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                            pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                            pref1.putString("BankIFSC", sifsc.getText().toString().trim());
                            pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                            pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                        } else {
                            // Failure keeps the dialog open so the address can be corrected and
                            // sent again.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only reach the log, so the user sees no message.
                        Log.d("Error.Response", error.toString());
                    }
                }
                ) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        String gst= scomapanygst.getText().toString().trim();
                        String mobile= smobile.getText().toString().trim();
                        String email=semail.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        // The new address is trimmed when the body is built. An unchanged
                        // single-space placeholder is therefore sent as an empty string.
                        String companyaddress=acc.getText().toString().trim();
                        String bankname=sbankname.getText().toString().trim();
                        String  bankadd=sbankadd.getText().toString().trim();
                        String bankno=sbankno.getText().toString().trim();
                        String ifsc=sifsc.getText().toString().trim();
                        String invetno=sinvoiceno.getText().toString().trim();
                        String termcond=sterms.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                        params.put("MobileNo", mobile);
                        params.put("EmailId", email);
                        params.put("CompanyName", cmpanyname);
                        params.put("CompanyAddress", companyaddress);
                        // The Gmail value from the load goes back unchanged, as in every
                        // full-profile update.
                        params.put("GmailPassword", ssgmail);
                        params.put("LoginId", dealersd);

                        params.put("BankName", bankname);
                        params.put("BankAddress", bankadd);
                        params.put("BankAcNo", bankno);
                        params.put("BankIFSC", ifsc);
                        params.put("InvoiceNoSeries", invetno);
                        params.put("TermsAndCondition", termcond);
                        params.put("EwayUsername", ewayuser);
                        params.put("EwayPassword", ewaypwd);
                        params.put("Username",usr);
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "bearer " + tok);
                        return headers;
                    }


                };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
            }
        });

    }
    /**
     * Full-profile update for the bank address, prefilled from sbankadd. BankAddress takes the
     * dialog text and every other field its view's text. The reply handling matches the other
     * UpdateLoginId dialogs.
     */
    public void Bankadd()
    {
        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Bank Address");
                final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
                // Starts from the view's text, a single space when the loaded bank address was
                // null.
                acc.setText(sbankadd.getText().toString());
                Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
                Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
                shippingDialogok.show();
                Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        shippingDialogok.dismiss();
                }
                });
                done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LoginId source for this request, read from LOGIN ids at Done time.
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");

                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            // The view changes only on a quoted Success, so after a failure it
                            // still shows the server's last accepted address.
                            Main4Activity.this.sbankadd.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("gst", scomapanygst.getText().toString().trim());
                            pref1.putString("MobileNo", smobile.getText().toString().trim());
                            pref1.putString("EmailId", semail.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());
                            pref1.putString("BankName", sbankname.getText().toString().trim());
                            // The edited value is taken straight from the dialog, trimmed; the
                            // other profile keys are copied from their views.
                            pref1.putString("BankAddress", acc.getText().toString().trim());
                            pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                            pref1.putString("BankIFSC", sifsc.getText().toString().trim());

                            pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                            pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                            }
                                        else {
                            // Failure toast only. The dialog stays open for another attempt.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                                            }
                            }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A network error is only logged; no toast is shown.
                Log.d("Error.Response", error.toString());
                            }
                }
                ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();

                        String gst= scomapanygst.getText().toString().trim();
                        String mobile= smobile.getText().toString().trim();
                        String email=semail.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        String companyaddress=scompanyadd.getText().toString().trim();
                        String bankname=sbankname.getText().toString().trim();
                        // BankAddress is read from the dialog when Volley builds the body, so the
                        // text present at send time is used.
                        String  bankadd=acc.getText().toString().trim();
                        String bankno=sbankno.getText().toString().trim();
                        String ifsc=sifsc.getText().toString().trim();
                        String invetno=sinvoiceno.getText().toString().trim();
                        String termcond=sterms.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                            params.put("MobileNo", mobile);
                                    params.put("EmailId", email);
                                    params.put("CompanyName", cmpanyname);
                                    params.put("CompanyAddress", companyaddress);
                                    params.put("GmailPassword", ssgmail);
                                    params.put("LoginId", dealersd);
                                    params.put("BankName", bankname);
                                    params.put("BankAddress", bankadd);
                                    params.put("BankAcNo", bankno);
                                    params.put("BankIFSC", ifsc);
                                    params.put("InvoiceNoSeries", invetno);
                                    params.put("TermsAndCondition", termcond);
                                    params.put("EwayUsername", ewayuser);
                                    params.put("EwayPassword", ewaypwd);
                                    params.put("Username",usr);
                                    return params;
                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                        return headers;
                            }
                    };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
                        }
                });
    }
    /**
     * Full-profile update for the GST number, prefilled from scomapanygst. The dialog text is sent
     * as GSTIN and stored in LOGIN under the key gst.
     */
    public void Companygst()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Company GSTIN");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // The loaded GST value is shown as received, so the dialog starts with exactly that text.
        acc.setText(scomapanygst.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LOGIN ids, sent as LoginId.
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());

                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            // The GST view gets the untrimmed entry, so later full-profile updates
                            // send the new number after trimming it.
                            Main4Activity.this.scomapanygst.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            // The preference key is gst while the request field is GSTIN. Code
                            // that reads the stored profile uses the gst key.
                            pref1.putString("gst", acc.getText().toString().trim());
                            pref1.putString("MobileNo", smobile.getText().toString().trim());
                            pref1.putString("EmailId", semail.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());

                            pref1.putString("BankName", sbankname.getText().toString().trim());
                            pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                            pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                            pref1.putString("BankIFSC", sifsc.getText().toString().trim());
                            pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                            pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                            }
                                        else {
                            // Failure leaves the dialog open and the old GST in place.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                                            }
                            }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A network error is only logged.
                Log.d("Error.Response", error.toString());
                            }
                }
                ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();

                        // The dialog text becomes GSTIN, trimmed. For example, an entry with a
                        // trailing space is sent without it.
                        String gst= acc.getText().toString().trim();
                        String mobile= smobile.getText().toString().trim();
                        String email=semail.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        String companyaddress=scompanyadd.getText().toString().trim();
                        String bankname=sbankname.getText().toString().trim();
                        String  bankadd=sbankadd.getText().toString().trim();
                        String bankno=sbankno.getText().toString().trim();
                        String ifsc=sifsc.getText().toString().trim();
                        String invetno=sinvoiceno.getText().toString().trim();
                        String termcond=sterms.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                            params.put("MobileNo", mobile);
                                    params.put("EmailId", email);
                                    params.put("CompanyName", cmpanyname);
                                    params.put("CompanyAddress", companyaddress);
                                    params.put("GmailPassword", ssgmail);
                                    params.put("LoginId", dealersd);
                                    params.put("BankName", bankname);
                                    params.put("BankAddress", bankadd);
                                    params.put("BankAcNo", bankno);
                                    params.put("BankIFSC", ifsc);
                                    params.put("InvoiceNoSeries", invetno);
                                    params.put("TermsAndCondition", termcond);
                                    params.put("EwayUsername", ewayuser);
                                    params.put("EwayPassword", ewaypwd);
                                    params.put("Username",usr);
                                    return params;

                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                        return headers;
                            }
                    };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
                        }
                });
    }
    /**
     * Full-profile update for the bank account number, prefilled from sbankno. The dialog opens
     * with a digit keyboard, and BankAcNo takes the dialog text.
     */
    public void Bankno()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Bnak No");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // TYPE_CLASS_NUMBER brings up a digit keyboard, but the value stays text when sent, so
        // leading zeros such as 0012 are kept.
        acc.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A loaded null account number shows as a single space here, since the load replaces null
        // with a space for this value.
        acc.setText(sbankno.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LOGIN ids, read on each Done and sent as LoginId.
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            // The account-number view changes only after a quoted Success.
                            Main4Activity.this.sbankno.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("gst", scomapanygst.getText().toString().trim());
                            pref1.putString("MobileNo", smobile.getText().toString().trim());
                            pref1.putString("EmailId", semail.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());
                            pref1.putString("BankName", sbankname.getText().toString().trim());
                            pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                            // Stored trimmed in LOGIN as BankAcNo.
                            pref1.putString("BankAcNo", acc.getText().toString().trim());
                            pref1.putString("BankIFSC", sifsc.getText().toString().trim());
                            pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                            pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                            }
                                        else {
                            // Failure keeps the dialog open with the entered digits.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                                            }
                            }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A network error is only logged.
                Log.d("Error.Response", error.toString());
                            }
                }
                ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();

                        String gst= scomapanygst.getText().toString().trim();
                        String mobile= smobile.getText().toString().trim();
                        String email=semail.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        String companyaddress=scompanyadd.getText().toString().trim();
                        String bankname=sbankname.getText().toString().trim();
                        String  bankadd=sbankadd.getText().toString().trim();
                        // BankAcNo is read from the dialog when the body is built. A single-space
                        // placeholder left unchanged is trimmed to an empty string.
                        String bankno=acc.getText().toString().trim();
                        String ifsc=sifsc.getText().toString().trim();
                        String invetno=sinvoiceno.getText().toString().trim();
                        String termcond=sterms.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                            params.put("MobileNo", mobile);
                                    params.put("EmailId", email);
                                    params.put("CompanyName", cmpanyname);
                                    params.put("CompanyAddress", companyaddress);
                                    params.put("GmailPassword", ssgmail);
                                    params.put("LoginId", dealersd);
                                    params.put("BankName", bankname);
                                    params.put("BankAddress", bankadd);
                                    params.put("BankAcNo", bankno);
                                    params.put("BankIFSC", ifsc);
                                    params.put("InvoiceNoSeries", invetno);
                                    params.put("TermsAndCondition", termcond);
                                    params.put("EwayUsername", ewayuser);
                                    params.put("EwayPassword", ewaypwd);
                                    params.put("Username",usr);
                                    return params;
                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();

                                    headers.put("Authorization", "bearer " + tok);
                        return headers;
                            }
                    };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
                    }
                });
    }
    /**
     * Changes the pincode through AddUser rather than UpdateLoginId. It sends the stored user name
     * and password with the email, State, the new pincode, GST, mobile and a fixed Status of
     * Active. A quoted Success updates spincode and stores pincode in LOGIN.
     */
    public void pincodess()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Pincode");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // Digit keyboard for the pincode; the value is still sent as text.
        acc.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Prefilled from sspincode, the value set by the load, not from the spincode view. Before
        // the load has filled it, the field is null and the entry shows empty.
        acc.setText(sspincode);
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                final String dealerid = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                // The user name and password are read from LOGINss at Done time and sent as
                // UserName and Password. This is the only request here besides the login query
                // that sends the stored password.
                final String username = pref.getString("username", "");
                final String pwd = pref.getString("password", "");
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AddUser/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        // The raw reply is shown in a plain toast first, whether it reports
                        // success or not.
                        Toast.makeText(Main4Activity.this, response.toString(), Toast.LENGTH_SHORT).show();
                        // Only an exact quoted Success updates the view and the preference and
                        // closes the dialog. Any other reply leaves the dialog open, with only
                        // that raw toast shown.
                        if (response.toString().equals("\"Success\"")) {
                            Main4Activity.this.spincode.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            // Stored trimmed under pincode in LOGIN, while the view above gets the
                            // untrimmed text.
                            pref1.putString("pincode", acc.getText().toString().trim());
                           pref1.commit();
                            shippingDialogok.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is only logged; the raw-reply toast does not appear
                        // because onResponse never runs.
                        Log.d("Error.Response", error.toString());

                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("UserName",username);
                        params.put("Password",pwd);
                        params.put("EmailId",semail.getText().toString().trim());
                        // State is ssState from the load, so it goes out null if the load has not
                        // filled it.
                        params.put("State",ssState);
                        // PinCode is sent as typed, without trimming, while GSTIN, EmailId and
                        // Mobileno are trimmed.
                        params.put("PinCode",acc.getText().toString());
                        params.put("GSTIN",scomapanygst.getText().toString().trim());
                        params.put("Mobileno", smobile.getText().toString().trim());
                        // Status is always the literal Active.
                        params.put("Status",  "Active");
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "bearer " + tok);
                        return headers;
                    }


                };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
            }
        });
    }
    /**
     * Full-profile update for the mobile number, prefilled from smobile with a phone keyboard.
     * MobileNo takes the dialog text, and the reply handling matches the other UpdateLoginId
     * dialogs.
     */
    public void Companymob()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Mobile ");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        // TYPE_CLASS_PHONE allows digits and phone symbols such as +, and the value is sent as
        // typed apart from trimming.
        acc.setInputType(InputType.TYPE_CLASS_PHONE);
        acc.setText(smobile.getText().toString());
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LOGIN ids, sent as LoginId.
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            // The mobile view gets the untrimmed entry, and the MobileNo
                            // preference below gets the trimmed one.
                            Main4Activity.this.smobile.setText(acc.getText().toString());

                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("gst", scomapanygst.getText().toString().trim());
                            pref1.putString("MobileNo", acc.getText().toString().trim());
                            pref1.putString("EmailId", semail.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());

                            pref1.putString("BankName", sbankname.getText().toString().trim());
                            pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                            pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                            pref1.putString("BankIFSC", sifsc.getText().toString().trim());
                            pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                            pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this, "Success", Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                        } else {
                            // Failure keeps the dialog open and the old number shown.
                            Toasty.error(Main4Activity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is only logged.
                        Log.d("Error.Response", error.toString());
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();

                        String gst= scomapanygst.getText().toString().trim();
                        // MobileNo comes from the dialog at send time, trimmed; all other fields
                        // come from their views.
                        String mobile= acc.getText().toString().trim();
                        String email=semail.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        String companyaddress=scompanyadd.getText().toString().trim();
                        String bankname=sbankname.getText().toString().trim();
                        String  bankadd=sbankadd.getText().toString().trim();
                        String bankno=sbankno.getText().toString().trim();
                        String ifsc=sifsc.getText().toString().trim();
                        String invetno=sinvoiceno.getText().toString().trim();
                        String termcond=sterms.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                        params.put("MobileNo", mobile);
                        params.put("EmailId", email);
                        params.put("CompanyName", cmpanyname);
                        params.put("CompanyAddress", companyaddress);

                        params.put("GmailPassword", ssgmail);
                        params.put("LoginId", dealersd);

                        params.put("BankName", bankname);
                        params.put("BankAddress", bankadd);
                        params.put("BankAcNo", bankno);
                        params.put("BankIFSC", ifsc);
                        params.put("InvoiceNoSeries", invetno);
                        params.put("TermsAndCondition", termcond);
                        params.put("EwayUsername", ewayuser);
                        params.put("EwayPassword", ewaypwd);
                        params.put("Username",usr);
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "bearer " + tok);
                        return headers;
                    }


                };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
            }
        });
    }
    /**
     * Full-profile update for the bank IFSC code, prefilled from sifsc. BankIFSC takes the dialog
     * text, and there is no check on its length or format.
     */
    public void bankifsc()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change IFSC Code");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);

        // A loaded null IFSC shows as empty here, since the load replaces null with an empty
        // string for this value.
        acc.setText(sifsc.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LOGIN ids, sent as LoginId.
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            // The IFSC view changes only after a quoted Success.
                            Main4Activity.this.sifsc.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("gst", scomapanygst.getText().toString().trim());
                            pref1.putString("MobileNo", smobile.getText().toString().trim());
                            pref1.putString("EmailId", semail.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());
                            pref1.putString("BankName", sbankname.getText().toString().trim());
                            pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                            pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                            // Stored trimmed under BankIFSC in LOGIN.
                            pref1.putString("BankIFSC", acc.getText().toString().trim());
                            pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                            pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                        } else {
                            // Failure keeps the dialog open with the entered code.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is only logged.
                        Log.d("Error.Response", error.toString());
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        String gst= scomapanygst.getText().toString().trim();
                        String mobile= smobile.getText().toString().trim();
                        String email=semail.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        String companyaddress=scompanyadd.getText().toString().trim();
                        String bankname=sbankname.getText().toString().trim();
                        String  bankadd=sbankadd.getText().toString().trim();
                        String bankno=sbankno.getText().toString().trim();
                        // BankIFSC comes from the dialog, trimmed, when Volley builds the body;
                        // the text is sent in the case it was typed.
                        String ifsc=acc.getText().toString().trim();
                        String invetno=sinvoiceno.getText().toString().trim();
                        String termcond=sterms.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                        params.put("MobileNo", mobile);
                        params.put("EmailId", email);
                        params.put("CompanyName", cmpanyname);
                        params.put("CompanyAddress", companyaddress);

                        params.put("GmailPassword", ssgmail);
                        params.put("LoginId", dealersd);

                        params.put("BankName", bankname);
                        params.put("BankAddress", bankadd);
                        params.put("BankAcNo", bankno);
                        params.put("BankIFSC", ifsc);
                        params.put("InvoiceNoSeries", invetno);
                        params.put("TermsAndCondition", termcond);
                        params.put("EwayUsername", ewayuser);
                        params.put("EwayPassword", ewaypwd);
                        params.put("Username",usr);

                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "bearer " + tok);
                        return headers;
                    }
                };

                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
            }
        });
    }


    /**
     * Full-profile update for the company email, prefilled from semail with an email keyboard.
     * EmailId takes the dialog text, and the reply handling matches the other UpdateLoginId
     * dialogs.
     */
    public void Companyema()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Company Email");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        acc.setText(semail.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        // The web-email variation only changes the keyboard layout; the entry is not validated as
        // an address before sending.
        acc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);

        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LOGIN ids, read on each Done and sent as LoginId.
                final String dealersd = pre.getString("ids", "");

                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();

                            // The email view gets the untrimmed entry, and the EmailId preference
                            // below gets the trimmed one.
                            Main4Activity.this.semail.setText(acc.getText().toString());

                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("gst", scomapanygst.getText().toString().trim());
                            pref1.putString("MobileNo", smobile.getText().toString().trim());
                            pref1.putString("EmailId", acc.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());
                            pref1.putString("BankName", sbankname.getText().toString().trim());
                            pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                            pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                            pref1.putString("BankIFSC", sifsc.getText().toString().trim());
                            pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                            pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                        } else {
                            // Failure keeps the dialog open and the old email shown.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is only logged.
                        Log.d("Error.Response", error.toString());
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        String gst= scomapanygst.getText().toString().trim();
                        String mobile= smobile.getText().toString().trim();
                        // EmailId comes from the dialog, trimmed. pincodess also reads semail, so
                        // a new email is sent there after this succeeds.
                        String email=acc.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        String companyaddress=scompanyadd.getText().toString().trim();
                        String bankname=sbankname.getText().toString().trim();
                        String  bankadd=sbankadd.getText().toString().trim();
                        String bankno=sbankno.getText().toString().trim();
                        String ifsc=sifsc.getText().toString().trim();
                        String invetno=sinvoiceno.getText().toString().trim();
                        String termcond=sterms.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                        params.put("MobileNo", mobile);
                         params.put("EmailId", email);
                        params.put("CompanyName", cmpanyname);
                        params.put("CompanyAddress", companyaddress);
                        params.put("GmailPassword", ssgmail);
                        params.put("LoginId", dealersd);
                        params.put("BankName", bankname);
                        params.put("BankAddress", bankadd);
                        params.put("BankAcNo", bankno);
                        params.put("BankIFSC", ifsc);
                        params.put("InvoiceNoSeries", invetno);
                        params.put("TermsAndCondition", termcond);
                        params.put("EwayUsername", ewayuser);
                        params.put("EwayPassword", ewaypwd);
                        params.put("Username",usr);
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "bearer " + tok);
                        return headers;
                    }


                };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
            }
        });
    }
    /**
     * Full-profile update for the invoice number series, prefilled from sinvoiceno with a digit
     * keyboard. It is the one full-profile update that writes its new value into the invo
     * preferences.
     */
    public void invoicd()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Invoice No. Series");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        acc.setText(sinvoiceno.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        // Digit keyboard; the series is still sent and stored as text, so a series such as 0001
        // keeps its leading zeros.
        acc.setInputType(InputType.TYPE_CLASS_NUMBER);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LOGIN ids, sent as LoginId.
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");

                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            // invo gets the new, untrimmed series from the dialog, where the other
                            // full-profile updates copy it from the view.
                            prefInv.putString("invo", acc.getText().toString());
                            prefInv.commit();
                            // After this, every full-profile update resends the new series from
                            // sinvoiceno.
                            Main4Activity.this.sinvoiceno.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("gst", scomapanygst.getText().toString().trim());
                            pref1.putString("MobileNo", smobile.getText().toString().trim());
                            pref1.putString("EmailId", semail.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());
                            pref1.putString("BankName", sbankname.getText().toString().trim());
                            pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                            pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                            pref1.putString("BankIFSC", sifsc.getText().toString().trim());
                            // Stored trimmed under InvoiceNoSeries in LOGIN.
                            pref1.putString("InvoiceNoSeries", acc.getText().toString().trim());
                            pref1.putString("TermsAndCondition", sterms.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                            }
                                        else {
                            // Failure keeps the dialog open and leaves invo unchanged.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                                            }
                            }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A network error is only logged.
                Log.d("Error.Response", error.toString());
                            }
                }
                ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();

                        String gst= scomapanygst.getText().toString().trim();
                        String mobile= smobile.getText().toString().trim();
                        String email=semail.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        String companyaddress=scompanyadd.getText().toString().trim();
                        String bankname=sbankname.getText().toString().trim();
                        String  bankadd=sbankadd.getText().toString().trim();
                        String bankno=sbankno.getText().toString().trim();
                        String ifsc=sifsc.getText().toString().trim();
                        // InvoiceNoSeries comes from the dialog at send time, trimmed.
                        String invetno=acc.getText().toString().trim();
                        String termcond=sterms.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                            params.put("MobileNo", mobile);
                                    params.put("EmailId", email);
                                    params.put("CompanyName", cmpanyname);
                                    params.put("CompanyAddress", companyaddress);
                                    params.put("GmailPassword", ssgmail);
                                    params.put("LoginId", dealersd);
                                    params.put("BankName", bankname);
                                    params.put("BankAddress", bankadd);
                                    params.put("BankAcNo", bankno);
                                    params.put("BankIFSC", ifsc);
                                    params.put("InvoiceNoSeries", invetno);
                                    params.put("TermsAndCondition", termcond);
                                    params.put("EwayUsername", ewayuser);
                                    params.put("EwayPassword", ewaypwd);
                                    params.put("Username",usr);
                                    return params;

                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                        return headers;
                            }
                    };

                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();

                        }
                });
    }
    /**
     * Changes the quick invoice series through UpdateQuickInvoiceSeries. Only the new series and
     * the user name are sent, and a quoted Success stores the series in LOGIN under quickSe.
     */
    public void invoicdquick()
    {
        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Quick Invoice No. Series");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // Prefilled from the quick-series view, which the load fills with null replaced by an
        // empty string.
        acc.setText(sinvoicenoquick.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        // Digit keyboard; the value is still text when sent.
        acc.setInputType(InputType.TYPE_CLASS_NUMBER);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                // This endpoint takes only the series and Username, so the full profile is not
                // resent.
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateQuickInvoiceSeries/", new Response.Listener<String>() {
                @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            // invo is rewritten with the regular invoice series from sinvoiceno,
                            // not the quick one.
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            Main4Activity.this.sinvoicenoquick.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            // quickSe stores the dialog text untrimmed, while the request sent it
                            // trimmed.
                            pref1.putString("quickSe", acc.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                            }
                                        else {
                            // Failure keeps the dialog open and the old quick series shown.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                                            }
                            }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A network error is only logged.
                Log.d("Error.Response", error.toString());
                            }
                }
                ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // QuickInvSer carries the trimmed dialog text, read when Volley builds the
                        // body.
                        params.put("QuickInvSer",acc.getText().toString().trim());
                                    params.put("Username",usr);
                                    return params;
                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                        return headers;
                            }
                    };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();
                        }
                });
    }
    /**
     * Changes the quotation number series through UpdateQuotationNoSeries, sending the dialog text
     * and the user name. A quoted Success updates squot and rewrites quickSe in LOGIN from the
     * quick invoice view.
     */
    public void invoicdque()
    {
        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Quotation No. Series");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // Prefilled from squot, which the load fills with the quotation series as received.
        acc.setText(squot.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        // Digit keyboard; the series is still sent as text.
        acc.setInputType(InputType.TYPE_CLASS_NUMBER);
        shippingDialogok.show();

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                // This endpoint takes only a series value and Username, not the full profile.
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateQuotationNoSeries/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                Log.e("Response", response.toString());
                if (response.toString().equals("\"Success\"")) {
                SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                prefInv.putString("invo", sinvoiceno.getText().toString());
                prefInv.commit();
                // squot changes only after a quoted Success.
                Main4Activity.this.squot.setText(acc.getText().toString());
                SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                // quickSe is rewritten with the quick invoice series from its view, so the
                // quotation series itself is not stored in the preferences here.
                pref1.putString("quickSe", sinvoicenoquick.getText().toString());
                pref1.commit();
                Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                shippingDialogok.dismiss();

                            }
                            else {
                            // Failure keeps the dialog open.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();
}
}
                 }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A network error is only logged.
                Log.d("Error.Response", error.toString());
                            }
                }
                ) {
                          @Override
                          protected Map<String, String> getParams() throws AuthFailureError {
                             Map<String, String> params = new HashMap<String, String>();
                             // The quotation series is sent trimmed under the key QuickInvSer,
                             // together with usr.
                             params.put("QuickInvSer",acc.getText().toString().trim());
                             params.put("Username",usr);
                                    return params;
                          }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                        return headers;
                            }
                    };

                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();

                        }
                });


    }
    /**
     * Full-profile update for the terms and conditions text, prefilled from sterms.
     * TermsAndCondition takes the dialog text, and the reply handling matches the other
     * UpdateLoginId dialogs.
     */
    public void terms()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change Company Terms and condition");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // A loaded null terms value shows as empty here, since the load replaces null with an
        // empty string for this value.
        acc.setText(sterms.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                // LOGIN ids, sent as LoginId.
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateLoginId/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            // The terms view gets the untrimmed entry, including any line breaks
                            // the user typed.
                            Main4Activity.this.sterms.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("gst", scomapanygst.getText().toString().trim());
                            pref1.putString("MobileNo", smobile.getText().toString().trim());
                            pref1.putString("EmailId", semail.getText().toString().trim());
                            pref1.putString("CompanyName", scompanyname.getText().toString().trim());
                            pref1.putString("CompanyAddress", scompanyadd.getText().toString().trim());
                            pref1.putString("BankName", sbankname.getText().toString().trim());
                            pref1.putString("BankAddress", sbankadd.getText().toString().trim());
                            pref1.putString("BankAcNo", sbankno.getText().toString().trim());
                            pref1.putString("BankIFSC", sifsc.getText().toString().trim());
                            pref1.putString("InvoiceNoSeries", sinvoiceno.getText().toString().trim());
                            // Stored trimmed, so leading and trailing blank lines are dropped but
                            // inner line breaks stay.
                            pref1.putString("TermsAndCondition", acc.getText().toString().trim());
                            pref1.putString("EwayUsername", sewayusername.getText().toString());
                            pref1.putString("EwayPassword", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                            }
                                        else {
                            // Failure keeps the dialog open with the typed terms.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                                            }
                            }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A network error is only logged.
                Log.d("Error.Response", error.toString());
                            }
                }
                ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();

                        String gst= scomapanygst.getText().toString().trim();
                        String mobile= smobile.getText().toString().trim();
                        String email=semail.getText().toString().trim();
                        String cmpanyname=scompanyname.getText().toString().trim();
                        String companyaddress=scompanyadd.getText().toString().trim();
                        String bankname=sbankname.getText().toString().trim();
                        String  bankadd=sbankadd.getText().toString().trim();
                        String bankno=sbankno.getText().toString().trim();
                        String ifsc=sifsc.getText().toString().trim();
                        String invetno=sinvoiceno.getText().toString().trim();
                        // TermsAndCondition comes from the dialog at send time, trimmed.
                        String termcond=acc.getText().toString().trim();
                        String ewayuser=sewayusername.getText().toString().trim();
                        String ewaypwd=sewaypwd.getText().toString().trim();

                        params.put("GSTIN", gst);
                            params.put("MobileNo", mobile);
                                    params.put("EmailId", email);
                                    params.put("CompanyName", cmpanyname);
                                    params.put("CompanyAddress", companyaddress);
                                    params.put("GmailPassword", ssgmail);
                                    params.put("LoginId", dealersd);
                                    params.put("BankName", bankname);
                                    params.put("BankAddress", bankadd);
                                    params.put("BankAcNo", bankno);
                                    params.put("BankIFSC", ifsc);
                                    params.put("InvoiceNoSeries", invetno);
                                    params.put("TermsAndCondition", termcond);
                                    params.put("EwayUsername", ewayuser);
                                    params.put("EwayPassword", ewaypwd);
                                    params.put("Username",usr);

                                    return params;
                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                        return headers;
                            }
                    };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();

                        }
                });
    }
    /**
     * Changes the e-way user name through UpdateEway. The new name is sent together with the
     * current e-way password from its view, and a quoted Success stores both in LOGIN under euse
     * and epass.
     */
    public void ewayusername()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change E-way UserName");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // Prefilled from the e-way user view, which the load fills with null replaced by an empty
        // string.
        acc.setText(sewayusername.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                // UpdateEway takes both e-way values in one call, so the password from the view is
                // resent unchanged.
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateEway/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            Main4Activity.this.sewayusername.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            // euse and epass are stored untrimmed, while the request sends both
                            // trimmed.
                            pref1.putString("euse", acc.getText().toString());
                            pref1.putString("epass", sewaypwd.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                            }
                                        else {
                            // Failure keeps the dialog open and the old user name shown.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                                            }
                            }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A network error is only logged.
                Log.d("Error.Response", error.toString());
                            }
                }
                ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
              // The user name comes from the dialog and the password from sewaypwd, both trimmed
              // when Volley builds the body.
              String ewayuser = acc.getText().toString().trim();
              String ewaypwd = sewaypwd.getText().toString().trim();

                                    params.put("EwayUsername", ewayuser);
                                    params.put("EwayPassword", ewaypwd);
                                    params.put("Username",usr);

                                    return params;
                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                        return headers;
                            }
                    };
                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();

                        }
                });
    }
    /**
     * Changes the e-way password through UpdateEway. The new password is sent together with the
     * current e-way user name from its view, and a quoted Success stores both in LOGIN under euse
     * and epass.
     */
    public void ewayuserpwds()
    {

        final Dialog shippingDialogok=new Dialog(Main4Activity.this);
        shippingDialogok.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shippingDialogok.setContentView(R.layout.setupnew);
        shippingDialogok.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        shippingDialogok.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shippingDialogok.setCancelable(true);
        shippingDialogok.setCanceledOnTouchOutside(false);
        TextView tv=(TextView) shippingDialogok.findViewById(R.id.setupnewtitle);
        tv.setText("Do you Want to Change E-way Password");
        final EditText acc=(EditText) shippingDialogok.findViewById(R.id.setupnewEdit);
        // Prefilled with the stored password as plain text, since the layout field is used without
        // a password input type here.
        acc.setText(sewaypwd.getText().toString());
        Button done=(Button) shippingDialogok.findViewById(R.id.setupnewDone);
        Button Cancel=(Button) shippingDialogok.findViewById(R.id.setupnewCancle);
        shippingDialogok.show();
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDialogok.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pre = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
                final String dealersd = pre.getString("ids", "");
                SharedPreferences pref = Main4Activity.this.getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE);
                String username = pref.getString("username", "");
                // Same endpoint as the user-name change; both e-way values go out in each call.
                StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/UpdateEway/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        if (response.toString().equals("\"Success\"")) {
                            SharedPreferences.Editor prefInv = Main4Activity.this.getSharedPreferences("invo", MODE_PRIVATE).edit();
                            prefInv.putString("invo", sinvoiceno.getText().toString());
                            prefInv.commit();
                            // The password view changes only after a quoted Success.
                            Main4Activity.this.sewaypwd.setText(acc.getText().toString());
                            SharedPreferences.Editor pref1 = Main4Activity.this.getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            pref1.putString("euse", sewayusername.getText().toString());
                            // epass stores the untrimmed dialog text, and euse is copied from the
                            // user-name view.
                            pref1.putString("epass", acc.getText().toString());
                            pref1.commit();
                            Toasty.success(Main4Activity.this,"Success",Toast.LENGTH_SHORT).show();
                            shippingDialogok.dismiss();

                            }
                                        else {
                            // Failure keeps the dialog open and the old password shown.
                            Toasty.error(Main4Activity.this,"Failed",Toast.LENGTH_SHORT).show();

                                            }
                            }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                // A network error is only logged.
                Log.d("Error.Response", error.toString());
                            }
                }
                ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                                    // The user name comes from its view and the password from the
                                    // dialog, both trimmed at send time.
                                    String ewayuser= sewayusername.getText().toString().trim();
                                    String ewaypwd =acc.getText().toString().trim();

                                    params.put("EwayUsername", ewayuser);
                                    params.put("EwayPassword", ewaypwd);
                                    params.put("Username",usr);

                                    return params;
                            }
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "bearer " + tok);
                        return headers;
                            }
                    };

                MainController.getInstance().addToRequestQueue(request);
                MainController.getInstance().getRequestQueue().getCache().clear();

                        }
                });
    }
}
