package com.lanralia.shin.billingportalsLoad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class QuickInvoiceReprint extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_invoice_reprint);
    }
}
