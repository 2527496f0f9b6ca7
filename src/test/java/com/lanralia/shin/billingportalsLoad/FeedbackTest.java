/*
 * Drives the feedback screen and two demo screens under Robolectric. Each screen is opened from
 * the home screen with TestApp.tap, and each test checks what a click stores and which drawables
 * it leaves on the views. Every test runs between TestApp.start and TestApp.stop. The two helpers
 * turn a view's drawable back into the resource id it was created from, so a highlight can be
 * compared with R.drawable values.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the home screen, and the two demo screens nothing links to. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /**
     * Reads the resource id that the ImageView's current drawable was created from, through the
     * Robolectric drawable shadow; the view at id must be an ImageView or the cast fails.
     */
    private static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Does the same lookup for any view's background, which is how the screens mark the chosen
     * type or template.
     */
    private static int background(Activity screen, int id) {
        Drawable background = screen.findViewById(id).getBackground();
        return shadowOf(background).getCreatedFromResId();
    }

    @Test
    public void chosenTypeAndRatingAreStoredAndShown() throws Exception {
        Feedback screen = TestApp.tap(TestApp.home(), R.id.dashfeedback, Feedback.class);

        screen.findViewById(R.id.feedbug).performClick();
        screen.findViewById(R.id.feedback4).performClick();

        // Both choices land in the "Feedback" preferences as strings, the rating as its digit:
        // tapping feedback4 stores "4".
        SharedPreferences feedback = TestApp.prefs("Feedback");
        assertEquals("Bug", feedback.getString("feedtype", ""));
        assertEquals("4", feedback.getString("feed", ""));
        assertEquals(R.drawable.feedconer, background(screen, R.id.feedbug));
        assertEquals(R.drawable.coner, background(screen, R.id.feedSuggestion));
        assertEquals(R.drawable.dd, image(screen, R.id.feedback4));
        assertEquals(R.drawable.a, image(screen, R.id.feedback1));

        // A second choice replaces the first, and only it stays highlighted.
        screen.findViewById(R.id.feedSuggestion).performClick();
        screen.findViewById(R.id.feedback2).performClick();

        // After the second choice, feedtype holds "suggestion" and feed holds "2". The Bug box is
        // back to the plain coner background, and the fourth rating image is back to drawable d.
        assertEquals("suggestion", feedback.getString("feedtype", ""));
        assertEquals("2", feedback.getString("feed", ""));
        assertEquals(R.drawable.coner, background(screen, R.id.feedbug));
        assertEquals(R.drawable.bb, image(screen, R.id.feedback2));
        assertEquals(R.drawable.d, image(screen, R.id.feedback4));
    }

    @Test
    public void demoScreensOpenFromHomeAndShowTheirLayouts() throws Exception {
        Dashbord home = TestApp.home();
        Testing templates = TestApp.tap(home, R.id.dashsmstemplates, Testing.class);
        templates.findViewById(R.id.template2).performClick();
        // Tapping the second template puts its text in texttemplate and moves the highlight from
        // template1 to template2.
        assertTrue(TestApp.text(templates.getWindow().getDecorView(), R.id.texttemplate).contains("40% discount"));
        assertEquals(R.drawable.conerssss2, background(templates, R.id.template2));
        assertEquals(R.drawable.conerssss, background(templates, R.id.template1));

        scrolldemo demo = TestApp.tap(home, R.id.dashscrolldemo, scrolldemo.class);
        assertTrue(TestApp.allText(demo.getWindow().getDecorView()).contains("Scroll demo"));
    }
}
