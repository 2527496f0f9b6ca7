/*
 * Signs the user in with two chained POSTs through the shared Volley queue. The typed user name
 * and password are first exchanged at the token endpoint for an access token. Only when that JSON
 * holds "access_token" is the second call made, with the same credentials and a bearer header. The
 * first element of a non-empty array from the second call is copied into the two preference files,
 * then Dashbord is started and this screen finishes. Every failure (network error, unparsable
 * body, missing key or empty array) goes through failed(), which re-enables the button the click
 * disabled.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import es.dmoral.toasty.Toasty;

/**
 * The sign-in screen: a token from the API's token endpoint, then the company's Login row from
 * api/AuthenticateUser, kept in the preferences "LOGINss" and "LOGIN" that every screen reads.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate; the click listener and failed() read them later from Volley's
     * response callbacks.
     */
    EditText username, password;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        username = (EditText) findViewById(R.id.loginusername);
        password = (EditText) findViewById(R.id.loginpassword);
        login = (Button) findViewById(R.id.loginbtn);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent exactly as typed, so leading
                // or trailing spaces in it count.
                String user = username.getText().toString().trim();
                String pass = password.getText().toString();
                // A blank user name or password stops here with a warning and sends nothing; a
                // user name of only spaces counts as blank after the trim.
                if (user.equals("") || pass.equals("")) {
                    Toasty.warning(MainActivity.this, "Enter User Name & Password", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled so repeated taps cannot queue parallel sign-ins; failed() is the
                    // only place that turns it back on, and on success the Activity finishes
                    // instead.
                    login.setEnabled(false);
                    gettoken(user, pass);
                }
            }
        });
    }

    /**
     * First step: the OAuth 2 password grant, whose fields Volley form-encodes from getParams().
     */
    private void gettoken(final String user, final String pass) {
        StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "token", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // getString throws when "access_token" is absent, so an error body that still
                    // parses as JSON also ends in failed().
                    String token = new JSONObject(response).getString("access_token");
                    // The second request is queued only from here, so getlogin runs only after a
                    // token was received.
                    getlogin(user, pass, token);
                } catch (Exception e) {
                    failed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                failed();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", "password");
                params.put("username", user);
                params.put("password", pass);
                return params;
            }
        };
        // Clears the whole cache of the shared queue, not only this request's entry.
        MainController.getInstance().addToRequestQueue(request);
        MainController.getInstance().getRequestQueue().getCache().clear();
    }

    /**
     * Second step: asks api/AuthenticateUser for the account's row, sending the credentials again
     * in the body and the token from gettoken as a bearer header.
     */
    private void getlogin(final String user, final String pass, final String token) {
        // the password goes in the form body, not the address
        StringRequest request = new StringRequest(Request.Method.POST, AppCommonUrl.commonURLtok + "api/AuthenticateUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON array, such as an error object, throws and
                            // goes to failed().
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array means no account matched; it is treated like a wrong
                            // password.
                            if (jsonArray.length() == 0) {
                                failed();
                                return;
                            }
                            // Only the first row is used; any further rows are ignored.
                            JSONObject row = jsonArray.getJSONObject(0);
                            // Later screens read the user name and token from LOGINss for their
                            // Username parameter and bearer header; commit writes synchronously,
                            // so Dashbord already sees them.
                            SharedPreferences.Editor logss = getApplicationContext().getSharedPreferences("LOGINss", MODE_PRIVATE).edit();
                            logss.putString("username", user);
                            logss.putString("password", pass);
                            logss.putString("token", token);
                            logss.commit();

                            // LOGIN receives the company row; "ids" becomes the LoginId that the
                            // party and quotation lists send.
                            SharedPreferences.Editor log = getApplicationContext().getSharedPreferences("LOGIN", MODE_PRIVATE).edit();
                            log.putString("ids", row.getString("Id"));
                            log.putString("gst", row.getString("GST_No"));
                            log.putString("status", row.getString("Status"));
                            String[] keys = {"CompanyName", "CompanyAddress", "MobileNo", "EmailId", "GmailPassword", "BankName",
                                    "BankAddress", "BankAcNo", "BankIFSC", "TermsAndCondition", "SMSUserName", "SMSPassword", "SMSSenderID"};
                            // A missing key throws here, so LOGIN's edits are never committed and
                            // the failure toast shows, while LOGINss stays as written above.
                            for (String key : keys) {
                                log.putString(key, row.getString(key));
                            }
                            log.commit();

                            // finish() removes the sign-in screen, so Back from the dashboard does
                            // not return to it.
                            startActivity(new Intent(MainActivity.this, Dashbord.class));
                            finish();
                        } catch (Exception e) {
                            failed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                failed();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserName", user);
                params.put("Password", pass);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + token);
                return headers;
            }
        };
        MainController.getInstance().addToRequestQueue(request);
        MainController.getInstance().getRequestQueue().getCache().clear();
    }

    /**
     * Shared by the error and parse paths of both steps; the message names the credentials even
     * when the cause was the network or the shape of the response.
     */
    private void failed() {
        login.setEnabled(true);
        Toasty.error(MainActivity.this, "UserId & Password Incorrect", Toast.LENGTH_SHORT, true).show();
    }
}
