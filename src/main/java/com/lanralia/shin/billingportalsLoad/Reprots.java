/*
 * Shows a menu of four report screens: tapping a LinearLayout starts its own activity with a
 * fade-in/fade-out transition, and the back image finishes this screen. The field named quotation
 * is bound to the itemreport view and opens QuotationReport.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Reprots extends AppCompatActivity {

    LinearLayout sale,pur,quick,quotation;
    ImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reprots);

        // Each id must exist in activity_reprots. If one is absent, that field is null and the
        // setOnClickListener call below throws.
        sale=(LinearLayout)findViewById(R.id.salereport);
        pur=(LinearLayout)findViewById(R.id.purchasereport);
        quick=(LinearLayout)findViewById(R.id.quvickreport);
        quotation=(LinearLayout)findViewById(R.id.itemreport);
        backButton=(ImageView)findViewById(R.id.saleback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // overridePendingTransition comes straight after startActivity so it replaces the default
        // animation of that launch.
        quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(Reprots.this,Quickreport.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });
        sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(Reprots.this,ReportActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });
        pur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(Reprots.this,IncomeReportActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });
        quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(Reprots.this,QuotationReport.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });

    }
}
