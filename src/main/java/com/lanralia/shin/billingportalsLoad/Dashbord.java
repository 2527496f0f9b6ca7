package com.lanralia.shin.billingportalsLoad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

/** The home screen: one entry for each section. */
public class Dashbord extends AppCompatActivity {

    DatabaseControler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashbord);
        db = new DatabaseControler(this);
        open(R.id.dashsale, Main3Activity.class);
        open(R.id.dashpurchase, Purches.class);
        open(R.id.dashquotation, Qutation.class);
        open(R.id.dashreports, Reprots.class);
        open(R.id.dashgst, Main2Activity.class);
        open(R.id.dashexport, ExportData.class);
        open(R.id.dashsettings, Main4Activity.class);
        open(R.id.dashfeedback, Feedback.class);
        open(R.id.partysearch, Search.class);
        // a quick invoice starts from an empty cart
        LinearLayout quick = (LinearLayout) findViewById(R.id.quickinvoice);
        quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.delteAll();
                startActivity(new Intent(Dashbord.this, QuickInvoiceMake.class));
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
    }

    private void open(int id, final Class<?> screen) {
        LinearLayout entry = (LinearLayout) findViewById(id);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashbord.this, screen));
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
    }
}
