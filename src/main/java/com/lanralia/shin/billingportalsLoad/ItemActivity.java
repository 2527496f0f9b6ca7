/*
 * Shows the item screen with a back arrow and puts ItemAddFragment into R.id.itemframe.
 */
package com.lanralia.shin.billingportalsLoad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/** The item master: hosts the add-item form, ItemAddFragment. */
public class ItemActivity extends AppCompatActivity {

    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        back = (ImageView) findViewById(R.id.itemback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only on first creation: after a rotation the fragment manager restores the fragment
        // itself, and adding it again would stack a second form.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.itemframe, new ItemAddFragment()).commit();
        }
    }
}
