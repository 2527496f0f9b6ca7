/*
 * Shows the activity_scrolldemo layout as a screen and does nothing more.
 */
package com.lanralia.shin.billingportalsLoad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class scrolldemo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolldemo);
    }
}
