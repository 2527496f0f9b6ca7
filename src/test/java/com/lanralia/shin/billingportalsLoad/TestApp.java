package com.lanralia.shin.billingportalsLoad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lanralia.shin.billingportalsLoad.permission.PermissionsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import billingapi.BillingApi;
import smsapi.SmsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the billing API stand-in on this machine, the sign-in, and waiting for Volley. */
public class TestApp {

    static BillingApi api;
    static SmsApi sms;

    /** Starts the stand-ins once, points the app at them, and seeds them afresh. */
    static BillingApi start() throws Exception {
        if (api == null) {
            api = new BillingApi(Integer.getInteger("billing.port", 0));
            System.setProperty("billing.api", api.base());
            sms = new SmsApi(Integer.getInteger("sms.port", 0));
            System.setProperty("sms.api", sms.base());
        }
        api.reset();
        sms.reset();
        // FileProvider keeps the folders it serves in a static cache, but each test has its own external storage folder.
        java.lang.reflect.Field folders = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        return api;
    }

    /** Stops the app's Volley queue; what is still in flight is cancelled, so no answer reaches a later test. */
    static void stop() {
        if (MainController.getInstance() != null) {
            MainController.getInstance().getRequestQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
            MainController.getInstance().getRequestQueue().stop();
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the requests in flight answer. */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the launcher screen as the user would; answers the started home screen's intent. */
    static Intent signIn(String user, String password) throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        type(activity, R.id.loginusername, user);
        type(activity, R.id.loginpassword, password);
        activity.findViewById(R.id.loginbtn).performClick();
        waitFor("sign-in", () -> shadowOf(activity).peekNextStartedActivity() != null
                || "UserId & Password Incorrect".equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in with the seeded login and opens the home screen that the sign-in started. */
    static Dashbord home() throws Exception {
        Intent next = signIn("demo", "demo123");
        if (next == null || !next.getComponent().getClassName().equals(Dashbord.class.getName())) {
            fail("sign-in did not reach the home screen: " + ShadowToast.getTextOfLatestToast());
        }
        return open(Dashbord.class, next);
    }

    /** Taps a view and opens the screen that the tap started, which must be the expected one. */
    static <T extends Activity> T tap(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no screen was started, expected " + expected.getSimpleName());
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** Starts a screen as the app does, through the intent another screen sent. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Answers the screen's storage ask as the user would: PermissionsActivity asks, the user grants, the screen hears back. */
    static PermissionsActivity grantAsked(Activity screen) {
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(screen).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), null);
        return permissions;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** The rows of a query on the stand-in's database. */
    static List<Map<String, Object>> rows(String sql, Object... args) throws Exception {
        return api.rows(sql, args);
    }

    static void assertNextScreen(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no screen was started, expected " + expected.getSimpleName());
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /** Every text shown under a view, for finding what a list displays. */
    static String allText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** The intent hands on the file as the app's content Uri with a read grant, and the Uri reads back the file. */
    static void assertReadable(Intent intent, Uri uri, File file) throws Exception {
        assertEquals("content", uri.getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                read.write(b);
            }
            assertTrue(Arrays.equals(Files.readAllBytes(file.toPath()), read.toByteArray()));
        }
    }

    /** The address of every request the app finishes from now on. */
    static List<String> urls() {
        List<String> urls = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
        MainController.getInstance().getRequestQueue().addRequestFinishedListener((RequestQueue.RequestFinishedListener<Object>) request -> urls.add(request.getUrl()));
        return urls;
    }
}
