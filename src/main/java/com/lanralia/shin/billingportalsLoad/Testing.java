/*
 * Lets the user pick one of three message templates. Tapping a template's view puts its text in
 * ttext and gives that view the conerssss2 background, while the other two get conerssss, so only
 * the chosen one stands out.
 */
package com.lanralia.shin.billingportalsLoad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class Testing extends AppCompatActivity {
    TextView t1,t2,t3,ttext;
    /**
     * The three template texts are the same except for the discount percentage: 20, 40 and 10.
     */
    String st1="hello dear,\n" +
            "  We are Happy to inform you that you can get 20% discount of all the product of sampletech pvt. ltd. and All the products mentions in video";
    String st2="hello dear,\n" +
            "  We are Happy to inform you that you can get 40% discount of all the product of sampletech pvt. ltd. and All the products mentions in video";
    String st3="hello dear,\n" +
            "  We are Happy to inform you that you can get 10% discount of all the product of sampletech pvt. ltd. and All the products mentions in video";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        t1=(TextView)findViewById(R.id.template1);
        t2=(TextView)findViewById(R.id.template2);
        t3=(TextView)findViewById(R.id.template3);
        ttext=(TextView)findViewById(R.id.texttemplate);
        // Each click handler sets the backgrounds of all three views, not just the tapped one, so
        // the previous highlight is always cleared.
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttext.setText(st1);
                t1.setBackgroundResource(R.drawable.conerssss2);
                t2.setBackgroundResource(R.drawable.conerssss);
                t3.setBackgroundResource(R.drawable.conerssss);
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttext.setText(st2);
                t1.setBackgroundResource(R.drawable.conerssss);
                t2.setBackgroundResource(R.drawable.conerssss2);
                t3.setBackgroundResource(R.drawable.conerssss);
            }
        });
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttext.setText(st3);
                t1.setBackgroundResource(R.drawable.conerssss);
                t2.setBackgroundResource(R.drawable.conerssss);
                t3.setBackgroundResource(R.drawable.conerssss2);
            }
        });

    }
}
