package com.lanralia.shin.billingportalsLoad;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void seededLoginLandsOnHomeScreenWithCompanyKept() throws Exception {
        TestApp.home();

        SharedPreferences logss = TestApp.prefs("LOGINss");
        assertEquals("demo", logss.getString("username", ""));
        assertEquals("demo123", logss.getString("password", ""));
        assertFalse(logss.getString("token", "").isEmpty());
        SharedPreferences login = TestApp.prefs("LOGIN");
        assertEquals(String.valueOf(TestApp.rows("SELECT Id FROM dbo.Login WHERE UserName='demo'").get(0).get("Id")),
                login.getString("ids", ""));
        assertEquals("24AAACS1234A1Z5", login.getString("gst", ""));
        assertEquals("Shree Traders", login.getString("CompanyName", ""));
        assertEquals("SBIN0000123", login.getString("BankIFSC", ""));
        assertEquals("DLR001", login.getString("SMSUserName", ""));
    }

    @Test
    public void wrongPasswordStaysOnSignInWithMessage() throws Exception {
        Intent next = TestApp.signIn("demo", "wrong");

        assertNull(next);
        assertEquals("UserId & Password Incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("", TestApp.prefs("LOGINss").getString("token", ""));
    }
}
