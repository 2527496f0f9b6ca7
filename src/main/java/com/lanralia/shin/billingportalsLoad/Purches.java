/*
 * Lays out a menu of tiles. The report, party-master and payment tiles each start another activity
 * and then request a fade transition, and the back image finishes this screen. The item tile
 * instead calls delteAll() on a DatabaseControler created in onCreate, then starts Income_Step1
 * with FLAG_ACTIVITY_CLEAR_TOP and an extra "mi" set to "1".
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Purches extends AppCompatActivity {
    LinearLayout report, partymster, invoice, contactus, feedback, setup,payment,help,sale,purches,Item;
    ImageView saleBackImage;
    private Uri mainImageURI = null;
    /**
     * Created in onCreate and used only by the item tile's click handler.
     */
    DatabaseControler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purches);
        partymster=(LinearLayout)findViewById(R.id.partymaster);
        invoice=(LinearLayout)findViewById(R.id.invoicesmake);
        Item=(LinearLayout)findViewById(R.id.itemaster);
        saleBackImage=(ImageView)findViewById(R.id.saleback);
        payment=(LinearLayout)findViewById(R.id.payments);
        report=(LinearLayout)findViewById(R.id.report);
        db=new DatabaseControler(this);
        saleBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without flags, so it opens on top of this screen and back returns here.
                Intent item= new Intent(Purches.this, IncomeReportActivity.class);
                startActivity(item);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        partymster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent item= new Intent(Purches.this, Income_Master_Party.class);
                startActivity(item);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the transition is requested before startActivity, unlike the other tiles,
                // which request it after.
                overridePendingTransition(R.anim.anim, R.anim.out);
                Intent item = new Intent(Purches.this, Income_Step1.class);
                // With CLEAR_TOP, if Income_Step1 is already in the task, the activities above it
                // are closed and that instance comes forward instead of a second one being
                // stacked.
                item.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                item.putExtra("mi", "1");
                // delteAll() runs before the new screen is started.
                db.delteAll();
                startActivity(item);
            }
        });
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent item= new Intent(Purches.this, IncomeIncoveParty.class);
                startActivity(item);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
    }

}
