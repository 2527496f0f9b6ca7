package com.lanralia.shin.billingportalsLoad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * The sales report: the invoices of a date range (Reportlist), the parties with dues (ReportStats)
 * and what each party has paid (ReportReceived), one at a time, switched by the three tabs. Started
 * with no extras, also as the root of a new task (after a payment is cancelled or updated).
 */
public class ReportActivity extends AppCompatActivity {

    Button business, dues, received;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        business = (Button) findViewById(R.id.reportbusiness);
        dues = (Button) findViewById(R.id.reportdues);
        received = (Button) findViewById(R.id.reportreceived);
        back = (ImageView) findViewById(R.id.reportback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Reportlist());
            }
        });
        dues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new ReportStats());
            }
        });
        received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new ReportReceived());
            }
        });
        // the fragment manager restores the shown tab itself
        if (savedInstanceState == null) {
            show(new Reportlist());
        }
    }

    private void show(Fragment tab) {
        getSupportFragmentManager().beginTransaction().replace(R.id.reportframe, tab).commit();
    }
}
