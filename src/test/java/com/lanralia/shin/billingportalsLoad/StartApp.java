package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as README says: the billing API stand-in on this machine (port from
 * -Dbilling.port, 8089 unless given), then the launcher screen, signed in with the seeded login
 * (-Duser, -Dpassword). Prints what the home screen shows and saves it as target/start.png.
 * Not one of the tests: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("billing.port") == null) {
            System.setProperty("billing.port", "8089");
        }
        TestApp.start();
        System.out.println("Billing API stand-in at " + TestApp.api.base());
        Intent home = TestApp.signIn(System.getProperty("user", "demo"), System.getProperty("password", "demo123"));
        if (home == null) {
            System.out.println("Sign-in refused.");
            return;
        }
        Activity dashbord = Robolectric.buildActivity(Dashbord.class, home).setup().get();
        View root = dashbord.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Signed in; the home screen shows:\n" + TestApp.allText(root));
        System.out.println("Screenshot: target/start.png");
        TestApp.stop();
    }
}
