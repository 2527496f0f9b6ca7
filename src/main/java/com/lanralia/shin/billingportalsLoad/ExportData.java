/*
 * Shows the export menu: each of four tiles opens its own export screen with a fade transition,
 * and the back icon finishes this activity so the previous screen returns.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ExportData extends AppCompatActivity {
ImageView saleBackButton;
    LinearLayout exdeb,excre,exbus,exitems ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_data);
        // The back icon closes only this screen and keeps no state.
        saleBackButton = (ImageView) findViewById(R.id.saleback);
        saleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each of these ids must exist in activity_export_data; otherwise findViewById returns
        // null and setting a listener below throws.
        exdeb = (LinearLayout) findViewById(R.id.exdebitor);
        excre = (LinearLayout) findViewById(R.id.excreditor);
        exbus = (LinearLayout) findViewById(R.id.exbus);
        exitems = (LinearLayout) findViewById(R.id.exitems);

        exdeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(ExportData.this,exprotDebitor.class);
                startActivity(intent);
                // overridePendingTransition is called right after startActivity so that the fade
                // applies to this launch.
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });
        excre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(ExportData.this,Exprortcreditor.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });

        exitems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(ExportData.this,ExportItems.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });

        exbus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The business tile opens the monthly report export.
                Intent intent= new Intent(ExportData.this,ExportMonthalyReport.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });
    }
}
