package com.lanralia.shin.billingportalsLoad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The sales invoice. It shows the step named by the extra "mi": "1" the party (step1), "2" the
 * items (Step2), "3" the review and submit (Step3). Each step opens the next one with CLEAR_TOP,
 * so the step is read again in every onCreate.
 */
public class MakeInvoice extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_invoice);
        if (savedInstanceState == null) {
            String mi = getIntent().getStringExtra("mi");
            Fragment step;
            if ("2".equals(mi)) {
                step = new Step2();
            } else if ("3".equals(mi)) {
                step = new Step3();
            } else {
                step = new step1();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.makeinvoiceframe, step).commit();
        }
    }
}
