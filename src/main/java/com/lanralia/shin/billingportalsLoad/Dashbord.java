/*
 * Binds each dashboard tile to the screen it starts. onCreate inflates the layout, makes one
 * DatabaseControler and hands every tile id with its target Activity to open. The two tiles
 * flagged true call delteAll on that shared db at each tap, before their screen starts; the rest
 * only start their screen.
 */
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
        open(R.id.dashsale, Main3Activity.class, false);
        open(R.id.dashpurchase, Purches.class, false);
        // a quotation and a quick invoice start from an empty cart
        open(R.id.dashquotation, Qutation.class, true);
        open(R.id.quickinvoice, QuickInvoiceMake.class, true);
        open(R.id.dashreports, Reprots.class, false);
        open(R.id.dashgst, Main2Activity.class, false);
        open(R.id.dashexport, ExportData.class, false);
        open(R.id.dashsettings, Main4Activity.class, false);
        open(R.id.dashfeedback, Feedback.class, false);
        open(R.id.partysearch, Search.class, false);
        open(R.id.dashsmstemplates, Testing.class, false);
        open(R.id.dashscrolldemo, scrolldemo.class, false);
    }

    /**
     * Looks up the tile as a LinearLayout, so the id must name one in activity_dashbord or the
     * cast fails. screen and emptyCart are final because the click listener keeps them after open
     * returns.
     */
    private void open(int id, final Class<?> screen, final boolean emptyCart) {
        LinearLayout entry = (LinearLayout) findViewById(id);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyCart) {
                    db.delteAll();
                }
                startActivity(new Intent(Dashbord.this, screen));
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
    }
}
