/*
 * Menu screen whose tiles open the invoice, report, party, item and payments screens, while the
 * back image closes this screen. Starting an invoice first runs db.delteAll() and passes an extra
 * to MakeInvoice. A crop flow through the CropImage library can return a square image, whose URI
 * is stored and shown in place of the back image.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class Main3Activity extends AppCompatActivity {

    LinearLayout partymster,invoice,Item,payment,report;
    ImageView saleBack;
    LinearLayout purches,sale,setup,help,contactus,feedback;
    /**
     * URI of the last image cropped successfully; it stays null until a crop returns RESULT_OK.
     */
    private Uri mainImageURI = null;
    DatabaseControler db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        partymster = (LinearLayout)findViewById(R.id.partymaster);
        invoice = (LinearLayout)findViewById(R.id.invoicesmake);
        Item = (LinearLayout)findViewById(R.id.itemaster);
        payment = (LinearLayout)findViewById(R.id.payments);
        report = (LinearLayout)findViewById(R.id.report);
        db = new DatabaseControler(this);

        saleBack = (ImageView) findViewById(R.id.saleback);
        saleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main3Activity.this.finish();
            }
        });

        // Runs db.delteAll() before MakeInvoice starts, so that call has finished before the new
        // screen opens. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
        // MakeInvoice in the back stack, and the "mi" extra is sent as "1".
        invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main3Activity.this.overridePendingTransition(R.anim.anim,R.anim.out);
                db.delteAll();
                Intent i = new Intent(Main3Activity.this,MakeInvoice.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("mi","1");
                startActivity(i);
            }
        });


        // The report, party, item and payments tiles each start their screen and then swap in the
        // fade-in and fade-out animations.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main3Activity.this,ReportActivity.class);
                startActivity(i);
                Main3Activity.this.overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });

        partymster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main3Activity.this,PartyActivity.class);
                startActivity(i);
                Main3Activity.this.overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });

        Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main3Activity.this,ItemActivity.class);
                startActivity(i);
                Main3Activity.this.overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main3Activity.this,Payments.class);
                startActivity(i);
                Main3Activity.this.overridePendingTransition(R.anim.fadein,R.anim.fadeout);
            }
        });


    }

    /**
     * Opens the crop screen with guidelines shown and a fixed 1:1 aspect ratio. The result comes
     * back to onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void BringImagePicker() {

        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only crop results are handled here. On RESULT_OK, the cropped image's URI is kept in
        // mainImageURI and set on the back image view.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                mainImageURI = result.getUri();

                saleBack.setImageURI(mainImageURI);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }
}
