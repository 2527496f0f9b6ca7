/*
 * Feedback screen where the user picks a feedback type and a rating from 1 to 5, and each choice
 * is saved to the "Feedback" preferences as soon as it is tapped. Each of the three type buttons
 * and five rating images has its own listener. The listener resets every sibling to its plain
 * drawable, highlights only the view that was tapped, and then commits one key: "feedtype" for the
 * type or "feed" for the rating. A later tap on the same group overwrites the earlier value, so
 * the preferences always hold the latest pick of each kind.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class Feedback extends AppCompatActivity {
    /**
     * Rating images and the back arrow. Their drawables are swapped by the listeners to show the
     * current rating.
     */
    ImageView firstRating, secondRating, thirdRating, fourthRating, fifthRating, sixthRating, back;

    /**
     * Feedback type buttons. Their backgrounds show which type is currently chosen.
     */
    Button suggetion, bug, compli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        fifthRating = (ImageView) findViewById(R.id.feedback5);
        fourthRating = (ImageView) findViewById(R.id.feedback4);
        thirdRating = (ImageView) findViewById(R.id.feedback3);
        back = (ImageView) findViewById(R.id.backfeedback);
        secondRating = (ImageView) findViewById(R.id.feedback2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Views are looked up in mixed order, around the back listener. This works because
        // listeners only run after onCreate has returned, and by then every image and button used
        // inside them is assigned.
        firstRating = (ImageView) findViewById(R.id.feedback1);
        suggetion = (Button) findViewById(R.id.feedSuggestion);
        bug = (Button) findViewById(R.id.feedbug);
        compli = (Button) findViewById(R.id.feedcom);
        // The tapped button gets feedconer and the other two get coner, so after any type tap
        // exactly one button looks selected.
        suggetion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggetion.setBackground(getApplicationContext().getDrawable(R.drawable.feedconer));
                bug.setBackground(getApplicationContext().getDrawable(R.drawable.coner));
                compli.setBackground(getApplicationContext().getDrawable(R.drawable.coner));
                SharedPreferences pref = getSharedPreferences("Feedback", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Stored values are spelled "suggestion", "Bug" and "Compliment". Their case
                // differs, so code that compares them must match each one exactly.
                editor.putString("feedtype", "suggestion");
                // commit writes before it returns, so the choice is saved by the time the tap
                // handler ends, even if the screen closes right after.
                editor.commit();
            }
        });
        bug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggetion.setBackground(getApplicationContext().getDrawable(R.drawable.coner));
                bug.setBackground(getApplicationContext().getDrawable(R.drawable.feedconer));
                compli.setBackground(getApplicationContext().getDrawable(R.drawable.coner));
                SharedPreferences pref = getSharedPreferences("Feedback", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("feedtype", "Bug");
                editor.commit();
            }
        });
        compli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggetion.setBackground(getApplicationContext().getDrawable(R.drawable.coner));
                bug.setBackground(getApplicationContext().getDrawable(R.drawable.coner));
                compli.setBackground(getApplicationContext().getDrawable(R.drawable.feedconer));
                SharedPreferences pref = getSharedPreferences("Feedback", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("feedtype", "Compliment");
                editor.commit();
            }
        });
        // The tapped image switches to its doubled-letter drawable (aa, bb, cc, dd, ee) and all
        // the others go back to single letters. Only the chosen face is marked, not a filled
        // range. For example, tapping the third image shows a, b, cc, d, e.
        firstRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.aa));
                secondRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.b));
                thirdRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.c));
                fourthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.d));
                fifthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.e));
                SharedPreferences pref = getSharedPreferences("Feedback", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // The rating is stored as text, so a reader gets the string "1" rather than a
                // number and must parse it to compare ratings.
                editor.putString("feed", "1");
                editor.commit();
            }
        });
        secondRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.a));
                secondRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.bb));
                thirdRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.c));
                fourthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.d));
                fifthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.e));
                SharedPreferences pref = getSharedPreferences("Feedback", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("feed", "2");
                editor.commit();
            }
        });
        thirdRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.a));
                secondRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.b));
                thirdRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.cc));
                fourthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.d));
                fifthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.e));
                SharedPreferences pref = getSharedPreferences("Feedback", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("feed", "3");
                editor.commit();
            }
        });
        fourthRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.a));
                secondRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.b));
                thirdRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.c));
                fourthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.dd));
                fifthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.e));
                SharedPreferences pref = getSharedPreferences("Feedback", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("feed", "4");
                editor.commit();
            }
        });
        fifthRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.a));
                secondRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.b));
                thirdRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.c));
                fourthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.d));
                // The fifth image is the only one that switches to its highlighted drawable here,
                // and "feed" becomes "5".
                fifthRating.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ee));
                SharedPreferences pref = getSharedPreferences("Feedback", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("feed", "5");
                editor.commit();
            }
        });
    }

    /**
     * Back closes the screen. Choices that were already committed stay in the "Feedback"
     * preferences.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
